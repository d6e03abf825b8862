/*
 * Shows one rating-star or slider survey question inside SurveyActivity, reading the question at
 * the activity's current position when its view is created. It draws the question text, an
 * optional image, and either a star bar or a slider whose range and labels come from the
 * question's min and max strings. It then restores any saved answer and enables the activity's
 * next or submit button. When Google translation is enabled, it requests a translation of the
 * question and redraws the text once the result arrives. getRatingvalue and getSeekbarProgress
 * expose the chosen value.
 */
package com.ms.engage.ui;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.R;
import com.ms.engage.model.QuestionsModel;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.TranslationCallBack;
import com.ms.engage.utils.TranslationModel;
import com.ms.engage.utils.TranslationUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.CustomSeekBar;

import java.lang.ref.WeakReference;

public class RatingAndSeekbarQuestionFragment extends Fragment implements TranslationCallBack {

    public TextView questionText, questionNoText;
    public int questionIndex;
    public RatingBar ratingBar;
    public CustomSeekBar seekBar;
    public boolean answered;
    public TextView progressTextView;
    public QuestionsModel question;
    public SurveyActivity parentActivity;
    /**
     * A single slider listener is built with the fragment and attached only in the slider branch
     * of onCreateView.
     */
    public final SeekBarChangeListener seekBarListener = new SeekBarChangeListener(this, 0);

    /**
     * Looks up and casts the host activity until one is found, then reuses the cached instance.
     */
    public SurveyActivity getParentActivity() {
        if (parentActivity == null)
            parentActivity = ((SurveyActivity) getActivity());
        return parentActivity;
    }

    /**
     * ratingBar is assigned only for rating-star questions, so this getter is meant for those.
     */
    public float getRatingvalue() {
        return ratingBar.getRating();
    }

    /**
     * Converts the slider position back to the question's scale by adding minLength; for example,
     * minLength "1" and position 3 return 4. Without minLength, the raw position is returned. An
     * unanswered bar returns -5 when position plus minimum falls below the minimum, which happens
     * only for a negative position. Every other case returns -1, including when there is no
     * slider.
     */
    public int getSeekbarProgress() {
        if (answered && seekBar != null && question.minLength != null) {
            return seekBar.getProgress() + (int) Float.parseFloat(question.minLength);
        } else if (answered && seekBar != null) {
            return seekBar.getProgress();
        } else if (seekBar != null && question.minLength != null && seekBar.getProgress() + (int)Float.parseFloat(question.minLength) < (int)Float.parseFloat(question.minLength)){
            return -5;
        } else {
            return -1;
        }
    }

    /**
     * A missing or empty minLength counts as 0, so the slider's zero position maps straight to the
     * value.
     */
    private float getMinValue() {
        return question.minLength != null && question.minLength.length() != 0 ? Float.parseFloat(question.minLength) : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ratingbar_question_fragment, container, false);

        WeakReference<RatingAndSeekbarQuestionFragment> fragmentWeakReference = new WeakReference<>(this);


        questionText = rootView.findViewById(R.id.txtQuestion);
        questionNoText = rootView.findViewById(R.id.txtQuestionNo);
        // The index is read once at creation, and the question text, counter and button logic all
        // use it.
        questionIndex = getParentActivity().questionPostion;

        question = getParentActivity().questionList.get(questionIndex);

        ((TextView) rootView.findViewById(R.id.txt_quiz_count)).setText(getString(R.string.str_question) + " " + (questionIndex + 1) + "/" + getParentActivity().questionList.size());

        questionNoText.setText((questionIndex + 1) + ". ");

        // Both branches show the same text. The branch only decides whether to request a
        // translation, which is skipped once the model is flagged as translated.
        if (question.isShowingTranslatedText) {
            questionText.setText(UiUtility.getQuestionTextWithPosition(questionIndex, question));
        } else {
            questionText.setText(UiUtility.getQuestionTextWithPosition(questionIndex, question));
            if (ConfigurationCache.googleTranslationEnabled) {
                // The question model itself is the translation object, which onTranslationSuccess
                // recognises and flags.
                TranslationModel translationModelOne = new TranslationModel(question, requireContext(), question.questinName, "", RatingAndSeekbarQuestionFragment.this);
                TranslationUtility.getTranslationText(translationModelOne);
            }
        }

        progressTextView = rootView.findViewById(R.id.progress_text_view);

