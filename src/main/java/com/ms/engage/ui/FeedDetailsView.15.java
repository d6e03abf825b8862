package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.FeedActions;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.RelativePopupWindow;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.expandablerecyclerview.OnExpandableItemClickListner;
import com.ms.engage.widget.piechart.OnChartValueSelectedListener;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.OnLoadMoreListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.model.MUser;

/**
 * Activity showing one feed or direct message with its comments. Most helpers reach the activity
 * through activityRef and cast it to Context, listener or FeedDetailsView, so activityRef must
 * already hold this activity before any of them run.
 */
@SuppressLint({"ResourceAsColor", "NewApi"})
public class FeedDetailsView extends EngageBaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener, View.OnFocusChangeListener, IPushNotifier, ExpandableListView.OnChildClickListener, SwipeRefreshLayout.OnRefreshListener, OnChartValueSelectedListener, OnLoadMoreListener, OnExpandableItemClickListner, ReactionView.SelectedReactionListener, View.OnLongClickListener {
    public AppCompatDialog deleteDialog;

    public Dialog dialog;

    public CommentListExpandableRecyclerAdapter commentAdapter;

    public SwipeRefreshLayout swipeRefreshLayout;

    public String feedId;

    public Feed feed;
    public boolean isRefreshing;
    public boolean isCommentsLoaded = false;
    public Comment selectedComment;
    public WeakReference activityRef;
    public boolean isIdeaFeed;
    public boolean isDirectMessage;
    public String pendingText;
    public boolean isDirectMessageView = false;
    public boolean canMarkUnread = false;
    public boolean isFeedUpdated = false;
    public boolean isFromNotification = false;

    public final void updateWatchStatus() {
        // Runs only when a pending watch sub-category exists and differs from the current one,
        // ignoring case. Calling it again with the same value sends no second request.
        if (pendingText != null && !pendingText.equalsIgnoreCase(feed.watchedSubCategory)) {
            String previousSubCategory = feed.watchedSubCategory;
            // A missing or empty previous value is sent to the server as "N", so "not watched"
            // always travels as "N" and never as null.
            if (previousSubCategory == null || previousSubCategory.length() == 0) {
                previousSubCategory = "N";
            }
            // Any pending value other than "N" counts as watching. The original pendingText, not
            // this "Y", is what gets stored and sent.
            String newSubCategory = pendingText.equalsIgnoreCase("N") ? "N" : "Y";
            if (newSubCategory.equalsIgnoreCase("Y")) {
                // Removes the feed from its old filtered bucket first, so changing from one
                // sub-category to another does not leave it in both.
                FeedsCache.getInstance().removeFilteredWatchedFeed(feed);
                feed.isWatched = (true);
                feed.watchedSubCategory = (pendingText);
                // Feeds that have a category, or that are not of type "LST", go to the watched
                // lists. Only an uncategorised "LST" feed is pinned among the direct messages.
                if ((feed.category != null && !feed.category.isEmpty()) || !feed.feedType.equals("LST")) {

                    // The watched lists are only changed after the watched-feed request has
                    // answered once. Before that the list is presumably refilled from the server,
                    // and an early insert could end up duplicated.
                    if (Cache.watchedFeedRequestResponse) {
                        ArrayList<Feed> watchedFeedList = FeedsCache.filterWatchedFeedsList.get(pendingText);
                        if (watchedFeedList == null) {
                            watchedFeedList = new ArrayList<>();
                        }
                        // Index 0 places the feed at the head of each list. If no list exists yet
                        // for this sub-category, a new one is built and handed over.
                        FeedsCache.getInstance().addFilteredWatchedFeed(feed, watchedFeedList,0);
                        FeedsCache.getInstance().addWatchedFeed(feed,0);

                    }
                }
                else {
                    FeedsCache.getInstance().addFilteredWatchedFeed(feed, FeedsCache.pinnedDirectMessagesList, 0);
                }
                // Watching an unseen feed also marks it read.
                if (feed.isUnseen) {
                    markFeedAsRead();
                }
            } else {
                Project project = MATeamsCache.getProject(feed.convId);
                if ((feed.category != null && !feed.category.isEmpty()) || !feed.feedType.equals("LST")) {

                    if (Cache.watchedFeedRequestResponse) {
                        // remove() on a list without the feed simply returns false. The isEmpty
                        // check only skips that call.
                        if (project != null && !project.pinnedTeamFeeds.isEmpty()) {
                            project.pinnedTeamFeeds.remove(feed);
                        }
                        FeedsCache.getInstance().removeWatchedFeed(feed);
                    }
                } else {

                    if (project != null && !project.pinnedTeamFeeds.isEmpty()) {
                        project.pinnedTeamFeeds.remove(feed);
                    }

                    FeedsCache.getInstance().removeWatchedFeed(feed);
                }
                feed.isWatched = (false);
                feed.watchedSubCategory = (null);
            }
            // The category badge is hidden in both branches, and updateToolBar below repaints the
            // watch state.
            findViewById(R.id.bookmark_category_img).setVisibility(View.GONE);
            // The cache is changed before the request is sent, so the screen updates at once. The
            // activity acts as the listener for the request's response.
            RequestUtility.sendRequestForWatchUnwatchFeed(previousSubCategory, pendingText, feed, (ICacheModifiedListener) activityRef.get());
            updateToolBar();
        }
    }

