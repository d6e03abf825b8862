package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.R;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The GIF picker of the compose screens (ShareScreen, the blog settings, chat): the GIFs sent
 * lately (Utility.addGifUrlToRecent keeps them) play in a grid, and a GIF's address can be typed
 * in. The one chosen goes back as "captured_list", a single CustomGalleryItem whose path and small
 * URL are the GIF's address. This picker has no GIF search service of its own.
 */
public class GifListActivity extends BaseActivity {

    private final ArrayList<String[]> recent = new ArrayList<>();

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

        for (String line : Utility.decodeString(PulsePreferencesUtility.INSTANCE.get(this).getString("recent_gifs", ""), "\n")) {
            int bar = line.indexOf('|');
            if (bar > 0) recent.add(new String[]{line.substring(0, bar), line.substring(bar + 1)});
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new RecentGifs());
        grid.setOnItemClickListener((parent, view, position, id) -> pick(recent.get(position)[0], recent.get(position)[1]));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_gif), this, true);
    }

    private void pick(String path, String smallUrl) {
        CustomGalleryItem item = new CustomGalleryItem();
        item.id = path;
        item.sdcardPath = path;
        item.gifSmallUrl = smallUrl == null || smallUrl.equals("null") ? path : smallUrl;
        item.mimeType = "image/gif";
        item.fileName = path.substring(path.lastIndexOf('/') + 1);
        item.updatedAt = System.currentTimeMillis();
        ArrayList<CustomGalleryItem> list = new ArrayList<>();
        list.add(item);
        Intent data = new Intent();
        data.putExtra("captured_list", list);
        setResult(Activity.RESULT_OK, data);
        isActivityPerformed = true;
        finish();
    }

    private final class RecentGifs extends BaseAdapter {
        @Override
        public int getCount() {
            return recent.size();
        }

        @Override
        public Object getItem(int position) {
            return recent.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SimpleDraweeView view = (SimpleDraweeView) convertView;
            if (view == null) {
                view = new SimpleDraweeView(GifListActivity.this);
                int size = UiUtility.dpToPx(GifListActivity.this, 110);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            }
            String small = recent.get(position)[1];
            view.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(small == null || small.equals("null") ? recent.get(position)[0] : small))
                    .setAutoPlayAnimations(true).build());
            return view;
        }
    }
}
