package com.ms.engage.ui;

import com.ms.engage.model.QuestionsModel;
import com.ms.engage.utils.RequestUtility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A quiz: the survey screen over v2/quiz/{id}.json, whose answers go one question at a time
 * (v2/quiz/{id}/question/{question}/answer.json, the last one completing the quiz), each marked
 * correct when every chosen answer is one the quiz flags as correct. Extras: quizID or quizFeedID,
 * showResults.
 */
public class QuizActivity extends SurveyActivity {

    @Override
    public String detailsPath(String id) {
        return "v2/quiz/" + id + ".json";
    }

    public void finishBtnEnabledDisable(boolean enable) {
        submitBtnEnabledDisable(enable);
    }

    public void confirmBtnEnabledDisable(boolean enable) {
        submitBtnEnabledDisable(enable);
    }

    public boolean isAnswerCorrect(QuestionsModel model, Object answer) {
        if (answer == null) {
            return false;
        }
        boolean anyCorrect = false;
        for (Object entry : model.answerList) {
            if (!(entry instanceof Map)) {
                continue;
            }
            Map<?, ?> option = (Map<?, ?>) entry;
            boolean correct = "true".equals(String.valueOf(option.get("is_correct")));
            boolean chosen = isChosen(answer, option.get("content")) || isChosen(answer, option.get("content_key"));
            if (chosen && !correct) {
                return false;
            }
            anyCorrect |= chosen && correct;
        }
        return anyCorrect;
    }

    private static boolean isChosen(Object answer, Object value) {
        if (value == null) {
            return false;
        }
        String text = String.valueOf(value);
        Object wrapped = JSONObject.wrap(answer);
        if (wrapped instanceof JSONArray) {
            JSONArray list = (JSONArray) wrapped;
            for (int i = 0; i < list.length(); i++) {
                if (text.equals(String.valueOf(list.opt(i)))) {
                    return true;
                }
            }
            return false;
        }
        return text.equals(String.valueOf(answer));
    }

    @Override
    public void submitAnswers() {
        submitButton.setEnabled(false);
        HashMap<String, Object> answers = quiz.getSinglePageAnswers();
        for (int i = 0; i < quiz.questions.size(); i++) {
            QuestionsModel model = quiz.questions.get(i);
            Object answer = answers.get(model.questionID);
            // The request puts the answer under its question id itself: the answer alone, as JSON.
            Object one = JSONObject.wrap(answer != null ? answer : "::skipped::");
            RequestUtility.submitQuizAnswerRequest(this, quiz, i, one instanceof String ? JSONObject.quote((String) one) : String.valueOf(one),
                    isAnswerCorrect(model, answer), i == quiz.questions.size() - 1);
        }
    }
}
