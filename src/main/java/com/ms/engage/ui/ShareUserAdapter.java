package com.ms.engage.ui;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.R;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.ToDosCache;

import java.util.ArrayList;

/**
 * The colleagues who share their to-dos with the user, listed in the to-do screen's filter
 * dialog; a tap (row id otherUser, tag the colleague) shows that colleague's to-dos.
 */
public class ShareUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ToDoListActivityOld activity;
    public final ArrayList<EngageUser> users = new ArrayList<>();

    public ShareUserAdapter(ToDoListActivityOld activity) {
        this.activity = activity;
        users.addAll(ToDosCache.shareUser);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(activity);
        // This is 12dp in pixels; for example, at density 2.0 the padding is 24px.
        int padding = Math.round(12 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.setId(R.id.otherUser);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The body is empty because RecyclerView.ViewHolder is abstract and cannot be created
        // directly.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EngageUser user = users.get(position);
        TextView row = (TextView) holder.itemView;
        row.setText(user.name);
        row.setTag(user);
        row.setOnClickListener(activity);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
