/*
 * Feeds a RecyclerView with rows built in code, one per ApprovalUser in the list it is given. Each
 * bound row shows the user's photo, or a placeholder drawn from the name when there is none, and a
 * tap on any row dismisses the popup that hosts the list.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Cache.Cache;
import com.ms.engage.model.ApprovalUser;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;

/**
 * The approvers of a request step in FeedDetailsView's approval popup, one row each with photo
 * and name; a tap closes the popup.
 */
public class ApprovalUserAdapter extends RecyclerView.Adapter<ApprovalUserAdapter.UserHolder> {

    public final Context context;
    /**
     * Raw list; onBindViewHolder expects each element to be an ApprovalUser and casts it to that
     * type.
     */
    public final ArrayList users;
    public final PopupWindow popup;

    public ApprovalUserAdapter(Context context, ArrayList users, PopupWindow popup) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        this.users = users == null ? new ArrayList() : users;
        this.popup = popup;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @NonNull
    @Override
    public UserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int padding = UiUtility.dpToPx(context, 8f);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The photo is a fixed 32 dp square at the row's start, and the name follows it after an 8
        // dp gap.
        int size = UiUtility.dpToPx(context, 32f);
        SimpleDraweeView photo = new SimpleDraweeView(context);
        row.addView(photo, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setPadding(padding, 0, 0, 0);
        row.addView(name);
        return new UserHolder(row, photo, name);
    }

    @Override
    public void onBindViewHolder(@NonNull UserHolder holder, int position) {
        ApprovalUser user = (ApprovalUser) users.get(position);
        holder.name.setText(user.getName());
        String icon = user.getIcon();
        // An empty address is passed when the icon is missing or is the default photo, so the
        // name-based placeholder set on the next line shows instead.
        holder.photo.setImageURI(icon == null || Utility.isDefaultPhoto(icon) ? "" : icon);
        holder.photo.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromSenderName(context, user.getName(), 80));
        // The listener is set again on every bind, replacing the one from the row's earlier
        // position; it does nothing when no popup was given or the popup is already closed.
        holder.itemView.setOnClickListener(v -> {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        });
    }

    public static class UserHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView photo;
        public final TextView name;

        public UserHolder(LinearLayout row, SimpleDraweeView photo, TextView name) {
            super(row);
            this.photo = photo;
            this.name = name;
        }
    }
}