        CardView questionImgCard = rootView.findViewById(R.id.questionImgCard);
        SimpleDraweeView questionImg = rootView.findViewById(R.id.questionImg);

        // A non-empty preview URL decides whether the image card shows; a missing original URL or
        // filename is passed as an empty string.
        String attachmentPreviewUrl = question.attachmentDetails.get("preview_url");
        if ((attachmentPreviewUrl != null && !attachmentPreviewUrl.isEmpty())) {
            questionImgCard.setVisibility(View.VISIBLE);
            String originalUrl = question.attachmentDetails.get("original_url");
            String filename = question.attachmentDetails.get("filename");
            KUtility.INSTANCE.openImageViewForSurvey(originalUrl != null ? originalUrl : "", attachmentPreviewUrl, filename != null ? filename : "", requireContext(), questionImgCard, questionImg);
        } else {
            questionImgCard.setVisibility(View.GONE);
        }


        // Rating-star questions use the plain RatingBar and hide both the slider layout and the
        // compose rating bar.
        if (question.questionType == Constants.RATING_STAR) {
            rootView.findViewById(R.id.lyt_seekbar).setVisibility(View.GONE);
            rootView.findViewById(R.id.lyt_rating).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.composeRatingBar).setVisibility(View.GONE);
            rootView.findViewById(R.id.ratingBar).setVisibility(View.VISIBLE);
            ratingBar = rootView.findViewById(R.id.ratingBar);


            // A max of "5.0" becomes five stars. Without maxLength, the bar keeps the star count
            // set by the layout.
            if (question.maxLength != null && question.maxLength.length() != 0)
                ratingBar.setNumStars((int) Float.parseFloat(question.maxLength));


            ratingBar.setStepSize(1.0f);

            // The "::skipped::" marker is treated like no answer, so a skipped question shows an
            // empty bar.
            if (question.yourAnswerText != null && question.yourAnswerText.length() != 0 && !question.yourAnswerText.equalsIgnoreCase("::skipped::")) {
                float ratingPosition = Float.parseFloat(question.yourAnswerText);

                ratingBar.setRating(ratingPosition);
            }
            // Buttons are updated only while the activity's P flag is false. The last question
            // drives the submit button and earlier ones the next button. Mandatory questions
            // enable it only with a real saved answer, while optional ones always enable it.
            if (!getParentActivity().P) {
                if (getParentActivity().questionList.size() - 1 == questionIndex) {
                    if (question.isMandatory)
                        getParentActivity().submitBtnEnabledDisable(question.yourAnswerText != null && !question.yourAnswerText.isEmpty() && !question.yourAnswerText.equalsIgnoreCase("::skipped::"));
                    else
                        getParentActivity().submitBtnEnabledDisable(true);
                } else if (question.isMandatory) {
                    getParentActivity().nextBtnEnabledDisable(question.yourAnswerText != null && !question.yourAnswerText.isEmpty() && !question.yourAnswerText.equalsIgnoreCase("::skipped::"));
                } else {
                    getParentActivity().nextBtnEnabledDisable(true);
                }
            }

