/*
 * Keeps two lists: allUsers, the full set given at construction, and shown, the rows the drop-down
 * displays, which starts as a copy of every user. The filter from getFilter scans allUsers with
 * matches on a worker thread, and publishResults swaps the hits into shown on the UI thread.
 * getCount, getItem and getView read only shown, so the ArrayAdapter's own storage stays empty.
 * searchWithSpace decides how much of the typed text takes part in matching.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ms.imfusion.model.MModel;

/**
 * Suggestions of people for a "to" field (MACustomMultiAutoCompleteTextView: the add/invite
 * colleagues screen, the compose screen's people chips): colleagues and contacts whose name or
 * email holds the typed text, one row each (itemLayout: picture, name, email or title). By
 * default only the typed text up to its first space is matched; setSearchWithSpace(true) matches
 * the whole text, for full names.
 */
public class UserPickerAdapter extends ArrayAdapter<Object> {
    public final List<?> allUsers;
    public final int itemLayout;
    public final LayoutInflater inflater;
    public boolean searchWithSpace;
    /**
     * Rows in display order, replaced wholesale by each filter result, so a position is valid only
     * until the next publishResults.
     */
    private final ArrayList<Object> shown = new ArrayList<>();
    /**
     * Created on the first getFilter call and reused afterwards, so every search goes through the
     * same Filter.
     */
    private Filter filter;

    public UserPickerAdapter(Context context, int resource, List<?> users, int itemLayout) {
        super(context, resource);
        this.allUsers = users;
        this.itemLayout = itemLayout;
        this.inflater = LayoutInflater.from(context);
        shown.addAll(users);
    }

    public void setSearchWithSpace(boolean searchWithSpace) {
        this.searchWithSpace = searchWithSpace;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Recycled rows are rebound in full: each field below is set even when empty, so text or a
        // picture from an earlier item does not linger.
        View row = convertView != null ? convertView : inflater.inflate(itemLayout, parent, false);
        Object item = shown.get(position);
        TextView name = row.findViewById(R.id.contactName);
        TextView about = row.findViewById(R.id.contactItemAboutTxt);
        SimpleDraweeView image = row.findViewById(R.id.contactItemImage);
        String detail = "";
        String imageUrl = null;
        if (item instanceof EngageUser) {
            EngageUser user = (EngageUser) item;
            // The detail prefers a non-empty email, then the title, then nothing; for items that
            // are not EngageUser it stays empty and the line is hidden.
            detail = user.emailId != null && !user.emailId.isEmpty() ? user.emailId : user.title != null ? user.title : "";
            imageUrl = user.imageUrl;
        }
        if (name != null) {
            name.setText(item instanceof MModel ? ((MModel) item).name : String.valueOf(item));
        }
        if (about != null) {
            about.setText(detail);
            about.setVisibility(detail.isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (image != null) {
            // A missing URL sets Uri.EMPTY to clear a recycled picture, and spaces are escaped, so
            // "a b.png" becomes "a%20b.png".
            image.setImageURI(imageUrl == null || imageUrl.isEmpty() ? Uri.EMPTY : Uri.parse(imageUrl.replace(" ", "%20")));
        }
        return row;
    }

    /** True when the user's name or email holds the query. */
    public final boolean matches(Object item, String query) {
        // Only the item side is lowercased here, so the query must already be lowercase, as
        // performFiltering makes it; items other than MModel never match, and the email is checked
        // only for EngageUser.
        if (!(item instanceof MModel)) {
            return false;
        }
        String name = ((MModel) item).name;
        if (name != null && name.toLowerCase(Locale.getDefault()).contains(query)) {
            return true;
        }
        if (item instanceof EngageUser) {
            String email = ((EngageUser) item).emailId;
            return email != null && email.toLowerCase(Locale.getDefault()).contains(query);
        }
        return false;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    ArrayList<Object> found = new ArrayList<>();
                    // Example: "  John Smith " becomes "john smith"; without searchWithSpace it is
                    // cut to "john", so every John matches whatever the surname.
                    String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                    if (!searchWithSpace && query.contains(" ")) {
                        query = query.substring(0, query.indexOf(' '));
                    }
                    // Iterates a snapshot of allUsers, since filtering runs on a worker thread; an
                    // empty query, such as blank text, keeps every item.
                    for (Object item : new ArrayList<>(allUsers)) {
                        if (query.isEmpty() || matches(item, query)) {
                            found.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    shown.clear();
                    if (results != null && results.values != null) {
                        shown.addAll((ArrayList<Object>) results.values);
                    }
                    // With no hits the adapter reports itself invalidated instead of changed.
                    if (shown.isEmpty()) {
                        notifyDataSetInvalidated();
                    } else {
                        notifyDataSetChanged();
                    }
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    // The text put into the field for a chosen suggestion is the person's name,
                    // not the object's toString.
                    return resultValue instanceof MModel ? ((MModel) resultValue).name : super.convertResultToString(resultValue);
                }
            };
        }
        return filter;
    }
}
