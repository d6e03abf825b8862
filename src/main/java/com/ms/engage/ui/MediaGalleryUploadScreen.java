package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.databinding.MediaGalleryUploadScreenBinding;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.UploadTransaction;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.widget.MAToolBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Uploads pictures, videos and recordings to the media gallery (of the team "projectId" when
 * given; "myRecordingFlow" and "libraryFlow" say which list the uploads belong to). The gallery
 * picker opens at once; what comes back (CallbackDispatcher kind 18) is size-checked and each file
 * queued for upload into a two-column grid, newest first, with its state: uploading, done (1) or
 * failed (2), where a tap on "Retry" queues it again and the trash removes it. "Done" is enabled
 * when nothing is uploading any more, and ends with RESULT_OK so the gallery reloads.
 */
public class MediaGalleryUploadScreen extends EngageBaseActivity {

    public WeakReference<MediaGalleryUploadScreen> instance;
    public MediaGalleryUploadScreenBinding binding;
    public MAToolBar toolBar;
    public String projectId;
    public boolean myRecordingFlow;
    public boolean libraryFlow;
    public final ArrayList<CustomGalleryItem> attachmentList = new ArrayList<>();
    public UploadMediaAdapter attachmentAdapter;
    /** The upload transaction id of each queued item. */
    public final HashMap<CustomGalleryItem, Integer> uploadIds = new HashMap<>();
    public final ActivityResultLauncher<Intent> galleryLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher(this, 18));

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        instance = new WeakReference<>(this);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        projectId = extras.getString("projectId");
        myRecordingFlow = extras.getBoolean("myRecordingFlow", false);
        libraryFlow = extras.getBoolean("libraryFlow", false);
        binding = MediaGalleryUploadScreenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        toolBar = new MAToolBar(this, (Toolbar) findViewById(R.id.headerBar));
        toolBar.setActivityName(getString(R.string.str_upload), this, true);
        toolBar.setTextButtonAction(R.string.done, getString(R.string.done), this);
        toolBar.getActionBtnTextByTag(R.string.done).setEnabled(false);
        if (savedInstanceState == null) {
            pickMedia();
        }
    }

    public void pickMedia() {
        Intent intent = new Intent(this, CustomGalleryActivity.class);
        intent.putExtra("fromMediaUpload", true);
        // The gallery takes images and videos (CustomGalleryActivity's photo picker reads the type it is given).
        intent.putExtra("mediaType", "gallery");
        isActivityPerformed = true;
        galleryLauncher.launch(intent);
    }

    /** Where each file goes: the signed-in user's file upload, into the team's gallery if any. */
    public String buildUploadTarget() {
        String target = FileUtility.getFileUploadUrl() + "&upload_type=UFO&get_response=Y";
        if (projectId != null && !projectId.isEmpty()) {
            target += "&project_id=" + projectId;
        }
        return target;
    }

    /** Queues the file's upload; its state shows in the grid as the upload goes. */
    public void queueUpload(CustomGalleryItem item, int transactionId) {
        item.status = 0;
        uploadIds.put(item, transactionId);
        String[] params = {buildUploadTarget(), item.sdcardPath, "DEADBEEF", item.fileName};
        TransactionQManager.getInstance().addUploadAttToQueue(new UploadTransaction(32, params, new ItemUploadListener(this, item), item));
    }

    public void uploadEnded(CustomGalleryItem item, boolean success) {
        item.status = success ? 1 : 2;
        uploadIds.remove(item);
        if (attachmentAdapter != null) {
            attachmentAdapter.notifyDataSetChanged();
        }
        updateDoneButton();
    }

    public void updateDoneButton() {
        boolean uploading = false;
        for (CustomGalleryItem item : attachmentList) {
            uploading |= item.status == 0;
        }
        toolBar.getActionBtnTextByTag(R.string.done).setEnabled(!uploading && !attachmentList.isEmpty());
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Integer && (Integer) tag == R.string.done) {
            setResult(Activity.RESULT_OK);
            isActivityPerformed = true;
            finish();
        } else if (v.getId() == R.id.views_count_view && tag instanceof CustomGalleryItem) {
            queueUpload((CustomGalleryItem) tag, (int) System.currentTimeMillis());
            attachmentAdapter.notifyDataSetChanged();
            updateDoneButton();
        } else if (v.getId() == R.id.pinned_view && tag != null) {
            // The trash's tag is the item, or its position in the recording and library flows.
            if (tag instanceof Integer) {
                attachmentList.remove((int) (Integer) tag);
            } else {
                attachmentList.remove(tag);
            }
            attachmentAdapter.setData(attachmentList);
            if (attachmentList.isEmpty()) {
                isActivityPerformed = true;
                finish();
            } else {
                updateDoneButton();
            }
        } else {
            super.onClick(v);
        }
    }

    /** Hears of one file's upload and marks it done or failed. */
    public static final class ItemUploadListener implements IFileUploadListener {
        public final MediaGalleryUploadScreen screen;
        public final CustomGalleryItem item;

        public ItemUploadListener(MediaGalleryUploadScreen screen, CustomGalleryItem item) {
            this.screen = screen;
            this.item = item;
        }

        @Override
        public void OnUploadStarted(Object ref, Object view) {
        }

        @Override
        public void OnUploadSuccess(Object object) {
            screen.runOnUiThread(() -> screen.uploadEnded(item, true));
        }

        @Override
        public void OnUploadFailure(String exceptionMsg) {
            screen.runOnUiThread(() -> screen.uploadEnded(item, false));
        }

        @Override
        public void OnUploadCancel() {
            screen.runOnUiThread(() -> screen.uploadEnded(item, false));
        }

        @Override
        public void onUploadFileHandled(Object ref, Object response) {
        }
    }
}
