/*
 * Collects a wiki title and a single team. It keeps no state of its own and writes everything
 * straight into the hosting ShareScreen (wikiTitle, attachmentList, hasChips) and reads projectIds
 * from it. Title edits and team chip changes both end in enableNextBtn, which finds the header's
 * Next button by tag and enables it from that shared state. addProjectChip replaces any chip with
 * the screen's first chosen team, and updateTeamName relabels a matching chip in place.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.R;
import com.ms.engage.utils.UiUtility;

/**
 * The first step of creating a wiki in ShareScreen (its settings container, tag
 * "CreateWikiFragment"): the wiki's title and the team it belongs to, picked from the team field
 * as a chip. The header's "Next" is enabled once both are there.
 */
public class CreateWikiFragment extends Fragment {

    /**
     * getObject returns a new fragment on each call, with no arguments set.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public CreateWikiFragment getObject() {
            return new CreateWikiFragment();
        }
    }

    /**
     * Set in onCreateView; calls made before that see null, which enableNextBtn guards against.
     */
    private ShareScreen screen;
    private EditText title;
    private ChipGroup chipGroup;
    private AutoCompleteTextView autoComplete;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws if the host activity is not a ShareScreen.
        screen = (ShareScreen) requireActivity();
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = UiUtility.dpToPx(requireContext(), 16);
        root.setPadding(pad, pad, pad, pad);
        title = new EditText(requireContext());
        title.setHint(R.string.wiki_hint_desc);
        title.setSingleLine(true);
        // The restored title is set before the watcher is attached, so restoring neither writes
        // back nor calls enableNextBtn.
        if (screen.wikiTitle != null) title.setText(screen.wikiTitle);
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored trimmed, so a title of only spaces counts as empty for Next.
                screen.wikiTitle = s.toString().trim();
                enableNextBtn();
            }
        });
        root.addView(title);
        chipGroup = new ChipGroup(requireContext());
        autoComplete = new AutoCompleteTextView(requireContext());
        autoComplete.setHint(R.string.mangoprojects_display_name);
        // The team field sits inside the chip group, so chips and the field share the group's
        // layout.
        chipGroup.addView(autoComplete);
        root.addView(chipGroup);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        screen.setupPeopleAutoComplete(autoComplete, false, chipGroup);
        // A team already chosen on the screen appears as a chip straight away.
        if (screen.projectIds != null && !screen.projectIds.isEmpty()) {
            addProjectChip();
        }
        // Called even without a team so Next reflects a restored title.
        enableNextBtn();
    }

    public AutoCompleteTextView getAutoComplete() {
        return autoComplete;
    }

    /**
     * Null when no adapter is set or the adapter is of another type.
     */
    public TeamPeopleSelector getAdapter() {
        return autoComplete != null && autoComplete.getAdapter() instanceof TeamPeopleSelector
                ? (TeamPeopleSelector) autoComplete.getAdapter() : null;
    }

    /** The screen's first chosen team as the wiki's team chip; the team field hides. */
    public void addProjectChip() {
        // Nothing to do before the view exists or after the fragment is detached.
        if (getView() == null || !isAdded()) return;
        screen.attachmentList.clear();
        // Walks backwards so removing a chip does not shift the children still to visit; the team
        // field is not a Chip and stays.
        for (int i = chipGroup.getChildCount() - 1; i >= 0; i--) {
            if (chipGroup.getChildAt(i) instanceof Chip) chipGroup.removeViewAt(i);
        }
        // Only the first id is used; projectIds must be non-empty, or get(0) throws, which
        // onViewCreated checks before calling.
        String projectId = screen.projectIds.get(0);
        // A null or empty id leaves the list and the chip group empty and returns without updating
        // Next.
        if (projectId == null || projectId.isEmpty()) return;
        Project project = MATeamsCache.getProject(projectId);
        // Falls back to the search results when the team cache lacks it; if neither has it, no
        // chip is added and the team field stays visible.
        if (project == null) project = MATeamsCache.getProjectFromSearchList(projectId);
        if (project != null) {
            MentionModel model = new MentionModel(project.name, project.hasDefaultPhoto, false, project.profileImageUrl, project,
                    false, project.teamHumanMention);
            screen.attachmentList.add(project);
            screen.updateMentionFlag();
            screen.addMentionChip(model, chipGroup);
            screen.hasChips = true;
            // Hiding the field stops a second team from being picked while this chip is shown.
            autoComplete.setVisibility(View.GONE);
        }
        enableNextBtn();
    }

    /** "Next" only with a title and a team. */
    public void enableNextBtn() {
        // The header may not exist yet.
        if (screen == null || screen.headerBar == null) return;
        TextView next = screen.headerBar.getActionBtnTextByTag(R.string.str_next);
        if (next != null) {
            // Needs all three; e.g. title "Plans" with no team chosen leaves Next disabled.
            next.setEnabled(screen.wikiTitle != null && !screen.wikiTitle.isEmpty() && !screen.attachmentList.isEmpty());
        }
    }

    /** A team renamed while the step is open: its chip shows the new name. */
    public void updateTeamName(Project project) {
        // Null before onCreateView has run.
        if (chipGroup == null) return;
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            View child = chipGroup.getChildAt(i);
            if (!(child instanceof Chip)) continue;
            Object tag = child.getTag();
            // A chip's tag may be a MentionModel wrapping the team or the team itself; either way
            // it is matched by id.
            Object model = tag instanceof MentionModel ? ((MentionModel) tag).model : tag;
            if (model instanceof Project && ((Project) model).id.equals(project.id)) {
                ((Chip) child).setText(project.name);
            }
        }
    }
}
