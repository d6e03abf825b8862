/*
 * Applies the recipient-type choice from the share dialog to DocumentShareScreen, updating the
 * label, the To field hint and the permission rows, then dismisses the dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.R;

public final class ShareWithChoiceListener implements DialogInterface.OnClickListener
{
    public final TextView textView;
    public final DocumentShareScreen screen;
    public ShareWithChoiceListener(DocumentShareScreen paramDocumentShareScreen, TextView textView)
    {
        this.textView = textView;
        this.screen = paramDocumentShareScreen;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int index)
    {
        TextView textView = this.textView;
        DocumentShareScreen screen = this.screen;
        // Index 0 switches to colleagues: team and project selections are cleared, the To field is
        // emptied, and the permission controls and dividers are shown.
        if (index == 0)
        {
            String colleagueTxt = screen.getString(R.string.str_colleagues);
            textView.setText(colleagueTxt);
            (screen).selectedTeamIds.clear();
            (screen).selectedProjects.clear();
            (screen).toEditText.setHint(R.string.select_colleagues_share);
            (screen).toEditText.setText("");
            (screen).findViewById(R.id.permission).setVisibility(View.VISIBLE);
            (screen).findViewById(R.id.permission_txt_view).setVisibility(View.VISIBLE);
            (screen).findViewById(R.id.divider).setVisibility(View.VISIBLE);
            (screen).findViewById(R.id.divider1).setVisibility(View.VISIBLE);
        }
        else if (index == 1)
        {
            // Index 1 switches to teams: colleague and user selections are cleared and the
            // permission controls are hidden with GONE, so they take no space; any other index
            // changes nothing.
            String teamTxt = screen.getString(R.string.team_txt);
            textView.setText(teamTxt);
            ((screen).toEditText).setHint(R.string.select_teams_share);
            (screen).selectedColleagueIds.clear();
            (screen).selectedUsers.clear();
            (screen).toEditText.setText("");
            (screen).findViewById(R.id.permission).setVisibility(View.GONE);
            (screen).findViewById(R.id.permission_txt_view).setVisibility(View.GONE);
            (screen).findViewById(R.id.divider).setVisibility(View.GONE);
            (screen).findViewById(R.id.divider1).setVisibility(View.GONE);
        }
        // Dismissal runs for every index, so the dialog closes after a single choice.
        paramDialogInterface.dismiss();
    }
}
