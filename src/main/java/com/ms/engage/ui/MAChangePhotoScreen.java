package com.ms.engage.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.MAToolBar;

/**
 * First sign-in: the user may add a profile photo (from the gallery or the camera, cropped and
 * uploaded by EngageBaseActivity) before going on. Next returns RESULT_OK, back RESULT_CANCELED
 * (the caller, PreLoginView, request 7).
 */
public class MAChangePhotoScreen extends EngageBaseActivity {

    private SimpleDraweeView photo;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        int padding = UiUtility.dpToPx(this, 24f);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER_HORIZONTAL);
        body.setPadding(padding, padding, padding, padding);
        photo = new SimpleDraweeView(this);
        int size = UiUtility.dpToPx(this, 120f);
        body.addView(photo, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(this);
        name.setText(Engage.myFullName);
        name.setGravity(Gravity.CENTER);
        body.addView(name);
        body.addView(button(R.string.choose_from_gallery, v -> openGallery()));
        body.addView(button(R.string.str_camera, v -> openCamera()));
        body.addView(button(R.string.str_next, v -> {
            setResult(RESULT_OK);
            isActivityPerformed = true;
            finish();
        }));
        root.addView(body);
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_change_profile_photo), this, false);
        showPhoto();
    }

    private Button button(int text, android.view.View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private void showPhoto() {
        if (Engage.myUser != null && Engage.myUser.imageUrl != null && !Engage.myUser.imageUrl.isEmpty()) {
            photo.setImageURI(Uri.parse(Engage.myUser.imageUrl));
        }
    }

    @Override
    public void handleUI(Message msg) {
        super.handleUI(msg);
        // A picked photo is shown at once; the upload reply updates the user's photo address.
        if (msg.what == 2 && msg.arg1 == -169 && imagePath != null) {
            photo.setImageURI(Uri.fromFile(new java.io.File(imagePath)));
        } else {
            showPhoto();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            isActivityPerformed = true;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
