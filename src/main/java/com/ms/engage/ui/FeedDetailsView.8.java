package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.chinalwb.are.android.inner.Html;
import com.chinalwb.are.render.AreTagHandler;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.material.button.MaterialButton;
import com.ms.engage.AppResources;
import com.ms.engage.AppResources.ViewIds;
import com.ms.engage.Cache.AppMessage;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.R;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.TranslationModel;
import com.ms.engage.utils.TranslationUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomWebView;
import com.ms.engage.widget.PressEffectHelper;
import com.ms.engage.widget.expandablerecyclerview.OnExpandableItemClickListner;
import com.ms.engage.widget.piechart.OnChartValueSelectedListener;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.OnLoadMoreListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Detail screen for one feed item; it implements many listener interfaces so that its views can
 * use the activity itself as their click, refresh and reaction handler.
 */
@SuppressLint({"ResourceAsColor", "NewApi"})
public class FeedDetailsView extends EngageBaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener, View.OnFocusChangeListener,
        IPushNotifier,ExpandableListView.OnChildClickListener,
        SwipeRefreshLayout.OnRefreshListener,OnChartValueSelectedListener,OnLoadMoreListener,OnExpandableItemClickListner, ReactionView.SelectedReactionListener,
        View.OnLongClickListener {

    // Several views take their Context and click listener from this reference, so it must point at
    // a live activity before any bind method runs.
    public WeakReference activityRef;
    public View rootView;
    public boolean isDirectMessage;
    public PopupWindow pwindo;
    public Feed feed;
    public SwipeRefreshLayout swipeRefreshLayout;
    public boolean isUpdated;
    public boolean isReadOnlyDMView = false;
    public boolean canMarkUnread = false;
    public boolean isHashTagEnabled = false;
    public boolean isFirstLoad = true;
    public boolean isNotificationPending = false;
    public boolean hideBottomNav = false;

    // Chooses between plain text, linkified HTML, markdown, a web view and award or tracker
    // layouts from feedType, feed.category and feed.msgContentType. feed and rootView must be set
    // before this is called, and feed.category and feed.msgContentType must not be null on the
    // branches that read them.
    public final void bindFeedContent(String message, String feedType) {

        // In the read-only DM view the reaction divider is hidden; in every other case it is
        // shown.
        int reactionViewVisibility = isReadOnlyDMView ? View.GONE : View.VISIBLE;
        // Without a category, give the feed text a small start padding
        String category = feed.category;
        if (TextUtils.isEmpty(category)) {
            TextView feedLabelTextView = rootView.findViewById(ViewIds.feed_txt);
            feedLabelTextView.setPadding(Utility.convertPixelToDP(this, 10), 0, 0, 0);
        }

        rootView.findViewById(ViewIds.reactionDivider).setVisibility(reactionViewVisibility);

        // With a null feedType none of the layout below is touched, so the views keep whatever
        // visibility the layout or an earlier bind gave them.
        if (feedType != null) {
            // For "D" only the stripped description is shown. A description that is empty or all
            // whitespace hides the whole feed block rather than leaving an empty text view.
            if (feedType.equals("D")) {
                String strippedDesc = feed.strippedDesc;
                if (strippedDesc!=null && strippedDesc.trim().length()>0) {
                    rootView.findViewById(ViewIds.wall_feed_layout).setVisibility(View.VISIBLE);
                    final TextView tv = rootView.findViewById(AppResources.ViewIds.feed_txt);
                    tv.setVisibility(View.VISIBLE);
                    // Hashtags are linkified only outside direct messages, and only when the
                    // feature is on and this feed carries hashtags. Link handling is set up before
                    // setText so the new text gets it.
                    Utility.linkifyTextView(tv, (Context) activityRef.get(), false, true, !isDirectMessage &&
                            (isHashTagEnabled && feed.isHashTag), MAThemeUtil.INSTANCE.getLinkTextColor((Context) activityRef.get()));

                    tv.setText(KUtility.INSTANCE.fromHtml(feed.strippedDesc));
                } else {
                    rootView.findViewById(ViewIds.wall_feed_layout).setVisibility(View.GONE);
                }
            }else if (message != null && message.trim().length() > 0 || feedType.equals("E") || feedType.equals("GR") || feed.msgContentType.equalsIgnoreCase("HTML")) {
                // Types "SU" and "QZ" get none of the layout below. Because of this guard, the
                // later "QZ" check inside this block can never match.
                if (!feedType.equalsIgnoreCase("SU") && !feedType.equalsIgnoreCase("QZ")) {
                    final TextView feedText = rootView.findViewById(AppResources.ViewIds.feed_txt);
                    // increase padding for awards
                    if (feedType.equals("E") || feedType.equals("GR")) {
                        int textPadding = Utility.convertSizeInDP((Context)  activityRef.get(), 12);
                        feedText.setPadding(textPadding, 0, textPadding, 0);
                    }
                    CustomWebView webView = findViewById(ViewIds.feed_web_view);
                    webView.setBackgroundColor(Color.WHITE);
                    webView.setActivity((Activity) activityRef.get());
                    final ProgressBar webViewProgress = findViewById(ViewIds.web_feed_loading_indicator);

                    if (feedType.equalsIgnoreCase("QZ")) {
                        message = android.support.v4.media.p_2.m("<b>", message, "</b>");
                        LinearLayout quizFeedView = (LinearLayout) feedText.getParent().getParent();
                        quizFeedView.setBackgroundResource(AppResources.color.cardWhite);
                    }

                    rootView.findViewById(ViewIds.wall_feed_layout).setVisibility(View.VISIBLE);
                    LinearLayout feedTitleLayout = findViewById(AppResources.ViewIds.feed_title_view);
                    if (feed.category.equalsIgnoreCase("O")) {
                        findViewById(AppResources.ViewIds.pollImage).setVisibility(View.VISIBLE);
                    }

                    // HTML content is loaded into the web view from feed.msgContentUrl, and the
                    // message text is ignored. Other content types are drawn into the TextView and
                    // the web view is hidden.
                    if ((message != null && message.trim().length() > 0) || feed.msgContentType.equalsIgnoreCase("HTML")) {
                        if (feed.msgContentType.equalsIgnoreCase("HTML")) {
                            feedText.setVisibility(View.GONE);
                            webViewProgress.setVisibility(View.VISIBLE);
                            webView.setProgressView(webViewProgress);
                            webView.setFeedWebListener(new WebViewLoadListener(webView, 13));
                            webView.loadUrl(feed.msgContentUrl);
                        } else {
                            feedText.setVisibility(View.VISIBLE);
                            webView.setVisibility(View.GONE);
                            webViewProgress.setVisibility(View.GONE);
                            if (feed.msgContentType.equalsIgnoreCase("RICH")) {
                                // A rich message that holds an escaped tracker tag is not rendered
                                // here. A refresh is started instead, with the spinner shown, and
                                // the text view is left unset for now.
                                if (message != null && message.contains("&lt;tracker")) {
                                    swipeRefreshLayout.setRefreshing(true);
                                    refreshFeedDetails2();
                                }else{
                                    // Markdown goes through updateFontTag first and then the
                                    // markdown parser. Other rich text goes through the ARE HTML
                                    // converter.
                                    if (feed.isContentTypeMarkdown) {
                                        message = KUtility.INSTANCE.updateFontTag(message);
                                        KUtility.INSTANCE.fetchMarkWonParser(feedText.getContext()).setMarkdown(feedText, message);
                                    } else {
                                        feedText.setText(KUtility.INSTANCE.convertHtmlTextUsingARELib((Context) activityRef.get(), message));
                                    }
                                }

                            } else {
                                // A null message can still get here when the content type is not
                                // HTML, so it is skipped and the text view keeps its old content.
                                if (message != null) {
                                    setFeedText(feedText, message);
                                }
                            }
                        }
                    }

                    // These entity types get a "view" button whose label depends on the type. The
                    // text is capped at the feed's maxLineCountToShow so the full entity opens
                    // through the button.
                    if (feedType.equals("P") || feedType.equals("G") || feedType.equals("W") || feedType.equals("C")
                            || feedType.equals("I") || feedType.equals("S") || feedType.equals("TR") || feedType.equals("T")) {
                        feedText.setMaxLines(feed.viewProperty.maxLineCountToShow);
                        findViewById(AppResources.ViewIds.view_post_layout).setVisibility(View.VISIBLE);

                        MaterialButton viewEntityBtn = rootView.findViewById(AppResources.ViewIds.view_post_btn);
                        viewEntityBtn.setBackgroundColor(MAThemeUtil.INSTANCE.getThemeColor(this));
                        PressEffectHelper.attach(viewEntityBtn);

                        if (feedType.equals("T")) {
                            feedText.setTypeface(null, Typeface.BOLD);
                            feedText.setTextSize(18f);
                        }
                        if (feedType.equals("TR")) {
                            feedText.setTypeface(null, Typeface.BOLD);
                            feedText.setTextSize(17f);
                        }

                        // The button click goes to this activity's onClick, which tells buttons
                        // apart by view id.
                        viewEntityBtn.setOnClickListener((View.OnClickListener) activityRef.get());

                        if (feedType.equals("P")) {
                            // If an acknowledgement is still required and not yet given, the
                            // button reads "tap to view" instead of "view post".
                            if (feed.isAckRequired && !feed.isAcknowledge)
                                viewEntityBtn.setText(getResources().getString(R.string.tap_to_view));
                            else
                                viewEntityBtn.setText(getResources().getString(R.string.view_post));
                        } else if (feedType.equals("C")) {
                            viewEntityBtn.setText(getResources().getString(R.string.view_page));
                        } else if (feedType.equals("G")) {
                            viewEntityBtn.setText(getResources().getString(R.string.view_blog));
                        } else if (feedType.equals("W")) {
                            viewEntityBtn.setText(getResources().getString(R.string.view_wiki));
                        } else if (feedType.equals("I")) {
                            viewEntityBtn.setText(getResources().getString(R.string.view_idea));
                        }else if (feedType.equals("S")) {
                            viewEntityBtn.setText(getResources().getString(R.string.view_idea_camp));
                        }else if (feedType.equals("TR")) {
                            // Tracker subcategories "R" and "F" hide the button and render in the
                            // compose view further down. Only "F" with a message also shows the
                            // approval text as HTML, and hideBottomNav always hides that text.
                            if (feed.subCategory != null && (feed.subCategory.equalsIgnoreCase("R") || feed.subCategory.equalsIgnoreCase("F"))) {
                                viewEntityBtn.setText(getResources().getString(R.string.str_view_entry));
                                viewEntityBtn.setVisibility(View.GONE);
                                TextView trackerApprovalText = findViewById(AppResources.ViewIds.trackerApprovalText);
                                if (feed.subCategory.equalsIgnoreCase("F") && message != null) {
                                    trackerApprovalText.setVisibility(View.VISIBLE);
                                    // Html.sContext is a static field, so it is set just before
                                    // this fromHtml call that relies on it.
                                    Html.sContext = (Context) activityRef.get();
                                    AreTagHandler tagHandler = new AreTagHandler();
                                    trackerApprovalText.setText(Html.noTrailingwhiteLines(Utility.linkifyHtml(Html.fromHtml(Utility.decodeTags(message), 1, null, tagHandler), KUtility.INSTANCE.getAllLinkFlag())));
                                } else {
                                    trackerApprovalText.setVisibility(View.GONE);
                                }
                                if (hideBottomNav) {
                                    trackerApprovalText.setVisibility(View.GONE);
                                }
                            } else {
                                viewEntityBtn.setText(getResources().getString(R.string.view_tracker));
                            }
                            // Subcategory "TAR" hides the whole view-post row, whatever label the
                            // button got above.
                            if (feed.subCategory != null && feed.subCategory.equalsIgnoreCase("TAR")) {
                                findViewById(AppResources.ViewIds.view_post_layout).setVisibility(View.GONE);
                            }
                        }else if (feedType.equals("T")) {
                            viewEntityBtn.setText(getResources().getString(R.string.view_task));
                        }

                        else {
                            findViewById(AppResources.ViewIds.view_post_layout).setVisibility(View.GONE);
                            viewEntityBtn.setOnClickListener(null);
                        }
                    } else {
                        findViewById(AppResources.ViewIds.view_post_layout).setVisibility(View.GONE);
                    }

                    feedTitleLayout.setOnClickListener((View.OnClickListener) activityRef.get());

                    // The award preview is built only when canMarkUnread is true. Otherwise "E"
                    // and "GR" feeds keep the plain feed text layout.
                    if (feedType.equals("E") || feedType.equals("GR")) {
                        if(canMarkUnread){
                            rootView.findViewById(ViewIds.wall_feed_layout).setVisibility(View.GONE);
                            rootView.findViewById(ViewIds.award_preview_layout).setVisibility(View.VISIBLE);

                            if (feed.recFeedCoreValues != null && !feed.recFeedCoreValues.isEmpty()) {

                                rootView.findViewById(ViewIds.core_values_layout).setVisibility(View.VISIBLE);
                                final FlowLayout feedCoreValuesView = findViewById(ViewIds.core_values_flow_layout);
                                UiUtility.showCoreValues(feed.recFeedCoreValues, feedCoreValuesView, true, false, null);
                            }

                            SimpleDraweeView img = rootView.findViewById(ViewIds.award_preview_image);
                            ImageControllerListener controllerListener = new ImageControllerListener(this, img, 1);

                            // setOldController lets Fresco reuse the drawee's existing controller
                            // when the view is bound again.
                            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(ImageRequest.fromUri(feed.activityImgurl))
                                    .setOldController(img.getController())
                                    .setAutoPlayAnimations(true)
                                    .setControllerListener(controllerListener)
                                    .build();

                            if (controller != null) {
                                img.setController(controller);
                            }

                            // pollLable2 decides whether the award title and description block is
                            // shown. pollLable1 then becomes the bold first line and must be
                            // non-null here, because its length bounds the span.
                            if (feed.pollLable2 != null && !feed.pollLable2.isEmpty()) {
                                ((TextView) rootView.findViewById(ViewIds.award_title_view)).setVisibility(View.GONE);
                                findViewById(AppResources.ViewIds.points_layout).setVisibility(View.GONE);
                                findViewById(AppResources.ViewIds.reward_points_layout).setVisibility(View.GONE);

                                // The points row is shown only when gamification points are
                                // switched on across the app and this feed has a points value.
                                if (Constants.showGamificationPoints) {
                                    if (feed.gamificationPoints != null && !feed.gamificationPoints.isEmpty()) {
                                        findViewById(AppResources.ViewIds.points_layout).setVisibility(View.VISIBLE);
                                        ((TextView) findViewById(AppResources.ViewIds.points)).setText(getString(R.string.str_gamification_point_fromated, feed.gamificationPoints));
                                    }else{
                                        findViewById(AppResources.ViewIds.points_layout).setVisibility(View.GONE);
                                    }
                                }else{
                                    findViewById(AppResources.ViewIds.points_layout).setVisibility(View.GONE);
                                }

                                SpannableString ss = new SpannableString(KUtility.INSTANCE.fromHtml("<b>" + feed.pollLable1 +
                                        "</b><br>" + feed.strippedDesc));
                                // The span covers pollLable1.length() characters of the converted
                                // text. This assumes fromHtml keeps the label's characters
                                // one-to-one, so a label with entities or tags will shift the span
                                // end.
                                ss.setSpan(new RelativeSizeSpan(1.1F), 0, feed.pollLable1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 1.1 is ratio
                                ((TextView) rootView.findViewById(ViewIds.award_desc_text_view)).setText(ss);

                                // When the feed is showing translated text, the award label is
                                // sent for translation and the result comes back through
                                // TranslationResultListener.
                                if (feed.isShowingTranslatedlText) {
                                    TranslationUtility.getTranslationText(new TranslationModel(feed.pollLable1, (Context) activityRef.get(), feed.pollLable1, "", new TranslationResultListener(this)));
                                }
                            } else {
                                rootView.findViewById(ViewIds.award_title_view).setVisibility(View.GONE);
                                rootView.findViewById(ViewIds.award_desc_text_view).setVisibility(View.GONE);
                                findViewById(AppResources.ViewIds.points_layout).setVisibility(View.GONE);
                            }
                            // The awardee avatar is shown only when there is exactly one
                            // recipient. Group awards hide both avatar views.
                            if (feed instanceof AppMessage && ((AppMessage) feed).toUsers.size() == 1) {
                                findViewById(ViewIds.to_awardee_img).setVisibility(View.VISIBLE);
                                loadUserAvatar(findViewById(AppResources.ViewIds.to_awardee_img), ((AppMessage) feed).toUsers.get(0));
                            } else {
                                findViewById(ViewIds.to_awardee_img).setVisibility(View.GONE);
                                findViewById(AppResources.ViewIds.to_awardee_img_view).setVisibility(View.GONE);
                            }

                            // The cast to AppMessage assumes that automation feeds with stories
                            // are always AppMessage instances; any other Feed type throws
                            // ClassCastException here.
                            if (feed.isAutomationFeed && feed.hasStories) {
                                rootView.findViewById(AppResources.ViewIds.story_info_layout).setVisibility(View.VISIBLE);
                                // Old avatars are removed first so that binding again does not add
                                // a second set.
                                ArrayList<String> userNamesWithTag = new ArrayList<>();
                                ((LinearLayout) rootView.findViewById(ViewIds.user_story_img_layout)).removeAllViews();
                                ((LinearLayout) rootView.findViewById(ViewIds.user_story_img_layout)).setVisibility(View.VISIBLE);

                                for (EngageUser engageUser : ((AppMessage) feed).storyUsersList) {
                                    final SimpleDraweeView storyUserImage = (SimpleDraweeView) LayoutInflater.from(((Context) activityRef.get())).inflate(AppResources.layout.simple_drawee_view_layout, rootView.findViewById(ViewIds.user_story_img_layout), false);
                                    loadUserAvatar(storyUserImage, engageUser);
                                    ((LinearLayout) rootView.findViewById(ViewIds.user_story_img_layout)).addView(storyUserImage);
                                    // Names are wrapped in bold tags for the format string, and
                                    // the tags are stripped again before setText. The result is
                                    // plain text joined by ", ", such as "A, B".
                                    userNamesWithTag.add("<b>" + engageUser.name + "</b>");
                                }
                                if (!userNamesWithTag.isEmpty()) {
                                    String joinedUserNames = TextUtils.join(", ", userNamesWithTag);
                                    String storyText;
                                    if (feed.remaining_audience_count != null && !feed.remaining_audience_count.isEmpty()) {
                                        // When exactly "1" other audience member remains, the
                                        // singular string is used; any other non-empty count uses
                                        // the plural string.
                                        if (feed.remaining_audience_count.equals("1")) {
                                            storyText = String.format(getString(R.string.str_story_user_formatted), joinedUserNames, feed.remaining_audience_count);
                                        } else {
                                            storyText = String.format(getString(R.string.str_story_users_formatted), joinedUserNames, feed.remaining_audience_count);
                                        }
                                    } else {
                                        storyText = String.format(getString(R.string.str_posted_to_celebrate), joinedUserNames);
                                    }
                                    ((TextView) rootView.findViewById(AppResources.ViewIds.user_story_text)).setText(storyText.replace("<b>", "").replace("</b>", ""));
                                }
                                final TextView storyText = (TextView) rootView.findViewById(AppResources.ViewIds.user_story_text);
                                storyText.setBackgroundTintList(ColorStateList.valueOf(MAThemeUtil.INSTANCE.getThemeColor((Context) activityRef.get())));
                                rootView.findViewById(AppResources.ViewIds.view_user_stories).setOnClickListener(new FeedClickListener(this, 8));
                                MAThemeUtil.INSTANCE.setViewBackgroundThemeColor(rootView.findViewById(ViewIds.view_user_stories));
                            } else {
                                rootView.findViewById(AppResources.ViewIds.view_user_stories).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else if (feedType.equals("E")) {
                rootView.findViewById(ViewIds.wall_feed_layout).setVisibility(View.GONE);
            }

            // Tracker feeds are rendered in the compose view instead of the feed text
            if(feedType.equals("Z")){
                rootView.findViewById(ViewIds.integration_feed_layout).setVisibility(View.GONE);
                rootView.findViewById(ViewIds.feed_txt).setVisibility(View.GONE);
                rootView.findViewById(ViewIds.composeView).setVisibility(View.VISIBLE);
                KUtility.INSTANCE.setTrackerCompose((ComposeView) rootView.findViewById(ViewIds.composeView), feed,null,
                        false,false,hideBottomNav);
            }else if(feedType.equals("TR")){
                if (feed.subCategory != null && (feed.subCategory.equalsIgnoreCase("R") || feed.subCategory.equalsIgnoreCase("F"))) {
                    rootView.findViewById(ViewIds.integration_feed_layout).setVisibility(View.GONE);
                    rootView.findViewById(ViewIds.feed_txt).setVisibility(View.GONE);
                    rootView.findViewById(ViewIds.composeView).setVisibility(View.VISIBLE);
                    KUtility.INSTANCE.setTrackerCompose((ComposeView) rootView.findViewById(ViewIds.composeView), feed, null, false, false, hideBottomNav);
                }
            }
        }


    }

    // Opens the reaction list activity for result with request code 4. The shared like caches are
    // cleared first so the new screen does not show reactions from an earlier feed.
    public final void openReactionList(String feedId, String type) {
        Cache.likeList.clear();
        Cache.allLikeList.clear();
        Intent likelistIntent= new Intent((Context) activityRef.get(), ListMemberReactionListView.class);
        likelistIntent.putExtra("feedId", feedId);
        ArrayList reactionCountArrayList = CommonHelper.putExtrasAndNewList(likelistIntent, "type", type, "from", 1);
        // When a notification is pending, only the reaction keys are passed. Otherwise the
        // per-type counts go in a fixed order: like, superlike, haha, yay, wow, then sad added by
        // the helper. The receiving screen reads them by position.
        if (isNotificationPending) {
            likelistIntent.putStringArrayListExtra("reactionKeyArrayList", new ArrayList<String>(feed.reactionModelHashmap.keySet()));
        } else {
            reactionCountArrayList.add(String.valueOf(feed.likeCount));
            reactionCountArrayList.add(String.valueOf(feed.superlikeCount));
            reactionCountArrayList.add(String.valueOf(feed.hahaCount));
            reactionCountArrayList.add(String.valueOf(feed.yayCount));
            reactionCountArrayList.add(String.valueOf(feed.wowCount));
            CommonHelper.addCountAndPutExtra(feed.sadCount, reactionCountArrayList, likelistIntent, "reactionCount", reactionCountArrayList);
        }
        likelistIntent.putExtra("inital_reaction_type", type);
        // This marks that an activity launch is under way before the list screen starts.
        isActivityPerformed = true;
        startActivityForResult(likelistIntent, 4);
    }

    // Renders a non-HTML message. Markdown feeds go through the markdown parser, messages with
    // anchors are linkified as HTML, and other text is turned to plain text before linkifying.
    public final void setFeedText(TextView textView, String message) {

        if(feed.isContentTypeMarkdown) {
            String messageText = KUtility.INSTANCE.updateFontTag(message);
            KUtility.INSTANCE.fetchMarkWonParser(textView.getContext()).setMarkdown(textView, messageText);
        }else{

            int urlColor = MAThemeUtil.INSTANCE.getLinkTextColor((Context) activityRef.get());

            // Messages with anchors keep their HTML spans, and linkify is set up before setText.
            // For plain messages, linkify runs after setText so it can scan the final text.
            if (message.contains("<a href=")) {
                Utility.linkifyTextView(textView, (Context) activityRef.get(), false, true,  !isDirectMessage &&
                        (isHashTagEnabled && feed.isHashTag), urlColor);
                textView.setText(KUtility.INSTANCE.fromHtml(message));
            }else {
                // A "GM" message that splits into exactly two lines shows the first line as the
                // title and the second as the body. Any other line count leaves the text view
                // unchanged.
                if (feed.category.equals("GM")) {
                    String messageStr = KUtility.INSTANCE.fromHtml(message).toString();
                    String[] strings = messageStr.split("\n");
                    if (strings.length == 2) {
                        TextView titleTv = (TextView) findViewById(AppResources.ViewIds.feed_txt_title);
                        titleTv.setVisibility(View.VISIBLE);
                        titleTv.setText(strings[0]);
                        textView.setText(strings[1]);
                    }
                } else {
                    textView.setText(KUtility.INSTANCE.fromHtml(message).toString());
                }
                Utility.linkifyTextView(textView, (Context) activityRef.get(), false, true, !isDirectMessage && (isHashTagEnabled && feed.isHashTag), urlColor);

            }
        }
    }

    // Shows only the first URL in the list. An empty list, or an empty first URL, hides the whole
    // image layout. The list itself must not be null.
    public final void loadFeedImage(View feedImageViewLayout, SimpleDraweeView feedImageView, ArrayList<String> imgUrlList) {
        if (!imgUrlList.isEmpty() && !imgUrlList.get(0).isEmpty()) {

            feedImageViewLayout.setVisibility(View.VISIBLE);
            // A placeholder is shown while loading, and tap-to-retry lets the user reload an image
            // that failed to load.
            feedImageView.getHierarchy().setPlaceholderImage(AppResources.drawable.placeholder_5);
            ImageControllerListener imageControllerListener = new ImageControllerListener(this, feedImageView,0);

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(ImageRequest.fromUri(imgUrlList.get(0)))
                    .setOldController(feedImageView.getController())
                    .setAutoPlayAnimations(true)
                    .setTapToRetryEnabled(true)
                    .setControllerListener(imageControllerListener)
                    .build();

            if (controller != null) {
                feedImageView.setController(controller);
            }

            // Tapping the image passes the whole URL list to the click listener, not only the URL
            // shown here.
            feedImageView.setOnClickListener(new AudienceClickListener(this, imgUrlList, 1));
        } else
            feedImageViewLayout.setVisibility(View.GONE);
    }
}
