/*
 * Reads the picture at the given path at reduced size, crops it once at start and shows the result
 * over a Done button. Done writes that same bitmap to the cache directory and returns its details.
 * The cropped bitmap in picture is the state the preview and save share, so cropping happens
 * before anything is shown or saved. A missing or unreadable path ends the screen at once with
 * RESULT_CANCELED and a toast.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ms.engage.R;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a picked or captured picture before it is uploaded (profile photo, post cover). reqCode
 * 9 asks for a square: the largest centred square is kept. The cropped JPEG is written to the
 * app's cache and returned as imagePath, imageName and imageSize (bytes); back returns nothing.
 * Extras: imagePath (the picture), reqCode.
 */
public class ImageCropActivity extends BaseActivity {

    /** Longest side of the picture read for cropping, so large photos don't exhaust memory. */
    private static final int MAX_SIDE = 2048;

    private Bitmap picture;
    private int reqCode;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        String path = getIntent().getStringExtra("imagePath");
        // With no reqCode extra the square crop (9) is used.
        reqCode = getIntent().getIntExtra("reqCode", 9);
        // A missing path skips decoding; both a missing path and a failed decode take the failure
        // branch below.
        picture = path == null ? null : decode(path);
        if (picture == null) {
            MAToast.makeText(this, getString(R.string.file_not_accessible), Toast.LENGTH_SHORT);
            isActivityPerformed = true;
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        picture = crop(picture, reqCode);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView preview = new ImageView(this);
        preview.setAdjustViewBounds(true);
        preview.setImageBitmap(picture);
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button done = new Button(this);
        done.setText(R.string.str_done);
        done.setOnClickListener(v -> save());
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName("", this, true);
    }

    /**
     * Reads only the image size first, then decodes with the smallest power-of-two sample that
     * brings the longest side to MAX_SIDE or below. For example, 5000x3000 tries 1 (5000), then 2
     * (2500), then 4 (1250), giving a bitmap of about 1250x750.
     */
    private static Bitmap decode(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // A file that can't be read as an image leaves no positive size here, and null tells the
        // caller to give up.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** reqCode 9: the centred square; any other code keeps the whole picture. */
    private static Bitmap crop(Bitmap bitmap, int reqCode) {
        if (reqCode != 9) {
            return bitmap;
        }
        // For the 1250x750 bitmap: side 750, left (1250 - 750) / 2 = 250, top 0; integer division
        // drops the odd pixel when the difference is odd.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - side) / 2;
        int top = (bitmap.getHeight() - side) / 2;
        return Bitmap.createBitmap(bitmap, left, top, side, side);
    }

    private void save() {
        // The time stamp in the name keeps each save from overwriting an earlier crop.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            MAToast.makeText(this, getString(R.string.file_not_accessible), Toast.LENGTH_SHORT);
            return;
        }
        Intent result = new Intent();
        result.putExtra("imagePath", file.getPath());
        result.putExtra("imageName", file.getName());
        // The size is the written file's length in bytes, passed as a string.
        result.putExtra("imageSize", String.valueOf(file.length()));
        setResult(RESULT_OK, result);
        isActivityPerformed = true;
        finish();
    }
}
