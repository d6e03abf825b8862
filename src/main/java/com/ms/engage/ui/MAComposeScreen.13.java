package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ms.engage.AppResources;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IGotColleagueDetailsNotifier;
import com.ms.engage.callback.IGotConversationsListener;
import com.ms.engage.callback.IGotIMPushCallback;
import com.ms.engage.callback.IMSettingsPushNotifier;
import com.ms.engage.callback.IMsgAckUpdateNotifier;
import com.ms.engage.callback.IMsgDeliveryStatusPollNotifier;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.callback.ITypingTimeoutListener;
import com.ms.engage.callback.IUpdateFeedCountListener;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.utils.OnComposeActionTouch;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import ms.imfusion.communication.IHttpResponseListener;
import ms.imfusion.model.MConversation;

import org.jetbrains.annotations.NotNull;

@SuppressLint("InflateParams,ClickableViewAccessibility,ApplySharedPref")
public class MAComposeScreen extends ProjectBaseActivity implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener, IGotIMPushCallback, IPushNotifier,
        IHttpResponseListener, ITypingTimeoutListener, IGotColleagueDetailsNotifier, IFileUploadListener,
        IMsgAckUpdateNotifier, IMsgDeliveryStatusPollNotifier, IUpdateFeedCountListener, MediaRecorder.OnInfoListener,
        IGotConversationsListener, IMSettingsPushNotifier, SpecialMessageAdapter.OnSpecialMenuItemClickListener, ComposeScreenListener,
        ChatCustomEditText.OnRichContentInsertedListener, OnComposeActionTouch, ReactionView.SelectedReactionListener,
        MessageListRecyclerView.MessageOnLongClickListener, SelectPeopleCallBack {

    protected WeakReference<MAComposeScreen> _instance;
    protected String convId;
    public MConversation conv;
    protected PopupWindow popupWindow;
    public Dialog optionsDialog;
    protected MessageListRecyclerView adapter;
    protected boolean isDelete;

    public ActionMode actionMode;
    public View composeView;
    public LottieAnimationView animationView;
    public SpecialMessageAdapter specialMessageAdapter;
    public Intent launchIntent;
    public String attachmentName, alertTitle;
    public int unreadCount;
    public boolean isFooterVisible, backPressed, isNewScreenOpened;
    public EmptyRecyclerView messageRecyclerView;

    public MentionPickerAdapter mentionPickerAdapter;

    public LinearLayout bottomSheetContainer;
    public BottomSheetBehavior bottomSheetBehavior, bottomSheetBehavior2;
    public DrawerLayout drawerLayout;
    public ArrayList contextMenuItems;
    public ArrayList deleteMenuItems;
    public String lastKeyword, draftText2;
    public final ComposeActionModeCallback actionModeCallback;
    public final ActivityResultLauncher activityLauncher;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetNotificationPopupWindow();
        // For app type 6, the right drawer is closed when the configuration changes.
        if (EngageApp.getAppType() == 6) {
            dismissRightDrawer();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The ack visibility icon opens its own options dialog in place of the message context
        // menu, after closing any open popup.
        if (v.getId() == AppResources.ViewIds.ack_status_visibility_icon) {
            isActivityPerformed = true;
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            optionsDialog = UiUtility.showSubMenu(1005, this._instance.get());
            return;
        }
        try {
            // While an action mode is active, a second long press does not reset the current
            // selection.
            if (actionMode != null) {
                return;
            }
            // The selection is reduced to just the pressed message before the menu items are
            // worked out.
            adapter.clearToBeDeleteMessage();
            final EngageMMessage msg = (EngageMMessage) v.getTag();
            adapter.addToBeDeleteMessage(msg);

            //Hide/ unhide menu items
            contextMenuItems = new ArrayList<Integer>();
            if (canShowMessageAck(msg)) {
                contextMenuItems.add(AppResources.ViewIds.item_delete);
                if (canManageMembers()) {
                    contextMenuItems.add(AppResources.ViewIds.item_delete_All);
                }
                // contextMenuItems is a new list here, so this check only guards against
                // item_menu_delete already being added above.
                if (!contextMenuItems.contains(AppResources.ViewIds.item_menu_delete)) {
                    contextMenuItems.add(AppResources.ViewIds.item_menu_delete);
                }
            }

            // Copy and resend are offered only when exactly one message is selected and it has
            // text; resend also needs the current user to be the sender.
            if (null != adapter && adapter.getToBeDeleteMessage().size() == 1 && hasTextContent(msg)) {
                contextMenuItems.add(AppResources.ViewIds.item_copy);
                if (TextUtils.equals(msg.sender, Engage.felixId)) {
                    contextMenuItems.add(AppResources.ViewIds.item_resend_message);
                }
            }

            if (null != adapter && adapter.getToBeDeleteMessage().size() == 1) {
                // Info is shown for an ack type 1 message in a group, or an ack type 3 message
                // sent by the current user, and only once the user has acked it with ack status 2
                // or 3.
                if ((null != conv && conv.isGroup && msg.messageAckType == 1)
                        || (msg.messageAckType == 3 && msg.sender.equalsIgnoreCase(Engage.felixId))) {
                    if ((msg.ackStatus == 2 || msg.ackStatus == 3) && msg.haveIAcked) {
                        contextMenuItems.add(AppResources.ViewIds.item_info);
                    }
                }
            }

            if (isDownloadableAttachment(msg)) {
                contextMenuItems.add(AppResources.ViewIds.item_share);
            }

            if (isDeliveredMessage(msg)) {
                contextMenuItems.add(AppResources.ViewIds.item_forward);
            }

            // deleteMenuItems is filled only while empty, so the first computed item set stays in
            // it until it is cleared somewhere else.
            if (deleteMenuItems.isEmpty()) {
                deleteMenuItems.addAll(contextMenuItems);
            }

            isDelete = true;
            adapter.setIsDeleted(true);
            updateFooterBar();
            updateDeleteCount();
            scrollListToBottom();

            Activity activity = getParent();
            // Inside ProjectDetailsView the action mode is started on the parent and kept in
            // actionMode; otherwise this activity starts it and the return value is not stored
            // here.
            if (activity != null && getParent() instanceof ProjectDetailsView) {
                actionMode = ((ProjectDetailsView) getParent()).startSupportActionMode(actionModeCallback);
            } else {
                startSupportActionMode(actionModeCallback);
            }

            // If no action applies to the selection, an alert is shown, but only while the
            // activity is still alive.
            if (deleteMenuItems.isEmpty() && UiUtility.isActivityAlive(_instance.get())) {
                UiUtility.showAlertDialog(_instance.get(), getString(R.string.action_selection_error_msg), alertTitle);
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void onGlobalLayout() {

        // When the parent ProjectDetailsView has an empty list, the compose button is hidden and
        // no keyboard check is done on this layout pass.
        if (null != getParent() && getParent() instanceof ProjectDetailsView && ((ProjectDetailsView) getParent()).list.isEmpty()) {
            getParent().findViewById(AppResources.ViewIds.compose_btn).setVisibility(View.GONE);
        } else {
            // The listener is attached to composeView only on its first lookup, so repeated
            // layouts do not register this activity more than once.
            if (composeView == null) {
                composeView = this.findViewById(AppResources.ViewIds.oc_conv_main_layout);
                if (composeView != null)
                    composeView.getViewTreeObserver().addOnGlobalLayoutListener(this._instance.get());
            }

            // The system bar heights come from platform dimen resources looked up by name; a
            // lookup returns 0 when missing, and that bar then counts as zero height.
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            int navigationBarHeight = 0;
            if (resourceId > 0) {
                navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
            }

            resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            Rect r = new Rect();
            Window window = getWindow();
            View view = window.getDecorView();
            view.getWindowVisibleDisplayFrame(r);
            // The keyboard is treated as shown when the visible frame plus system bars is smaller than the root view
            int heightDiff = composeView.getRootView().getHeight() - (navigationBarHeight + statusBarHeight + r.height());
            boolean result;
            result = heightDiff > 0;
            // The parent's compose button is hidden while the keyboard is up and shown again when
            // it closes.
            if (null != getParent() && getParent() instanceof ProjectDetailsView) {
                if (result) {
                    getParent().findViewById(AppResources.ViewIds.compose_btn).setVisibility(View.GONE);
                } else {
                    getParent().findViewById(AppResources.ViewIds.compose_btn).setVisibility(View.VISIBLE);
                }
            }

            if (result && isFooterVisible) {
                Handler postHandler = new Handler();
                // The footer update runs 100 ms later, once the keyboard has finished resizing the
                // window, and only while isFooterVisible is still set from an earlier layout
                // without the keyboard.
                postHandler.postDelayed(new ComposeRunnable(this, 5), 100);
            }

            // isFooterVisible is set again only after a layout with no keyboard, so every later
            // keyboard appearance posts one delayed footer update.
            if (!result)
                isFooterVisible = true;
        }
    }

    @Override
    public void onItemClick(@NotNull
                                    AdapterView<?> parent, View v, int position, long id) {
        if (null != v.getTag()) {

            String menuItem = v.getTag().toString();
            dismissRightDrawer();

            // Menu rows are matched by comparing their tag text with string resources, so a tag
            // must equal the localized label exactly.
            if (menuItem.equals(getString(R.string.members_txt))) {
                showTeamMembers();
            } else if (menuItem.equals(getString(R.string.settings_str))) {
                // Settings opens only for group conversations; for others, this click does
                // nothing.
                if (conv != null && conv.isGroup)
                    showGroupSettings();
            } else if (menuItem.equals(getString(R.string.preference_mention_updates_notification))) {
                // The mentions screen is launched through activityLauncher, so its result comes
                // back to this activity.
                isNewScreenOpened = true;
                isActivityPerformed = true;
                Intent notificationIntent = new Intent(this, MentionsMessagesActivity.class);
                notificationIntent.putExtra("conversationId", convId);
                activityLauncher.launch(notificationIntent);
            } else {
                super.onItemClick(parent, v, position, id);
            }
        } else {
            super.onItemClick(parent, v, position, id);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back is consumed while the animation is playing, so it cannot interrupt it.
            if (animationView != null && animationView.isAnimating()) {
                return true;
            } else if (bottomSheetBehavior != null && bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                showEditLayout();
                return true;
            } else if (bottomSheetBehavior2 != null && bottomSheetBehavior2.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                collapseBottomSheet();
                return true;
            }

            backPressed = true;
            clearAutoDestructMessages();
            // In delete-selection mode, Back leaves that mode, stops audio and clears the
            // selection; it returns false, so the activity stays open.
            if (isDelete) {
                isDelete = false;
                if (null != adapter) {
                    adapter.setIsDeleted(false);
                    adapter.stopAudioPlay(false);
                    adapter.releasePlayer();
                    adapter.clearToBeDeleteMessage();
                }
                updateFooterBar();
                updateHeaderButtons();
                scrollListToBottom();
                return false;
            } else if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return true;
            }

            // For the task's root activity, isActivityPerformed is cleared before leaving.
            if (isTaskRoot()) {
                isActivityPerformed = false;
            }
            // An open right-side drawer is closed before Back can finish the screen.
            if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END)) {
                dismissRightDrawer();
                return true;
            }

            // Finishing hands RESULT_OK back to the caller; the super call below still runs
            // afterwards with the same key event.
            finishWithResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);

    }

}
