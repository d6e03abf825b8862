package com.ms.engage.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Cache.EModelItem;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ms.imfusion.comm.ICacheModifiedListener;

/**
 * Suggestions of the recipients fields of the compose screen: people (direct messages, shared
 * notes) or teams (posts, questions, polls, wikis, ideas, an award's or greeting's team, and the
 * CC field).
 * Items are MentionModels whose model is the EngageUser or Project; ids already picked
 * (selectedUsersIds) are left out. Typing filters the known list at once and asks the server for
 * matches, which the screen hands back through updateSearchResult.
 */
public class TeamPeopleSelector extends BaseAdapter implements Filterable {

    public final Context context;
    public final int layoutResId;
    public final ICacheModifiedListener listener;
    public final View.OnClickListener clickListener;
    public final String postType;
    public final boolean forAssistant;
    public final boolean fromBlogSetting;
    private boolean forCCTeam;
    /** The field picks people (the compose screen's people fields pass true, its team fields false). */
    private final boolean forPeople;
    /** The team whose members alone are offered; "0" (or null) offers everyone. */
    private String teamIdFilter;
    private final ArrayList<String> selectedUsersIds = new ArrayList<>();
    private final ArrayList<MentionModel> original = new ArrayList<>();
    private ArrayList<MentionModel> shown = new ArrayList<>();
    private final MyFilter myFilter = new MyFilter();

    public TeamPeopleSelector(Context context, int layoutResId, ICacheModifiedListener listener, View.OnClickListener clickListener,
                              boolean forPeople, String postType, boolean forAssistant, boolean fromBlogSetting) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.listener = listener;
        this.clickListener = clickListener;
        this.forPeople = forPeople;
        this.postType = postType == null ? "" : postType;
        this.forAssistant = forAssistant;
        this.fromBlogSetting = fromBlogSetting;
        updateOriginalList();
    }

    /** Filters the suggestions by the given text now, as typing it would (the key code is not used). */
    public void performFiltering(CharSequence text, int keyCode) {
        myFilter.filter(text);
    }

    public ArrayList<String> getSelectedUsersIds() {
        return selectedUsersIds;
    }

    public void setForCCTeam(boolean forCCTeam) {
        this.forCCTeam = forCCTeam;
        updateOriginalList();
    }

    /** Offers only the members of the given team; "0" offers all colleagues again. */
    public void setTeamIdFilter(String teamId) {
        this.teamIdFilter = teamId;
        updateOriginalList();
    }

    public MyFilter getMyFilter() {
        return myFilter;
    }

    /** True when people are picked, false when teams are. */
    public boolean isPeopleModel() {
        if (forCCTeam || "cc".equalsIgnoreCase(postType)) {
            return false;
        }
        // The compose screen's fields say which they pick (true: direct messages, shared notes, a
        // colleague's wall; false: the team of a post, or of an award or greeting in team mode).
        return forPeople;
    }

    /** Rebuilds the known suggestions from the cached colleagues or teams, without the picked ones. */
    public synchronized void updateOriginalList() {
        original.clear();
        if (isPeopleModel()) {
            addPeople(MAColleaguesCache.colleaguesList);
        } else {
            addTeams(MATeamsCache.projects);
        }
        shown = new ArrayList<>(original);
        notifyDataSetChanged();
    }

    /**
     * Shows the server's matches for the last search (the colleague and team search lists) with
     * the known ones the typed text matches: the colleague search answers no teams, and showing
     * its list alone emptied the team suggestions as soon as the answer came in.
     */
    public synchronized void updateSearchResult() {
        updateOriginalList();
        if (isPeopleModel()) {
            addPeople(MAColleaguesCache.searchColleaguesList);
        } else {
            addTeams(MATeamsCache.searchProjectsList);
        }
        String typed = myFilter.getMyConstraint() == null ? "" : myFilter.getMyConstraint().toLowerCase(Locale.getDefault());
        ArrayList<MentionModel> matching = new ArrayList<>();
        for (MentionModel model : original) {
            if (model.name.toLowerCase(Locale.getDefault()).contains(typed)) {
                matching.add(model);
            }
        }
        shown = matching;
        notifyDataSetChanged();
    }

    /** The suggestions already hold the colleague or team with this id. */
    private boolean isOffered(String id) {
        for (MentionModel model : original) {
            if (model.model instanceof EModelItem && id.equals(((EModelItem) model.model).id)) {
                return true;
            }
        }
        return false;
    }

    private void addPeople(List<?> users) {
        if (users == null) {
            return;
        }
        Project team = teamIdFilter == null || teamIdFilter.equals("0") ? null : MATeamsCache.getProject(teamIdFilter);
        for (Object item : users) {
            if (item instanceof EngageUser) {
                EngageUser user = (EngageUser) item;
                if (!selectedUsersIds.contains(user.id) && !isOffered(user.id) && (team == null || isMember(team, user.id))) {
                    original.add(new MentionModel(user.name, user.hasDefaultPhoto, true, user.imageUrl, user, false,
                            user.userHumanMentionName));
                }
            }
        }
    }

    private static boolean isMember(Project team, String userId) {
        for (EModelItem member : team.members) {
            if (member != null && member.id != null && member.id.equalsIgnoreCase(userId)) {
                return true;
            }
        }
        return false;
    }

    private void addTeams(List<?> projects) {
        if (projects == null) {
            return;
        }
        for (Object item : projects) {
            if (item instanceof Project) {
                Project project = (Project) item;
                // Archived teams and teams closed to posting take no new posts.
                if (!selectedUsersIds.contains(project.id) && !isOffered(project.id) && !project.isArchived && project.canPost) {
                    original.add(new MentionModel(project.name, project.hasDefaultPhoto, false, project.profileImageUrl,
                            project, false, project.teamHumanMention));
                }
            }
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
        ((TextView) row.findViewById(R.id.name)).setText(item.name);
        SimpleDraweeView photo = row.findViewById(R.id.profile_img);
        if (item.hasDefaultPhoto || item.imageUrl == null || item.imageUrl.isEmpty()) {
            photo.setImageURI(Uri.EMPTY);
        } else {
            photo.setImageURI(Uri.parse(item.imageUrl.replace(" ", "%20")));
        }
        return row;
    }

    @Override
    public Filter getFilter() {
        return myFilter;
    }

    /** Filters the known suggestions by the typed text and asks the server for more. */
    public class MyFilter extends Filter {

        private String myConstraint;

        public String getMyConstraint() {
            return myConstraint;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String typed = constraint == null ? "" : constraint.toString().trim();
            boolean newSearch = !typed.equalsIgnoreCase(myConstraint == null ? "" : myConstraint);
            myConstraint = typed;
            ArrayList<MentionModel> matching = new ArrayList<>();
            String lower = typed.toLowerCase(Locale.getDefault());
            ArrayList<MentionModel> known;
            synchronized (TeamPeopleSelector.this) {
                known = new ArrayList<>(original);
            }
            for (MentionModel model : known) {
                if (model.name.toLowerCase(Locale.getDefault()).contains(lower)) {
                    matching.add(model);
                }
            }
            if (newSearch && !typed.isEmpty()) {
                RequestUtility.sendSearchColleagueRequestforToField(typed, listener, context, !isPeopleModel(), "");
            }
            FilterResults results = new FilterResults();
            results.values = matching;
            results.count = matching.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            shown = results.values == null ? new ArrayList<>() : (ArrayList<MentionModel>) results.values;
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return resultValue instanceof MentionModel ? ((MentionModel) resultValue).name : super.convertResultToString(resultValue);
        }
    }
}
