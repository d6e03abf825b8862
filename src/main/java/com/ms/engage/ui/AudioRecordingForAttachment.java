/*
 * The screen is built in code: a toolbar, a chronometer filling the middle, and one button whose
 * action depends on the recording flag. startRecording sets up a MediaRecorder, and only when
 * prepare and start succeed does it set recording, start the chronometer and relabel the button.
 * stopAndReturn undoes this, builds the result and finishes. The flag guards both paths, so a
 * second stop from the max-duration callback or a button tap does nothing. onStop stops and
 * releases a running recorder without setting any result.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.R;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.PermissionUtil;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;

import java.io.File;
import java.util.ArrayList;

/**
 * Records a voice clip to attach to a post, task, chat or document folder. The first tap starts
 * recording (after the microphone permission), the second stops it; recording also stops at
 * three times Constants.MAX_DURATION_RECORD. The clip (AAC in an .m4a file in the app's cache) is
 * returned as a one-item list of CustomGalleryItem under both updated_list and captured_list;
 * back returns nothing. Extras: convId, isChat, defaultMessage, fromCompose; folderId,
 * currentSelDocID, fromUploadNewVersion (document upload), handed back with the result.
 */
public class AudioRecordingForAttachment extends BaseActivity {

    /**
     * Non-null only between startRecording and releaseRecorder.
     */
    private MediaRecorder recorder;
    private File outputFile;
    private boolean recording;
    private Chronometer timer;
    private Button recordButton;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        timer = new Chronometer(this);
        timer.setGravity(Gravity.CENTER);
        timer.setTextSize(40f);
        root.addView(timer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        recordButton = new Button(this);
        recordButton.setText(R.string.record_audio_txt);
        // A tap while recording stops and returns the clip. Otherwise it starts when the
        // microphone permission is held, or asks for it; a grant continues in
        // onRequestPermissionsResult.
        recordButton.setOnClickListener(v -> {
            if (recording) {
                stopAndReturn();
            } else if (PermissionUtil.checkAudioPermission(this)) {
                startRecording();
            } else {
                PermissionUtil.askAudioPermission(this);
            }
        });
        root.addView(recordButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.record_audio_txt), this, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not compared. Whatever request returned, recording starts once the
        // permission is held and nothing is recording yet.
        if (!recording && PermissionUtil.checkAudioPermission(this)) {
            startRecording();
        }
    }

    private void startRecording() {
        // Each start gets a new name from the current time, so a retry never writes over an
        // earlier attempt's file.
        outputFile = new File(getCacheDir(), "audio_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(outputFile.getPath());
            // MediaRecorder takes this limit in milliseconds. Reaching it calls the info listener,
            // which ends the recording and returns it just as a stop tap would.
            recorder.setMaxDuration(Constants.MAX_DURATION_RECORD * 3);
            recorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopAndReturn();
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            releaseRecorder();
            MAToast.makeText(this, getString(R.string.file_not_accessible), Toast.LENGTH_SHORT);
            return;
        }
        recording = true;
        // The base is set right after start, so the chronometer and the duration computed later
        // both measure from here.
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
        recordButton.setText(R.string.stop_recording);
    }

    private void stopAndReturn() {
        if (!recording) {
            return;
        }
        // The flag is cleared first, so any later call stops at the guard above.
        recording = false;
        timer.stop();
        boolean saved = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when nothing was recorded yet: the empty file is dropped.
            saved = false;
        }
        releaseRecorder();
        // With no usable clip, the button goes back to its record label and the screen stays open
        // for another try.
        if (!saved || !outputFile.exists()) {
            recordButton.setText(R.string.record_audio_txt);
            return;
        }
        CustomGalleryItem item = new CustomGalleryItem();
        item.id = "" + System.currentTimeMillis();
        item.sdcardPath = outputFile.getPath();
        item.fileName = outputFile.getName();
        item.fileSize = "" + outputFile.length();
        // The duration is measured from the chronometer base: 75 seconds elapsed gives "01:15".
        // Both fields get the same string.
        item.duration = item.durationStr = DateUtils.formatElapsedTime((SystemClock.elapsedRealtime() - timer.getBase()) / 1000);
        item.mimeType = "audio/mp4";
        item.type = "m4a";
        item.isSeleted = true;
        item.updatedAt = System.currentTimeMillis();
        ArrayList<CustomGalleryItem> list = new ArrayList<>();
        list.add(item);
        Intent result = new Intent();
        // The same one-item list goes under both keys, so a caller reading either one gets the
        // clip.
        result.putExtra("updated_list", list);
        result.putExtra("captured_list", list);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Only keys present in the opening intent are copied, read as strings.
            // fromUploadNewVersion is copied as a boolean. isChat and fromCompose are not handed
            // back.
            for (String key : new String[]{"folderId", "currentSelDocID", "convId", "defaultMessage"}) {
                if (extras.containsKey(key)) {
                    result.putExtra(key, extras.getString(key));
                }
            }
            if (extras.containsKey("fromUploadNewVersion")) {
                result.putExtra("fromUploadNewVersion", extras.getBoolean("fromUploadNewVersion"));
            }
        }
        setResult(RESULT_OK, result);
        isActivityPerformed = true;
        finish();
    }

    /**
     * The null check makes repeated calls do nothing, and afterwards recorder is null.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void onStop() {
        // A recording still running is stopped here without a result. The RuntimeException from
        // stop is ignored because stop fails when nothing was recorded yet.
        if (recording) {
            recording = false;
            timer.stop();
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
            }
        }
        releaseRecorder();
        super.onStop();
    }
}
