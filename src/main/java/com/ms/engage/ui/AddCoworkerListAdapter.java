package com.ms.engage.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageUser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import ms.imfusion.model.MModel;

/**
 * The colleagues one can add (to a chat share or a selection), filtered by name or e-mail as the
 * "To" field is typed; a colleague already picked (Cache.selectedComposeUsers, keyed by e-mail)
 * shows checked. In MAColleagueTeamShare a row's tap adds the colleague (MultiActionClickListener
 * 1); other hosts handle the list's item clicks themselves.
 */
public class AddCoworkerListAdapter extends BaseAdapter implements Filterable {

    public final WeakReference<Activity> shareRef;
    public final ArrayList<EngageUser> allUsers = new ArrayList<>();
    public final ArrayList<EngageUser> shownUsers = new ArrayList<>();
    public Filter filter;

    public AddCoworkerListAdapter(Activity activity, ArrayList<EngageUser> users) {
        this.shareRef = new WeakReference<>(activity);
        setData(users);
    }

    public void setData(ArrayList<EngageUser> users) {
        allUsers.clear();
        allUsers.addAll(users);
        shownUsers.clear();
        shownUsers.addAll(users);
        notifyDataSetChanged();
    }

    /** The picked marks changed elsewhere (a chip removed or the field cleared): redraw. */
    public void notifyAdapters() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shownUsers.size();
    }

    @Override
    public MModel getItem(int position) {
        return position >= 0 && position < shownUsers.size() ? shownUsers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                : (CheckedTextView) View.inflate(parent.getContext(), android.R.layout.simple_list_item_multiple_choice, null);
        EngageUser user = shownUsers.get(position);
        row.setText(user.name);
        row.setChecked(user.emailId != null && Cache.selectedComposeUsers.containsKey(user.emailId));
        if (shareRef.get() instanceof MAColleagueTeamShare) {
            row.setOnClickListener(new MultiActionClickListener(1, this, user));
        }
        return row;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                    ArrayList<EngageUser> found = new ArrayList<>();
                    for (EngageUser user : allUsers) {
                        if (query.isEmpty() || (user.name != null && user.name.toLowerCase(Locale.getDefault()).contains(query))
                                || (user.emailId != null && user.emailId.toLowerCase(Locale.getDefault()).contains(query))) {
                            found.add(user);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    shownUsers.clear();
                    shownUsers.addAll((ArrayList<EngageUser>) results.values);
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}
