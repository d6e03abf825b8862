package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.R;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;

/**
 * The clicks of ShareScreen's own rows and buttons, one kind per view:
 * 0 the empty compose area (focuses the message), 1 the award's "give to" row, 2 the reward
 * points row (or, built with the team's member choice, the award's team settings icon: all or
 * some members of the team), 3/5/8 a
 * CC button (shows the CC row), 4/6/9 the CC plus (picks CC teams), 7 a note's permission row,
 * 10 the idea category row, 11 the idea hashtag row, 12 the image button of the action bar,
 * 13 the rich text bar's plus (the attachment choices), 14/15 an audio attachment's skip back and
 * forward, 16 "add more" of the attachments, 21 the award's plus (picks recipients).
 */
public final class ShareScreenClickListener implements View.OnClickListener {

    private static final int SKIP_MS = 5000;

    public final ShareScreen screen;
    public final int kind;
    /** Kind 2 from the team settings icon: whether specific members (not the whole team) are chosen. */
    public final Boolean specificMember;

    public ShareScreenClickListener(ShareScreen screen, int kind) {
        this.screen = screen;
        this.kind = kind;
        this.specificMember = null;
    }

    public ShareScreenClickListener(int kind, ShareScreen screen, boolean specificMember) {
        this.screen = screen;
        this.kind = kind;
        this.specificMember = specificMember;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                screen.messageInput.requestFocus();
                Utility.showKeyboard(screen);
                break;
            case 1:
            case 21:
                if (screen.isTeamSelected) {
                    screen.showProjectPicker(10);
                } else {
                    screen.showSelectPeopleDialog(ConfigurationCache.awardRecipientLimit);
                }
                break;
            case 2:
                if (specificMember != null) {
                    if (screen.selectedProject != null) screen.showTeamChoiceDialog(screen.selectedProject);
                } else {
                    MAToast.makeText(screen, screen.getString(R.string.str_you_available_point) + ": "
                            + ConfigurationCache.totalRewardPointsAllocated, Toast.LENGTH_SHORT);
                }
                break;
            case 3:
            case 5:
            case 8:
                screen.ccLayout.setVisibility(View.VISIBLE);
                v.setVisibility(View.GONE);
                break;
            case 4:
            case 6:
            case 9:
                screen.showCcTeamPicker();
                break;
            case 7:
                screen.showNoteSharePermission();
                break;
            case 10: {
                Intent intent = new Intent(screen, CategoryChooserView.class);
                intent.putExtra("isMultipleSelection", true);
                intent.putExtra("fromCompose", true);
                screen.isActivityPerformed = true;
                screen.startActivity(intent);
                break;
            }
            case 11:
                screen.hashTagFragment = HashTagChooserFragment.Companion.newInstance();
                screen.hashTagFragment.show(screen.getSupportFragmentManager(), "ActionBottomDialog");
                screen.mHandler.postDelayed(new DelayedAction(screen, 2), 1000L);
                break;
            case 12:
            case 16:
                if (screen.checkProjectUploadAccess()) {
                    screen.isActivityPerformed = true;
                    screen.openMediaGallery("image", false);
                }
                break;
            case 13:
                screen.messageInput.clearFocus();
                screen.findViewById(R.id.footer_inner_layout).setVisibility(
                        screen.findViewById(R.id.footer_inner_layout).getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case 14:
                if (screen.mediaPlayer != null)
                    screen.mediaPlayer.seekTo(Math.max(screen.mediaPlayer.getCurrentPosition() - SKIP_MS, 0));
                break;
            case 15:
                if (screen.mediaPlayer != null)
                    screen.mediaPlayer.seekTo(Math.min(screen.mediaPlayer.getCurrentPosition() + SKIP_MS, screen.mediaPlayer.getDuration()));
                break;
            default:
                break;
        }
    }
}
