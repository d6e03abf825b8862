/*
 * Keeps its own list of EngageMMessage objects, filled once from the constructor's argument and
 * read by ImportantMessageListScreen through the public messageList. Rows are built in code as a
 * vertical stack of sender, text, time and a hidden progress bar. Binding fills a row from one
 * message, stores the message as the row's tag and hands the holder to
 * ImportantMessageClickListener. Each message's haveIAcked flag decides how its row is drawn.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.UiUtility;

import java.util.ArrayList;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.model.MModel;

/**
 * The important messages of a conversation, one row each: sender, time and text; a row not yet
 * acknowledged is acknowledged when tapped (ImportantMessageClickListener), an acknowledged one
 * shows dimmed.
 */
public class ImportantMessageRecyclerAdapter extends RecyclerView.Adapter<ImportantMessageRecyclerAdapter.ItemHolder> {

    public final Context mContext;
    public final Activity mActivity;
    public final MModel chat;
    public final ICacheModifiedListener cacheListener;
    public final RecyclerView recyclerView;
    /**
     * A new list, so later changes to the list passed in don't reach the adapter.
     */
    public ArrayList<EngageMMessage> messageList = new ArrayList<>();

    public ImportantMessageRecyclerAdapter(Activity activity, RecyclerView recyclerView, MModel chat,
                                           ICacheModifiedListener cacheListener, ArrayList<EngageMMessage> messages) {
        this.mActivity = activity;
        // The same activity serves as the context for building views.
        this.mContext = activity;
        this.recyclerView = recyclerView;
        this.chat = chat;
        this.cacheListener = cacheListener;
        this.messageList.addAll(messages);
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 12 dp of padding on every side, converted to pixels for this screen.
        int padding = UiUtility.dpToPx(mContext, 12f);
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView sender = new TextView(mContext);
        sender.setTextSize(15f);
        row.addView(sender);
        TextView text = new TextView(mContext);
        row.addView(text);
        TextView time = new TextView(mContext);
        time.setTextSize(12f);
        row.addView(time);
        ProgressBar progress = new ProgressBar(mContext);
        // Hidden from the start; bind hides it again each time.
        progress.setVisibility(View.GONE);
        row.addView(progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(row, sender, text, time, progress);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        EngageMMessage message = messageList.get(position);
        // The colleague cache is asked only when the message names a sender; without a match the
        // message's own name field is shown.
        EngageUser user = message.sender == null ? null : MAColleaguesCache.getColleague(message.sender);
        holder.senderText.setText(user != null ? user.name : message.name);
        holder.messageText.setText(message.toString());
        holder.timeText.setText(TimeUtility.formatMessegeTime(message.dateTime));
        // Rows are reused, so a progress bar left visible for an earlier message must be hidden on
        // every bind.
        holder.ackProgress.setVisibility(View.GONE);
        // Acknowledged messages are drawn at half opacity, all others fully opaque.
        holder.itemLayout.setAlpha(message.haveIAcked ? 0.5f : 1f);
        // The row's tag carries the bound message and is replaced on every bind, along with the
        // click listener.
        holder.itemLayout.setTag(message);
        holder.itemLayout.setOnClickListener(new ImportantMessageClickListener(this, holder));
    }

    /**
     * Holds the row's views as built in onCreateViewHolder, so binding needs no lookups.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final View itemLayout;
        public final TextView senderText;
        public final TextView messageText;
        public final TextView timeText;
        public final View ackProgress;

        public ItemHolder(View itemView, TextView senderText, TextView messageText, TextView timeText, View ackProgress) {
            super(itemView);
            this.itemLayout = itemView;
            this.senderText = senderText;
            this.messageText = messageText;
            this.timeText = timeText;
            this.ackProgress = ackProgress;
        }
    }
}
