/*
 * Shows the introduction page of a quiz or survey, using the QuizSurveyModel held by the host
 * activity. onCreateView inflates the layout and binds all views first. It then calls
 * getParentActivityData, which reads the model, colours the header, and shows either a font icon
 * or a remote featured image. The image is resized by applyImageAspect once Fresco reports it.
 * Finally, the isFeedback argument chooses between two pages. One is the description page with a
 * question count. The other is a completion page showing the success message and a close button.
 */
package com.ms.engage.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.chinalwb.are.AREditText;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.button.MaterialButton;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.R;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.model.QuizSurveyModel;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.KtExtensionKt;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.TranslationModel;
import com.ms.engage.utils.TranslationUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.TextDrawable;

import java.lang.ref.WeakReference;

public class HowItWorksQuizFragment extends Fragment {

    public QuizSurveyModel quiz;
    public String surveyLabel = "";
    public final EngageBaseActivity getEngageActivity() {
        // The host must be a QuizActivity or a SurveyActivity. Any other host fails the
        // SurveyActivity cast.
        return getActivity() instanceof QuizActivity ? (QuizActivity)getActivity() : (SurveyActivity)getActivity();
    }

    public TextView iconText;
    public RelativeLayout questionLayout;
    public View questionDivider;
    public TextView questionCountText;
    public AREditText editText;
    public LinearLayout imageLayout;
    public WeakReference<HowItWorksQuizFragment> fragmentRef;
    public TextView titleText;
    public SimpleDraweeView imageView;
    /**
     * Holds 50 dp in pixels once onCreateView runs. Until then it is 0. It is subtracted from a
     * portrait image's height before the aspect ratio is computed.
     */
    public int toolbarOffset = 0;
    /**
     * Sizes the image view to the loaded image. Portrait images that are not GIFs get a ratio of
     * width over height minus the toolbar offset. Portrait GIFs get a fixed ratio of 200 dp to 120
     * dp. Other images go through CommonHelper, and their height is then set to wrap content. With
     * a null imageInfo, nothing changes.
     */
    public static void applyImageAspect(HowItWorksQuizFragment fragment, SimpleDraweeView view, @Nullable ImageInfo imageInfo) {
        if (imageInfo == null)
            return;

        boolean isImage = KUtility.INSTANCE.isPortraitImage(imageInfo);
        if(isImage){
            String imageFormat ="";
            // Fresco may put the decoded format in the image extras. When it is absent, the format
            // stays empty and the image is treated as non-GIF.
            if(imageInfo.getExtras().containsKey("image_format"))
                imageFormat = (String)imageInfo.getExtras().get("image_format");

           if(isImage && !imageFormat.equals("GIF")) {
               int originalWidth  = imageInfo.getWidth();
               int originalHeight = imageInfo.getHeight() - fragment.toolbarOffset;
               // Example: a 1080 by 1920 image with a toolbarOffset of 150 px gives 1080 / 1770,
               // about 0.61.
               float effectiveAspectRatio  = (float)originalWidth/originalHeight;
               view.setAspectRatio(effectiveAspectRatio);
               view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
               KtExtensionKt.getPixel(imageInfo, view);

           }else {
               view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
               // 200 dp over 120 dp works out to about 1.67, as long as both sizes are scaled by
               // the same density.
               view.setAspectRatio((float) UiUtility.dpToPx(view.getContext(),200)/UiUtility.dpToPx(view.getContext(),120));
           }
        }else {
            ViewGroup.LayoutParams params = CommonHelper.setAspectRatioLayout(imageInfo.getWidth(), imageInfo.getHeight(), view);
            // CommonHelper returns the view's layout params, and only their height is then
            // replaced with WRAP_CONTENT.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * The view fields must be bound before this runs, since the method writes to titleText,
     * imageLayout, iconText and imageView. If the host's quiz is null, only surveyLabel is
     * updated.
     */
    public void getParentActivityData() {
        EngageBaseActivity activity=getEngageActivity();
        if (activity instanceof QuizActivity) {
            quiz   = ((QuizActivity)activity).quiz;
        }else {
            quiz   = ((SurveyActivity)activity).quiz;
        }


        surveyLabel = ConfigurationCache.SurveySingularName;

        if (quiz != null) {
            if(TextUtils.isEmpty(quiz.imageBgColor))
                quiz.imageBgColor = "#0099cc";

            TranslationUtility.setTranslationText(quiz.quizTitle,titleText,getContext());
            // Color.parseColor throws on a malformed colour string. Catching the exception leaves
            // the header with its layout defaults instead of failing the whole page.
            try{
                imageLayout.setBackgroundColor(Color.parseColor(quiz.imageBgColor));
                // On servers that pass this version check, the model's own titleColor is used.
                // Otherwise the title takes a colour that contrasts with the header background.
                if (Utility.isServerVersion15_6(activity)) {
                    titleText.setTextColor(Color.parseColor(quiz.titleColor));
                } else {
                    int contentColor = UiUtility.getContrastColor(Color.parseColor(quiz.imageBgColor));
                    titleText.setTextColor(contentColor);
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            if (quiz.iconProperties!=null && !quiz.iconProperties.isEmpty()) {
                try {
                    // iconProperties is expected to hold three colon-separated parts: icon colour,
                    // icon background colour and icon type. With fewer parts, the index access
                    // throws and is caught. The icon view is still made visible afterwards.
                    String temp[] = quiz.iconProperties.split(":");
                    String iconColor = temp[0];
                    String iconBackgroundColor = temp[1];
                    String iconType = temp[2];
                    Typeface font = TextDrawable.getFont(activity,iconType);
                    iconText.setTypeface(font);
                    String iconValue = Utility.getStringResourceByName(activity,iconType);
                    iconText.setText(iconValue);
                    iconText.setTextColor(Color.parseColor(iconColor));
                    iconText.setBackgroundColor(Color.parseColor(iconBackgroundColor));

                    StateListDrawable bg = (StateListDrawable) getResources().getDrawable(R.drawable.survey_circular_rounded_corner_bg);
                    // SRC_IN replaces the drawable's colour while keeping its rounded shape.
                    bg.setColorFilter(Color.parseColor(iconBackgroundColor), PorterDuff.Mode.SRC_IN);
                    iconText.setBackground(bg);

                }catch (Exception e) {
                    e.printStackTrace();
                }
                imageView.setVisibility(View.GONE);
                iconText.setVisibility(View.VISIBLE);

            } else {

                // The aspect ratio can only be set after Fresco knows the real image size, so the
                // resize runs in onFinalImageSet.
                ControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(
                            String id,
                            @Nullable ImageInfo imageInfo,
                            @Nullable Animatable anim) {
                        if (imageView != null && imageInfo != null) {
                            applyImageAspect(HowItWorksQuizFragment.this,imageView,imageInfo);
                        }
                    }
                };

                String featuredImage = quiz.featuredImage;
                if (featuredImage != null) {
                    // Spaces are encoded as %20 before the string is parsed as a URI.
                    featuredImage = featuredImage.replaceAll(" ", "%20");
                    // The old controller is passed in so Fresco can reuse it. The image loads
                    // progressively, keeps its last image on failure, and can be tapped to retry.
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setAutoPlayAnimations(true)
                            .setTapToRetryEnabled(true)
                            .setRetainImageOnFailure(true)
                            .setControllerListener(controllerListener)
                            .setOldController(imageView.getController())
                            .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(featuredImage)).setProgressiveRenderingEnabled(true).build())
                            .build();
                    imageView.setController(controller);
                } else {
                    // With no featured image, an empty URI clears whatever the view was showing.
                    imageView.setImageURI(Uri.EMPTY);
                }

                try {
                    StateListDrawable bg = (StateListDrawable) getResources().getDrawable(R.drawable.survey_circular_rounded_corner_bg);
                    bg.setColorFilter(Color.parseColor(quiz.imageBgColor), PorterDuff.Mode.SRC_IN);
                    imageView.setBackground(bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // All four corners are rounded with a 10 dp radius, converted to pixels for the
                // current context.
                float radius = UiUtility.dpToPx( requireContext(), 10);
                RoundingParams roundingParams = RoundingParams.fromCornersRadii(radius,radius,radius,radius);
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources()).setRoundingParams(roundingParams).build();
                imageView.setHierarchy(hierarchy);

                imageView.setVisibility(View.VISIBLE);
                iconText.setVisibility(View.GONE);
            }

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is not attached to the container here, because the fragment manager
        // attaches the returned view itself.
        View contentView = inflater.inflate(R.layout.how_it_works_quiz_fragment, container, false);
        fragmentRef = new WeakReference<>(this);
        editText = contentView.findViewById(R.id.txthowItWorks);
        editText.setBackgroundColor(ContextCompat.getColor(fragmentRef.get().requireContext(), R.color.cardWhite));
        // The offset is measured with the editor's context, giving 50 dp in pixels for
        // applyImageAspect.
        toolbarOffset = UiUtility.dpToPx(editText.getContext(),50);
        imageView = contentView.findViewById(R.id.image_how_itworks);
        iconText = contentView.findViewById(R.id.image_how_itworks_icon);
        imageLayout = contentView.findViewById(R.id.imagelayout);
        titleText = contentView.findViewById(R.id.titletxt);
        questionLayout = contentView.findViewById(R.id.txtQuestionCntLayout);
        questionDivider = contentView.findViewById(R.id.questionCntDivider);
        questionCountText = contentView.findViewById(R.id.txtQuestionCnt);

        // This must run after every findViewById above, because it writes into those views.
        getParentActivityData();
        boolean isFeedback = false;

        Bundle args = getArguments();
        // A missing argument bundle or a missing key both mean the description page is shown.
        if(args != null && args.containsKey("isFeedback")){
            isFeedback = args.getBoolean("isFeedback");
        }else{
            isFeedback = false;
        }

        //If quiz is published/active or has not been answered load the description
        if (!isFeedback) {

            editText.setVisibility(View.VISIBLE);

            // A null quiz or a null description becomes an empty string, so the decodeTags and
            // translation calls receive a non-null value.
            String desc = quiz !=null && quiz.quizDesc!=null ? quiz.quizDesc : "";

            String quiz_days_or_date_last = "";
            if(quiz != null && quiz.quizEndTime != 0){
                String quiz_end_message = getString(R.string.str_quiz_end);
                quiz_end_message = String.format(quiz_end_message,surveyLabel);

                quiz_days_or_date_last = TimeUtility.formatTimeOfFeedToString(quiz.quizEndTime);

            }

            if (quiz != null && quiz.questions != null) {
                String str_total_questions_to_answer = getString(R.string.str_total_question_to_answer);

                int noOfQuestions = quiz.questions.size();
            }

            // The description is shown right away. When Google translation is enabled, a
            // translation request follows, handled by a TranslationCallback built with this
            // fragment and the code 2.
            editText.fromHtml(Utility.decodeTags(desc));
            if(ConfigurationCache.googleTranslationEnabled) {
                TranslationUtility.getTranslationText(new TranslationModel(desc,getContext(),desc,"",new TranslationCallback(HowItWorksQuizFragment.this,2)));
            }

            editText.setLinksClickable(true);
            // Disabling the editor makes it read-only. The LinkMovementMethod set next still lets
            // links in it respond to taps.
            editText.setEnabled(false);
            editText.setMovementMethod(LinkMovementMethod.getInstance());

            Utility.linkifyTextView(editText, getEngageActivity(),
                    false, true, true,true);

                questionLayout.setVisibility(View.VISIBLE);
                questionDivider.setVisibility(View.VISIBLE);

            if(quiz!=null){
                // The count shown comes from quiz.totalQuestions, not from the size of the loaded
                // questions list.
                String quesString = String.valueOf(quiz!=null ? quiz.totalQuestions : 0);
                questionCountText.setText(quesString);
            }
        }
        else {
            //if quiz is finished and already completed
            CardView contentCard = contentView.findViewById(R.id.detailsCardView);
            // The completion page uses a transparent card, so only the icon, the message and the
            // button stand out.
            contentCard.setCardBackgroundColor(getResources().getColor(R.color.transparentColor));
            View completedImage = contentView.findViewById(R.id.completedTextAwesome);
            completedImage.setVisibility(View.VISIBLE);

            MaterialButton Feedback = contentView.findViewById(R.id.closeButton);
            Feedback.setVisibility(View.VISIBLE);
            Feedback.setTextColor(MAThemeUtil.INSTANCE.getThemeColor(getContext()));
            Feedback.setStrokeColor(ColorStateList.valueOf(MAThemeUtil.INSTANCE.getThemeColor(getContext())));
            // The close button uses the theme colour for its text and outline, and its tap is
            // handled by InfoClickListener with this fragment and the code 13.
            Feedback.setOnClickListener(new InfoClickListener(HowItWorksQuizFragment.this,13));

            editText.setVisibility(View.VISIBLE);
            if(quiz!=null){
                // successMsg must be non-null here, because it is trimmed before tags are decoded.
                String desc = quiz.successMsg.trim();

                desc = Utility.decodeTags(desc);
                editText.fromHtml(desc);
                editText.setLinksClickable(true);
                editText.setEnabled(false);
                editText.setMovementMethod(LinkMovementMethod.getInstance());

                Utility.linkifyTextView(editText, getEngageActivity(),
                        false, true, true,true);
            }
            editText.setBackground(getResources().getDrawable(R.color.transparentColor));
            editText.setBackgroundColor(getResources().getColor(R.color.transparentColor));

            // The header image and the question count are hidden on the completion page.
            imageLayout.setVisibility(View.GONE);
            questionLayout.setVisibility(View.GONE);

        }



        return contentView;
    }


}
