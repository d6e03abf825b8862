/*
 * Both entry points reduce a tap to a string resource id and pass it to handleOption, which starts
 * the matching screen or action. The options any EngageBaseActivity offers are matched first.
 * Chat, wall, follow and contact ids are tried only when the host is a ColleagueProfileView, so
 * the same id on another screen is not acted on. handleOption returns true when it consumed the
 * id, and onMenuItemClick hands that on to the popup menu.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.utils.MenuAdapterState;
import com.ms.engage.utils.MenuAdapterViewModel;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;

/**
 * Profile menus. As a list listener it serves the header profile popup of EngageBaseActivity,
 * whose rows hold string resource ids (status, profile, photo). As a popup-menu listener it
 * serves the more-options menu of ColleagueProfileView, whose item ids are string resource ids.
 */
public final class ProfileMenuItemClickListener implements AdapterView.OnItemClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * The host screen; popup, debounce fields and screen starts all go through it.
     */
    public final EngageBaseActivity activity;

    public ProfileMenuItemClickListener(EngageBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup closes before anything starts, even when the row turns out not to be an
        // option.
        if (activity.moreOptionsPopup != null) {
            activity.moreOptionsPopup.dismiss();
        }
        Object item = parent.getItemAtPosition(position);
        // Rows whose item is not an Integer are ignored.
        if (item instanceof Integer) {
            handleOption((Integer) item);
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        return handleOption(item.getItemId());
    }

    private boolean handleOption(int resId) {
        EngageBaseActivity activity = this.activity;
        if (resId == R.string.str_status_txt || resId == R.string.str_edit_status_txt) {
            // The intent is created with the context held by BaseActivity.baseIntsance but started
            // from activity.
            Intent intent = new Intent(BaseActivity.baseIntsance.get(), com.ms.engage.ui.status.CustomStatusScreen.class);
            // Only the edit option sends isEdit and the current status to the status screen.
            if (resId == R.string.str_edit_status_txt) {
                intent.putExtra("isEdit", true);
                intent.putExtra("status", Engage.myCustomStatus);
            }
            activity.isActivityPerformed = true;
            activity.startActivity(intent);
            activity.isOverridePendingTransition = true;
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
        } else if (resId == R.string.clear_status) {
            // The request is sent, then the saved status is emptied with a synchronous commit, and
            // an empty UPDATE goes to the menu so it shows no status.
            RequestUtility.clearCustomStatus(BaseActivity.baseIntsance.get());
            PulsePreferencesUtility.INSTANCE.get(BaseActivity.baseIntsance.get()).edit().putString("my_custom_status", "").commit();
            MenuAdapterViewModel.INSTANCE.get_userFlow().setValue(new MenuAdapterState.UPDATE("", ""));
        } else if (resId == R.string.str_show_profile) {
            Intent intent = new Intent(BaseActivity.baseIntsance.get(), SelfProfileView.class);
            intent.putExtra("felixId", Engage.felixId);
            intent.putExtra("currentTabNumber", 1);
            activity.isActivityPerformed = true;
            activity.startActivity(intent);
        } else if (resId == R.string.str_change_profile_photo) {
            // Repeated taps within the debounce time are ignored.
            if (SystemClock.elapsedRealtime() - activity.lastClickTime < activity.clickDebounceMs) {
                return true;
            }
            // The time is stored only for taps that get through. With clickDebounceMs 1000, taps
            // at 0, 400 and 1100 ms open the dialog at 0 and 1100, because 400 is measured from 0
            // and returns early.
            activity.lastClickTime = SystemClock.elapsedRealtime();
            activity.showProfilePhotoDialog();
        } else if (activity instanceof ColleagueProfileView) {
            // Reached only for ids that none of the common options matched.
            ColleagueProfileView profileView = (ColleagueProfileView) activity;
            if (resId == R.string.str_send_im) {
                profileView.openChat();
            } else if (resId == R.string.write_on_wall_txt) {
                profileView.writeOnWall();
            } else if (resId == R.string.follow_txt || resId == R.string.un_follow_txt) {
                profileView.handleFollowUnfollow();
            } else if (resId == R.string.str_add_to_contacts) {
                profileView.downloadVCard();
            } else {
                // An unknown id returns false, so onMenuItemClick reports the item as unhandled;
                // onItemClick ignores the result.
                return false;
            }
        } else {
            return false;
        }
        // Every matched option, including a debounced photo tap, counts as handled.
        return true;
    }
}
