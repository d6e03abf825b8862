package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.R;
import com.ms.engage.widget.MAToolBar;

import java.util.ArrayList;

/**
 * The GIF picker of the compose screens (ShareScreen, the blog settings, chat): the GIFs sent
 * lately play in a grid (GifGridfragment), and a GIF's address can be typed
 * in. The one chosen goes back as "captured_list", a single CustomGalleryItem whose path and small
 * URL are the GIF's address. This picker has no GIF search service of its own.
 */
public class GifListActivity extends BaseActivity {

    /** Set once a GIF of the grid is tapped. */
    public boolean isItemClick;
    /** The GIF picked, as the item the compose screen attaches. */
    public final ArrayList<CustomGalleryItem> capturedList = new ArrayList<>();

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar);

        LinearLayout entry = new LinearLayout(this);
        final EditText url = new EditText(this);
        url.setHint("https://");
        url.setSingleLine(true);
        entry.addView(url, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button done = new Button(this);
        done.setText(R.string.done);
        done.setOnClickListener(v -> {
            String text = url.getText().toString().trim();
            if (!text.isEmpty()) pick(text, text);
        });
        entry.addView(done);
        root.addView(entry);

        FrameLayout gridContainer = new FrameLayout(this);
        gridContainer.setId(View.generateViewId());
        root.addView(gridContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_gif), this, true);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(gridContainer.getId(), new GifGridfragment()).commit();
    }

    private void pick(String path, String smallUrl) {
        CustomGalleryItem item = new CustomGalleryItem();
        item.id = path;
        item.sdcardPath = path;
        item.gifSmallUrl = smallUrl == null || smallUrl.equals("null") ? path : smallUrl;
        item.mimeType = "image/gif";
        item.fileName = path.substring(path.lastIndexOf('/') + 1);
        item.updatedAt = System.currentTimeMillis();
        capturedList.clear();
        capturedList.add(item);
        showGif();
    }

    /** Returns the GIF picked (capturedList holds exactly one) to the compose screen. */
    public void showGif() {
        if (capturedList.isEmpty())
            return;
        Intent data = new Intent();
        data.putExtra("captured_list", new ArrayList<>(capturedList));
        setResult(Activity.RESULT_OK, data);
        isActivityPerformed = true;
        finish();
    }
}
