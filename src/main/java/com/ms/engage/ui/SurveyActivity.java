/*
 * Loads one survey by id, builds a toolbar, a question list and next/submit buttons in code, and
 * posts the user's answers in one request. onMAMCreate works out the id from the extras and queues
 * the details request. cacheModified parses each answer into quiz, then posts a message whose arg1
 * is the request type and whose arg2 is 3 on success or 4 on error. handleUI then titles the
 * screen and either shows the questions or, with showResults, first fetches the user's own
 * answers. Answers picked in the adapter or through the colleague and team pickers go into quiz's
 * singlePageAnswers, which gate the submit button and become the posted JSON.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.R;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.QuestionsModel;
import com.ms.engage.model.QuizSurveyModel;
import com.ms.engage.model.Transaction;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * A survey: its questions on one scrolling page (QuestionInSingleViewAdapter), answered into
 * quiz.singlePageAnswers and sent in one go (v2/survey/bulk_answer.json). Extras: surveyID, or
 * quizFeedID (the feed whose quizID names it), showResults, FROM_LINK, fromUACScreen. A sent
 * survey ends with RESULT_OK. QuizActivity is the quiz flavour of the same screen.
 */
public class SurveyActivity extends EngageBaseActivity implements QuestionInSingleViewAdapter.QuestionItemClickListener {

    /**
     * Request code of the team picker that projectListItemClick opens; onMAMActivityResult
     * consumes it and never passes it to the base class.
     */
    public static final int SELECT_TEAM_REQUEST = 9001;
    /** The request type of the survey's (or quiz's) details. */
    public static final int REQUEST_DETAILS = 902;

    /**
     * Holds the survey's id, title, parsed questions and answer maps; showPage copies its
     * questions into questionList.
     */
    public QuizSurveyModel quiz;
    /**
     * The list the adapter draws. It stays empty until showPage fills it, so no questions show
     * while the details (and, with showResults, the results) are loading.
     */
    public ArrayList<QuestionsModel> questionList = new ArrayList<>();
    /** The question in view, for the one-question fragments. */
    public int questionPostion;
    /** Whether the questions come a page at a time (quiz.questionPagesList). */
    public boolean isPagedQuiz;
    /** Set when mandatory questions don't hold back the next and submit buttons. */
    public boolean P;
    /**
     * Set by showPage. The next button asks for currentPage + 1, but showPage shows every question
     * whatever the page.
     */
    public int currentPage;
    /**
     * Holds only the id of the last colleague picked; it is cleared before each pick.
     */
    public ArrayList<String> colleagueList = new ArrayList<>();
    /**
     * The last colleague answer in the form id:name, for example "42:" followed by the name for
     * user id 42.
     */
    public String userSelectedAnswer = "";
    /**
     * Only the last team id picked through SELECT_TEAM_REQUEST.
     */
    public ArrayList<String> selectedProjectId = new ArrayList<>();
    /**
     * Read-only mode: submit is hidden, the answer views are disabled, and the user's earlier
     * answers are loaded before the questions show.
     */
    public boolean showResults;

    public QuestionInSingleViewAdapter adapter;
    public Button nextButton;
    public Button submitButton;
    /**
     * The field and question of the team pick in progress, kept across startActivityForResult so
     * the result can be written back; a result that arrives while pendingQuestion is null is
     * ignored.
     */
    public EditText pendingAnswerField;
    public QuestionsModel pendingQuestion;

    public int getQuestionPostion() {
        return questionPostion;
    }

