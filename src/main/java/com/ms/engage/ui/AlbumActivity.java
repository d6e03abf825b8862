package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.ms.engage.Cache.Cache;
import com.ms.engage.R;
import com.ms.engage.widget.MAToolBar;

import java.util.ArrayList;

/**
 * The albums of the device gallery (Cache.albumsSorted, as CustomGalleryActivity's load found
 * them), each with its number of items. The one tapped goes back as "bucketID" and is remembered
 * as the last album chosen; the album shown so far ("bucketID" in) is marked.
 */
public class AlbumActivity extends EngageBaseActivity {

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        int current = getIntent().getIntExtra("bucketID", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar);
        ListView list = new ListView(this);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.gallery_title), this, true);

        final ArrayList<CustomGalleryActivity.AlbumEntry> albums = new ArrayList<>(Cache.albumsSorted);
        ArrayList<String> rows = new ArrayList<>();
        for (CustomGalleryActivity.AlbumEntry album : albums) {
            rows.add((album.bucketId == current ? "\u2713 " : "") + album.bucketName + " (" + album.photos.size() + ")");
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            int bucketId = albums.get(position).bucketId;
            Cache.albumsLastSelected = bucketId;
            Intent data = new Intent();
            data.putExtra("bucketID", bucketId);
            setResult(Activity.RESULT_OK, data);
            isActivityPerformed = true;
            finish();
        });
    }
}