    public View rootView;

    public final void showFeedTime(String sTime) {
        // A null or blank time leaves the time view in whatever state it had before. A value that
        // is not digits makes Long.parseLong throw NumberFormatException.
        if (sTime != null && sTime.trim().length() > 0) {
            TextView tvDateTime = rootView.findViewById(R.id.feed_time_txt);
            tvDateTime.setVisibility(View.VISIBLE);
            long time = Long.parseLong(sTime);
            String feedTimeTxt = TimeUtility.formatTime(time);
            String platform = Utility.getPlatform((Context) activityRef.get(), feed.platform);
            // The platform label is appended only when getPlatform returns something. The "edited"
            // marker always comes last.
            if (platform.length() > 0) {
                feedTimeTxt = android.support.v4.media.p_2.l(feedTimeTxt, platform);
            }
            if (feed.isEdited) {
                feedTimeTxt = CalendarUtils.concatStrings(feedTimeTxt, " . ").append(getResources().getString(R.string.str_edited)).toString();
            }
            tvDateTime.setText(feedTimeTxt);
        }
    }
    public boolean isApprovalDM() {
        // The empty string makes isApprovalAction return false, so in practice this is true only
        // when feed.feedAction is set.
        return (feed.feedAction != null || isApprovalAction(""));
    }
    public final void hidePollViews() {
        rootView.findViewById(R.id.pollResultDivider).setVisibility(View.GONE);
        rootView.findViewById(R.id.voteLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.poll_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.like_comment_count_layout).setVisibility(View.GONE);
    }

