package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.AppResources;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.utils.ColorConfigureUtil;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.PressEffectHelper;
import com.ms.engage.widget.RelativePopupWindow;
import com.ms.engage.widget.TextDrawable;
import com.ms.engage.widget.expandablerecyclerview.OnExpandableItemClickListner;
import com.ms.engage.widget.piechart.OnChartValueSelectedListener;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.OnLoadMoreListener;
import j$.util.Objects;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import ms.imfusion.comm.ICacheModifiedListener;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class FeedDetailsView extends EngageBaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener, View.OnFocusChangeListener, IPushNotifier, ExpandableListView.OnChildClickListener, SwipeRefreshLayout.OnRefreshListener,
        OnChartValueSelectedListener, OnLoadMoreListener, OnExpandableItemClickListner, ReactionView.SelectedReactionListener, View.OnLongClickListener {

    public WeakReference activityRef;
    public String feedId;
    public View rootView;
    public MentionMultiAutoCompleteTextView commentEditText;
    public CommentListExpandableRecyclerAdapter commentAdapter;
    public RelativePopupWindow relativePopup;
    public Feed feed;
    public AttachmentsDialogFragment attachmentsDialog;
    public boolean hasPendingUpdate;
    public boolean isMarginApplied;
    public String lastPushText = "";
    public boolean isCommentsDirty = false;
    public int pendingAction = 0;
    public boolean isStateChanged = false;


    public final void updateQuizSurveyLayout() {
        RelativeLayout view = findViewById(AppResources.ViewIds.lyt_anonymous);
        if (feed == null) {
            return;
        }
        // The category match here ignores case, but the "QZ" checks below use equals. A lowercase
        // "qz" therefore takes the survey name and skips the quiz-only result branch.
        if (feed.category != null && (feed.category.equalsIgnoreCase("SU") || feed.category.equalsIgnoreCase("QZ"))) {
            String categoryText;
            if (feed.category.equals("QZ"))
                categoryText = ConfigurationCache.QuizSingularName;
            else
                categoryText = ConfigurationCache.SurveySingularName;


            LinearLayout layout = rootView.findViewById(AppResources.ViewIds.quiz_type_layout);

            // The badge row shows when any one of the three flags is set. Each flag then controls
            // its own line inside the row.
            if (hasPendingUpdate || feed.isquizMandatory || feed.isAnonymousQuizSurvey) {
                layout.setVisibility(View.VISIBLE);

                if (feed.isquizMandatory) {
                    TextView mandatoryQuiz = layout.findViewById(AppResources.ViewIds.quiz_text1);
                    mandatoryQuiz.setText(R.string.mandatory_quiz);
                    ColorConfigureUtil.INSTANCE.mandatorySurveyQuizColor((TextView) layout.findViewById(AppResources.ViewIds.quiz_text1));
                    layout.findViewById(AppResources.ViewIds.quiz_text1).setVisibility(View.VISIBLE);
                } else {
                    layout.findViewById(AppResources.ViewIds.quiz_text1).setVisibility(View.GONE);
                }

                if (hasPendingUpdate) {
                    TextView testQuiz = (TextView) layout.findViewById(AppResources.ViewIds.quiz_text2);
                    testQuiz.setText(String.format(((FeedDetailsView) activityRef.get()).getString(R.string.test_quiz), categoryText));
                    ColorConfigureUtil.INSTANCE.setTestSurveyQuizColor((TextView) layout.findViewById(AppResources.ViewIds.quiz_text2));
                    layout.findViewById(AppResources.ViewIds.quiz_text2).setVisibility(View.VISIBLE);
                } else {
                    layout.findViewById(AppResources.ViewIds.quiz_text2).setVisibility(View.GONE);
                }

                // The anonymous notice requires category code 20 as well as the anonymous flag.
                // Otherwise both the notice and its badge are hidden.
                if (feed.intCategory == 20 && feed.isAnonymousQuizSurvey) {
                    view.setVisibility(View.VISIBLE);
                    TextView anonymous = view.findViewById(AppResources.ViewIds.anonymous_view);
                    anonymous.setText(R.string.responses_are_anonymous);
                    view.findViewById(AppResources.ViewIds.info_view).setOnClickListener(new ActionClickListener2(this, 1));
                    layout.findViewById(AppResources.ViewIds.quiz_text3).setVisibility(View.VISIBLE);
                    ColorConfigureUtil.INSTANCE.anonymousSurveyQuizColor((TextView) layout.findViewById(AppResources.ViewIds.quiz_text3));
                } else {
                    view.setVisibility(View.GONE);
                    layout.findViewById(AppResources.ViewIds.quiz_text3).setVisibility(View.GONE);
                }
            } else {
                layout.setVisibility(View.GONE);
            }

            RelativeLayout quizImageLayout = (RelativeLayout) rootView.findViewById(AppResources.ViewIds.quizImageLayout);
            quizImageLayout.setVisibility(View.VISIBLE);

            String quiz = categoryText.toLowerCase();

            quizImageLayout.setBackgroundResource(AppResources.color.quiz_feed_list_bg);

            if (this.feed.quizSurveyBgColor != null && !this.feed.quizSurveyBgColor.isEmpty())
                quizImageLayout.setBackgroundColor(Color.parseColor(this.feed.quizSurveyBgColor));
            else
                quizImageLayout.setBackgroundResource(AppResources.color.quiz_feed_list_bg);

            TextView survey_icon = quizImageLayout.findViewById(AppResources.ViewIds.survey_icon);
            SimpleDraweeView survey_image = quizImageLayout.findViewById(AppResources.ViewIds.survey_image);

            if (feed.quizSurveyIconProperties != null && !feed.quizSurveyIconProperties.isEmpty()) {
                try {
                    // The properties use the form "textColor:bgColor:iconName", for example
                    // "#FFFFFF:#3366CC:ic_poll". Fewer than three parts, or a color that
                    // Color.parseColor rejects, is caught below, leaving the icon partly styled
                    // but still shown.
                    String[] propertyValues = this.feed.quizSurveyIconProperties.split(":");
                    String iconTextColor = propertyValues[0];
                    String bckgrndColor = propertyValues[1];
                    String iconText = propertyValues[2];
                    survey_icon.setTextColor(Color.parseColor(iconTextColor));
                    survey_icon.setBackgroundColor(Color.parseColor(bckgrndColor));
                    survey_icon.setTypeface(TextDrawable.getSystemFont(((Context) activityRef.get()), iconText));
                    survey_icon.setText(Utility.getStringResourceByName(((Context) activityRef.get()), iconText));
                    StateListDrawable stateListDrawable = (StateListDrawable) this.getResources().getDrawable(AppResources.drawable.survey_circular_rounded_corner_bg);
                    stateListDrawable.setColorFilter(Color.parseColor(bckgrndColor), PorterDuff.Mode.SRC_IN);
                    survey_icon.setBackground(stateListDrawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                survey_image.setVisibility(View.GONE);
                survey_icon.setVisibility(View.VISIBLE);
            } else {

                survey_image.getHierarchy().setPlaceholderImage(AppResources.drawable.survey_icon, ScalingUtils.ScaleType.CENTER_CROP);
                FeedImageControllerListener listener = new FeedImageControllerListener(this, survey_image);
                if (feed.quizSurveyFeaturedImage != null && !feed.quizSurveyFeaturedImage.isEmpty()) {

                    // Spaces are percent-encoded so Uri.parse yields a usable request URL. Other
                    // unsafe characters are passed through unchanged.
                    String url = feed.quizSurveyFeaturedImage.replaceAll(" ", "%20");
                    ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setProgressiveRenderingEnabled(true).build();
                    // The old controller is reused so Fresco can recycle it. Retaining the image
                    // on failure keeps the previous picture when a retry fails.
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setAutoPlayAnimations(true)
                            .setTapToRetryEnabled(true).setRetainImageOnFailure(true)
                            .setControllerListener(listener).setOldController(survey_image.getController()).setImageRequest(imageRequest).build();

                    survey_image.setController(controller);
                } else
                    survey_image.setImageURI(Uri.EMPTY);

                survey_image.setVisibility(View.VISIBLE);
                survey_icon.setVisibility(View.GONE);
            }

            TextView quizQuestionCountView = (TextView) rootView.findViewById(AppResources.ViewIds.quizQuestionCountView);
            TextView quizActionButton = (TextView) rootView.findViewById(AppResources.ViewIds.quizActionButton);

            if (quizActionButton.getBackground() instanceof GradientDrawable) {
                GradientDrawable shape = (GradientDrawable) quizActionButton.getBackground();

                shape.setColor(MAThemeUtil.INSTANCE.getThemeColor(((Context) activityRef.get())));
                shape.setStroke(1, MAThemeUtil.INSTANCE.getThemeColor(((Context) activityRef.get())));
            } else if (quizActionButton.getBackground() instanceof StateListDrawable) {
                StateListDrawable list = (StateListDrawable) quizActionButton.getBackground();
                // Index 1 is assumed to be a GradientDrawable in the state list's children. A
                // different selector layout would throw ClassCastException or
                // ArrayIndexOutOfBoundsException here.
                GradientDrawable cc = (GradientDrawable) ((DrawableContainer.DrawableContainerState) list.getConstantState()).getChildren()[1];

                cc.setColor(MAThemeUtil.INSTANCE.getThemeColor(((Context) activityRef.get())));
                cc.setStroke(1, MAThemeUtil.INSTANCE.getThemeColor(((Context) activityRef.get())));
            }

            TextView quizTextview = (TextView) rootView.findViewById(AppResources.ViewIds.quiz_feed_comment_text);

            // Pluralises on the count: 1 gives "1 " plus the singular string, and 3 gives "3 "
            // plus the plural string.
            if (this.feed.noOfQuestions != 0) {
                quizQuestionCountView.setVisibility(View.VISIBLE);
                UiHelper.appendAndSetText(new StringBuilder().append(this.feed.noOfQuestions).append(" "), getString((this.feed.noOfQuestions == 1) ? R.string.str_question : R.string.str_questions), quizQuestionCountView);
            } else {
                quizQuestionCountView.setVisibility(View.GONE);
            }

            quizTextview.setText(this.feed.fullFeedMessage);
            // The translated text replaces the original message only while the translation is
            // being shown.
            if (this.feed.isShowingTranslatedlText) {
                quizTextview.setText(this.feed.feedTranslatedText);
            }


            LinearLayout quizDescLayout = (LinearLayout) rootView.findViewById(AppResources.ViewIds.quizDescLayout);


            if (this.feed.strippedDesc != null && !this.feed.strippedDesc.isEmpty()) {
                quizDescLayout.findViewById(AppResources.ViewIds.survey_desc_text).setVisibility(View.VISIBLE);
                ((TextView) quizDescLayout.findViewById(AppResources.ViewIds.survey_desc_text)).setText(KUtility.INSTANCE.fromHtml((this.feed.strippedDesc)));
            } else {
                quizDescLayout.findViewById(AppResources.ViewIds.survey_desc_text).setVisibility(View.GONE);
            }


            if (feed.isEndDateEnabled && feed.expireOn != null && !feed.expireOn.isEmpty()) {
                quizDescLayout.findViewById(AppResources.ViewIds.survey_end_date_text).setVisibility(View.VISIBLE);

                String endDateText;

                if (!feed.isQuizEnabled) {
                    endDateText = "<font color='0xff1d1d'>" + String.format("<i>" + getString(R.string.quiz_closed), quiz) + "</i></font>";
                } else {
                    // expireOn holds epoch milliseconds as a string. A non-numeric value makes
                    // Long.parseLong throw NumberFormatException.
                    endDateText = String.format(getString(R.string.quiz_closes), categoryText) + " " + TimeUtility.formatTimeOfFeedToString(Long.parseLong(feed.expireOn));
                }
                ((TextView) quizDescLayout.findViewById(AppResources.ViewIds.survey_end_date_text)).setText(KUtility.INSTANCE.fromHtml(endDateText));
            } else {

                if (!feed.isQuizEnabled) {
                    quizDescLayout.findViewById(AppResources.ViewIds.survey_end_date_text).setVisibility(View.VISIBLE);
                    String endDateText = "<font color='0xff1d1d'>" + String.format(getString(R.string.quiz_closed), quiz) + "</font>";
                    ((TextView) quizDescLayout.findViewById(AppResources.ViewIds.survey_end_date_text)).setText(KUtility.INSTANCE.fromHtml(endDateText));
                } else {
                    quizDescLayout.findViewById(AppResources.ViewIds.survey_end_date_text).setVisibility(View.GONE);
                }
            }

            // The action button branches are tried in order. isQuizCompleted -1 shows start, 0
            // shows resume, and 1 shows results. The results branch for quizzes comes before the
            // server-version check, so the outlined style below is used only when that earlier
            // branch does not match.
            if (feed.isQuizEnabled && feed.isQuizCompleted == -1 && (hasPendingUpdate || feed.intCategory == 20 || !feed.fromUserId.equals(Engage.felixId))) {
                quizActionButton.setVisibility(View.VISIBLE);
                quizActionButton.setText(String.format(getString(R.string.start_quiz), categoryText));
                StateListDrawable stateListDrawable = (StateListDrawable) this.getResources().getDrawable(AppResources.drawable.survey_circular_rounded_corner_bg);
                stateListDrawable.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(((Context) activityRef.get())), PorterDuff.Mode.SRC_IN);
                quizActionButton.setBackground(stateListDrawable);
                quizActionButton.setOnClickListener(new FeedClickListener(this, 4));
                quizActionButton.setTag(feed.id);
                PressEffectHelper.attach(quizActionButton);
            } else if (feed.isQuizEnabled && feed.isQuizCompleted == 0 && (hasPendingUpdate || feed.intCategory == 20 || !feed.fromUserId.equals(Engage.felixId))) {
                quizActionButton.setVisibility(View.VISIBLE);
                quizActionButton.setOnClickListener(new FeedClickListener(this, 7));
                quizActionButton.setTag(feed.id);
                StateListDrawable stateListDrawable = (StateListDrawable) this.getResources().getDrawable(AppResources.drawable.survey_circular_rounded_corner_bg);
                stateListDrawable.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(((Context) activityRef.get())), PorterDuff.Mode.SRC_IN);
                quizActionButton.setBackground(stateListDrawable);
                quizActionButton.setText(String.format(getString(R.string.str_resume_quiz), categoryText));
                PressEffectHelper.attach(quizActionButton);
            } else if (this.feed.category.equals("QZ") && this.feed.isQuizCompleted == 1 && (hasPendingUpdate || !this.feed.fromUserId.equals(Engage.felixId))) {
                quizActionButton.setVisibility(View.VISIBLE);
                quizActionButton.setText(R.string.view_my_result);
                StateListDrawable stateListDrawable = (StateListDrawable) this.getResources().getDrawable(AppResources.drawable.survey_circular_rounded_corner_bg);
                stateListDrawable.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(((Context) activityRef.get())), PorterDuff.Mode.SRC_IN);
                quizActionButton.setBackground(stateListDrawable);
                quizActionButton.setOnClickListener(new FeedClickListener(this, 9));
                quizActionButton.setTag(feed.id);
                PressEffectHelper.attach(quizActionButton);
            } else if (Utility.isServerVersion18_2(((Context) activityRef.get())) && feed.isQuizEnabled && feed.isQuizCompleted == 1 && (hasPendingUpdate || feed.intCategory == 20 || !feed.fromUserId.equals(Engage.felixId))) {
                quizActionButton.setVisibility(View.VISIBLE);
                quizActionButton.setText(R.string.view_my_result);
                // Load the outline drawable
                Drawable drawable = ContextCompat.getDrawable(((Context) activityRef.get()), AppResources.drawable.theme_outline_rounded_bg);

                // Set the drawable as the button's background
                quizActionButton.setBackground(drawable);

                // Obtain the GradientDrawable from the background
                GradientDrawable gradientDrawable = (GradientDrawable) quizActionButton.getBackground();

                // Stroke color and width in pixels
                int strokeColor = ContextCompat.getColor(((Context) activityRef.get()), AppResources.color.theme_color);
                // The width and radius are raw pixels, not dp, so their on-screen size varies with
                // screen density.
                int strokeWidth = 2;
                gradientDrawable.setStroke(strokeWidth, strokeColor);

                float cornerRadius = 16.0f;
                gradientDrawable.setCornerRadius(cornerRadius);

                // Text color matches the stroke color
                quizActionButton.setTextColor(ContextCompat.getColor(((Context) activityRef.get()), AppResources.color.theme_color));
                quizActionButton.setOnClickListener(new ActionClickListener2(this, 0));
                quizActionButton.setTag(feed.id);
            } else {
                quizActionButton.setVisibility(View.GONE);
            }

            rootView.findViewById(AppResources.ViewIds.surveyLayout).setVisibility(View.VISIBLE);
        }
    }


    // The view's tag must be a map holding "type", plus either "feed" or "comment". When "feed" is
    // null the action is applied to the comment instead.
    public final void handleReactionAction(View v, String reactionText) {
        // Retrieve details from the view's tag
        HashMap<String, Object> tagData = (HashMap<String, Object>) v.getTag();

        Feed feed = (Feed) tagData.get("feed");
        String type = (String) tagData.get("type");
        Comment comment = (Comment) tagData.get("comment");


        // The reaction popup is closed before the request is sent, so a second pick cannot come
        // from the same popup.
        if (relativePopup != null && relativePopup.isShowing()) {
            relativePopup.dismiss();
        }

        // A type other than "do" or "undo" sends no request, but the UI refresh below still runs.
        if (type.equalsIgnoreCase("do")) {
            if (feed != null) {
                likeFeed(feed, reactionText);
            } else {
                RequestUtility.sendReactionCommentRequest(comment, (ICacheModifiedListener) activityRef.get(), reactionText);
            }
        } else if (type.equalsIgnoreCase("undo")) {
            if (feed != null) {
                RequestUtility.sendUndoLikeFeedRequest(feed, (ICacheModifiedListener) activityRef.get(), reactionText);
            } else {
                RequestUtility.sendUndoReactionCommentRequest(comment, (ICacheModifiedListener) activityRef.get(), reactionText);
            }
        }

        if (feed != null) {
            updateReactionButtons(feed.category);
        } else {
            if (commentAdapter != null) {
                // The video player is released before the comment list redraws, so no playing item
                // is left bound to a recycled row.
                releaseVideoPlayer();
                commentAdapter.notifyDataSetChanged();
            }
        }
    }


    // Index 0 is always hidden. Only the first visible item, reached once per activity through
    // isMarginApplied, gets a zero left margin. Later items get -20 so they overlap their
    // neighbour.
    public final void bindFeedItemView(int index, View view, Feed feed) {
        if (index > 0) {
            LinearLayout.LayoutParams viewParams = (LinearLayout.LayoutParams) view.getLayoutParams();

            if (!isMarginApplied) {
                viewParams.setMargins(0, 0, 0, 0);
                isMarginApplied = true;
            } else {
                viewParams.setMargins(-20, 0, 0, 0);
            }
            view.setTag(feed);
            view.setVisibility(View.VISIBLE);
            // Clicks go to the activity held by the weak reference, which returns null once that
            // activity is collected.
            view.setOnClickListener((View.OnClickListener) activityRef.get());
            view.setLayoutParams(viewParams);
        } else {
            view.setVisibility(View.GONE);
        }

    }

    @Override
    public void gotPush(HashMap h) {
        // The result is discarded. The call only evaluates the map, and a null map is passed
        // through to the check below.
        Objects.toString(h);
        if (h != null && h.size() > 0) {
            if (h.containsKey("code")) {
                String code = (String) h.get("code");
                // Only these four codes post a message to the handler. Any other value under
                // "code" is ignored, and a map with "code" never reaches the pushType branch.
                if (code.equals("MSSUB_001") || code.equals("MSSUB_002") || code.equals("ERR_001") || code.equals("ERR_002")) {
                    lastPushText = (String) h.get("text");
                    Message message = mHandler.obtainMessage(2, -138, -138, lastPushText);
                    mHandler.sendMessage(message);
                }
            } else if (h.containsKey("pushType")) {
                // Any push that carries a pushType resets the auto-login counter before dispatch,
                // including types that are then ignored.
                Engage.autoLoginCounter = 0;
                int pushType = (Integer) h.get("pushType");
                // Types 1 and 3 fall through to 4, which falls through to 5
                switch (pushType) {
                    case 2: {
                        String feedID = UiHelper.appendMapValue(h, "feedId", new StringBuilder());

                        // A type 2 push for this screen's feed closes the screen. The attachments
                        // dialog is dismissed before finish() so it does not stay attached to a
                        // finishing activity.
                        if (feedId.equals(feedID)) {
                            if (attachmentsDialog != null && attachmentsDialog.isVisible()) {
                                attachmentsDialog.dismiss();
                            }
                            isActivityPerformed = true;
                            finish();
                        }
                        return;
                    }
                    case 8: {
                        String from = UiHelper.appendMapValue(h, "from", new StringBuilder());
                        // Checked only while a feed is loaded. The message passes the feed's
                        // category rather than the map.
                        if (feed != null && feed.fromUserId.equals(from)) {
                            Message message = mHandler.obtainMessage(2, -139, -139, feed.category);
                            mHandler.sendMessage(message);
                        }
                        return;
                    }
                    case 1:
                    case 3: {
                        String feedID = UiHelper.appendMapValue(h, "feedId", new StringBuilder());

                        if (feed != null && feed.isUnseen) {
                            FeedsCache.getInstance().updateIsUnseenFlag(feed.feedId, false);
                        }

                        // Marking the feed read and posting the message both require the loaded
                        // feed's feedId to match the pushed one. The unseen flag above is cleared
                        // even when it does not match.
                        if (feed != null && feed.feedId.equals(feedID)) {
                            markFeedAsRead();
                            Message message = mHandler.obtainMessage(2, -129, pushType, h);
                            mHandler.sendMessage(message);
                        }

                        // Only type 3 marks the comments dirty, and only when the push carries the
                        // feedId this screen was opened for. Type 1 skips this.
                        if (pushType == 3 && this.feedId.equals(feedID)) {
                            isCommentsDirty = true;
                        }

                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null)
                            notificationManager.cancel(AppResources.layout.dynamic_dashboard);
                    }
                    // Reached directly for type 4, and also after types 1 and 3 finish their own
                    // steps, so any visible attachments dialog is dismissed for all three types.
                    case 4: {
                        if (attachmentsDialog != null && attachmentsDialog.isVisible()) {
                            attachmentsDialog.dismiss();
                        }

                        String feedID = UiHelper.appendMapValue(h, "feedId", new StringBuilder());
                        if (feedId.equals(feedID)) {
                            handlePushMessage(h);
                        }
                    }
                    case 5:
                        break;
                    default:
                        return;
                }

                // Runs only for push types 1, 3, 4 and 5, because every other path in the switch
                // returns first. The feedId of the pushed message is compared with the feedId this
                // screen was opened for.
                String feedID = UiHelper.appendMapValue(h, "feedId", new StringBuilder());
                if (feedId.equals(feedID)) {
                    handlePushMessage(h);
                }

                // The unseen flag is cleared in the cache on every handled push type, not only
                // when the push matches this feed.
                if (feed != null && feed.isUnseen)
                    FeedsCache.getInstance().updateIsUnseenFlag(feed.feedId, false);
            }
        }

    }
}
