package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.AppResources;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Engage;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.utils.ExoPlayerUtil;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.RelativePopupWindow;
import com.ms.engage.widget.expandablerecyclerview.OnExpandableItemClickListner;
import com.ms.engage.widget.piechart.OnChartValueSelectedListener;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.OnLoadMoreListener;
import java.lang.ref.WeakReference;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Vector;
import ms.imfusion.comm.ICacheModifiedListener;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class FeedDetailsView extends EngageBaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener,
        View.OnFocusChangeListener, IPushNotifier, ExpandableListView.OnChildClickListener,
        SwipeRefreshLayout.OnRefreshListener, OnChartValueSelectedListener, OnLoadMoreListener, OnExpandableItemClickListner, ReactionView.SelectedReactionListener, View.OnLongClickListener{

    public final Vector commentList = new Vector<>();
    public Feed feed;
    public boolean isFeedRequested = false;

    public String feedId;

    public EmptyRecyclerView commentsRecyclerView;
    public View rootView;

    public RelativePopupWindow relativePopup;
    public boolean isFromComments;

    public Dialog dialog;
    public int loadedCommentCount = -1;

    public int pollBarColor;
    public ArrayList links = null;

    public boolean isReadOnlyDMView = false;
    public boolean isDirectMessage;


    public boolean isEditing2 = false;
    public boolean isExpanded2 = true;
    public boolean isNotificationPending = false;
    public Comment selectedComment;
    public WeakReference activityRef;


    /**
     * This Method is to ensure that playing videos on top of RecyclerView gets paused when scrolling.
     */
    public final void updateVideoPlayStateOnScroll()
    {
        if (commentsRecyclerView != null) {
            ExoPlayerUtil exoPlayerUtil = ExoPlayerUtil.INSTANCE;
            exoPlayerUtil.onScrollView(commentsRecyclerView);

            if (rootView !=null) {

                // The gallery is only looked up while the attachments layout is visible, so hidden
                // attachment videos are not touched.
                if (rootView.findViewById(AppResources.ViewIds.attachments_layout) != null
                        && rootView.findViewById(AppResources.ViewIds.attachments_layout).getVisibility() == View.VISIBLE) {

                    RecyclerView attachmentRecyclerView = rootView.findViewById(AppResources.ViewIds.attachments_layout).findViewById(AppResources.ViewIds.attachment_gallery_with_img_repository);
                    if (attachmentRecyclerView != null && attachmentRecyclerView.getVisibility() == View.VISIBLE) {
                        exoPlayerUtil.updatedVideoPlayStateScrollView(attachmentRecyclerView, false);
                    }
                }

            }

        }
    }

    // Rebuilds commentList from the given comments. The list is always cleared first, so earlier
    // entries never remain.
    public final void setVisibleComments(Vector comments) {
        commentList.clear();
        // The list is trimmed only on the first load (loadedCommentCount is still -1) and only
        // when the feed has at least two comments. Every later call shows the full list.
        if(loadedCommentCount == -1 && feed.comments.size() >= 2) {
            int removalIndex = 0;
            // "NTO" ordering puts the newest comments first, so the first five entries are kept.
            // Any other ordering keeps the last five instead.
            if((isDirectMessage
                    ? ConfigurationCache.dmRepliesOrder
                    : Engage.commentsOrder).equalsIgnoreCase("NTO")) {
                for (int i = 0; i < comments.size() && i < 5; i++) {
                    commentList.add(comments.get(i));
                }
            } else {
                // Keep only the last five comments
                if (comments.size() > 5) {
                    // For example, with 8 comments the copy starts at index 3 and keeps indexes 3
                    // through 7. With 5 or fewer comments everything is copied.
                    removalIndex = comments.size() - 5;
                }
                for (int i = removalIndex; i < comments.size(); i++) {
                    commentList.add(comments.get(i));
                }
            }
        }
        else {
            commentList.addAll(comments);
        }
    }

    public final void loadUserAvatar(SimpleDraweeView rightSmallDraweeView, EngageUser user) {

        // A photo shape of 2 switches the avatar to circular cropping. This only happens when the
        // hierarchy already has rounding params.
        if (Utility.getPhotoShape((Context) activityRef.get()) == 2) {
            RoundingParams roundingParams = rightSmallDraweeView.getHierarchy().getRoundingParams();

            if (roundingParams != null) {
                roundingParams.setRoundAsCircle(true);
                rightSmallDraweeView.getHierarchy().setRoundingParams(roundingParams);
            }
        }

        // The placeholder is set before any image load, so users without a photo, or with no image
        // URL, still see a drawable generated from their name.
        rightSmallDraweeView.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName((Context) activityRef.get(), user));
        if (!user.hasDefaultPhoto) {
            String currentUserProfileUrl = user.imageUrl;
            if (currentUserProfileUrl != null) {
                // Spaces in the profile URL are replaced with %20 before the URI is loaded.
                UiHelper.setReplacedImageUri(currentUserProfileUrl," ","%20",rightSmallDraweeView);
            } else {
                rightSmallDraweeView.setImageURI(Uri.EMPTY);
            }
        } else {
            rightSmallDraweeView.setImageURI(Uri.EMPTY);
        }
    }

    public final void updateRsvpButton() {
        // Null or blank RSVP values leave the button unchanged. "N" and "Y" are matched ignoring
        // case. Any other non-blank value gets the maybe style.
        if (feed.feedEventRSVPValue != null && !feed.feedEventRSVPValue.trim().equals("")) {
            if (feed.feedEventRSVPValue.equalsIgnoreCase("N")) {
                rootView.findViewById(AppResources.ViewIds.rsvp_btn).setBackgroundResource(AppResources.drawable.rsvp_not_attending_bg_selector);
                ((TextView) rootView.findViewById(AppResources.ViewIds.rsvp_btn)).setTextColor(getResources().getColor(AppResources.color.white));
            } else if (feed.feedEventRSVPValue.equalsIgnoreCase("Y")) {
                rootView.findViewById(AppResources.ViewIds.rsvp_btn).setBackgroundResource(AppResources.drawable.rsvp_attending_bg_selector);
                ((TextView) rootView.findViewById(AppResources.ViewIds.rsvp_btn)).setTextColor(getResources().getColor(AppResources.color.white));
            } else {
                rootView.findViewById(AppResources.ViewIds.rsvp_btn).setBackgroundResource(AppResources.drawable.rsvp_maybe_bg_selector);
                ((TextView) rootView.findViewById(AppResources.ViewIds.rsvp_btn)).setTextColor(getResources().getColor(AppResources.color.msg_summary_color));
            }
        }
    }

    public final void refreshFeedDetails2() {
        // Both flags are set before the request goes out, so the listener can tell this refresh
        // apart when the response arrives.
        isEditing2 = true;
        isFeedRequested = true;
        RequestUtility.sendGetFeedDetailsRequest((ICacheModifiedListener) activityRef.get(), (Context) activityRef.get(), feedId, false);
    }

    public final void openLikeMembers() {
        Intent activity = new Intent((Context) activityRef.get(), LikeMembersListView.class);
        activity.putExtra("feedId", feedId);
        activity.putExtra("isDirectMessage", isDirectMessage);
        activity.putExtra("isReadOnlyView", isReadOnlyDMView);
        isActivityPerformed = true;
        // Request code 4 identifies the result that comes back from the like-members screen.
        startActivityForResult(activity, 4);
    }

    public final void cancelFeedNotification() {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The manager is null-checked before the cancel but passed to the cache removal without a
        // check.
        if (notificationManager !=null)
            notificationManager.cancel(AppResources.layout.dynamic_dashboard);

        if (feedId != null)
            Cache.removeNotificationFromCache(notificationManager, feedId);
    }

    /**
     * Call link share screen with loaded link.
     */
    public final void openLink(int i) {
        // The index is not range-checked. Callers must pass a position that is inside links.
        if (links != null && links.size() > 0) {
            Intent linkShareIntent = new Intent((Context) activityRef.get(), LinkShare.class);
            String linkUrl = (String) links.get(i);
            linkShareIntent.putExtra("link", linkUrl);
            isActivityPerformed = true;
            startActivity(linkShareIntent);
        }
    }

    /**
     * Handles the like, edit, delete and flag actions of a comment row.
     */
    @Override
    public void onChildClick(Object item, int viewId, View view) {
        Comment comment = (Comment) item;
        selectedComment = comment;
        if (viewId == AppResources.ViewIds.comment_like_txt) {
            if (feedId != null && comment != null) {
                // Tapping the like text toggles the reaction popup: it is dismissed if already
                // showing and otherwise anchored to the tapped view.
                RelativePopupWindow window = UiUtility.showAddaReactionDialog(comment, this, this);
                relativePopup = window;
                if (window != null) {
                    if (window.isShowing()) {
                        relativePopup.dismiss();
                    } else {
                        relativePopup.showOnAnchor(view, 1, 3, true);
                    }
                }
            }
        } else if (viewId == AppResources.ViewIds.comment_edit_txt) {
            if (feedId != null && comment != null) {
                shareComment(comment, feedId);
            }
        } else if (viewId == AppResources.ViewIds.comment_delete_txt) {
            if (feedId != null && comment != null) {
                confirmDeleteComment(comment);
            }
        } else if (viewId == AppResources.ViewIds.comment_flag_txt) {
            Feed feed = this.feed;
            if (feed != null) {
                AbstractCollection comments = feed.comments;
                // Flagging only goes ahead when the feed has at least one comment. It acts on the
                // selectedComment stored at the top of this method.
                if (comments != null && comments.size() > 0) {
                    UiUtility.handleFlagThisContent((Context) activityRef.get(), "1", selectedComment, feedId, (ICacheModifiedListener) activityRef.get());
                }
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }



    public static class ClickableMovementMethod extends LinkMovementMethod {
        public static ClickableMovementMethod instance;

        /**
         * The singleton is created lazily and without synchronization, so it is meant to be used
         * from the UI thread.
         */
        public static ClickableMovementMethod getInstance() {
            if (instance == null)
                instance = new ClickableMovementMethod();
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            final int action = event.getAction();
            // Only the down and up events are handled. Returning false for move and cancel leaves
            // those events to the default handling.
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return false;
            }
            // Translates the touch point into text-layout coordinates by removing the padding and
            // adding the scroll offset, so that a span is still found correctly after the text has
            // scrolled.
            final int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            final int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            final Layout layout = widget.getLayout();
            final int line = layout.getLineForVertical(y);
            final int off = layout.getOffsetForHorizontal(line, x);
            // A zero-length range at the touched offset returns every CustomSpan that covers that
            // character. Only the first one is used.
            CustomSpan[] links = buffer.getSpans(off, off, CustomSpan.class);
            if (links.length != 0) {
                // The span only fires on ACTION_UP. ACTION_DOWN just highlights the span's range,
                // so a press that is dragged away does not trigger the click.
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                }
                return true;
            } else {
                // A touch that misses every span clears any highlight left over from an earlier
                // ACTION_DOWN.
                Selection.removeSelection(buffer);
            }
            return false;
        }
    }


    // A colour span with an onClick hook. ClickableMovementMethod looks up spans of this type and
    // dispatches clicks to them.
    public abstract class CustomSpan extends ForegroundColorSpan {
        public CustomSpan(int l) {
            super(l);
        }

        public CustomSpan(Parcel parcel) {
            super(parcel);
        }

        public abstract void onClick(View view);
    }

    public class ClickableRoundedBackgroundSpan
            extends CustomSpan {



        public ClickableRoundedBackgroundSpan(int color) {
            super(color);
        }



        @Override
        public void onClick(View widget) {
        }

    }
}