    public final void updateToUsersLabel() {
        if (isDirectMessage) {

            // Feeds in categories B, E, K and GM show no recipient line at all.
            if (feed.category != null && ((feed.category.equals("B")) || feed.category.equals("E") || feed.category.equals("K") || feed.category.equals("GM"))) {
                findViewById(R.id.to_users_layout).setVisibility(View.GONE);
            } else {
                findViewById(R.id.to_users_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.to_users_layout).setOnClickListener((View.OnClickListener) activityRef.get());
                TextView toUserTxt = findViewById(R.id.to_users_txt);
                MAThemeUtil.INSTANCE.setTextViewThemeColor(toUserTxt);

                // These stay null unless the feed is a DirectMessage, and a null name list falls
                // back to the user's own name.
                ArrayList<String> toUserNameList = null;
                ArrayList<String> toUserIDList = null;
                ArrayList<EngageUser> toUsers = null;

                if (feed instanceof DirectMessage) {
                    toUserNameList = ((DirectMessage) feed).toUserNameList;
                    toUserIDList = ((DirectMessage) feed).toUserIDList;
                    toUsers = ((DirectMessage) feed).toUsers;
                }
                // The builder starts with a space, so the trim() checks below see "blank" until a
                // name has been added.
                StringBuilder userList = new StringBuilder(" ");
                // Number of recipients whose name could not be resolved
                int count = 0;

                try {
                    if (toUserNameList == null)
                        userList = new StringBuilder(Engage.myName);
                    else {
                        // toUserIDList is indexed in parallel with toUserNameList (and toUsers),
                        // so all of them must line up. A mismatch throws and is caught, falling
                        // back to the user's own name.
                        int list_count = toUserIDList.size();
                        if (list_count > 0) {
                            // With one or two recipients, every name is shown. With more, only the
                            // first two from toUsers are shown and the rest become "+N".
                            if (list_count <= 2) {
                                for (int i = 0; i < list_count; i++) {

                                    String displayName = toUserNameList.get(i);
                                    // A name equal to the localized "unknown" string is treated as
                                    // missing, and the colleague cache is tried instead. If that
                                    // also fails, count goes up.
                                    if (displayName != null && !displayName.equalsIgnoreCase(getString(R.string.unknown))) {
                                        userList.append(displayName);
                                        userList.append(", ");
                                    } else {
                                        MUser toUser = MAColleaguesCache.getColleague(toUserIDList.get(i));
                                        if (toUser != null) {
                                            userList.append(toUser.name);
                                            userList.append(", ");
                                        } else
                                            count++;
                                    }
                                }

                                // Removes the trailing ", " left by the loop. For example, " Ann,
                                // Bob, " becomes " Ann, Bob".
                                if (userList.toString().trim().length() > 0)
                                    if (userList.lastIndexOf(",") > -1)
                                        userList = new StringBuilder(userList.substring(0, userList.lastIndexOf(",")));
                            } else {
                                for (int i = 0; i < 2; i++) {

                                    String displayName = toUsers.get(i).name;
                                    if (displayName != null && !displayName.equalsIgnoreCase(getString(R.string.unknown))) {
                                        userList.append(displayName);
                                        userList.append(", ");
                                    } else {
                                        MUser toUser = MAColleaguesCache.getColleague(toUserIDList.get(i));
                                        if (toUser != null) {
                                            userList.append(toUser.name);
                                            userList.append(", ");
                                        } else
                                            count++;
                                    }
                                }

                                if (userList.toString().trim().length() > 0)
                                    if (userList.lastIndexOf(",") > -1)
                                        userList = new StringBuilder(userList.substring(0, userList.lastIndexOf(",")));
                            }
                        } else {
                            userList = new StringBuilder(Engage.myName);
                        }
                    }

                    if (toUserIDList != null) {
                        // A single recipient who cannot be resolved is shown as the user's own
                        // name.
                        if (count == 1 && toUserIDList.size() == 1) {
                            userList = new StringBuilder(Engage.myName);
                        } else if (toUserIDList.size() == 2) {
                            if (count == 1) {
                                // With two recipients and one unknown, the result is "Ann, +1".
                                // With both unknown, it is the user's full name followed by ",
                                // +1".
                                userList.append(", +").append(toUserIDList.size() - 1);
                            } else if (count == 2) {
                                userList = new StringBuilder(Engage.myFullName + ", +" + (toUserIDList.size() - 1));
                            }
                        } else {
                            if (toUserNameList != null && toUserNameList.size() > 2) {
                                // remainingUserCount is added to the hidden count. For example, 3
                                // listed IDs and remainingUserCount "5" gives "+6". A non-numeric
                                // value throws and falls back to the user's own name.
                                if (feed.remainingUserCount != null && !feed.remainingUserCount.isEmpty() && !feed.remainingUserCount.equals("0")) {
                                    userList.append(", +").append(toUserIDList.size() - 2 + Integer.parseInt(feed.remainingUserCount));
                                } else if (count == 0) {
                                    userList.append(", +").append(toUserIDList.size() - 2);
                                } else if (count == 1) {
                                    userList.append(", +").append(toUserIDList.size() - 1);
                                } else if (count == 2) {
                                    userList = new StringBuilder(Engage.myFullName + ", +" + (toUserIDList.size() - 2));
                                }
                            }
                        }
                    }


                } catch (Exception e) {
                    userList = new StringBuilder(Engage.myName);
                }
                toUserTxt.setText(userList.toString());
            }
        }
    }
   public boolean hideBottomNav = false;
    /**
     * Stores the feed id, refreshes the feed and toolbar and sets up the speech-to-text button.
     *
     * @param feedId - Feed ID
     */
    public final void startSpeechInput(String feedId) {

        this.feedId = feedId;
        loadFeed();
        updateToolBar();
        TextAwesome speechToText = findViewById(R.id.speechToText);
        speechToText.setVisibility(View.VISIBLE);
        speechToText.setTypeface(ResourcesCompat.getFont((Context) activityRef.get(), R.font.fa_solid_900));
        SpeechRecognizer speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        Intent speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        // setOnScrollChangeListener on View exists only from API 23 onward, which is why the check
        // is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById(R.id.nestedScroll).setOnScrollChangeListener(new SpeechScrollChangeListener(this, 0));
        }
        speechRecognizer.setRecognitionListener(new SpeechRecognitionListener(this, speechToText, speechRecognizer));
        speechToText.setOnTouchListener(new SpeechToTextTouchListener(this, speechToText, speechRecognizer, speechRecognizerIntent,1));
        // Setting the height to 0 hides the bottom bar without removing it from the layout.
        if ((Cache.isFromProject && !ConfigurationCache.isBottomBarEnabledForInnerViews) || hideBottomNav)
            findViewById(R.id.bottomNavigation).getLayoutParams().height = 0;
    }
    public final void applyLinkSpans() {
        if (feed != null) {
            TextView feedTxt = rootView.findViewById(R.id.feed_txt);
            URLSpan[] spans = feedTxt.getUrls();
            // Does nothing when the text has no URL spans. In that case the link preview is also
            // left untouched.
            if (spans.length > 0) {
                CharSequence sequence = feedTxt.getText();
                SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);


                // The link preview appears only for posts with no attachments and no GIFs, and
                // never in direct messages.
                if (feed.attachments.isEmpty() && feed.gifList.isEmpty() && !isDirectMessage) {
                    KUtility.INSTANCE.showLinkPreview(feed.fullFeedMessage, (LinearLayout) rootView.findViewById(R.id.linkPreview));
                } else {
                    rootView.findViewById(R.id.linkPreview).setVisibility(View.GONE);
                }

                for (URLSpan url : spans) {
                    String str = url.getURL();
                    int start = strBuilder.getSpanStart(url);
                    int end = strBuilder.getSpanEnd(url);
                    int flags = strBuilder.getSpanFlags(url);
                    LinkClickSpan clickableSpan = new LinkClickSpan(1,this, str);
                    // This test passes unless both ends are -1. The text and movement method are
                    // set again after every span is replaced.
                    if (start != -1 || end != -1) {
                        strBuilder.setSpan(clickableSpan, start, end, flags);
                        feedTxt.setText(strBuilder);
                        feedTxt.setMovementMethod(LinkMovementMethod.getInstance());
                        feedTxt.setLinksClickable(true);
                    }
                }
            }
        }
    }

    public final void showApprovalPopup(View parentView, boolean isForMargeToList, ArrayList listOfUsers, String MessageText, String name, String status) {
        // The popup is narrower than the screen: 400 px less for the user list, 40 px less for the
        // message.
        int width = this.getResources().getDisplayMetrics().widthPixels;
        if (isForMargeToList) {
            width = width - 400;
        } else {
            width = width - 40;
        }

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view1 = inflater.inflate(R.layout.approval_pop_up, null, false);
        RelativePopupWindow popUp = new RelativePopupWindow(view1, width , LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popUp.setOutsideTouchable(true);
        // Giving the popup a background drawable lets touches outside it close it.
        popUp.setBackgroundDrawable(new BitmapDrawable());
        popUp.setTouchable(true);
        popUp.setTouchInterceptor(new ComposeTouchListener(popUp, 6));
        RelativePopupWindow.showPopupAtLocation((Context) activityRef.get(), popUp, view1, parentView, ((FeedDetailsView) activityRef.get()).getResources().getDisplayMetrics().widthPixels, ((FeedDetailsView) activityRef.get()).getResources().getDisplayMetrics().heightPixels);
        TextView approvalMessage = view1.findViewById(R.id.msg_text);
        RecyclerView recListView = view1.findViewById(R.id.userList);
        if (isForMargeToList) {
            approvalMessage.setVisibility(View.GONE);
            recListView.setVisibility(View.VISIBLE);
            view1.findViewById(R.id.arrow_up).setVisibility(View.GONE);
            recListView.setLayoutManager(new LinearLayoutManager((Context) activityRef.get()));
            recListView.setAdapter(new ApprovalUserAdapter((Context) activityRef.get(), listOfUsers, popUp));

        } else {
            approvalMessage.setVisibility(View.VISIBLE);
            // A cancelled status shows the bare message. Otherwise a bold "by: name" line is added
            // above it. A null status would throw here.
            if (!status.isEmpty()&&status.equalsIgnoreCase("cancelled")){
                approvalMessage.setText(MessageText);
            }else {
                approvalMessage.setText(KUtility.INSTANCE.fromHtml("<b>" + getString(R.string.by_txt) + ": " + name + "</b>" + "<br>" + MessageText));
            }
            recListView.setVisibility(View.GONE);
        }
        popUp.showOnAnchor(parentView, 1, 3, true);

    }

    public final boolean isApprovalAction(String str) {
        // Approval actions exist only on servers where isServerVersion15_1 is true. A null or
        // empty type always gives false.
        if (Utility.isServerVersion15_1((Context) activityRef.get())) {
            if (str != null && !str.isEmpty()) {
                if (str.equalsIgnoreCase("TRACKER_APPROVAL_MESSAGE") || str.equalsIgnoreCase("TRACKER_APPROVAL_RESPONSE_MESSAGE")) {
                    return true;
                } else if (feed.category.equals("TR") && feed.subCategory != null && feed.subCategory.equals("P")) {
                    return true;
                } else {
                    if (str.equalsIgnoreCase("FORM_SUBMISSION")) {
                        FeedActions feedAction = feed.feedAction;
                        if (feedAction != null && feedAction.getApprovalInfo() != null) {
                            return true;
                        }
                    }
                    if (str.equalsIgnoreCase("TRACKER_FORM_SUBMISSION_REQUEST")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    public final void showDeclineDialog(View view) {
        Dialog dialog1 = new Dialog((Context) activityRef.get());
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back does not close the dialog, but a touch outside it still does.
        dialog1.setCancelable(false);
        androidx.compose.ui.platform.s_2.u(dialog1.getWindow(), 0);
        dialog1.setContentView(R.layout.decline_dialog);
        dialog1.setCanceledOnTouchOutside(true);
        EditText message = dialog1.findViewById(R.id.message);
        // For anything other than a note approval, the text watcher enables Decline only after the
        // user types a reason. The note approval starts with Decline enabled, and the reason is
        // optional.
        if (view.getTag() != null && (!view.getTag().equals("NOTE_APPROVAL"))) {
            message.addTextChangedListener(new DeclineButtonTextWatcher(this, dialog1));
        }
        dialog1.findViewById(R.id.btnCancel).setOnClickListener(new CancelClickListener(dialog1, 1));
        dialog1.findViewById(R.id.btnDeclineIt).setOnClickListener(new CancelledCommentClickListener(this,11,message,dialog1));
        message.requestFocus();
        message.requestFocusFromTouch();

        if (view.getTag() != null && view.getTag().equals("NOTE_APPROVAL")) {
            dialog1.findViewById(R.id.btnDeclineIt).setClickable(true);
            dialog1.findViewById(R.id.btnDeclineIt).setEnabled(true);
            ((CardView) dialog1.findViewById(R.id.btnDeclineIt)).setCardBackgroundColor(getResources().getColor(R.color.award_request_accepted_color));
            ((TextView) dialog1.findViewById(R.id.message)).setHint(R.string.str_decline_placeholder_optional_text);
        } else {
            dialog1.findViewById(R.id.btnDeclineIt).setClickable(false);
            dialog1.findViewById(R.id.btnDeclineIt).setEnabled(false);
            ((CardView) dialog1.findViewById(R.id.btnDeclineIt)).setCardBackgroundColor(getResources().getColor(R.color.default_subpage_icon_color));
        }

        dialog1.show();
    }
    public final void likeComment(Comment comment) {
        RequestUtility.sendLikeCommentRequest(comment, (ICacheModifiedListener) activityRef.get());
        if (commentAdapter != null) {
            // The adapter is refreshed for selectedComment, not for the comment that was liked.
            // For a reply this is the parent comment, which onChildClick sets first.
            commentAdapter.notifyItemByCommentID(selectedComment.id);
        }
    }
    public final void confirmDeleteComment(Comment comment) {
        String text;
        // A parentID other than "-1" marks a reply. A commentType of 1 marks an answer. Anything
        // else is a plain comment.
        if (!comment.parentID.equals("-1")) {
            text = getString(R.string.delete_alert_are_you_sure_you) + " " + getString(R.string.reply).toLowerCase() + "?";
        } else if (comment.commentType == 1) {
            text = getString(R.string.delete_alert_are_you_sure_you) + " " + getString(R.string.str_one_answer).toLowerCase() + "?";
        } else {
            text = getString(R.string.delete_alert_are_you_sure_you) + " " + getString(R.string.comment).toLowerCase() + "?";
        }
        deleteDialog = UiUtility.getDialogBox((Activity) activityRef.get(), (View.OnClickListener) activityRef.get(), getString(R.string.str_delete), text);
        deleteDialog.setTitle(R.string.str_delete);
        // Both buttons carry the comment, so the shared click handler knows which one to delete.
        deleteDialog.findViewById(R.id.signout_yes_btn_id).setTag(comment);
        deleteDialog.findViewById(R.id.signout_no_btn_id).setTag(comment);
        deleteDialog.setCancelable(true);
        deleteDialog.show();
    }
    /**
     * Loads an image from the given URL into the SimpleDraweeView with a placeholder.
     *
     * @param imageView The SimpleDraweeView to load the image into.
     * @param imageUrl  The URL of the image to load.
     * @param placeholderResId The resource ID of the placeholder image.
     */
    public final void loadImageWithPlaceholder(SimpleDraweeView imageView, String imageUrl, int placeholderResId) {
        if (imageUrl != null) {
            try {
                // Replace any spaces in the image URL with %20 to ensure proper URI formatting
                String modifiedImageURL = imageUrl.replaceAll(" ", "%20");

                // Set the placeholder image
                imageView.getHierarchy().setPlaceholderImage(
                        ContextCompat.getDrawable((Context) activityRef.get(), placeholderResId));

                // Load the image using Fresco
                imageView.setImageURI(Uri.parse(modifiedImageURL));
            } catch (Throwable t) {
                // Handle any exceptions by setting the placeholder image and a blank URI
                imageView.getHierarchy().setPlaceholderImage(
                        ContextCompat.getDrawable((Context) activityRef.get(), placeholderResId));
                // On any failure, or when the URL is null, the placeholder stays and Uri.EMPTY
                // replaces whatever image the view showed before.
                imageView.setImageURI(Uri.EMPTY);
            }
        } else {
            // Set the placeholder image and a blank URI if the image URL is null
            imageView.getHierarchy().setPlaceholderImage(
                    ContextCompat.getDrawable((Context) activityRef.get(), placeholderResId));
            imageView.setImageURI(Uri.EMPTY);
        }
    }
    public final void updateGuestTeamInfo() {
        View guestUserTeamInfoContainer = findViewById(R.id.guest_user_team_info_container);
        // The guest-team notice is only for idea feeds, is never shown to guests, and appears only
        // when the team's feed visibility is DEFAULT or unset.
        if (!Engage.isGuestUser && isIdeaFeed) {
            if (feed != null && feed.convHasGuestUsers &&
                    (feed.prjFeedVisibility == null || feed.prjFeedVisibility.equals("DEFAULT"))) {
                guestUserTeamInfoContainer.setVisibility(View.VISIBLE);
                String teamName = getString(R.string.this_team);
                if(feed != null && feed.convName != null&& !feed.convName.isEmpty())
                    teamName = feed.convName;
                TextView guestTeamTextView = guestUserTeamInfoContainer.findViewById(R.id.guest_team_info_view);
                guestTeamTextView.setText(String.format(getString(R.string.str_has_guest_users), teamName));

            } else {
                guestUserTeamInfoContainer.setVisibility(View.GONE);
            }
        } else {
            guestUserTeamInfoContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View clickedView, int groupPosition,
                                int childPosition, long p4) {

        // Check if the group position is valid
        if (groupPosition != -1) {

            // Check if the child position is valid
            if (feed.comments.get(groupPosition).childCommentList.size() > childPosition) {

                selectedComment = feed.comments.get(groupPosition);

                // Handle click on child like button
                if (clickedView.getId() == R.id.comment_like_txt) {
                    if (feedId != null && selectedComment.childCommentList != null && selectedComment.childCommentList.size() > 0) {
                        Comment childComment = selectedComment.childCommentList.get(childPosition);
                        // A reply that is already liked is ignored, so there is no unlike from
                        // here.
                        if (!childComment.iLiked)
                            likeComment(childComment);
                    }
                }
                // Handle click on child edit button
                else if (clickedView.getId() == R.id.comment_edit_txt) {
                    if (feedId != null && selectedComment.childCommentList != null && selectedComment.childCommentList.size() > 0) {
                        shareComment(selectedComment.childCommentList.get(childPosition),feedId);
                    }
                }
                // Handle click on child delete button
                else if (clickedView.getId() == R.id.comment_delete_txt) {
                    if (feedId != null && selectedComment.childCommentList != null && selectedComment.childCommentList.size() > 0) {
                        confirmDeleteComment(selectedComment.childCommentList.get(childPosition));
                    }
                }
            }
        }
        // Returning false leaves the click unconsumed, so the list's default handling still runs.
        return false;
    }

}
