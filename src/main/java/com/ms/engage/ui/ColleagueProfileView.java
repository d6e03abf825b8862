/*
 * Shows one colleague's profile screen: a collapsing header with name, title, location and
 * gamification level, a right-side drawer listing the profile tabs, and a container whose fragment
 * changes with the chosen tab. onMAMCreate finds colleague from the intent, the colleague caches
 * or the search results, or makes a placeholder and sends a profile request for link opens. It
 * then builds the drawer with rebuildTabs and opens the Info tab. Most later methods dereference
 * colleague, so that order matters. Tab switches set currentTab, which updateHeader, navigateBack
 * and the message routing all read. Network results reach cacheModified and pushes reach gotPush;
 * both post messages to mHandler, and handleUI forwards each by request id to the tab fragment
 * found by its tag.
 */
package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Browser;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.microsoft.intune.mam.client.widget.MAMPopupMenu;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.AppManager;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MFile;
import com.ms.engage.Cache.RecentCache;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.callback.IFileDownloadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.communication.PushService;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.model.DownloadTransaction;
import com.ms.engage.model.Transaction;
import com.ms.engage.storage.ConfigurationPreferencesManager;
import com.ms.engage.storage.DBManager;
import com.ms.engage.storage.UsersTable;
import com.ms.engage.ui.learns.fragments.ColleagueLearnFragment;
import com.ms.engage.ui.orgchart.OrgChartFragment;
import com.ms.engage.ui.recognition.RecognitionViewFragment;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.PermissionUtil;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.LinkifyWithMangoApps;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.PressEffectHelper;
import com.ms.engage.widget.menudrawer.MenuDrawer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;
import ms.imfusion.model.BaseGridModel;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MModel;

/**
 * Acts as its own listener for file downloads (the vCard share), view clicks (header buttons, sort
 * and date dialogs, follow), pushes (registered in onMAMResume, removed in onStop) and drawer row
 * clicks (tab switching). Subclasses such as SelfProfileView reuse it, and several checks test
 * `instanceof SelfProfileView` to change titles, presence and menus for the signed-in user's own
 * profile.
 */
