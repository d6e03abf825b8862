/*
 * Shows one free-text question from the quiz or survey held by the host activity, and prepares its
 * answer box. onCreateView first pulls the quiz and current position from the activity through
 * getParentActivityData, then fills in the question number, the progress text, an optional image
 * and any saved answer. It builds the min/max hint and length cap, sets the host's navigation
 * buttons from whether an answer is already saved, and attaches a DescriptiveTextWatcher. When the
 * question text is not yet translated and translation is enabled, it requests a translation, and
 * onTranslationSuccess later redraws the text.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.R;
import com.ms.engage.model.QuestionsModel;
import com.ms.engage.model.QuizSurveyModel;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.TranslationCallBack;
import com.ms.engage.utils.TranslationModel;
import com.ms.engage.utils.TranslationUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;

import java.lang.ref.WeakReference;

public class DescriptiveQuestionFragment extends Fragment implements TranslationCallBack {

    /**
     * Taken from the host activity in getParentActivityData; it is still null if that method has
     * not run.
     */
    public QuizSurveyModel quiz;
    public int questionPosition;
    public TextView questionText,minMaxText,quizCountText;
    public EditText edtAnswer;
    public QuestionsModel question;
    /**
     * Stays 0 unless the question carries a min length; set while the view is built.
     */
    public int minLength =0;

    /**
     * Reads quiz and position from QuizActivity, and otherwise casts the host to SurveyActivity,
     * so any other host fails with a ClassCastException. If the quiz is null or the position is
     * past the end of its questions, the activity is finished and question stays null.
     */
    public void getParentActivityData(){
        if (getActivity() instanceof QuizActivity) {
            QuizActivity activity = (QuizActivity) getActivity();
            quiz = activity.quiz;
            questionPosition = activity.getQuestionPostion();
        }else {
            SurveyActivity activity = (SurveyActivity) getActivity();
            quiz = activity.quiz;
            questionPosition = activity.getQuestionPostion();
        }
        if(quiz!=null && questionPosition<quiz.questions.size()) {
            question = quiz.questions.get(questionPosition);
        }else {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.descriptive_question_fragment, container, false);
        WeakReference wf = new WeakReference(this);
        getParentActivityData();
        // getParentActivityData has already finished the activity here, so an empty layout is
        // returned and nothing below runs on a null question.
        if (question == null) {
            return rootView;
        }
         questionText = rootView.findViewById(R.id.txtQuestion);
        TextView questionNo = rootView.findViewById(R.id.txtQuestionNo);
        questionNo.setText((questionPosition + 1) + ". ");
        minMaxText= rootView.findViewById(R.id.txt_min_max);
        quizCountText= rootView.findViewById(R.id.txt_quiz_count);
        CardView questionImgCard  = rootView.findViewById(R.id.questionImgCard);
        SimpleDraweeView questionImg  = rootView.findViewById(R.id.questionImg);
        // For position 2 of a 5-question quiz this gives the str_question text followed by " 3/5".
        quizCountText.setText(getString(R.string.str_question)+" "+(questionPosition+1)+"/"+(quiz!=null?quiz.questions.size():0));
        if(question.isShowingTranslatedText){
            questionText.setText(UiUtility.getQuestionTextWithPosition(questionPosition, question));
        }else {
            questionText.setText(UiUtility.getQuestionTextWithPosition(questionPosition, question));
            // A translation is requested only when the question is not already showing translated
            // text; the answer arrives later in onTranslationSuccess.
            if (ConfigurationCache.googleTranslationEnabled) {
                TranslationModel translationModel = new TranslationModel(question, requireContext(), question.questinName, "", this);
                TranslationUtility.getTranslationText(translationModel);
            }
        }
        String previewUrl= question.attachmentDetails.get("preview_url");
        // The image card is shown only for a non-empty preview URL; a missing original URL or file
        // name is passed on as an empty string.
        if (previewUrl != null && !previewUrl.isEmpty()) {
            questionImgCard.setVisibility(View.VISIBLE);
            String imageUrl= question.attachmentDetails.get("original_url") != null ? question.attachmentDetails.get("original_url") : "";
            String messageId= question.attachmentDetails.get("filename") != null ? question.attachmentDetails.get("filename") : "";
            KUtility.INSTANCE.openImageViewForSurvey(imageUrl, previewUrl, messageId, requireContext(), questionImgCard, questionImg);
        }else{
            questionImgCard.setVisibility(View.GONE);
        }

        edtAnswer = rootView.findViewById(R.id.edt_answer);
        edtAnswer.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.lyt_answer).setVisibility(View.GONE);
        String yourAnswerText = question.yourAnswerText;
        // A saved answer of "::skipped::", in any letter case, is not put back into the box.
        if (yourAnswerText != null && yourAnswerText.length() != 0 && !yourAnswerText.equalsIgnoreCase("::skipped::")) {
            edtAnswer.setText(question.yourAnswerText);

        }

        String minMaxString="";
        if(question.minLength!=null && question.minLength.length()!=0){
            // The length arrives as a decimal string, so "10.0" is parsed and cut to the int 10.
            minLength = (int) Double.parseDouble(question.minLength);
            minMaxString= getString(R.string.str_min)+" "+minLength;
        }

        if(question.maxLength!=null && question.maxLength.length()!=0){
            int maxLength = (int) Double.parseDouble(question.maxLength);
            // "and" is inserted only when a min part is present. Otherwise the max
            // part is appended directly.
            if(!minMaxString.isEmpty()){
                minMaxString+=" "+getString(R.string.str_and)+" "+getString(R.string.str_max)+" "+maxLength;
            }else{
                minMaxString+=getString(R.string.str_max)+" "+maxLength;
            }

            // The LengthFilter stops typing past maxLength characters; the minimum is only shown
            // in the hint, not enforced here.
            edtAnswer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // In a quiz, a mandatory question with question movement, or any question without it,
        // enables its button only when a non-empty answer is already saved. On the last question
        // this is the finish button; otherwise it is next, or confirm when question movement is
        // off.
        if (getActivity() instanceof QuizActivity) {
            QuizActivity activity = (QuizActivity) getActivity();
            if (quiz.isQuestionMovement) {
                if (question.isMandatory) {
                    if ((quiz.questions.size() - 1) == questionPosition) {
                        activity.finishBtnEnabledDisable(question.yourAnswerText != null && !question.yourAnswerText.isEmpty());
                    } else {
                        activity.nextBtnEnabledDisable(question.yourAnswerText != null && !question.yourAnswerText.isEmpty());
                    }
                } else {
                    activity.nextBtnEnabledDisable(true);
                }
            } else {
                if ((quiz.questions.size() - 1) == questionPosition) {
                    activity.finishBtnEnabledDisable(question.yourAnswerText != null && !question.yourAnswerText.isEmpty());
                } else {
                    activity.confirmBtnEnabledDisable(question.yourAnswerText != null && !question.yourAnswerText.isEmpty());
                }
            }
            // The watcher gets 0 for a quiz host and 1 for a survey host.
            edtAnswer.addTextChangedListener(new DescriptiveTextWatcher(this, activity, 0));
        } else if (getActivity() instanceof SurveyActivity) {
            SurveyActivity activity = (SurveyActivity) getActivity();
            // Paged surveys skip all button setup and get no watcher. Optional questions enable
            // submit on the last question, or next otherwise, with no watcher attached.
            if(!activity.isPagedQuiz){
                if (question.isMandatory) {
                    if ((quiz.questions.size() - 1) == questionPosition) {
                        activity.submitBtnEnabledDisable(question.yourAnswerText != null && !question.yourAnswerText.isEmpty());
                    } else {
                        activity.nextBtnEnabledDisable(question.yourAnswerText != null && !question.yourAnswerText.isEmpty());
                    }
                    edtAnswer.addTextChangedListener(new DescriptiveTextWatcher(this, activity, 1));
                } else {
                    if ((quiz.questions.size() - 1) == questionPosition) {
                        activity.submitBtnEnabledDisable(true);
                    } else {
                        activity.nextBtnEnabledDisable(true);
                    }
                }
            }
        }
        Utility.setEmojiFilter(edtAnswer);

        minMaxText.setText(minMaxString);
        return rootView;
    }

    @Override
    public void onTranslationSuccess(@NonNull TranslationModel responseModel) {
        try {
            if(responseModel!=null) {
                if(responseModel.getTranslationObject() instanceof  QuestionsModel){
                     QuestionsModel qm = (QuestionsModel) responseModel.getTranslationObject();
                     if(qm!=null) {
                         qm.isShowingTranslatedText = true;
                     }
                    questionText.setText(UiUtility.getQuestionTextWithPosition(questionPosition, question));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTranslationFailure(@NonNull TranslationModel responseModel) {

    }
}