            //Setting rating change listener
            ratingBar.setOnRatingBarChangeListener(new RatingBarChangeListener(fragmentWeakReference.get()));
        } else if (question.questionType == Constants.SEEKBAR) {
            rootView.findViewById(R.id.lyt_rating).setVisibility(View.GONE);
            rootView.findViewById(R.id.seekbar).setVisibility(View.VISIBLE);
            seekBar = rootView.findViewById(R.id.seekbar);

            seekBar.setOnSeekBarChangeListener(seekBarListener);

            int lmin = 0;
            int lmax = 0;
            // Both labels need at least two answer entries. lmin stays 0 when minLength is
            // missing, so the left label then reads "0 - " plus the first entry's content.
            if (question.answerList != null && question.answerList.size() > 1) {
                if (question.minLength != null && question.minLength.length() != 0) {
                    lmin = (int) Float.parseFloat(question.minLength);
                    String label = lmin + "";
                    progressTextView.setText(label);
                }
                TextView label_text_view = rootView.findViewById(R.id.l_label);
                label_text_view.setText(lmin + " - " + question.answerList.get(0).get("content"));
            }

            // The right label reads entry 1, so it needs at least two answer entries.
            if (question.answerList != null && question.answerList.size() > 1) {
                if (question.maxLength != null && question.maxLength.length() != 0) {
                    lmax = (int) Float.parseFloat(question.maxLength);
                    float stepCount = 1; // one step per value
                    // A missing minLength counts as 0.
                    int maxLimit = (int) ((Float.parseFloat(question.maxLength) - getMinValue()) / stepCount);
                    // The slider runs from 0 to max minus min; for example, minLength "1" and
                    // maxLength "10" give a max of 9.
                    seekBar.setMax(maxLimit);
                }
                TextView label_text_view = rootView.findViewById(R.id.r_label);
                label_text_view.setText(lmax + " - " + question.answerList.get(1).get("content"));
            }

            // A value of -1 for leftImage or rightImage hides that image; any other value is used
            // as a drawable resource.
            if (question.leftImage != -1) {
                ((ImageView) rootView.findViewById(R.id.l_image)).setImageDrawable(getResources().getDrawable(question.leftImage));
                rootView.findViewById(R.id.l_image).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.l_image).setVisibility(View.GONE);
            }

            if (question.rightImage != -1) {
                ((ImageView) rootView.findViewById(R.id.r_image)).setImageDrawable(getResources().getDrawable(question.rightImage));
                rootView.findViewById(R.id.r_image).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.r_image).setVisibility(View.GONE);
            }

            @SuppressWarnings("unused")
            int displayPixelWidth = UiUtility.getDisplayPixelWidth(getContext());

            @SuppressWarnings("unused")
            int progressOffSet = UiUtility.dpToPx(getContext(), 5);
            @SuppressWarnings("unused")
            float textViewWidth = UiUtility.dpToPx(getContext(), 15);

            if (question.yourAnswerText != null && question.yourAnswerText.length() != 0 && !question.yourAnswerText.equalsIgnoreCase("::skipped::")) {
                // Saved answers are on the question's own scale, so the minimum is subtracted to
                // get the position: answer "4" with minLength "1" sets position 3. answered
                // becomes true so that getSeekbarProgress reports the value.
                int progress = Integer.parseInt(question.yourAnswerText);
                int seekbarProgress = (int) (progress - getMinValue());
                seekBar.setProgress(seekbarProgress);
                String progressTextViewString = "" + progress;
                progressTextView.setText(progressTextViewString);
                answered = true;
            } else if (question.mdefault != null && !question.mdefault.isEmpty()) {
                // A default value is shown with a greyed progress track. answered is left
                // unchanged, so getSeekbarProgress still treats the slider as unanswered.
                float defaultProgress = Integer.parseInt(question.mdefault) - getMinValue();
                seekBar.setProgress((int) defaultProgress);
                seekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.gray_holo_light), PorterDuff.Mode.SRC_IN));
                progressTextView.setText(question.mdefault);
            }
            // Uses the same button rule as rating questions: submit on the last question, next
            // otherwise, and a real answer is required when the question is mandatory.
            if (!getParentActivity().P) {
                if (getParentActivity().questionList.size() - 1 == questionIndex) {
                    if (question.isMandatory)
                        getParentActivity().submitBtnEnabledDisable(question.yourAnswerText != null && !question.yourAnswerText.isEmpty() && !question.yourAnswerText.equalsIgnoreCase("::skipped::"));
                    else
                        getParentActivity().submitBtnEnabledDisable(true);
                } else if (question.isMandatory)
                    getParentActivity().nextBtnEnabledDisable(question.yourAnswerText != null && !question.yourAnswerText.isEmpty() && !question.yourAnswerText.equalsIgnoreCase("::skipped::"));
                else
                    getParentActivity().nextBtnEnabledDisable(true);
            }

        }


        return rootView;
    }

    /**
     * Flags the translated model so later views of the same question skip a new request, then
     * redraws the text from the fragment's own question. Any exception is printed and ignored.
     */
    @Override
    public void onTranslationSuccess(@NonNull TranslationModel translationModel) {
        try {
            if (translationModel != null && translationModel.getTranslationObject() instanceof QuestionsModel) {
                QuestionsModel questionIsTranslated = (QuestionsModel) translationModel.getTranslationObject();
                if (questionIsTranslated != null) {
                    questionIsTranslated.isShowingTranslatedText = true;
                }
                questionText.setText(UiUtility.getQuestionTextWithPosition(questionIndex, question));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTranslationFailure(@NonNull TranslationModel translationModel) {
    }

}
