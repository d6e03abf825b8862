/*
 * Shows a colleague's gamification summary as a scrolling column of views built in code: the level
 * picture and name, current and total points, the points still needed, and a badge count. If the
 * id matches the signed-in user, that user is shown; otherwise the colleague is looked up in the
 * colleagues cache. refreshBadges empties the column and rebuilds it from that user, leaving out
 * each value that is null or empty. It can be called again after new profile data arrives. Before
 * the view exists, or when the fragment has no context, it does nothing.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.utils.UiUtility;

/**
 * The profile's Badges tab (gamification; argument "colleagueId"): the colleague's current level
 * with its picture, points, total points and the points still needed for the next level, and how
 * many badges they hold. Redrawn by refreshBadges when the profile is fetched again.
 */
public class BadgesListViewFragment extends Fragment {
    public static final String TAG = "BadgesListViewFragment";

    /**
     * Read from the arguments in onCreateView; null when there are no arguments.
     */
    public String colleagueId;
    /**
     * The column refreshBadges fills; null until onCreateView has run.
     */
    private LinearLayout content;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        colleagueId = getArguments() != null ? getArguments().getString("colleagueId") : null;
        ScrollView scroll = new ScrollView(requireContext());
        content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(content);
        refreshBadges();
        return scroll;
    }

    public final EngageUser colleague() {
        // The signed-in user is returned directly rather than being looked up in the colleagues
        // cache.
        if (colleagueId != null && Engage.myUser != null && colleagueId.equals(Engage.myUser.id)) {
            return Engage.myUser;
        }
        // A null id gives null without looking in the cache.
        return colleagueId == null ? null : MAColleaguesCache.getColleague(colleagueId);
    }

    public void refreshBadges() {
        // Without the column or a context there is nothing to draw into, so the call returns.
        if (content == null || getContext() == null) {
            return;
        }
        content.removeAllViews();
        EngageUser user = colleague();
        if (user == null) {
            // With no user found, the column shows a single no-data line.
            addLine(getString(R.string.str_no_data_found), 14f);
            return;
        }
        if (user.currentLevelImgUrl != null && !user.currentLevelImgUrl.isEmpty()) {
            SimpleDraweeView levelImage = new SimpleDraweeView(requireContext());
            // 72dp is converted to pixels for a square image.
            int size = UiUtility.dpToPx(requireContext(), 72f);
            levelImage.setImageURI(user.currentLevelImgUrl);
            content.addView(levelImage, new LinearLayout.LayoutParams(size, size));
        }
        if (user.currentLevel != null && !user.currentLevel.isEmpty()) {
            addLine(user.currentLevel, 18f);
        }
        if (user.currentPoints != null && !user.currentPoints.isEmpty()) {
            addLine(String.format(getString(R.string.str_points), user.currentPoints), 14f);
        }
        if (user.TotalPoints != null && !user.TotalPoints.isEmpty()) {
            addLine(String.format(getString(R.string.str_points_format), user.TotalPoints), 14f);
        }
        // A requirement of "0" is hidden; "150" shows the label followed by ": 150".
        if (user.pointsToClearNextLevel != null && !user.pointsToClearNextLevel.isEmpty() && !"0".equals(user.pointsToClearNextLevel)) {
            addLine(getString(R.string.str_points_required) + ": " + user.pointsToClearNextLevel, 14f);
        }
        // This line is always added; a null badges list counts as 0, and three badges show the
        // label followed by " (3)".
        addLine(getString(R.string.tab_badges_str) + " (" + (user.badges == null ? 0 : user.badges.size()) + ")", 16f);
    }

    private void addLine(String text, float size) {
        // Each line gets 16dp side padding and half of that above and below.
        int padding = UiUtility.dpToPx(requireContext(), 16f);
        TextView line = new TextView(requireContext());
        line.setText(text);
        line.setTextSize(size);
        line.setPadding(padding, padding / 2, padding, padding / 2);
        content.addView(line);
    }
}
