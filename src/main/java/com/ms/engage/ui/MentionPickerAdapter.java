package com.ms.engage.ui;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ms.imfusion.comm.ICacheModifiedListener;

/**
 * Suggestions of a message field while "@" (people and teams) or "#" (hashtags) is typed. The
 * known list is filtered at once and the server is asked for matches; the screen hands the
 * answer back through setContactList, with isFilteringON cleared so the answer is shown as it
 * came. A tapped suggestion goes to the field's mention listener, which inserts it.
 */
public class MentionPickerAdapter extends BaseAdapter implements Filterable {

    public final Context context;
    public final int layoutResId;
    public final MentionMultiAutoCompleteTextView input;
    public final ICacheModifiedListener listener;
    public final MentionMultiAutoCompleteTextView.OnMentionClickListener clickListener;
    public final MyFilter contactFilter = new MyFilter();

    /** Everything known to pick from; the shown list is filtered from it. */
    private final ArrayList<MentionModel> contacts = new ArrayList<>();
    private ArrayList<MentionModel> shown = new ArrayList<>();
    private boolean teamMentionFlag = true;
    private String convID = "";
    private String secretTeamId = "";

    public MentionPickerAdapter(Context context, List<?> users, int layoutResId, MentionMultiAutoCompleteTextView input,
                                ICacheModifiedListener listener, MentionMultiAutoCompleteTextView.OnMentionClickListener clickListener) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.input = input;
        this.listener = listener;
        this.clickListener = clickListener;
        contacts.addAll(toModels(users));
        shown.addAll(contacts);
    }

    /** Teams are offered with people only while this is set (not in secret teams). */
    public void setTeamMentionFlag(boolean teamMentionFlag) {
        this.teamMentionFlag = teamMentionFlag;
    }

    /** Mentions of a chat are looked for among its members. */
    public void setConvID(String convID) {
        this.convID = convID == null ? "" : convID;
    }

    /** Mentions in a secret team are looked for among its members only. */
    public void setSecretTeamId(String secretTeamId) {
        this.secretTeamId = secretTeamId == null ? "" : secretTeamId;
    }

    /** Shows the given suggestions (the server's answer to the last search). */
    public void setContactList(List<?> list) {
        ArrayList<MentionModel> models = toModels(list);
        synchronized (contacts) {
            contacts.clear();
            contacts.addAll(models);
            shown = new ArrayList<>(contacts);
        }
        notifyDataSetChanged();
        if (input != null && input.hasFocus() && !shown.isEmpty() && contactFilter.currentConstraint != null) {
            input.showDropDown();
        }
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public MentionModel getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutResId, parent, false);
        MentionModel item = getItem(position);
        TextView name = row.findViewById(R.id.name);
        name.setText(item.isHashtag ? item.mentionText : item.name);
        SimpleDraweeView photo = row.findViewById(R.id.profile_img);
        if (item.isHashtag || item.hasDefaultPhoto || item.imageUrl == null || item.imageUrl.isEmpty()) {
            photo.setImageURI(Uri.EMPTY);
        } else {
            photo.setImageURI(Uri.parse(item.imageUrl.replace(" ", "%20")));
        }
        row.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onMentionClick(item);
            }
        });
        return row;
    }

    @Override
    public Filter getFilter() {
        return contactFilter;
    }

    private static ArrayList<MentionModel> toModels(List<?> list) {
        ArrayList<MentionModel> models = new ArrayList<>();
        if (list == null) {
            return models;
        }
        models.addAll(MentionMultiAutoCompleteTextView.getCollegueMentionModel(list));
        for (Object item : list) {
            if (item instanceof MentionModel) {
                models.add((MentionModel) item);
            }
        }
        return models;
    }

    /** The character that opened the token being typed: '@' or '#'. */
    private char trigger() {
        if (input == null) {
            return '@';
        }
        Editable text = input.getText();
        int cursor = input.getSelectionEnd();
        if (text == null || cursor < 0) {
            return '@';
        }
        for (int i = Math.min(cursor, text.length()); i > 0; i--) {
            char c = text.charAt(i - 1);
            if (c == '@' || c == '#') {
                return c;
            }
            if (c == '\n') {
                break;
            }
        }
        return '@';
    }

    /** Filters the known suggestions by the typed text and asks the server for more. */
    public class MyFilter extends Filter {

        /** The text last searched for; a server answer for other text is stale. */
        public CharSequence currentConstraint;
        /** Cleared when the server's answer is shown, which is then not filtered again. */
        public boolean isFilteringON = true;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            String typed = constraint == null ? "" : constraint.toString().trim();
            boolean sameSearch = currentConstraint != null && typed.equalsIgnoreCase(currentConstraint.toString());
            ArrayList<MentionModel> known;
            synchronized (contacts) {
                known = new ArrayList<>(contacts);
            }
            ArrayList<MentionModel> matching = new ArrayList<>();
            if (!isFilteringON && sameSearch) {
                matching.addAll(known);
            } else {
                isFilteringON = true;
                String lower = typed.toLowerCase(Locale.getDefault());
                for (MentionModel model : known) {
                    if (model.name.toLowerCase(Locale.getDefault()).contains(lower)) {
                        matching.add(model);
                    }
                }
                if (!typed.isEmpty() && !sameSearch) {
                    search(typed);
                }
            }
            currentConstraint = typed;
            results.values = matching;
            results.count = matching.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            shown = results.values == null ? new ArrayList<>() : (ArrayList<MentionModel>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        public String getMyConstraint() {
            return currentConstraint == null ? null : currentConstraint.toString();
        }

        private void search(String typed) {
            if (trigger() == '#') {
                RequestUtility.sendSearchHashTagsRequest(typed, listener, context, true);
            } else if (!convID.isEmpty()) {
                RequestUtility.getSearchedChatMentions(listener, convID, typed);
            } else if (!secretTeamId.isEmpty()) {
                RequestUtility.getSearchedChatMentions(listener, secretTeamId, typed);
            } else {
                RequestUtility.sendSearchColleagueRequest(typed, listener, context, teamMentionFlag, "");
            }
        }
    }
}
