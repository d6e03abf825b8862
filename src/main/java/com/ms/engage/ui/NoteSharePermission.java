/*
 * Builds the panel in code: a hint and then a radio group with one button for each entry of
 * LABELS, checked from the host ShareScreen's lastPosition. Checking a button writes its index
 * back to lastPosition, rewrites the screen's permission row and calls resetNoteSettings. The
 * fragment must sit in a ShareScreen, because requireActivity is cast to it.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ms.engage.R;
import com.ms.engage.utils.UiUtility;

/**
 * What the people a note is shared with may do (ShareScreen's settings container, tag
 * "NoteSharePermission"): edit it, view it, or view it without downloading. The choice is the
 * screen's lastPosition (0, 1, 2; shareNote sends it as sharing mode 2, 3 or 8), shown on the
 * screen's permission row; choosing closes the panel.
 */
public class NoteSharePermission extends Fragment {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public NoteSharePermission getObject() {
            return new NoteSharePermission();
        }
    }

    /**
     * The order is the index stored in lastPosition (0 editor, 1 viewer, 2 viewer without
     * download), so reordering changes what a saved choice means.
     */
    private static final int[] LABELS = {R.string.str_editor, R.string.str_viewer, R.string.str_viewer_no_download};

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ShareScreen screen = (ShareScreen) requireActivity();
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = UiUtility.dpToPx(requireContext(), 16);
        root.setPadding(pad, pad, pad, pad);
        TextView hint = new TextView(requireContext());
        hint.setText(R.string.str_note_permission_hint);
        root.addView(hint);
        RadioGroup group = new RadioGroup(requireContext());
        // The ids are generated at run time, so the listener finds the chosen index by scanning
        // this array for the checked id.
        final int[] ids = new int[LABELS.length];
        for (int i = 0; i < LABELS.length; i++) {
            RadioButton button = new RadioButton(requireContext());
            button.setText(LABELS[i]);
            ids[i] = View.generateViewId();
            button.setId(ids[i]);
            group.addView(button);
        }
        // An index out of range, such as -1 or 3, falls back to 0, which checks the editor button.
        int current = screen.lastPosition >= 0 && screen.lastPosition < LABELS.length ? screen.lastPosition : 0;
        // The first check is made before the listener is set, so showing the panel neither writes
        // lastPosition nor calls resetNoteSettings.
        group.check(ids[current]);
        group.setOnCheckedChangeListener((g, checkedId) -> {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] != checkedId) continue;
                screen.lastPosition = i;
                TextView row = screen.findViewById(R.id.action_title_idea);
                // If the screen has no permission row, its text is skipped, but the choice is
                // still stored and the panel is still reset.
                if (row != null) row.setText(getString(R.string.permission) + " : " + getString(LABELS[i]));
                screen.resetNoteSettings();
            }
        });
        root.addView(group);
        return root;
    }
}