@SuppressLint("RtlHardcoded")
public class ColleagueProfileView extends EngageBaseActivity implements IFileDownloadListener,
        View.OnClickListener,
        IPushNotifier,
        AdapterView.OnItemClickListener {
    /**
     * Static, so every instance of this activity and its subclasses shares one value. onMAMCreate
     * sets it from the "felixId" extra, with "ID_FROM_LINK" taking priority, and setUser may
     * replace it from a mention lookup. A value of "0" makes onMAMCreate finish the screen at
     * once. processColleagueProfileImage compares it with Engage.felixId to decide whose avatar
     * flag to read.
     */
    public static String felixId = "";
    /**
     * Weak reference to this activity, created in onMAMCreate before any view binding. Nearly
     * every Context, listener and AppCompatActivity argument in this class is taken from it, so it
     * must be set before those methods run.
     */
    public WeakReference activityRef;
    /**
     * Set from the "fromChat" extra. When true, the chat button just finishes this screen,
     * returning to the chat underneath, instead of opening a new compose screen.
     */
    public boolean fromChat;
    /**
     * Filled in onMAMCreate with two strings: the work header title and the dashboard title.
     */
    public CharSequence[] tabTitles;
    /**
     * Bound in onMAMCreate. updateHeader fills the designation and location lines, and fills the
     * score, level and points lines only when gamification applies to this colleague.
     */
    public TextView designationText, scoreText, levelText, pointsText, locationText;
    /**
     * Copy of getIntent() taken in onMAMCreate. setUser reads its data string and extras, so
     * setUser may only run after this is assigned.
     */
    public Intent intent;
    public MAMPopupMenu popupMenu;
    /**
     * Hosts the right-side drawer with optionsList. onMAMCreate locks it closed when rebuildTabs
     * produced just one tab, and onItemClick closes it after every tab switch.
     */
    public DrawerLayout drawerLayout;
    /**
     * Inflated once from user_profile_header_layout and added as the list header of optionsList by
     * rebuildTabs. bindHeaderProfile fills its name and image.
     */
    public View headerLayout;
    /**
     * Drawer list of profile tabs, taken from nav_view. Its row taps come to onItemClick, because
     * onMAMCreate registers this activity as the item click listener.
     */
    public ListView optionsList;
    public SimpleDraweeView profileImageView;
    /**
     * Shown, formatted by TimeUtility.formatTimeOfByUserDate, in the from and to fields each time
     * the date-range dialog opens from onClick.
     */
    public long fromDate, toDate;
    // The applied wall date range (filter position 3), read by ColleagueWallFragment.
    public long startDateInMilli, endtDateInMilli;
    /**
     * Kept in a field so that the row handlers in onClick (by_sequence, by_priority, by_due_date,
     * sort_by_desc) can dismiss it. Those handlers assume the dialog was built before any of its
     * rows is tapped.
     */
    public AlertDialog sortDialog;
    /**
     * Both default to true when the preference is missing. They are read in onMAMCreate and again
     * by loadUploadSettings after a profile reload.
     */
    protected boolean allowNameChange, canUploadPhoto;
    /**
     * The profile being shown. It is null only during a link open, until the placeholder in
     * onMAMCreate is made. It is replaced by MAColleaguesCache.tempColleague when a link profile
     * answer arrives, and by Engage.myUser after request 770 succeeds.
     */
    protected EngageUser colleague;
    /**
     * Rebuilt on every rebuildTabs call from the current wallTabIds, tabLabels and highlighted
     * index.
     */
    protected ProfileRHSCustomOptionAdapter drawerAdapter;
    protected EditText editName;
    /**
     * Toolbar wrapper. updateHeader removes all its action views on every call before adding the
     * title, filter, edit and menu buttons again, so buttons never pile up.
     */
    public MAToolBar headerBar;
    /**
     * Set from the "FROM_LINK" extra. When true, setUser skips the search-results fallback, and
     * onMAMCreate sends an office card request instead of using a placeholder from the master
     * cache.
     */
    public boolean isFromLink;
    public TextView name;
    /**
     * Bound lazily by processColleagueProfileImage. Its clicks open the profile picture dialog in
     * onClick.
     */
    protected SimpleDraweeView profileImg = null;
    // 1 info, 2 timeline, 3 badges, 4 recognitions, 5 learn, 6 org chart
    public int currentTab = 1;
    /**
     * Current wall filter. onClick sets 0 for All, 1 for Unwatch and 2 for My mentioned from the
     * sort dialog rows. When the dialog is rebuilt, any other value puts the checkmark on the
     * date-range row. Each change is followed by refreshWallTab.
     */
    public int wallFilterPosition = 0;
    /**
     * Set from the "openLearnModule" extra. It makes a profile reload select the Learns tab, makes
     * onMAMCreate post a delayed task, and makes back from the Learn tab finish the activity
     * instead of returning to Info.
     */
    public boolean openLearnModule = false;
    /**
     * isRecognitionSupported comes from a server version 18.1 check in onMAMCreate. It decides
     * whether the Recognitions tab shows RecognitionViewFragment or
     * ColleagueAwardsListViewFragment. isOrgChartOpened is true only while the org chart tab is
     * chosen; request 15 results then just hide the toolbar loader.
     */
    public boolean isRecognitionSupported = false, isOrgChartOpened = false;
    /**
     * String resource ids for the more-options popup. The list is rebuilt on each
     * showMoreOptionPopup call, and each id is reused as the menu item id.
     */
    public final ArrayList moreOptions = new ArrayList<>();
    /**
     * When true, a granted result for permission request 1000 starts downloadVCard.
     */
    public boolean pendingVCardDownload = false;
    /**
     * Parallel lists: index i of wallTabIds (icon string id) and index i of tabLabels (visible
     * text) describe drawer row i. onItemClick finds the clicked tab by label text, so labels must
     * stay distinct.
     */
    public final ArrayList wallTabIds = new ArrayList<>();
    public final ArrayList tabLabels = new ArrayList<>();
    /**
     * -1 until the first rebuildTabs, which sets it to the Info label's index. It then tracks the
     * last drawer row chosen, so the adapter can highlight it.
     */
    public int selectedTabIndex = -1;

    /**
     * Switches the container to a new ColleagueInfoFragment for colleague.id and adds it to the
     * back stack under its TAG. currentTab is set first because updateHeader reads it to pick the
     * title and the edit button. Requires colleague to be non-null.
     */
    public final void showInfoTab() {

        currentTab = 1;

        Bundle infoBundle = new Bundle();
        infoBundle.putString("colleagueId", colleague.id);
        Fragment infoFragment = new ColleagueInfoFragment();
        infoFragment.setArguments(infoBundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, infoFragment, ColleagueInfoFragment.TAG)
                .addToBackStack(ColleagueInfoFragment.TAG)
                .commit();
        // false asks for the pencil icon rather than the check icon; edit mode is only entered
        // through the edit button in onClick.
        updateHeader(false);
        // Other tabs hide the collapsing toolbar. Showing it again and expanding the app bar with
        // animation brings back the full profile header for Info.
        findViewById(R.id.collapsing_toolbar).setVisibility(View.VISIBLE);
        ((AppBarLayout) findViewById(R.id.appBar)).setExpanded(true, true);
    }

    /**
     * Shows the Learn tab under the literal tag "ColleagueLearnFragment", the tag getLearnFragment
     * looks up. It sets currentTab to 5 so that navigateBack and updateHeader treat the screen as
     * Learn, and it hides the collapsing header, the gamification bar and the loader.
     */
    public final void showLearnTab() {
        currentTab = 5;
        ColleagueLearnFragment mColleagueLearnFragment;
        Bundle bundle = new Bundle();
        bundle.putString("colleagueId", colleague.id);
        if (getSupportFragmentManager().findFragmentByTag("ColleagueLearnFragment") != null) {
            mColleagueLearnFragment = (ColleagueLearnFragment) getSupportFragmentManager().findFragmentByTag("ColleagueLearnFragment");
        } else {
            mColleagueLearnFragment = new ColleagueLearnFragment();
        }
        mColleagueLearnFragment = new ColleagueLearnFragment();
        mColleagueLearnFragment.setArguments(bundle);
        // commitAllowingStateLoss lets this run from the delayed task posted in onMAMCreate
        // without throwing after state has been saved. The fragment is not put on the back stack;
        // navigateBack handles back for this tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mColleagueLearnFragment, "ColleagueLearnFragment").commitAllowingStateLoss();
        updateHeader(false);
        findViewById(R.id.collapsing_toolbar).setVisibility(View.GONE);
        findViewById(R.id.progressbar_layout).setVisibility(View.GONE);
        findViewById(R.id.loader_layout).setVisibility(View.GONE);
    }

    /**
     * Asks the wall fragment, if one has been added, to reload. It does nothing when the Timeline
     * tab was never opened. onClick calls it after each filter change so the wall re-reads
     * wallFilterPosition.
     */
    public final void refreshWallTab() {
        ColleagueWallFragment colleagueWallFragment;
        if (getSupportFragmentManager().findFragmentByTag(ColleagueWallFragment.TAG) != null) {
            colleagueWallFragment = (ColleagueWallFragment) getSupportFragmentManager().findFragmentByTag(ColleagueWallFragment.TAG);
            if (colleagueWallFragment != null) {
                colleagueWallFragment.onRefresh();
            }
        }
    }

    /**
     * Starts downloading this colleague's vCard into app storage. The file name is colleague.name
     * followed by ".vcf". The progress loader shown here is hidden in onFileHandled, which then
     * offers the finished file for sharing. onRequestPermissionsResult also calls this when
     * pendingVCardDownload is set.
     */
    public final void downloadVCard() {
        // Show progress loader
        headerBar.showProgressLoaderInUI();

        // Build the MFile metadata for the vCard download target
        MFile vcardFile = new MFile(
            UiHelper.appendStoragePath(new StringBuilder("")),
            colleague.name + ".vcf",
            "", "", "", "", "", "", "", "", "", "", "", "", "0", "", "", "N", "N", "N", "", ""
        );

        // Set up post-download callbacks and send the download request
        String[] placeholders = new String[]{null, null};
        // This activity and vcardFile go into the transaction. onFileHandled later casts its
        // extraInfo argument back to MFile and reads localStorageDownloadedPath from it.
        DownloadTransaction transaction = new DownloadTransaction(
            284, placeholders, this, vcardFile,
            new boolean[]{false, false, true, false, false, true}
        );
        RequestUtility.downloadVCard(transaction, colleague.id, vcardFile);
    }

    /**
     * Returns null when the Learn tab has not been added, so callers check the result.
     * navigateBack is the exception: it relies on currentTab being 5 only after showLearnTab has
     * added the fragment.
     */
    public final ColleagueLearnFragment getLearnFragment() {
        return (ColleagueLearnFragment) getSupportFragmentManager().findFragmentByTag("ColleagueLearnFragment");
    }

    /**
     * Same lookup for the tag used by onItemClick when it opens the org chart. Returns null until
     * that tab has been chosen.
     */
    public final OrgChartFragment getOrgChartFragment() {
        return (OrgChartFragment) getSupportFragmentManager().findFragmentByTag("OrgChartFragment");
    }

    /**
     * Returns a plain Fragment. Every caller checks `instanceof ColleagueWallFragment` before
     * casting.
     */
    public final Fragment getWallFragment() {
        return getSupportFragmentManager().findFragmentByTag(ColleagueWallFragment.TAG);
    }

    /**
     * Back handling shared by the hardware back key, the toolbar home button and the back
     * callback. It clears isOrgChartOpened first, then steps back one level based on currentTab.
     */
    public final void navigateBack() {
        isOrgChartOpened = false;
        // On Learn there are three steps. An expanded "view all" list goes back to the pager.
        // Otherwise, when Learn was not the reason the screen opened, it returns to Info. When
        // Learn was the reason, it closes the drawer if open, or else finishes the screen.
        if (currentTab == 5) {
            if (getLearnFragment().isViewAllShown()) {
                getLearnFragment().showViewPager();
                updateHeader(false);
            } else if (!openLearnModule) {
                currentTab = 1;
                showInfoTab();
            } else {
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    // The order is mark, then restore the menu index, then finish. The performed
                    // flag must be set before finish, and the landing index must be restored while
                    // the intent extras are still readable.
                    markActivityAsPerformed();
                    restoreLandingIndex();
                    finish();
                }
            }
            return;
        }
        // Timeline, Badges, Recognitions and Org chart all return to Info rather than leaving.
        // Info itself falls through: close the drawer if it is open, else finish.
        if (currentTab == 2 || currentTab == 3 || currentTab == 4 || currentTab == 6) {
            currentTab = 1;
            showInfoTab();
        } else if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            markActivityAsPerformed();
            restoreLandingIndex();
            finish();
        }
    }

    /**
     * Places and shows the presence badge on the header photo. On the signed-in user's own
     * SelfProfileView, the badge is hidden and, for shapes other than 2, profile_image1 gets
     * square margins. For anyone else, the badge shows only when the user's own saved presence is
     * not "Offline" and Utility.canShowPresence allows it. The visibility argument is applied only
     * when AppManager.isMangoChat is set.
     */
    public final void updatePresenceIcon(int visibility) {

        ImageView presenceIcon = (ImageView) findViewById(R.id.presence_bottom_imageview);
        // The "self_presence" preference falls back to "Offline" when unset, which hides the badge
        // for other colleagues.
        String presenceStatus = PulsePreferencesUtility.INSTANCE.get((Context) activityRef.get()).getString("self_presence", "Offline");
        // Both tests are needed: the id must match ignoring case and the activity must be a
        // SelfProfileView. The own profile shown in the base class goes to the else branch
        // instead.
        if (Utility.getFelixID((Context) activityRef.get()).equalsIgnoreCase(colleague.id) && activityRef.get() instanceof SelfProfileView) {
            presenceIcon.setVisibility(View.GONE);
            ImageView profile_image_imageview = (ImageView) findViewById(R.id.profile_image1);
            if (Utility.getPhotoShape((Context) activityRef.get()) != 2) {
                RelativeLayout.LayoutParams paramsProfileImage = (RelativeLayout.LayoutParams) profile_image_imageview.getLayoutParams();
                paramsProfileImage.setMargins(0, (int) getResources().getDimension(R.dimen.margin_top_square), (int) getResources().getDimension(R.dimen.margin_right_square), 0);
                profile_image_imageview.setLayoutParams(paramsProfileImage);
            }
        } else {
            if (!presenceStatus.equalsIgnoreCase("Offline") && Utility.canShowPresence(colleague)) {

                RelativeLayout.LayoutParams paramsPresenceIcon = (RelativeLayout.LayoutParams) presenceIcon.getLayoutParams();
                // Shape 2 takes the margin dimensions named for circles, with separate left
                // margins for a default photo and a real photo. Every other shape takes the square
                // dimensions.
                if (Utility.getPhotoShape((Context) activityRef.get()) == 2) {
                    if (colleague.hasDefaultPhoto) {
                        paramsPresenceIcon.setMargins((int) getResources().getDimension(R.dimen.margin_left_circle_for_default_photo), (int) getResources().getDimension(R.dimen.margin_top_circle), 0, 0);
                    } else {
                        paramsPresenceIcon.setMargins((int) getResources().getDimension(R.dimen.margin_left_circle), (int) getResources().getDimension(R.dimen.margin_top_circle), 0, 0);
                    }
                } else {
                    paramsPresenceIcon.setMargins((int) getResources().getDimension(R.dimen.margin_left_square), (int) getResources().getDimension(R.dimen.margin_top_square_for_presence), 0, 0);
                }
                presenceIcon.setLayoutParams(paramsPresenceIcon);
                // Without isMangoChat the badge stays hidden, even after the margins were set and
                // even when the caller passes View.VISIBLE.
                if (AppManager.isMangoChat) {
                    presenceIcon.setVisibility(visibility);
                } else {
                    presenceIcon.setVisibility(View.GONE);
                }
                presenceIcon.setImageResource(UiUtility.getPresenceStatusIcon(colleague));

            } else {
                presenceIcon.setVisibility(View.GONE);
            }
            // For the own id outside SelfProfileView, the badge image is refreshed whichever
            // visibility was chosen above.
            if (Utility.getFelixID((Context) activityRef.get()).equalsIgnoreCase(colleague.id)) {
                presenceIcon.setImageResource(UiUtility.getPresenceStatusIcon(colleague));
            }
        }
    }

    /**
     * Fills the drawer's list header with the colleague's name and photo. It returns early while
     * colleague is still null during a link open; the header stays empty until rebuildTabs runs
     * again after the profile arrives.
     */
    public final void bindHeaderProfile(SimpleDraweeView headerProfileImage) {

        if (colleague == null)
            return;

        TextView headerProjectNameTextView = (TextView) headerLayout.findViewById(R.id.project_name);
        headerProjectNameTextView.setText(colleague.name);

        headerLayout.findViewById(R.id.last_active_time).setVisibility(View.GONE);

        headerProfileImage.setVisibility(View.VISIBLE);

        // Shape 2 rounds the image as a circle. This happens only when the hierarchy already has
        // rounding params; otherwise the image is left as it is.
        if (Utility.getPhotoShape((Context) activityRef.get()) == 2) {
            RoundingParams params = headerProfileImage.getHierarchy().getRoundingParams();
            if (params != null) {
                params.setRoundAsCircle(true);
                headerProfileImage.getHierarchy().setRoundingParams(params);
            }
        }

        // A bgColor of 0 means no colour has been given yet. The colour picked is stored on the
        // colleague, so the placeholder keeps the same colour on later rebinds and on other
        // screens that share the object.
        if (colleague.bgColor == 0)
            colleague.bgColor = UiUtility.getNextColor();

        // Placeholder drawn from the user's name at 110 dp. It stays visible whenever the image
        // URI below is empty.
        headerProfileImage.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName((Context) activityRef.get(), colleague, UiUtility.dpToPx((Context) activityRef.get(), 110.0F)));
        // A real photo URL has its spaces replaced with "%20" before loading. A default photo or a
        // missing URL sets Uri.EMPTY, so only the placeholder shows.
        if (!colleague.hasDefaultPhoto) {
            if (colleague.imageUrl != null) {
                UiHelper.setEscapedImageUri(colleague.imageUrl, " ", "%20", headerProfileImage);
            } else {
                headerProfileImage.setImageURI(Uri.EMPTY);
            }
        } else {
            headerProfileImage.setImageURI(Uri.EMPTY);
        }

        // The drawer header never shows a presence badge, whatever updatePresenceIcon decided for
        // the main header.
        ImageView imageView = (ImageView) headerLayout.findViewById(R.id.presence_bottom_imageview);
        imageView.setVisibility(View.GONE);
    }

    /**
     * Opens ShareScreen for a direct message to this colleague. Guest users only get a "not
     * authorized" toast. The result comes back under request code 13, which onMAMActivityResult
     * forwards to the wall fragment.
     */
    public final void openDirectMessage() {
        Intent intent = new Intent((Context) activityRef.get(), ShareScreen.class);
        if (Engage.isGuestUser) {
            MAToast.makeText((Context) activityRef.get(), getString(R.string.not_authorized), Toast.LENGTH_SHORT);
            return;
        }
        intent.putExtra("FILTER_STRING", getString(R.string.send_direct_messages));
        intent.putExtra("felixId", felixId);
        intent.putExtra("isDirectMessage", true);
        // Replaces the shared static Cache.selectionMap with a new map holding only this
        // colleague, keyed by id. Any earlier selection is dropped.
        Cache.selectionMap = new HashMap<>();
        Cache.selectionMap.put(colleague.id, (MModel) colleague);
        markActivityAsPerformed();
        startActivityForResult(intent, 13);
    }

    /**
     * Opens the compose screen for a one-to-one chat. When conversationId is non-blank, the
     * conversation is looked up, or added to the cache as a chat between the signed-in user and
     * this colleague. A blank or null id passes straight through as the conv_id extra.
     */
    public final void openChat() {
        Intent intent = new Intent((Context) activityRef.get(), MAComposeScreen.class);

        MConversation conversation = null;
        if (colleague.conversationId != null
                && colleague.conversationId.trim().length() != 0) {

            conversation = Cache.getConversation(colleague.conversationId);
            if (conversation == null)
                conversation = Cache.getInstance().addChat(colleague.conversationId, new String[]{
                        Utility.getFelixID((Context) activityRef.get()), colleague.id});
        }
        intent.putExtra("conv_id", colleague.conversationId);
        intent.putExtra("colleague_felix_id", colleague.id);
        intent.putExtra("isNewConversation", false);
        intent.putExtra("fromInfo", true);
        // FROM_NOTIFICATION is added only when a conversation object exists and its data is not
        // stale, e.g. a cached chat with isDataStale false.
        if (conversation != null && !conversation.isDataStale) {
            intent.putExtra("FROM_NOTIFICATION", true);
        }

        markActivityAsPerformed();
        startActivityForResult(intent, 13);
    }

    /**
     * Opens ShareScreen to post on this colleague's wall. shareValue 203 is also one of the codes
     * UIStale forwards to the wall fragment. Guest checks are done by the caller in onClick.
     */
    public final void writeOnWall() {
        Intent shareIntent = new Intent((Context) activityRef.get(), ShareScreen.class);
        shareIntent.putExtra("shareValue", 203);
        shareIntent.putExtra("felixId", felixId);
        markActivityAsPerformed();
        startActivityForResult(shareIntent, 13);
    }

    /**
     * Redraws the toolbar and the text lines of the profile header from colleague and currentTab.
     * setEdit chooses the check icon over the pencil icon for the edit button. The title rules:
     * "Profile" on one's own SelfProfileView, blank otherwise, then overridden by the tab. For
     * example, currentTab 4 shows ConfigurationCache.RecognitionPluralName and currentTab 5 shows
     * LearnsLabel. Requires colleague and headerBar to be non-null.
     */
    public final void updateHeader(boolean setEdit) {
        headerBar.removeAllActionViews();

        if (activityRef != null && activityRef.get() != null) {
            if (colleague != null && Utility.getFelixID((Context) activityRef.get()).equalsIgnoreCase(colleague.id) && activityRef.get() instanceof SelfProfileView) {
                headerBar.setActivityName(getString(R.string.str_profile), (AppCompatActivity) activityRef.get(), true);
                setUserName();
            } else {
                headerBar.setActivityName("", (AppCompatActivity) activityRef.get(), true);
                setUserName();
            }
        }

        // Timeline keeps its title, and gets the filter button only when
        // Utility.isServerVersion13_2 is true. onClick recognises that button by the feed_filter
        // drawable id.
        if (currentTab == 2) {
            // Timeline keeps a filter button in the header
            final String title = getString(R.string.str_timeline);
            headerBar.setActivityName(title, (AppCompatActivity) activityRef.get(), true);
            if (Utility.isServerVersion13_2((Context) activityRef.get())) {
                headerBar.setTextAwesomeButtonAction(R.drawable.feed_filter, R.string.far_fa_filter, (View.OnClickListener) activityRef.get());
            }
        } else if (currentTab == 3) {
            headerBar.setActivityName(getString(R.string.tab_badges_str), (AppCompatActivity) activityRef.get(), true);
        } else if (currentTab == 5) {
            headerBar.setActivityName(ConfigurationCache.LearnsLabel, (AppCompatActivity) activityRef.get(), true);
        } else if (currentTab == 4 && activityRef != null) {
            headerBar.setActivityName(ConfigurationCache.RecognitionPluralName, (AppCompatActivity) activityRef.get(), true);
        } else if (currentTab == 6) {
            headerBar.setActivityName(getString(R.string.str_org_chart), (AppCompatActivity) activityRef.get(), true);
        }

        // Title and location lines are hidden when their values are null or empty, so no blank
        // rows take up space.
        if (colleague.title != null && !colleague.title.isEmpty()) {
            designationText.setText(colleague.title);
            designationText.setVisibility(View.VISIBLE);
        } else {
            designationText.setVisibility(View.GONE);
        }
        if (colleague.location != null && !colleague.location.isEmpty()) {
            locationText.setText(colleague.location);
            locationText.setVisibility(View.VISIBLE);
        } else {
            locationText.setVisibility(View.GONE);
        }

        // Level, score and points are hidden for guest viewers and for colleagues of user type N,
        // D or G, and also when gamification is off.
        if (AppManager.isGamification) {
            if (Engage.isGuestUser || (colleague.userType != null && (colleague.userType.equalsIgnoreCase("N") || colleague.userType.equalsIgnoreCase("D") || colleague.userType.equalsIgnoreCase("G")))) {
                findViewById(R.id.level_layout).setVisibility(View.GONE);
                findViewById(R.id.progressbar_layout).setVisibility(View.GONE);
            } else {

                if (colleague.currentPoints != null && colleague.pointsToClearNextLevel != null && colleague.currentPoints.length() > 0 && colleague.pointsToClearNextLevel.length() > 0) {
                    // The score reads "current/next " with a trailing space. For example,
                    // currentPoints "120" and pointsToClearNextLevel "200" give "120/200 ". When
                    // either value is null or empty, the text is cleared.
                    String score = "".concat(colleague.currentPoints + "/").concat(colleague.pointsToClearNextLevel + " ");
                    scoreText.setText(score);
                } else {
                    scoreText.setText("");
                }
                String level = "Level " + colleague.currentLevel;
                String point = "Total Points:" + colleague.TotalPoints;

                levelText.setText(level);
                pointsText.setText(point);

                findViewById(R.id.progressbar_layout).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.level_layout).setVisibility(View.GONE);
            findViewById(R.id.progressbar_layout).setVisibility(View.GONE);
        }

        // Compares the saved server version with "12.6", using "0.0" when the preference is
        // missing. Any result above -1 is taken as 12.6 or later.
        int comparison = CommonHelper.comparePreference(PulsePreferencesUtility.INSTANCE, (Context) activityRef.get(), "mangoapps_current_version", "0.0", "12.6");

        boolean isVersion12_6OrAbove = comparison > -1;

        // Guest colleagues, the signed-in user and guest viewers take the first branch. Other
        // colleagues take the second branch unless their type is N or D; N and D colleagues get no
        // action buttons at all. In both branches the edit button needs the Info tab, the own id
        // (exact case), version 12.6 or later and canEditProfile. The drawer menu button needs at
        // least one profile tab flag to be visible.
        if ((colleague.userType != null && colleague.userType.equalsIgnoreCase("G")) || (Utility.getFelixID((Context) activityRef.get()).equalsIgnoreCase(colleague.id)) || Engage.isGuestUser) {
            // edit header
            if ((currentTab == 1) && (Utility.getFelixID((Context) activityRef.get()).equals(colleague.id)) && (isVersion12_6OrAbove) && (ConfigurationCache.canEditProfile)) {
                headerBar.setTextAwesomeButtonAction(R.drawable.edit_bg, (setEdit ? R.string.far_fa_check : R.string.far_fa_pencil_alt), (View.OnClickListener) activityRef.get());
            }
            // RHS menu for all tabs
            if (ConfigurationCache.isProfileTimelineTabVisible
                    || ConfigurationCache.isProfileBadgesTabVisible
                    || ConfigurationCache.isProfileRecognitionsTabVisible
                    || ConfigurationCache.isProfileLearnTabVisible
                    || ConfigurationCache.isProfileOrgChartTabVisible)
                headerBar.setTextAwesomeButtonAction(R.drawable.main_menu_logo, R.string.far_fa_sidebar_flip, (View.OnClickListener) activityRef.get());
        } else if ((colleague.userType == null || (!colleague.userType.equalsIgnoreCase("N") && !colleague.userType.equalsIgnoreCase("D")))) {
            // edit header and info tab
            if ((currentTab == 1) && (Utility.getFelixID((Context) activityRef.get()).equals(colleague.id)) && (isVersion12_6OrAbove) && (ConfigurationCache.canEditProfile)) {
                headerBar.setTextAwesomeButtonAction(R.drawable.edit_bg, (setEdit ? R.string.far_fa_check : R.string.far_fa_pencil_alt), (View.OnClickListener) activityRef.get());
            }
            // RHS menu for all tabs
            if (ConfigurationCache.isProfileTimelineTabVisible
                    || ConfigurationCache.isProfileBadgesTabVisible
                    || ConfigurationCache.isProfileRecognitionsTabVisible
                    || ConfigurationCache.isProfileLearnTabVisible
                    || ConfigurationCache.isProfileOrgChartTabVisible)
                headerBar.setTextAwesomeButtonAction(R.drawable.main_menu_logo, R.string.far_fa_sidebar_flip, (View.OnClickListener) activityRef.get());
        }
    }

    /**
     * When the screen was opened from the menu drawer, the drawer's selection goes back to the
     * saved "landing_page_index", falling back to Constants.DEFAULT_MODEL_POSITION. Called just
     * before finish.
     */
    public final void restoreLandingIndex() {
        if (getIntent() != null && getIntent().hasExtra("from_menu_drawer")) {
            MenuDrawer.setSelectedIndex(PulsePreferencesUtility.INSTANCE.get((Context) activityRef.get()).getInt(
                    "landing_page_index",
                    Constants.DEFAULT_MODEL_POSITION));
        }
    }

    /**
     * initializeInstance must run before getInstance reads can_upload_photo. Both flags default to
     * true, as in onMAMCreate.
     */
    public final void loadUploadSettings() {

        SharedPreferences pref = PulsePreferencesUtility.INSTANCE.get((Context) activityRef.get());

        ConfigurationPreferencesManager.initializeInstance((Context) activityRef.get());
        canUploadPhoto = ConfigurationPreferencesManager.getInstance().mPref.getBoolean("can_upload_photo", true);
        allowNameChange = pref.getBoolean("allow_name_change", true);
    }

    /**
     * Rebuilds the drawer's tab list in a fixed order. Timeline comes first when visible; a guest
     * viewer gets it only on their own SelfProfileView. Info is always there. Then come Org chart,
     * Recognitions, Learns and Badges, each behind its server version and configuration checks.
     * For example, a non-guest with only the Timeline flag set gets ["Timeline", "Info"], and the
     * first call highlights index 1. Called when the screen is created, when the drawer button is
     * pressed and after a profile reload.
     */
    public final void rebuildTabs() {
        wallTabIds.clear();
        tabLabels.clear();
        if (optionsList != null) {
            // Any header added by an earlier call is removed before adding it again, so repeated
            // calls leave exactly one profile header above the tabs.
            if (optionsList.getHeaderViewsCount() != 0) {
                optionsList.removeHeaderView(headerLayout);
            }
            if (headerLayout != null)
                optionsList.addHeaderView(headerLayout);
            else
                optionsList.addHeaderView(headerLayout);
        }
        // Rebinding here fills the header once a link profile has arrived, because the call in
        // onMAMCreate returned early on a null colleague.
        bindHeaderProfile(profileImageView);
        // Captured before the first-run check, so later calls keep highlighting the last tab
        // chosen in onItemClick.
        int updateTabPos = selectedTabIndex;
        final String title = getString(R.string.str_timeline);
        if (ConfigurationCache.isProfileTimelineTabVisible) {
            if (Engage.isGuestUser && (Utility.getFelixID((Context) activityRef.get()) != null) && (colleague != null) && (Utility.getFelixID((Context) activityRef.get()).equalsIgnoreCase(colleague.id)) && (activityRef.get() instanceof SelfProfileView)) {
                wallTabIds.add(R.string.far_fa_comments);
                tabLabels.add(title);
            } else if (!Engage.isGuestUser) {
                wallTabIds.add(R.string.far_fa_comments);
                tabLabels.add(title);
            }
        }
        wallTabIds.add(R.string.far_fa_info_circle);
        tabLabels.add(getString(R.string.info_str));

        if (Utility.isServerVersion15_5((Context) activityRef.get()) && ConfigurationCache.isOrgChartEnable && !Engage.isGuestUser && ConfigurationCache.isProfileOrgChartTabVisible) {
            wallTabIds.add(R.string.far_fa_sitemap);
            tabLabels.add(getString(R.string.str_org_chart));
        }

        // Recognitions appears with MangoAwards on or for a guest colleague (type "G"), provided
        // the server passes the 13.00 check and the tab flag is visible.
        if (Utility.isServerVersion13_00((Context) activityRef.get()) && ((AppManager.isMangoAwards
                || (colleague != null && colleague.userType != null && colleague.userType.equals("G"))))) {
            if (ConfigurationCache.isProfileRecognitionsTabVisible) {
                wallTabIds.add(R.string.far_fa_trophy);
                tabLabels.add(ConfigurationCache.RecognitionPluralName);
            }
        }

        if (Utility.isServerVersion14_3((Context) activityRef.get())) {
            if (AppManager.isMangoLearns && Constants.isLMSEnable && ConfigurationCache.isProfileLearnTabVisible) {
                wallTabIds.add(R.string.far_fa_book_reader);
                tabLabels.add(ConfigurationCache.LearnsLabel);
            }
        }

        // Badges need gamification and the badges flag. On top of that, either the colleague has a
        // non-null type other than "G", or the profile is the non-guest signed-in user's own.
        if (((colleague != null && (colleague.userType != null && !colleague.userType.equals("G")))
                || (colleague != null && Utility.getFelixID((Context) activityRef.get()) != null
                && Utility.getFelixID((Context) activityRef.get()).equalsIgnoreCase(colleague.id)
                && !Engage.isGuestUser)) && (AppManager.isGamification && ConfigurationCache.isProfileBadgesTabVisible)) {
            wallTabIds.add(R.string.far_fa_award);
            tabLabels.add(getString(R.string.tab_badges_str));
        }

        // Only the first build picks Info as the selected row. indexOf gives -1 if the label were
        // missing, but Info is always added above.
        if (selectedTabIndex == -1) {
            // when activity create
            selectedTabIndex = tabLabels.indexOf(getString(R.string.info_str));
            updateTabPos = selectedTabIndex;
        }

        drawerAdapter = new ProfileRHSCustomOptionAdapter(tabLabels, wallTabIds, updateTabPos, (Context) activityRef.get());
        optionsList.setAdapter(drawerAdapter);
    }

    /**
     * Codes 203, 8, 216, 44 and 343 only concern the wall, so they go to the wall fragment when it
     * exists. Code 135 reloads the profile checks (setData may finish the screen for type N), the
     * upload settings and the edit and follow listeners. Any other code goes to the base class.
     */
    @Override
    public void UIStale(int requestCode) {

        if (requestCode == 203
                || requestCode == 8
                || requestCode == 216
                || requestCode == 44
                || requestCode == 343) {
            Fragment f = getWallFragment();
            if (f != null && f instanceof ColleagueWallFragment) {
                ((ColleagueWallFragment) f).UIStale(requestCode);
            }
        } else if (requestCode == 135) {
            setData();
            loadUploadSettings();
            setListeners();
        } else {
            super.UIStale(requestCode);
        }
    }

    /**
     * Runs after the base class has seen the result, and acts only when the base left it
     * unhandled. Results are sorted by transaction.requestType and either forwarded to a fragment
     * or turned into mHandler messages (what 1, arg1 = request id) for handleUI. Success paths
     * here use arg2 2 or 3; error paths use arg2 4.
     */
    @Override
    public MResponse cacheModified(MTransaction transaction) {
        MResponse response = super.cacheModified(transaction);

        if (!response.isHandled) {

            if (response.isError) {
                int requestId = transaction.requestType;

                // Errors for 88 and 99 go only to the wall fragment and return before the generic
                // error toast below, so the wall decides how to report them.
                if (requestId == 88 || requestId == 99) {
                    Fragment f = getWallFragment();
                    if (f != null && f instanceof ColleagueWallFragment) {
                        ((ColleagueWallFragment) f).cacheModified(transaction, response);
                    }
                    return response;
                }
                // A response code of "Not Specified" clears the error text, which suppresses the
                // generic toast below.
                if (response.code != null && response.code.trim().length() > 0 && response.code.equalsIgnoreCase("Not Specified")) {
                    response.errorString = null;
                }

                // Any other non-blank error text is posted as a what -1 message carrying the text,
                // before the per-request handling.
                if (response.errorString != null && response.errorString.trim().length() > 0) {
                    Message msg = mHandler.obtainMessage(-1, 1, 1, response.errorString);
                    mHandler.sendMessage(msg);
                }

                switch (requestId) {

                    case 6:
                    case 7:
                    case 20:
                    case 44:
                    case 58:
                    case 63:
                    case 84:
                    case 129:
                    case 342:
                    case 343:
                    case 367:
                    {
                        Fragment f = getWallFragment();
                        if (f != null && f instanceof ColleagueWallFragment) {
                            ((ColleagueWallFragment) f).cacheModified(transaction, response);
                        }
                    }
                    break;
                    // Follow or unfollow failure (type 15, as queued by handleFollowUnfollow).
                    // While the org chart is open, only a message for handleUI goes out, which
                    // hides the loader. Otherwise the error text is posted again, and grid model 3
                    // is set from colleague.IAmFollowing as it now stands. Its label and icon then
                    // reach the follow button through handleUI with arg2 4.
                    case 15: {
                        String errorString = response.errorString;
                        if (isOrgChartOpened) {
                            mHandler.sendMessage(mHandler.obtainMessage(1,
                                    transaction.requestType, 4, errorString));
                            break;
                        }
                        if (errorString != null && errorString.trim().length() > 0) {
                            Message msg = mHandler.obtainMessage(-1, 0, 0, errorString);
                            mHandler.sendMessage(msg);
                        }

                        BaseGridModel folmodel = Cache.getColleaguesGridModel(3);

                        if (folmodel != null) {
                            if (colleague.IAmFollowing != null && colleague.IAmFollowing.equals("Y")) {

                                folmodel.iconResourceId = R.drawable.following;
                                folmodel.showUpdateIcon = true;
                                folmodel.displayName = getString(R.string.following_txt);
                            } else {

                                folmodel.iconResourceId = R.drawable.follow;
                                folmodel.showUpdateIcon = false;
                                folmodel.displayName = getString(R.string.follow_txt);
                            }
                        }

                        mHandler.sendMessage(mHandler.obtainMessage(1,
                                requestId, 4, folmodel));
                    }
                    break;
                    case 111:
                    case 426:
                    case 437:
                    case 474:
                        // These four profile requests retry nothing here; they post
                        // ProfileDelayedTask with argument 0 to run after 500 ms.
                        mHandler.postDelayed(new ProfileDelayedTask(this, 0), 500L);
                        break;
                    // Returns the awards fragment's own response in place of this one when that
                    // fragment is present.
                    case 485: {
                        Fragment f = getSupportFragmentManager().findFragmentByTag(ColleagueAwardsListViewFragment.TAG);
                        if (f != null && f instanceof ColleagueAwardsListViewFragment) {
                            return ((ColleagueAwardsListViewFragment) f).cacheModified(transaction);
                        }
                    }
                    break;
                    case 593:
                    case 597:
                    case 598:
                        // Two messages go out: the first carries no object, the second carries the
                        // error text. handleUI reloads the Learn tab for each of them.
                        mHandler.sendMessage(mHandler.obtainMessage(1, requestId, 4));
                        mHandler.sendMessage(mHandler.obtainMessage(1,
                                transaction.requestType, 4, response.errorString));
                        break;
                    case 596:
                        mHandler.sendMessage(mHandler.obtainMessage(1, requestId, 4));
                        break;
                    case 602:
                    case 651:
                    case 685:
                        mHandler.sendMessage(mHandler.obtainMessage(1,
                                transaction.requestType, 4, response.errorString));
                        break;
                    case 690:
                        // The Boolean.FALSE object is what handleUI passes on to
                        // OrgChartFragment.updateList for request 690.
                        mHandler.sendMessage(mHandler.obtainMessage(1, requestId, 4, Boolean.FALSE));
                        break;
                    default:
                        break;
                }
            } else {
                int requestId = transaction.requestType;
                switch (requestId) {

                    case 6:
                    case 7:
                    case 20:
                    case 44:
                    case 58:
                    case 63:
                    case 88:
                    case 99:
                    case 129:
                    case 342:
                    case 343:
                    case 367:
                    {
                        Fragment f = getWallFragment();
                        if (f != null && f instanceof ColleagueWallFragment) {
                            ((ColleagueWallFragment) f).cacheModified(transaction, response);
                        }
                    }
                    break;
                    // On success, type 15 is only used while the org chart is open. The follow
                    // button was already updated locally in handleFollowUnfollow.
                    case 15:
                        if (isOrgChartOpened) {
                            mHandler.sendMessage(mHandler.obtainMessage(1,
                                    requestId, 3, transaction.mResponse.response));
                        }
                        break;
                    case 111:
                    case 426:
                    case 437:
                    case 474: {
                        // extraInfo must be a non-null HashMap. A missing "isFromLink" key counts
                        // as false. For a link answer, colleague becomes
                        // MAColleaguesCache.tempColleague, so handleUI rebuilds the header and
                        // tabs with the loaded user instead of the placeholder.
                        HashMap extraInfo = (HashMap) transaction.extraInfo;
                        boolean isFromLink = extraInfo.get("isFromLink") != null ? (Boolean) extraInfo.get("isFromLink") : false;
                        if (isFromLink) {
                            colleague = MAColleaguesCache.tempColleague;
                        }
                        mHandler.sendMessage(mHandler.obtainMessage(1, requestId, 2));
                    }
                    break;
                    case 438:
                        // Closes the progress dialog registered under the key "3".
                        ProgressDialogHandler.dismiss(this, "3");
                        break;
                    case 485: {
                        Fragment f = getSupportFragmentManager().findFragmentByTag(ColleagueAwardsListViewFragment.TAG);
                        if (f != null && f instanceof ColleagueAwardsListViewFragment) {
                            return ((ColleagueAwardsListViewFragment) f).cacheModified(transaction);
                        }
                    }
                    break;
                    case 593:
                    case 597:
                    case 598:
                    case 596:
                    case 651:
                        mHandler.sendMessage(mHandler.obtainMessage(1, requestId, 2));
                        break;
                    // OrgChartFragment.store keeps the answer, keyed by extraInfo's text or null,
                    // before handleUI asks the fragment to redraw.
                    case 685:
                    case 686:
                    case 692:
                        // The answer is kept in the org chart's cache before the tab redraws from it.
                        OrgChartFragment.store(transaction.mResponse.response, transaction.extraInfo == null ? null : transaction.extraInfo.toString());
                        mHandler.sendMessage(mHandler.obtainMessage(1,
                                requestId, 3, transaction.mResponse.response));
                        break;
                    // For these two requests the message carries extraInfo instead of the
                    // response; handleUI casts it to Boolean. For example, extraInfo Boolean.TRUE
                    // is stored under the key "true" and passed on as true.
                    case 690:
                    case 693:
                        OrgChartFragment.store(transaction.mResponse.response, transaction.extraInfo == null ? null : transaction.extraInfo.toString());
                        mHandler.sendMessage(mHandler.obtainMessage(1,
                                requestId, 3, transaction.extraInfo));
                        break;
                    case 770: {
                        // Reads "data" from the response map. Only when "data" is present and its
                        // "success" value is true does the "message" text go to handleUI. A
                        // missing "success" value would fail when unboxed.
                        HashMap data = (HashMap) transaction.mResponse.response.get("data");
                        if (data != null) {
                            boolean success = (Boolean) data.get("success");
                            String message = (String) data.get("message");
                            if (success) {
                                mHandler.sendMessage(mHandler.obtainMessage(1,
                                        requestId, 3, message));
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }

        return response;
    }

    public Fragment getInfoFragment() {
        return getSupportFragmentManager().findFragmentByTag(ColleagueInfoFragment.TAG);
    }

    /**
     * Shows a toast for push error codes and forwards feed and colleague update pushes to the UI.
     */
    @Override
    public void gotPush(HashMap data) {
        // Null and empty maps are ignored. An error "code" takes priority over "pushType".
        if (data == null || data.size() <= 0)
            return;

        if (data.containsKey("code")) {

            String code = (String) data.get("code");
            // Only these four codes produce a toast, using the same what -1 form as the error
            // toasts in cacheModified. Other codes are dropped.
            if (code != null && (code.equals("MSSUB_001") || code.equals("MSSUB_002") || code.equals("ERR_001") || code.equals("ERR_002"))) {
                String text = (String) data.get("text");
                Message msg = mHandler.obtainMessage(-1, 1, 1, text);
                mHandler.sendMessage(msg);
            }
        } else if (data.size() > 0) {

            // Without a pushType there is nothing to route. The value must be an Integer, or the
            // cast below fails.
            if (!data.containsKey("pushType") || (data.get("pushType") == null))
                return;

            int pushType = (Integer) data.get("pushType");
            Message uiMessage;
            switch (pushType) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    // Push types 1 to 5 go to handleUI with arg2 3, and handleUI forwards them to
                    // the wall fragment. The feed id is null when the push has none.
                    String feedIdPush = null;
                    if (data.get("feedId") != null) {
                        feedIdPush = UiHelper.appendMapValue(data, "feedId", new StringBuilder(""));
                    }
                    uiMessage = mHandler.obtainMessage(1, pushType, 3, feedIdPush);
                    mHandler.sendMessage(uiMessage);
                    break;
                case 8:
                    // A type 8 push matters only when it comes from the colleague shown here. It
                    // becomes the -139 message, which makes the Info fragment refresh through
                    // updateUIonPush.
                    String peopleId = UiHelper.appendMapValue(data, "from", new StringBuilder(""));
                    if ((colleague != null) && colleague.id.equals(peopleId)) {
                        uiMessage = mHandler.obtainMessage(1, -139, -139);
                        mHandler.sendMessage(uiMessage);
                    }
                    break;
            }
        }
    }

    @Override
    public void handleBackGesture() {
        // On Android 13 and later, a ProfileBackCallback with argument 1 is also registered with
        // the platform back dispatcher, after the base class has done its own setup.
        super.handleBackGesture();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BackInvokedHelper.register(getOnBackInvokedDispatcher(), new ProfileBackCallback(this, 1));
        }
    }

    /**
     * Toggles following this colleague without waiting for the server. It does nothing without a
     * network and shows a toast for guest users. It queues a type 15 request, then flips
     * colleague.IAmFollowing at once and updates the colleague cache, the database and the follow
     * button. The server answer comes back through cacheModified. Example: IAmFollowing "Y" sends
     * requestData[2] "N" to the unfollow URL and leaves IAmFollowing "N".
     */
    public void handleFollowUnfollow() {

        if (Utility.isNetworkAvailable((Context) activityRef.get())) {

            if (Engage.isGuestUser) {
                MAToast.makeText((Context) activityRef.get(), getString(R.string.not_authorized), Toast.LENGTH_SHORT);
                return;
            }

            String[] requestData = {Engage.sessionId, colleague.id, "Y"};
            // Both URLs are built from Engage.domain and Engage.url with the colleague id as
            // follower_id. The unfollow URL replaces this one when the user is already following.
            String url = "https://" + Engage.domain + "." + Engage.url + "/follow?follower_id=" + colleague.id;
            if (colleague.IAmFollowing != null && colleague.IAmFollowing.equals("Y")) {
                requestData[2] = "N";
                url = "https://" + Engage.domain + "." + Engage.url + "/unfollow?follower_id=" + colleague.id;
            }
            Transaction followTransaction = new Transaction(1, "GET", url, Utility.getCookie(), 15, requestData, Cache.responseHandler, (ICacheModifiedListener) activityRef.get(), null, 1);
            TransactionQManager.getInstance().addRoRToQueue(followTransaction);

            // The local flag is taken from the request just queued, so the screen shows the new
            // state before the request completes.
            if (requestData[2].trim().equals("Y")) {
                colleague.IAmFollowing = "Y";
            } else {
                colleague.IAmFollowing = "N";
            }

            int iconResourceId;
            String followNameLabel;
            boolean isFollowing;
            // Following adds the colleague to MAColleaguesCache and re-sorts the list by presence.
            // Unfollowing removes the cached entry, if any, and clears the following flag for that
            // id in the users table.
            if (colleague.IAmFollowing.equals("Y")) {
                // Do the Association
                MAColleaguesCache.addColleague(colleague);

                Cache.sortColleaguesByPresence(MAColleaguesCache.colleaguesList);
                iconResourceId = R.drawable.following;
                followNameLabel = EngageApp.baseAppIntsance.get().getApplicationContext().getString(R.string.following_txt);
                isFollowing = true;
            } else {
                // Remove flag
                MModel m = MAColleaguesCache.getColleague(colleague.id);
                if (m != null) {
                    MAColleaguesCache.colleaguesList.remove(m);
                    // The database is opened, written and closed inside this block, so no
                    // connection is kept afterwards.
                    final SQLiteDatabase db = new DBManager(EngageApp.baseAppIntsance.get().getApplicationContext()).getWritableDatabase();
                    UsersTable.updateUserIMFollowingFlag(db, m.id);
                    db.close();
                }
                iconResourceId = R.drawable.follow;
                followNameLabel = EngageApp.baseAppIntsance.get().getApplicationContext().getString(R.string.follow_txt);
                isFollowing = false;
            }

            // Update Follow icon
            ColleagueInfoFragment infoFragment = (ColleagueInfoFragment) getInfoFragment();
            if (infoFragment != null) {
                infoFragment.updateFollowIcon(false);
            }

            // App type 7 never shows the presence badge. For other apps the badge follows the new
            // follow state.
            if (EngageApp.getAppType() != 7) {
                if (isFollowing) {
                    updatePresenceIcon(View.VISIBLE);
                } else {
                    updatePresenceIcon(View.GONE);
                }
            } else {
                findViewById(R.id.presence_bottom_imageview).setVisibility(View.GONE);
            }

            TextView followTextView = (TextView) findViewById(R.id.follow);
            followTextView.setText(followNameLabel);
            followTextView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable((Context) activityRef.get(), iconResourceId), null, null, null);
            followTextView.setCompoundDrawablePadding(10);

            // Guest users show a guest label instead of the follow action
            if (colleague != null && colleague.userType != null && colleague.userType.equalsIgnoreCase("G")) {
                TextView followView = (TextView) findViewById(R.id.follow);
                followView.setVisibility(View.VISIBLE);
                followView.setText(KUtility.INSTANCE.fromHtml(getString(R.string.str_guest)));
                followView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    /**
     * Runs the UI side of the messages posted by cacheModified and gotPush. For what 1, arg1 is
     * the request id and picks the target, which is usually the tab fragment found by tag; unknown
     * ids go to the base class. For what 2, a smaller set of ids is routed. Fragments are checked
     * for null, and often for having a view, because the tab may have changed since the request
     * was sent.
     */
    @Override
    public void handleUI(Message message) {
        int what = message.what;
        if (what == 1) {
            int requestId = message.arg1;
            // -139 is the marker gotPush uses for a push from this colleague. The Info fragment
            // refreshes only if it is added and has a view.
            if (requestId == -139) {
                if (getSupportFragmentManager().findFragmentByTag(ColleagueInfoFragment.TAG) != null) {
                    ColleagueInfoFragment infoFragment = (ColleagueInfoFragment) getSupportFragmentManager().findFragmentByTag(ColleagueInfoFragment.TAG);
                    if (infoFragment != null && infoFragment.getView() != null) {
                        infoFragment.updateUIonPush();
                    }
                }
            } else if (requestId == 15) {
                if (isOrgChartOpened) {
                    headerBar.hideProgressLoaderInUI();
                } else {
                    // arg2 4 carries the follow model built on the error path. The button and
                    // presence badge are updated only while the follow button is visible and the
                    // model is non-null. The Info fragment's follow icon is refreshed in either
                    // case.
                    if (message.arg2 == 4) {
                        BaseGridModel followModel = (BaseGridModel) message.obj;
                        if (findViewById(R.id.follow).getVisibility() == View.VISIBLE && followModel != null) {
                            if (EngageApp.getAppType() != 7) {
                                if (followModel.showUpdateIcon) {
                                    updatePresenceIcon(View.VISIBLE);
                                } else {
                                    updatePresenceIcon(View.GONE);
                                }
                            } else {
                                findViewById(R.id.presence_bottom_imageview).setVisibility(View.GONE);
                            }
                            TextView followTextView = (TextView) findViewById(R.id.follow);
                            followTextView.setText(followModel.displayName);
                            followTextView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable((Context) activityRef.get(), followModel.iconResourceId), null, null, null);
                            followTextView.setCompoundDrawablePadding(10);
                        }
                    }
                    ColleagueInfoFragment infoFragment = (ColleagueInfoFragment) getInfoFragment();
                    if (infoFragment != null) {
                        infoFragment.updateFollowIcon(false);
                    }
                }
            } else if (requestId == 111 || requestId == 426 || requestId == 474 || requestId == 437) {
                Fragment infoFragment = getInfoFragment();
                if (infoFragment != null) {
                    if (infoFragment instanceof ColleagueInfoFragment) {
                        ((ColleagueInfoFragment) infoFragment).handleUI(message);
                    }
                    Fragment badgesFragment = getSupportFragmentManager().findFragmentByTag(BadgesListViewFragment.TAG);
                    if (badgesFragment instanceof BadgesListViewFragment) {
                        ((BadgesListViewFragment) badgesFragment).refreshBadges();
                    }
                }
                if (colleague != null && openLearnModule) {
                    selectedTabIndex = tabLabels.indexOf(ConfigurationCache.LearnsLabel);
                }
                updateColleagueHeaderDetails();
                rebuildTabs();
            } else if (requestId == 203 || requestId == 8 || requestId == 216 || requestId == 44 || requestId == 343
                    || requestId == 6 || requestId == 342 || requestId == 20 || requestId == 58 || requestId == 7
                    || requestId == 107 || requestId == 1 || requestId == 5 || requestId == 3 || requestId == 4
                    || requestId == 2 || requestId == 367 || requestId == 84 || requestId == 88 || requestId == 99) {
                Fragment f = getWallFragment();
                if (f != null && f instanceof ColleagueWallFragment) {
                    ((ColleagueWallFragment) f).handleUI(message);
                }
            } else if (requestId == 485) {
                Fragment f = getSupportFragmentManager().findFragmentByTag(ColleagueAwardsListViewFragment.TAG);
                if (f != null && f instanceof ColleagueAwardsListViewFragment) {
                    ((ColleagueAwardsListViewFragment) f).handleUI(message);
                }
            } else if (requestId == 593 || requestId == 597 || requestId == 598 || requestId == 651) {
                ColleagueLearnFragment learnFragment = getLearnFragment();
                if (learnFragment != null && learnFragment.getView() != null) {
                    learnFragment.refreshLearn();
                }
            } else if (requestId == 602) {
                // Only the error form (arg2 4) shows its text as a toast. The Learn tab reloads
                // either way.
                if (message.arg2 == 4) {
                    Object obj = message.obj;
                    if (obj != null) {
                        MAToast.makeText(this, obj.toString(), Toast.LENGTH_SHORT);
                    }
                }
                ColleagueLearnFragment learnFragment = getLearnFragment();
                if (learnFragment != null && learnFragment.getView() != null) {
                    learnFragment.refreshLearn();
                }
            } else if (requestId == 596) {
                ColleagueLearnFragment learnFragment = getLearnFragment();
                if (learnFragment != null && learnFragment.getView() != null) {
                    learnFragment.updateAllCourse();
                }
            } else if (requestId == 770) {
                KUtility.INSTANCE.handleSelfProfileImageUpdate(this);
                colleague = Engage.myUser;
                ((ColleagueInfoFragment) getInfoFragment()).refreshColleagueInfo();
                MAToast.makeText((Context) activityRef.get(), "" + message.obj, Toast.LENGTH_SHORT);
            } else if (requestId == 685) {
                OrgChartFragment orgChartFragment = getOrgChartFragment();
                if (orgChartFragment != null && orgChartFragment.getView() != null) {
                    orgChartFragment.setDataList(true);
                }
            } else if (requestId == 690) {
                OrgChartFragment orgChartFragment = getOrgChartFragment();
                if (orgChartFragment != null && orgChartFragment.getView() != null) {
                    orgChartFragment.updateList((Boolean) message.obj);
                }
            } else if (requestId == 686) {
                OrgChartFragment orgChartFragment = getOrgChartFragment();
                if (orgChartFragment != null && orgChartFragment.getView() != null) {
                    orgChartFragment.setOrgTop();
                }
            } else if (requestId == 692) {
                OrgChartFragment orgChartFragment = getOrgChartFragment();
                if (orgChartFragment != null && orgChartFragment.getView() != null) {
                    orgChartFragment.updateSiblingReportee();
                }
            } else if (requestId == 693) {
                OrgChartFragment orgChartFragment = getOrgChartFragment();
                if (orgChartFragment != null && orgChartFragment.getView() != null) {
                    orgChartFragment.updateSiblingFooter((Boolean) message.obj);
                }
            } else {
                super.handleUI(message);
            }
        } else if (what == 2) {
            int requestId = message.arg1;
            if (requestId == -149) {
                headerBar.hideProgressLoaderInUI();
            } else if (requestId == -203 || requestId == -131 || requestId == 403) {
                Fragment f = getWallFragment();
                if (f != null && f instanceof ColleagueWallFragment) {
                    ((ColleagueWallFragment) f).handleUI(message);
                }
            } else if (requestId == 485) {
                Fragment f = getSupportFragmentManager().findFragmentByTag(ColleagueAwardsListViewFragment.TAG);
                if (f != null && f instanceof ColleagueAwardsListViewFragment) {
                    ((ColleagueAwardsListViewFragment) f).handleUI(message);
                }
            }
        }
    }

    /**
     * Sets the flag inherited from the base activity. Every finish and activity launch in this
     * class calls this first.
     */
    public void markActivityAsPerformed() {
        isActivityPerformed = true;
    }

    @Override
    public void onClick(View view) {
        // image_action_btn covers several toolbar buttons. Its tag holds the drawable id that
        // updateHeader passed to setTextAwesomeButtonAction: edit_bg, feed_filter, or the drawer
        // menu icon handled by the last branch.
        int viewId = view.getId();
        if (viewId == R.id.image_action_btn) {

            if ((Integer) view.getTag() == R.drawable.edit_bg) {
                // setEditMode toggles the Info fragment's edit mode and returns the new state.
                // Passing it to updateHeader flips the icon between pencil and check.
                Fragment setEditModeFragment = getInfoFragment();
                if (setEditModeFragment != null && setEditModeFragment instanceof ColleagueInfoFragment) {
                    // Set Edit Mode in Detail Fragment
                    updateHeader(((ColleagueInfoFragment) setEditModeFragment).setEditMode());
                }
            } else if ((Integer) view.getTag() == R.drawable.feed_filter) {
                int mPosition = wallFilterPosition;

                // The sort dialog reuses task_sort_layout with new labels: by_sequence shows All,
                // by_priority shows Unwatch, by_due_date shows My mentioned, and sort_by_desc
                // shows Date range. The row clicks come back to this method through the listeners
                // set below.
                final View v = LayoutInflater.from((Context) activityRef.get()).inflate(R.layout.task_sort_layout, null);
                sortDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.str_sort_by)
                        .setView(v)
                        .create();
                sortDialog.setCanceledOnTouchOutside(true);
                TextView allTxt = (TextView) v.findViewById(R.id.by_sequence);
                TextView unWatchList = (TextView) v.findViewById(R.id.by_priority);
                TextView myMentioned = (TextView) v.findViewById(R.id.by_due_date);
                TextView descData = (TextView) v.findViewById(R.id.sort_by_desc);

                // Unwatch option is only shown on own profile
                if (!Utility.getFelixID((Context) activityRef.get()).equals(colleague.id)) {
                    unWatchList.setVisibility(View.GONE);
                }
                allTxt.setText(R.string.all);
                unWatchList.setText(R.string.unwatch);
                myMentioned.setText(R.string.str_my_mentioned);
                descData.setText(R.string.str_date_range);
                descData.setVisibility(View.VISIBLE);

                allTxt.setOnClickListener(this);
                unWatchList.setOnClickListener(this);
                myMentioned.setOnClickListener(this);
                descData.setOnClickListener(this);

                PressEffectHelper.attach(allTxt);
                PressEffectHelper.attach(unWatchList);
                PressEffectHelper.attach(myMentioned);
                PressEffectHelper.attach(descData);

                TextView t;
                // The current filter's row gets the checkmark. For example, wallFilterPosition 2
                // marks My mentioned, and 3 or any other value marks Date range.
                switch (mPosition) {
                    case 0:
                        t = allTxt;
                        break;
                    case 1:
                        t = unWatchList;
                        break;
                    case 2:
                        t = myMentioned;
                        break;
                    default:
                        t = descData;
                        break;
                }
                t.setEms(8);
                t.setCompoundDrawablePadding(4);
                Drawable img = this.getResources().getDrawable(R.drawable.checkmark);
                // The checkmark is tinted with the theme colour except in app type 6, which keeps
                // the drawable's own colours.
                if (EngageApp.getAppType() != 6) {
                    img.setColorFilter(((ColleagueProfileView) activityRef.get()).getResources().getColor(R.color.theme_color), PorterDuff.Mode.SRC_IN);
                }

                t.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);

                sortDialog.setOnDismissListener(dialogInterface -> { });
                UiUtility.showThemeAlertDialog(sortDialog, (Context) activityRef.get(), getString(R.string.str_sort_by));

            } else {
                if (drawerLayout != null) {
                    // The tabs are rebuilt before the drawer opens, so it reflects the latest
                    // colleague data and configuration flags.
                    rebuildTabs();
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        } else if (viewId == R.id.activity_title_logo || viewId == R.id.app_header_logo) {
            // The logo toggles the side menu when one exists; otherwise it closes this screen.
            if (mMenuDrawer != null) {
                mMenuDrawer.toggleMenu();
            } else {
                markActivityAsPerformed();
                finish();
            }
        } else if (viewId == R.id.chat_btn) {
            // Opened from a chat: finishing returns to that chat rather than stacking a new
            // compose screen.
            if (fromChat) {
                isActivityPerformed = true;
                finish();
            } else {
                openChat();
            }
        } else if (viewId == R.id.direct_msg_btn) {
            openDirectMessage();
        } else if (viewId == R.id.write_on_wall_btn) {
            if (Engage.isGuestUser) {
                MAToast.makeText((Context) activityRef.get(), getString(R.string.not_authorized), Toast.LENGTH_SHORT);
            } else {
                writeOnWall();
            }
        } else if (viewId == R.id.follow) {
            handleFollowUnfollow();

        } else if (viewId == R.id.profile_img) {

            if (colleague != null) {
                Dialog popupDialog = UiUtility.getProfilePicDialog((Activity) activityRef.get(), colleague);
                popupDialog.setCanceledOnTouchOutside(true);
                popupDialog.show();
            }
        } else if (viewId == R.id.by_sequence) {
            // Each filter row stores its position, closes the sort dialog and reloads the wall,
            // which reads wallFilterPosition. These clicks come only from the dialog built above.
            wallFilterPosition = 0;
            sortDialog.dismiss();
            refreshWallTab();
        } else if (viewId == R.id.by_priority) {
            wallFilterPosition = 1;
            sortDialog.dismiss();
            refreshWallTab();
        } else if (viewId == R.id.by_due_date) {
            wallFilterPosition = 2;
            sortDialog.dismiss();
            refreshWallTab();
        } else if (viewId == R.id.sort_by_desc) {
            // Date range: the sort dialog closes and a second dialog opens with the current
            // fromDate and toDate. Apply is created with a null listener. The show listener
            // receives this activity and the dialog view, and the text watcher watches both date
            // fields.
            sortDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder((Context) activityRef.get(), R.style.AppCompatAlertDialogStyle);
            builder.setTitle(R.string.str_date_range);

            View view1 = getLayoutInflater().inflate(R.layout.date_range_dialog_layout, null);
            builder.setView(view1);

            builder.setPositiveButton(getString(R.string.str_apply), null);
            builder.setNegativeButton(getString(R.string.cancel_txt), (dialogInterface, which) -> dialogInterface.dismiss());

            TextView fromTextView = (TextView) view1.findViewById(R.id.from_text_view);
            fromTextView.setText(TimeUtility.formatTimeOfByUserDate(fromDate));
            TextView toTextView = (TextView) view1.findViewById(R.id.to_text_view);
            toTextView.setText(TimeUtility.formatTimeOfByUserDate(toDate));
            final AlertDialog dialog = builder.create();

            DateRangeTextWatcher tw = new DateRangeTextWatcher(dialog, view1);
            ((TextView) view1.findViewById(R.id.to_text_view)).addTextChangedListener(tw);
            ((TextView) view1.findViewById(R.id.from_text_view)).addTextChangedListener(tw);

            // DateRangeClickListener gets index 0 for the from field and 1 for the to field.
            view1.findViewById(R.id.from_text_view).setOnClickListener(new DateRangeClickListener(this, 0));
            view1.findViewById(R.id.to_text_view).setOnClickListener(new DateRangeClickListener(this, 1));
            // The dialog cannot be dismissed by touching outside or pressing back; only Cancel or
            // the Apply handling close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setOnShowListener(new DateRangeShowListener(this, view1));
            UiUtility.showThemeAlertDialog(dialog, (Context) activityRef.get(), getString(R.string.str_date_range));
        }
    }

    /**
     * Receives the vCard download result started by downloadVCard. A null or empty status becomes
     * -1 and is stored on the MFile. Only status 2 opens a share chooser with the file as
     * "text/x-vcard" through the app's file provider. For example, "2" shares the file, while ""
     * only hides the loader.
     */
    @Override
    public void onFileHandled(Object extraInfo, String fileDownloadStatus) {
        headerBar.hideProgressLoaderInUI();
        int downloadStatus = (fileDownloadStatus == null || fileDownloadStatus.isEmpty()) ? -1 : Integer.parseInt(fileDownloadStatus);
        MFile targetFile = (MFile) extraInfo;
        targetFile.fileDownloadStatus = downloadStatus;
        if (downloadStatus == 2) {
            Intent shareIntent = UiHelper.createIntent(Intent.ACTION_SEND, "text/x-vcard");
            File downloadedFile = new File(targetFile.localStorageDownloadedPath);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Utility.getFileProvider(getBaseContext(), downloadedFile));
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.str_share)));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows without a tag, such as the profile list header, are ignored. Tab rows carry their
        // label text as the tag.
        if (view.getTag() == null) {
            return;
        }
        isOrgChartOpened = false;
        String text = view.getTag().toString();
        // Labels are compared ignoring case in this order: Info, Learns, Recognitions, Org chart,
        // Badges. Anything else opens the Timeline. The drawer is closed afterwards in every case.
        selectedTabIndex = tabLabels.indexOf(text);

        if (text.equalsIgnoreCase(getString(R.string.info_str))) {
            showInfoTab();
        } else if (text.equalsIgnoreCase(ConfigurationCache.LearnsLabel)) {
            showLearnTab();
        } else if (text.equalsIgnoreCase(ConfigurationCache.RecognitionPluralName)) {
            // Servers that pass the 18.1 check get RecognitionViewFragment, keyed by "felixId" and
            // not put on the back stack. Older servers get the awards list fragment, which is put
            // on the back stack. Both set currentTab to 4.
            if (isRecognitionSupported) {
                currentTab = 4;
                RecognitionViewFragment recognitionTabFragment;
                Bundle bundle = new Bundle();
                bundle.putString("felixId", colleague.id);
                if (getSupportFragmentManager().findFragmentByTag("RecognitionViewFragment") != null) {
                    recognitionTabFragment = (RecognitionViewFragment) getSupportFragmentManager().findFragmentByTag("RecognitionViewFragment");
                } else {
                    recognitionTabFragment = new RecognitionViewFragment();
                }
                recognitionTabFragment = new RecognitionViewFragment();
                recognitionTabFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, recognitionTabFragment, "RecognitionViewFragment").commitAllowingStateLoss();
                updateHeader(false);
                findViewById(R.id.collapsing_toolbar).setVisibility(View.GONE);
                findViewById(R.id.progressbar_layout).setVisibility(View.GONE);
                findViewById(R.id.loader_layout).setVisibility(View.GONE);
            } else {
                currentTab = 4;
                Bundle bundle = new Bundle();
                bundle.putString("colleagueId", colleague.id);
                Fragment awardsFragment;
                if (getSupportFragmentManager().findFragmentByTag(ColleagueAwardsListViewFragment.TAG) != null) {
                    awardsFragment = (ColleagueAwardsListViewFragment) getSupportFragmentManager().findFragmentByTag(ColleagueAwardsListViewFragment.TAG);
                } else {
                    awardsFragment = new ColleagueAwardsListViewFragment();
                }
                if (awardsFragment != null) {
                    awardsFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, awardsFragment, ColleagueAwardsListViewFragment.TAG)
                            .addToBackStack(ColleagueAwardsListViewFragment.TAG)
                            .commit();
                    updateHeader(false);
                    findViewById(R.id.collapsing_toolbar).setVisibility(View.GONE);
                }
            }
        } else if (text.equalsIgnoreCase(getString(R.string.str_org_chart))) {
            // isOrgChartOpened makes request 15 results only hide the loader while this tab is
            // shown. A new OrgChartFragment is built on each selection and told it was opened from
            // a colleague profile.
            isOrgChartOpened = true;
            currentTab = 6;
            OrgChartFragment mOrgChartFragment;
            Bundle bundle = new Bundle();
            bundle.putString("colleagueId", colleague.id);
            bundle.putBoolean("fromColleagueProfile", true);
            mOrgChartFragment = new OrgChartFragment();
            mOrgChartFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mOrgChartFragment, "OrgChartFragment").addToBackStack("OrgChartFragment").commit();
            updateHeader(false);
            findViewById(R.id.collapsing_toolbar).setVisibility(View.GONE);

        } else if (text.equalsIgnoreCase(getString(R.string.tab_badges_str))) {
            currentTab = 3;
            Fragment badgesFragment;
            Bundle bundle = new Bundle();
            bundle.putString("colleagueId", colleague.id);
            badgesFragment = new BadgesListViewFragment();
            badgesFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, badgesFragment, BadgesListViewFragment.TAG)
                    .addToBackStack(BadgesListViewFragment.TAG)
                    .commit();
            updateHeader(false);
            findViewById(R.id.collapsing_toolbar).setVisibility(View.GONE);
        } else {
            // Timeline is the fallback for any unmatched label. It reuses the wall fragment if one
            // is already added, so it keeps its state, and receives the colleague id again before
            // the replace.
            currentTab = 2;
            ColleagueWallFragment mColleagueWallFragment;
            Bundle bundle = new Bundle();
            bundle.putString("colleagueId", colleague.id);
            if (getSupportFragmentManager().findFragmentByTag(ColleagueWallFragment.TAG) != null) {
                mColleagueWallFragment = (ColleagueWallFragment) getSupportFragmentManager().findFragmentByTag(ColleagueWallFragment.TAG);
            } else {
                mColleagueWallFragment = new ColleagueWallFragment();
            }
            if (mColleagueWallFragment != null) {
                mColleagueWallFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, mColleagueWallFragment, ColleagueWallFragment.TAG).addToBackStack(ColleagueWallFragment.TAG).commit();
                updateHeader(false);
                findViewById(R.id.collapsing_toolbar).setVisibility(View.GONE);
            }
        }
        drawerLayout.closeDrawer(Gravity.RIGHT);
    }

    /**
     * Always consumes the back key. When the side menu is in state 8 or 4, the key only closes the
     * menu. Otherwise a screen opened from side navigation first restores the landing index as
     * both the menu selection and the active screen, then navigateBack steps back one level.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMenuDrawer != null) {
                final int drawerState = mMenuDrawer.getDrawerState();
                if (drawerState == 8 || drawerState == 4) {
                    mMenuDrawer.closeMenu();
                    return true;
                } else {
                    if (getIntent().hasExtra("from_side_navigation")) {
                        int activeIndex = PulsePreferencesUtility.INSTANCE.get((Context) activityRef.get()).getInt("landing_page_index", Constants.DEFAULT_MODEL_POSITION);
                        MenuDrawer.setSelectedIndex(activeIndex);
                        Utility.setActiveScreenPosition((Context) activityRef.get(), activeIndex);
                    }
                    navigateBack();
                    return true;
                }
            } else {
                navigateBack();
                return true;
            }

        }
        return super.onKeyDown(keyCode, msg);
    }

    /**
     * Forwards a long press on a wall list item to the wall fragment, if present.
     */
    public void onLongRecyclerItem(View view, int pos) {
        Fragment f = getWallFragment();
        if (f != null && f instanceof ColleagueWallFragment) {
            ((ColleagueWallFragment) f).onLongRecyclerItem(view, pos);
        }
    }

    @Override
    public void onLowMemory() {
        // Cache trimming runs before the base class handles low memory.
        Utility.handleLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 13, 4 and 4000 belong to the wall; 13 is the code used by openChat,
        // openDirectMessage and writeOnWall. Codes 1515 and 300 go to the Info fragment, followed
        // by a header redraw. The base class always sees the result last.
        if (requestCode == 13 || requestCode == 4 || requestCode == 4000) {
            Fragment f = getWallFragment();
            if (f != null && f instanceof ColleagueWallFragment) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 1515 || requestCode == 300) {
            Fragment f = getInfoFragment();
            if (f != null && f instanceof ColleagueInfoFragment) {
                f.onActivityResult(requestCode, resultCode, data);
                // The header's title and location lines show the edited profile too.
                updateHeader(((ColleagueInfoFragment) f).inEditMode);
            }
        }
        super.onMAMActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the screen in this order: read the extras, choose the layout, find the colleague,
     * bind the views, then either request the profile (for a link open) or fill the header right
     * away, build the tabs and show Info. A felixId of "0" finishes the screen before any layout
     * is set.
     */
    @SuppressLint({"InflateParams"})
    @Override
    public void onMAMCreate(Bundle savedInstanceState) {

        // The slide animation is applied before the base class creates the activity.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        super.onMAMCreate(savedInstanceState);
        Runtime.getRuntime().freeMemory();
        intent = getIntent();
        isRecognitionSupported = Utility.isServerVersion18_1(getApplicationContext());
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            // ID_FROM_LINK overrides felixId when both extras are present.
            felixId = extras.getString("felixId");
            if (extras.containsKey("ID_FROM_LINK")) {
                felixId = extras.getString("ID_FROM_LINK");
            }
            if (felixId != null && felixId.equals("0")) {
                markActivityAsPerformed();
                finish();
                return;
            }
            if (extras.containsKey("FROM_LINK"))
                isFromLink = extras.getBoolean("FROM_LINK");
            if (extras.containsKey("fromChat")) {
                fromChat = extras.getBoolean("fromChat");
            }
            if (extras.containsKey("openLearnModule")) {
                openLearnModule = extras.getBoolean("openLearnModule");
            }

            // With extras, the navigation layout is used: inside the menu drawer when bottom
            // navigation is on or the screen came from side navigation, as a plain content view
            // otherwise. Without extras, the simpler profile layout is used.
            if (isBottomNavigationOn || intent.hasExtra("from_side_navigation")) {
                super.setMenuDrawer(R.layout.colleague_profile_layout_navigation);
            } else
                setContentView(R.layout.colleague_profile_layout_navigation);
        } else
            setContentView(R.layout.colleague_profile_layout);

        // Must come before setUser and all view binding below, since they read the Context from
        // it.
        activityRef = new WeakReference<>(this);
        // Screens opened from a project hide the bottom bar unless inner views are configured to
        // keep it.
        if (Cache.isFromProject && !ConfigurationCache.isBottomBarEnabledForInnerViews) {
            findViewById(R.id.bottomNavigation).setVisibility(View.GONE);
        }
        colleague = setUser();

        // For a non-link open that is not found in any cache, a placeholder user is created (and
        // kept in the master, so the profile answer fills it) so later code can read colleague.id.
        // Link opens keep null so the office card request below fires.
        if (colleague == null && !isFromLink) {
            colleague = MAColleaguesCache.addColleaguetoMaster(new EngageUser(felixId, ""));
        }

        // Country and state data is loaded only while the map is empty, so later openings reuse
        // it.
        if (Utility.countryMap.size() == 0)
            Utility.loadCountryAndStateData();

        tabTitles = new CharSequence[2];
        tabTitles[0] = getString(R.string.hdr_work);
        tabTitles[1] = getString(R.string.dashboard_title);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (findViewById(R.id.nav_view) != null) {
            findViewById(R.id.nav_view).findViewById(R.id.headerLayout).setVisibility(View.GONE);
            optionsList = (ListView) findViewById(R.id.nav_view).findViewById(R.id.user_options_list_id);
            optionsList.setVisibility(View.VISIBLE);
            // Drawer rows come to onItemClick. The nav view's own header is hidden because
            // headerLayout is added in its place by rebuildTabs.
            optionsList.setOnItemClickListener((AdapterView.OnItemClickListener) activityRef.get());
        }
        editName = (EditText) findViewById(R.id.edit_name_txt);
        name = (TextView) findViewById(R.id.name_txt);
        designationText = (TextView) findViewById(R.id.designation_txt);
        locationText = (TextView) findViewById(R.id.location_txt);
        scoreText = (TextView) findViewById(R.id.total_score);
        levelText = (TextView) findViewById(R.id.current_level);
        pointsText = (TextView) findViewById(R.id.total_points);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.progressbar_layout);
        MAThemeUtil maThemeUtil = MAThemeUtil.INSTANCE;
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.profileProgressBar);
        maThemeUtil.setProgressBarColor(progressBar);
        rl.setOnClickListener((View.OnClickListener) activityRef.get());
        if (headerBar == null) {
            Toolbar toolBar = (Toolbar) findViewById(R.id.headerBar);
            headerBar = new MAToolBar((AppCompatActivity) activityRef.get(), toolBar);
        }
        headerBar.setActivityName("", (AppCompatActivity) activityRef.get(), true);
        final SharedPreferences pref = PulsePreferencesUtility.INSTANCE.get((Context) activityRef.get());
        // The header is inflated only once. rebuildTabs re-adds this same view instead of
        // inflating a new one.
        if (headerLayout == null) {
            LayoutInflater inflater = LayoutInflater.from((Context) activityRef.get());
            headerLayout = inflater.inflate(R.layout.user_profile_header_layout, null, false);
        }
        headerLayout.findViewById(R.id.profile_layout).setOnClickListener((View.OnClickListener) activityRef.get());
        profileImageView = (SimpleDraweeView) headerLayout.findViewById(R.id.profile_image);
        bindHeaderProfile(profileImageView);

        ConfigurationPreferencesManager.initializeInstance((Context) activityRef.get());
        canUploadPhoto = ConfigurationPreferencesManager.getInstance().mPref.getBoolean("can_upload_photo", true);
        allowNameChange = pref.getBoolean("allow_name_change", true);

        if (headerBar == null) {
            Toolbar toolBar = (Toolbar) findViewById(R.id.headerBar);
            headerBar = new MAToolBar((AppCompatActivity) activityRef.get(), toolBar);
        }

        // Process User
        if (isFromLink && colleague == null) {
            colleague = new EngageUser(felixId, "");
            colleague.officeCardRequestSent = 1;
            if (!Utility.isServerVersionLatest((Context) activityRef.get())) {
                RequestUtility.sendOfficeCardRequest((ICacheModifiedListener) activityRef.get(), colleague.id, isFromLink, true, Cache.responseHandler, (Context) activityRef.get());
            } else {
                RequestUtility.sendOfficeCardRequestNewV2((ICacheModifiedListener) activityRef.get(), colleague.id, isFromLink, true, Cache.responseHandler, (Context) activityRef.get());
            }
        } else {
            // Update Header Details
            updateHeader(false);
            // Custom Status
            updateCustomStatus();
            Cache.getInstance().buildColleaguesActionList(getApplicationContext());
            setListeners();
        }

        if (colleague != null) {
            // The tabs are built before showInfoTab so the drawer exists when Info opens. The
            // shared course and certificate lists are cleared so no other profile's data shows.
            rebuildTabs();
            Cache.otherCourse.clear();
            Cache.profileCertificateModelArrayList.clear();
            showInfoTab();
        }

        // setData hides profile_layout and finishes the screen for user type N, even after the
        // tabs were built.
        setData();
        if (colleague != null && openLearnModule) {
            // Learn-first openings post ProfileDelayedTask with argument 1 to run after 200 ms,
            // once Info has been committed.
            mHandler.postDelayed(new ProfileDelayedTask(this, 1), 200L);
        }

        // With only Info available, the drawer stays locked closed so no swipe opens an empty
        // menu.
        if (tabLabels.size() == 1) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

    }

    @Override
    public void onMAMDestroy() {
        // Clears the temporary colleague so a later link open does not pick up this screen's user.
        MAColleaguesCache.tempColleague = null;
        super.onMAMDestroy();
        Runtime.getRuntime().freeMemory();
    }

    @Override
    public void onMAMPause() {
        super.onMAMPause();
    }

    @Override
    public void onMAMResume() {
        // Registers for pushes only while the screen is resumed; onStop removes the registration.
        // PushService may not exist yet, hence the null check.
        super.onMAMResume();
        PushService pushService = PushService.getPushService();
        if (pushService != null)
            pushService.registerPushNotifier((IPushNotifier) activityRef.get());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            // With a side menu and no bottom navigation, home closes the screen directly.
            // Otherwise it steps back through navigateBack like the back key.
            if (mMenuDrawer != null && !isBottomNavigationOn) {
                markActivityAsPerformed();
                restoreLandingIndex();
                finish();
            } else {
                navigateBack();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request 1000, the loop stops at the first permission that needs a rationale, or that
        // is not granted; in the second case the settings dialog opens first. granted is true only
        // when every permission checked is granted. For example, two permissions both granted give
        // true, while an empty array leaves it false. Other request codes never set it.
        boolean granted = false;
        switch (requestCode) {
            case 1000: {
                for (String permission : permissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        granted = false;
                        break;
                    } else {
                        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                            PermissionUtil.showPermissionDialogSetting((BaseActivity) activityRef.get(), permission, false);
                            granted = false;
                            break;
                        } else {
                            granted = true;
                        }
                    }
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The pending vCard download runs after the base class has seen the result, and only when
        // granted.
        if (granted && pendingVCardDownload) {
            downloadVCard();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        PushService pushService = PushService.getPushService();
        if (pushService != null)
            pushService.unRegisterPushNotifier((IPushNotifier) activityRef.get());
    }

    /**
     * Binds the large profile photo, whose clicks open the profile picture dialog in onClick. The
     * avatar flag comes from configuration when felixId is the signed-in user, and from the
     * colleague otherwise. It sets the image scale type before the circle rounding, the 100 dp
     * name placeholder and the space-escaped image URL are applied.
     */
    public void processColleagueProfileImage() {
        profileImg = (SimpleDraweeView) findViewById(R.id.profile_img);
        profileImg.setOnClickListener((View.OnClickListener) activityRef.get());
        profileImg.setVisibility(View.VISIBLE);

        boolean isAvatarExists;
        if (felixId.equals(Engage.felixId)) {
            isAvatarExists = ConfigurationCache.isAvatarSet;
        } else {
            isAvatarExists = colleague.isAvatarSet;
        }
        KUtility.INSTANCE.updateImageScaleType(isAvatarExists, profileImg);

        if (Utility.getPhotoShape((Context) activityRef.get()) == 2) {
            RoundingParams params = profileImg.getHierarchy().getRoundingParams();
            if (params != null) {
                params.setRoundAsCircle(true);
                profileImg.getHierarchy().setRoundingParams(params);
            }
        }

        profileImg.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName((Context) activityRef.get(), colleague, UiUtility.dpToPx((Context) activityRef.get(), 100.0F)));
        if (!colleague.hasDefaultPhoto) {
            if (colleague.imageUrl != null) {
                // Spaces are replaced with "%20" so the URL parses. For example, ".../my
                // photo.png" becomes ".../my%20photo.png".
                String imageUrl = colleague.imageUrl.replaceAll(" ", "%20");
                profileImg.setImageURI(Uri.parse(imageUrl));
            } else {
                profileImg.setImageURI(Uri.EMPTY);
            }
        } else {
            profileImg.setImageURI(Uri.EMPTY);
        }

    }

    /**
     * Always hides profile_layout. Returns false, after marking the screen performed and finishing
     * it, for user type N. Callers such as updateColleagueHeaderDetails use the result to skip
     * further work on a closing screen.
     */
    public boolean setData() {

        // hide Layout
        findViewById(R.id.profile_layout).setVisibility(View.GONE);

        if (colleague != null && colleague.userType != null
                && colleague.userType.equalsIgnoreCase("N")) {
            // Close Activity
            isActivityPerformed = true;
            finish();
            return false;
        }
        return true;
    }

    /**
     * For guest, N and D colleagues, the signed-in user, or app type 7, the name and photo edit
     * controls are hidden and the method returns without wiring the follow button. Because &&
     * binds tighter than ||, the type test applies only when userType is non-null; the own-id and
     * app-type tests stand on their own. All other colleagues get the edit controls hidden and the
     * follow button tied to onClick.
     */
    public void setListeners() {

        if (colleague != null) {
            if (colleague.userType != null
                    && (colleague.userType.equalsIgnoreCase("G")
                    || colleague.userType.equalsIgnoreCase("N")
                    || colleague.userType.equalsIgnoreCase("D"))
                    || Utility.getFelixID((Context) activityRef.get()).equalsIgnoreCase(colleague.id)
                    || EngageApp.getAppType() == 7) {
                // hide edit name pencil button
                findViewById(R.id.profile_edit_btn).setVisibility(View.GONE);
                // hide edit name profile btn
                findViewById(R.id.profile_image1).setVisibility(View.GONE);
                // hide edit username textview
                if (findViewById(R.id.edit_name_txt).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.edit_name_layout).setVisibility(View.GONE);
                    return;
                }
                findViewById(R.id.edit_name_txt).setVisibility(View.GONE);
                return;
            }
        }
        // hide edit username textview
        findViewById(R.id.edit_name_txt).setVisibility(View.GONE);
        // hide edit name pencil button
        findViewById(R.id.profile_edit_btn).setVisibility(View.GONE);
        // hide edit name profile btn
        findViewById(R.id.profile_image1).setVisibility(View.GONE);
        findViewById(R.id.follow).setOnClickListener((View.OnClickListener) activityRef.get());
    }

    public EngageUser setUser() {
        if (intent.getDataString() != null) {

            String userMention = "@" + intent.getDataString();

            felixId = Cache.getUserIdFromMentionName(userMention, MAColleaguesCache.allColleagues);

            if (felixId == null) {
                colleague = null;
            } else {
                colleague = MAColleaguesCache.getColleague(felixId);
            }
        } else if (intent.getExtras() != null) {

            colleague = MAColleaguesCache.getColleague(felixId);
        }

        // Fall back to the search results when the colleague is not cached
        if ((colleague == null) && !isFromLink && (Cache.searchColleagues != null) && !Cache.searchColleagues.isEmpty()) {
            EngageUser result = MAColleaguesCache.getUserFromList(Cache.searchColleagues, felixId);
            colleague = result;
            if (colleague != null) {
                MAColleaguesCache.addColleaguetoMasterAll(colleague);
            }
        }

        return colleague;
    }

    public void setUserName() {
        name.setText(colleague.name);
    }

    /**
     * Builds and shows the overflow popup for this profile. Send IM is included only with chat on
     * and outside the Info view. Reward or redemption history is included on SelfProfileView with
     * awards, depending on server version checks. The report entry is added only in the community
     * app for one specific domain. No popup shows when colleague is null.
     */
    public void showMoreOptionPopup(boolean onInfo, View view) {
        moreOptions.clear();
        if (AppManager.isMangoChat && !onInfo) {
            moreOptions.add(R.string.str_send_im);
        }
        moreOptions.add(R.string.write_on_wall_txt);
        moreOptions.add(R.string.follow_txt);
        moreOptions.add(R.string.str_get_link);
        moreOptions.add(R.string.str_add_to_contacts);
        moreOptions.add(R.string.str_share_profile);
        if (getResources().getBoolean(R.bool.isCommunityApp) && Engage.domain.equals("cableinc")) {
            moreOptions.add(R.string.str_report_user);
        }
        if (Utility.isServerVersion16_2((Context) activityRef.get()) && this instanceof SelfProfileView) {
            if (AppManager.isMangoAwards) {
                if (Utility.isServerVersion17_4((Context) activityRef.get())) {
                    if (Utility.shouldShowRewardPoints((Context) activityRef.get(), null)) {
                        moreOptions.add(R.string.str_reward_and_redeption_history);
                    }
                } else {
                    moreOptions.add(R.string.str_redemption_history);
                }
            }
        }
        int[] resIds = null;
        if (colleague != null) {
            // For another colleague, the follow entry becomes unfollow when already following. App
            // type 7 drops Send IM and whichever follow entry is present. Wall writing is removed
            // when ConfigurationCache.AllowUserToWriteOnWall is off, and Follow is removed for
            // guests. For example, a followed colleague with chat on gives Send IM, Write on wall,
            // Unfollow, Get link, Add to contacts, Share profile.
            if (!colleague.id.equalsIgnoreCase(Utility.getFelixID((Context) activityRef.get()))) {
                int resId;
                if (colleague.IAmFollowing != null && colleague.IAmFollowing.equalsIgnoreCase("Y")) {
                    resId = R.string.un_follow_txt;
                } else {
                    resId = R.string.follow_txt;
                }
                int resIndex = moreOptions.indexOf(R.string.follow_txt);
                if (resIndex == -1) {
                    resIndex = moreOptions.indexOf(R.string.un_follow_txt);
                }
                moreOptions.set(resIndex, resId);
                if (EngageApp.getAppType() == 7) {
                    moreOptions.remove(Integer.valueOf(R.string.str_send_im));
                    moreOptions.remove(Integer.valueOf(resId));
                }
                if (!ConfigurationCache.AllowUserToWriteOnWall)
                    moreOptions.remove(Integer.valueOf(R.string.write_on_wall_txt));

                if (colleague.userType != null && colleague.userType.equalsIgnoreCase("G")) {
                    moreOptions.remove(Integer.valueOf(R.string.follow_txt));
                }

                if (!moreOptions.isEmpty()) {
                    resIds = new int[moreOptions.size()];
                    for (int i = 0; i < moreOptions.size(); i++) {
                        resIds[i] = (Integer) moreOptions.get(i);
                    }
                }
            } else if (colleague.id.equalsIgnoreCase(Utility.getFelixID((Context) activityRef.get()))
                    || (colleague.userType != null && colleague.userType.equalsIgnoreCase("G"))) {
                moreOptions.remove(Integer.valueOf(R.string.write_on_wall_txt));
                moreOptions.remove(Integer.valueOf(R.string.follow_txt));
                moreOptions.remove(Integer.valueOf(R.string.call_txt));
                moreOptions.remove(Integer.valueOf(R.string.sms_txt));
                moreOptions.remove(Integer.valueOf(R.string.map_txt));
                if (EngageApp.getAppType() == 7) {
                    moreOptions.remove(Integer.valueOf(R.string.str_send_im));
                }
                if (!moreOptions.isEmpty()) {
                    resIds = new int[moreOptions.size()];
                    for (int i = 0; i < moreOptions.size(); i++) {
                        resIds[i] = (Integer) moreOptions.get(i);
                    }
                }
            }
        }

        if (resIds != null) {
            popupMenu = new MAMPopupMenu(this, view, Gravity.CENTER, 0, R.style.PopupMenuOverlapAnchor);
            for (int i = 0; i < resIds.length; i++) {
                // Each item uses its string resource id as the item id, so
                // ProfileMenuItemClickListener can tell which option was chosen. The list position
                // serves as both group and order.
                popupMenu.getMenu().add(i, resIds[i], i, getString(resIds[i]));
            }
            popupMenu.setOnMenuItemClickListener(new ProfileMenuItemClickListener(this));
            popupMenu.show();
        }
    }

    /**
     * View intents tagged with this app's own package as Browser.EXTRA_APPLICATION_ID, the tag
     * link taps in text views add, are first offered to the linkify helper. If it handles them,
     * nothing is launched. Every other intent is marked performed and launched; any exception from
     * the launch, such as no matching activity, is printed and not rethrown.
     */
    @Override
    public void startActivity(Intent intent) {
        boolean isHandledLink = Intent.ACTION_VIEW.equals(intent.getAction()) &&
                TextUtils.equals(
                        getApplicationContext().getPackageName(),
                        intent.getStringExtra(Browser.EXTRA_APPLICATION_ID));
        if (!isHandledLink || !new LinkifyWithMangoApps((Context) activityRef.get(), intent).handleLinkifyText()) {
            markActivityAsPerformed();
            try {
                super.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Called after a profile reload. The header is redrawn, the action list rebuilt, and the
     * colleague added to recently accessed people, unless setData closed the screen or the profile
     * is the user's own. Upload settings and listeners are then reloaded to match the new user
     * type.
     */
    public void updateColleagueHeaderDetails() {
        updateHeader(false);

        Cache.getInstance().buildColleaguesActionList(getApplicationContext());

        if (setData() && !colleague.id.equalsIgnoreCase(Engage.felixId)) {
            RecentCache.INSTANCE.getRecentlyAccessedPeople().add(colleague);
        }
        loadUploadSettings();
        setListeners();
    }

    public void updateCustomStatus() {
        // The status is refreshed only when the Info fragment is added, has a view and is visible.
        ColleagueInfoFragment infoFragment = (ColleagueInfoFragment) getInfoFragment();
        if (infoFragment != null && infoFragment.getView() != null && infoFragment.isVisible())
            infoFragment.updateStatus();
    }

    /**
     * Refreshes the wall and, only when a wall fragment exists, the Info fragment too.
     */
    public void updateTabDetails() {
        Fragment f = getWallFragment();
        if (f != null) {
            if (f instanceof ColleagueWallFragment) {
                ((ColleagueWallFragment) f).refreshColleagueWall();
            }
            f = getInfoFragment();
            if (f instanceof ColleagueInfoFragment) {
                ((ColleagueInfoFragment) f).refreshColleagueInfo();
            }
        }
    }

    /**
     * Clears the wall fragment's isFromDetails flag when the wall exists.
     */
    public void updateWallTabDetails() {
        Fragment f = getWallFragment();
        if (f != null && f instanceof ColleagueWallFragment) {
            ((ColleagueWallFragment) f).isFromDetails = false;
        }
    }

    /**
     * Left empty: the vCard result is handled only in onFileHandled.
     */
    @Override
    public void OnDownloadCancel() {
    }

    @Override
    public void OnDownloadFailure(String er) {
    }

    @Override
    public void OnDownloadSuccess() {
    }

    @Override
    public void onDownloadStarted(Object tag, Object mtransaction) {
    }

    @Override
    public void onFileOpened() {
    }
}
