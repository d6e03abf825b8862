package com.ms.engage.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.recycler.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The grid of GifListActivity: the GIFs sent lately (Utility.addGifUrlToRecent keeps them) play
 * in three columns; a tap (CallbackDispatcher.onItemClick) hands the GIF to getParentScreen().
 */
public class GifGridfragment extends Fragment {

    /** One GIF of the grid: its full address, its small preview and the model kept with it. */
    public static final class GifItem {
        public final String originalUrl;
        public final String smallUrl;
        public final LinkedHashMap<String, String> model = new LinkedHashMap<>();

        public GifItem(String originalUrl, String smallUrl) {
            this.originalUrl = originalUrl;
            this.smallUrl = smallUrl == null || smallUrl.equals("null") ? originalUrl : smallUrl;
            model.put("original_url", this.originalUrl);
            model.put("small_url", this.smallUrl);
        }
    }

    public GifAdapter gifAdapter;

    public GifListActivity getParentScreen() {
        return (GifListActivity) requireActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ArrayList<GifItem> items = new ArrayList<>();
        for (String line : Utility.decodeString(PulsePreferencesUtility.INSTANCE.get(requireContext()).getString("recent_gifs", ""), "\n")) {
            int bar = line.indexOf('|');
            if (bar > 0)
                items.add(new GifItem(line.substring(0, bar), line.substring(bar + 1)));
        }
        RecyclerView grid = new RecyclerView(requireContext());
        grid.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        gifAdapter = new GifAdapter(items);
        grid.setAdapter(gifAdapter);
        grid.addOnItemTouchListener(new RecyclerItemClickListener(requireContext(), new CallbackDispatcher(this, 0)));
        return grid;
    }

    public static final class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final ArrayList<GifItem> gifList;

        public GifAdapter(ArrayList<GifItem> gifList) {
            this.gifList = gifList;
        }

        public GifItem getItem(int position) {
            return gifList.get(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            SimpleDraweeView view = new SimpleDraweeView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtility.dpToPx(parent.getContext(), 110)));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((SimpleDraweeView) holder.itemView).setController(Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(gifList.get(position).smallUrl))
                    .setAutoPlayAnimations(true).build());
        }

        @Override
        public int getItemCount() {
            return gifList.size();
        }
    }
}