    /** The path of the survey or quiz under the API. */
    public String detailsPath(String id) {
        // For id "12" this gives "v2/survey/12.json", which onMAMCreate appends to
        // Constants.JSON_GET_URL.
        return "v2/survey/" + id + ".json";
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // A new model on each creation, so nothing from an earlier survey carries over.
        quiz = new QuizSurveyModel();
        // The id comes from the first extra present: surveyID, then quizID, then
        // Constants.QUIZ_ID.
        String id = getIntent().getStringExtra("surveyID");
        if (id == null) {
            id = getIntent().getStringExtra("quizID");
        }
        if (id == null) {
            // A course's player names its quiz by Constants.QUIZ_ID (LearnDetailsWebView.startQuiz).
            id = getIntent().getStringExtra(com.ms.engage.utils.Constants.QUIZ_ID);
        }
        String feedId = getIntent().getStringExtra("quizFeedID");
        // Used only when no id came directly. The feed's quizID is taken, and if the feed isn't
        // cached or has no quizID, the feed id itself is used as the survey id.
        if (id == null && feedId != null) {
            Feed feed = FeedsCache.getInstance().getFeed(feedId);
            id = feed != null && feed.quizID != null ? feed.quizID : feedId;
        }
        // An empty id skips the details request further down, which leaves the screen with no
        // questions.
        quiz.id = id != null ? id : "";
        showResults = getIntent().getBooleanExtra("showResults", false);

        // The list takes the height the toolbar and the button row leave, through a zero height
        // with weight 1; the two buttons share the row equally.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(this);
        nextButton = new Button(this);
        nextButton.setText(R.string.str_next);
        submitButton = new Button(this);
        submitButton.setText(R.string.str_submit);
        buttons.addView(nextButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(submitButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName("", this, true);

        // The adapter is given questionList itself, so showPage can refill that list and call
        // notifyDataSetChanged to redraw it.
        adapter = new QuestionInSingleViewAdapter(quiz, true, questionList, this, this);
        list.setAdapter(adapter);
        nextButton.setOnClickListener(v -> showPage(currentPage + 1));
        submitButton.setOnClickListener(v -> submitAnswers());
        // Next starts hidden and submit starts disabled; showPage re-checks submit once the
        // questions arrive.
        nextButton.setVisibility(View.GONE);
        submitButton.setEnabled(false);
        if (showResults) {
            // The user's own answers, read-only: no submit, and each answer's view disabled as the list lays it out.
            submitButton.setVisibility(View.GONE);
            // The listener runs on every layout pass, so rows the recycler binds later while
            // scrolling are disabled too.
            list.getViewTreeObserver().addOnGlobalLayoutListener(() -> disable(list));
        }

        // Without network or an id nothing is requested and the list stays empty. The answer comes
        // back through Cache.responseHandler to cacheModified as REQUEST_DETAILS.
        if (!quiz.id.isEmpty() && Utility.isNetworkAvailable(this)) {
            Transaction transaction = new Transaction(1, "GET", Constants.JSON_GET_URL + detailsPath(quiz.id), Utility.getCookie(),
                    REQUEST_DETAILS, new String[0], Cache.responseHandler, this, quiz.id, 1);
            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    /** Fills the quiz from its answer: name, description, questions (each with its answers and Likert statements). */
    @SuppressWarnings("unchecked")
    public void readQuiz(HashMap<?, ?> response) {
        Object data = response.get("data");
        // The body may sit under data and then under survey or quiz. Each level is entered only
        // when it is a map, so {data:{survey:{...}}}, {survey:{...}} and a bare object all end at
        // the survey's own fields.
        HashMap<?, ?> map = data instanceof HashMap ? (HashMap<?, ?>) data : response;
        for (String key : new String[]{"survey", "quiz"}) {
            if (map.get(key) instanceof HashMap) {
                map = (HashMap<?, ?>) map.get(key);
            }
        }
        // Each field is read through RemoteListScreen.text with several possible key names for the
        // same value.
        quiz.quizTitle = RemoteListScreen.text(map, "name", "title");
        quiz.quizDesc = RemoteListScreen.text(map, "description");
        // Cleared first, so a second details answer replaces the questions instead of adding to
        // them.
        quiz.questions.clear();
        Object questions = map.get("questions");
        if (questions instanceof List) {
            for (Object entry : (List<?>) questions) {
                if (!(entry instanceof HashMap)) {
                    continue;
                }
                HashMap<?, ?> q = (HashMap<?, ?>) entry;
                QuestionsModel model = new QuestionsModel();
                model.questionID = RemoteListScreen.text(q, "id");
                model.questinName = RemoteListScreen.text(q, "name", "question", "title");
                String type = RemoteListScreen.text(q, "question_type", "type");
                // A non-numeric type, or none, falls back to 0.
                try {
                    model.questionType = Integer.parseInt(type);
                } catch (NumberFormatException ignored) {
                    model.questionType = 0;
                }
                // Only the exact text "true" marks a question as mandatory; "1" or "TRUE" leave it
                // optional.
                model.isMandatory = "true".equals(RemoteListScreen.text(q, "is_mandatory", "mandatory"));
                model.minLength = RemoteListScreen.text(q, "min", "min_length");
                model.maxLength = RemoteListScreen.text(q, "max", "max_length");
                // Each parsed question starts visible, so mandatoryAnswered checks every mandatory
                // one.
                model.setVisible(true);
                // Answer and statement entries are added as they came, without conversion; the
                // unchecked cast lets the untyped entries go into answerList.
                if (q.get("answers") instanceof List) {
                    ((List<Object>) (List<?>) model.answerList).addAll((List<?>) q.get("answers"));
                }
                if (q.get("statements") instanceof List) {
                    model.getLikertStatementsList().addAll((List<?>) q.get("statements"));
                }
                quiz.questions.add(model);
            }
        }
        // Stored as text: 5 parsed questions give "5".
        quiz.totalQuestions = String.valueOf(quiz.questions.size());
        // One page or none leaves isPagedQuiz false, which sends checkMandatoryQuestionsNextButton
        // to the submit check.
        isPagedQuiz = quiz.getQuestionPagesList() != null && quiz.getQuestionPagesList().size() > 1;
    }

    /** Takes the user's own answers (v2/quiz/{id}/results.json: answers, by question id) into the questions' yourAnswerList. */
    public void readResults(HashMap<?, ?> response) {
        Object data = response.get("data");
        // Answers are looked up under data.answers by each question's id. A list answer adds each
        // element as text. A single value is added and also becomes yourAnswerText, so
        // mandatoryAnswered counts it as answered.
        Object answers = data instanceof HashMap ? ((HashMap<?, ?>) data).get("answers") : null;
        for (QuestionsModel model : quiz.questions) {
            Object answer = answers instanceof HashMap ? ((HashMap<?, ?>) answers).get(model.questionID) : null;
            // Cleared for every question, so a question with no entry ends up with no earlier
            // answer.
            model.getYourAnswerList().clear();
            if (answer instanceof List) {
                for (Object each : (List<?>) answer) {
                    model.getYourAnswerList().add(String.valueOf(each));
                }
            } else if (answer != null) {
                model.getYourAnswerList().add(String.valueOf(answer));
                model.yourAnswerText = String.valueOf(answer);
            }
        }
    }

    /** Disables the views under the list (the answers shown as results can't be changed). */
    public static void disable(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setEnabled(false);
            // Recurses into nested groups, so the inputs inside each row are disabled as well as
            // the row containers.
            if (child instanceof ViewGroup) {
                disable((ViewGroup) child);
            }
        }
    }

    /** Shows all questions (a survey reads as one page). */
    public void showPage(int page) {
        // The page number is only recorded; every question is shown each time.
        currentPage = page;
        questionList.clear();
        questionList.addAll(quiz.questions);
        adapter.notifyDataSetChanged();
        // Checked again after each fill, because a new set of questions can change which mandatory
        // ones are still open.
        checkMandatoryQuestionsFinishButton();
    }

    public boolean mandatoryAnswered() {
        for (QuestionsModel model : questionList) {
            // True unless a visible mandatory question has neither an entry in singlePageAnswers
            // nor a non-empty yourAnswerText. An empty list gives true, and hidden questions never
            // block.
            if (model.isMandatory && model.isVisible() && !quiz.getSinglePageAnswers().containsKey(model.questionID)
                    && (model.yourAnswerText == null || model.yourAnswerText.isEmpty())) {
                return false;
            }
        }
        return true;
    }

    public void checkMandatoryQuestionsFinishButton() {
        submitBtnEnabledDisable(P || mandatoryAnswered());
    }

    public void checkMandatoryQuestionsSubmitButton() {
        // Runs the same test as checkMandatoryQuestionsFinishButton.
        submitBtnEnabledDisable(P || mandatoryAnswered());
    }

    public void checkMandatoryQuestionsNextButton() {
        // QuestionInSingleViewAdapter asks for the next button while the survey has no pages (one
        // page here, sent with the submit button).
        if (!isPagedQuiz) {
            checkMandatoryQuestionsSubmitButton();
            return;
        }
        // The next button is judged only for paged questions.
        nextBtnEnabledDisable(P || mandatoryAnswered());
    }

    public void submitBtnEnabledDisable(boolean enable) {
        // The buttons are null until onMAMCreate builds them.
        if (submitButton != null) {
            submitButton.setEnabled(enable);
        }
    }

    public void nextBtnEnabledDisable(boolean enable) {
        if (nextButton != null) {
            nextButton.setEnabled(enable);
        }
    }

    /** Drops a question's answer (its field was cleared). */
    public void clearAnswer(String questionId) {
        // The answer is removed from both maps and yourAnswerText is emptied, so mandatoryAnswered
        // treats the question as unanswered again.
        quiz.getSinglePageAnswers().remove(questionId);
        quiz.getAllSinglePageAnswers().remove(questionId);
        for (QuestionsModel model : questionList) {
            if (model.questionID.equals(questionId)) {
                model.yourAnswerText = "";
            }
        }
        checkMandatoryQuestionsFinishButton();
    }

    public void submitAnswers() {
        submitButton.setEnabled(false);
        // Only singlePageAnswers is sent, keyed by question id. The button stays disabled until a
        // failed submit message re-enables it in handleUI.
        JSONObject answers = new JSONObject(quiz.getSinglePageAnswers());
        RequestUtility.submitSingleSurveyAnswerRequest(this, quiz, answers.toString(), true, false);
    }

    @Override
    public void colleagueItemClick(EditText editText, QuestionsModel question) {
        // Lists every cached colleague by name; the picked position indexes back into the same
        // users list.
        ArrayList<com.ms.engage.Cache.EngageUser> users = new ArrayList<>(MAColleaguesCache.master.values());
        String[] names = new String[users.size()];
        for (int i = 0; i < users.size(); i++) {
            names[i] = users.get(i).name;
        }
        new AlertDialog.Builder(this).setItems(names, (dialog, which) -> {
            com.ms.engage.Cache.EngageUser user = users.get(which);
            colleagueList.clear();
            colleagueList.add(user.id);
            // Stored as id:name in both answer maps and on the question, and the adapter then
            // shows the name in the field.
            userSelectedAnswer = user.id + ":" + user.name;
            quiz.getSinglePageAnswers().put(question.questionID, userSelectedAnswer);
            quiz.getAllSinglePageAnswers().put(question.questionID, userSelectedAnswer);
            question.yourAnswerText = userSelectedAnswer;
            adapter.setUser(user.name, editText, question);
        }).show();
    }

    @Override
    public void projectListItemClick(EditText editText, QuestionsModel question) {
        pendingAnswerField = editText;
        pendingQuestion = question;
        isActivityPerformed = true;
        startActivityForResult(new Intent(this, SelectProjects.class), SELECT_TEAM_REQUEST);
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        // The team picker's result is handled here whatever its outcome and is never passed to
        // super; a cancel leaves the answer unchanged.
        if (requestCode == SELECT_TEAM_REQUEST) {
            if (resultCode == RESULT_OK && data != null && pendingQuestion != null) {
                String id = data.getStringExtra("projectId");
                String name = data.getStringExtra("projectName");
                selectedProjectId.clear();
                selectedProjectId.add(id);
                // Stored like a colleague answer, as projectId:projectName, for example "5:"
                // followed by the team name.
                String answer = id + ":" + name;
                quiz.getSinglePageAnswers().put(pendingQuestion.questionID, answer);
                quiz.getAllSinglePageAnswers().put(pendingQuestion.questionID, answer);
                pendingQuestion.yourAnswerText = answer;
                adapter.setUser(name, pendingAnswerField, pendingQuestion);
            }
            return;
        }
        super.onMAMActivityResult(requestCode, resultCode, data);
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        // Four request types are taken here: the details, the results (397), and 695 and 396,
        // which handleUI treats as the submit's outcome. All others go to the base class.
        if (transaction.requestType == REQUEST_DETAILS || transaction.requestType == 695 || transaction.requestType == 396 || transaction.requestType == 397) {
            MResponse response = transaction.mResponse;
            response.isHandled = true;
            // Parsed here before the message is posted, so handleUI finds quiz already filled.
            if (transaction.requestType == REQUEST_DETAILS && !response.isError && response.response != null) {
                readQuiz(response.response);
            }
            if (transaction.requestType == 397 && !response.isError && response.response != null) {
                readResults(response.response);
            }
            // what is 1, arg1 is the request type, and arg2 is 4 on error or 3 otherwise.
            mHandler.sendMessage(mHandler.obtainMessage(1, transaction.requestType, response.isError ? 4 : 3));
            return response;
        }
        return super.cacheModified(transaction);
    }

    @Override
    public void handleUI(Message msg) {
        // A failed details request (arg2 of 4) only returns, which leaves the list empty.
        if (msg.what == 1 && msg.arg1 == REQUEST_DETAILS) {
            if (msg.arg2 == 3) {
                setTitle(quiz.quizTitle);
                if (showResults) {
                    // The questions show once the user's own answers came (QuestionInSingleViewAdapter preselects yourAnswerList).
                    RequestUtility.sendQuizResultRequest(this, quiz.id, Cache.responseHandler);
                } else {
                    showPage(0);
                }
            }
            return;
        }
        // Sent whether the results arrived or failed, so the questions show either way, with
        // whatever answers readResults stored.
        if (msg.what == 1 && msg.arg1 == 397) {
            showPage(0);
            return;
        }
        if (msg.what == 1 && (msg.arg1 == 695 || msg.arg1 == 396)) {
            // A failed submit re-enables the button so the answers can be sent again.
            if (msg.arg2 == 4) {
                submitButton.setEnabled(true);
                MAToast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT);
                return;
            }
            // The post it was opened from, or the quiz's post when opened from the quizzes' list, offers its result now
            // (quiz_completion 1 and taken_on, as the server tells once taken).
            for (Feed feed : FeedsCache.getMasterFeedsList().values()) {
                // A feed matches if it is the one that launched the survey (quizFeedID) or if its
                // quizID is this survey's id. takenOn is set to the current epoch milliseconds as
                // text.
                if (feed != null && feed.id != null && (feed.id.equals(getIntent().getStringExtra("quizFeedID")) || quiz.id.equals(feed.quizID))) {
                    feed.isQuizCompleted = 1;
                    feed.takenOn = String.valueOf(System.currentTimeMillis());
                }
            }
            // RESULT_OK tells the caller the survey was sent.
            setResult(RESULT_OK);
            isActivityPerformed = true;
            finish();
            return;
        }
        super.handleUI(msg);
    }
}
