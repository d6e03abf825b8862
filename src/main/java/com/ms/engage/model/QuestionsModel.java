package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class QuestionsModel {
    public ArrayList answerList = new ArrayList<>();
    public String attachmentDetails;
    public boolean attemptCompleted;
    public String dateFormat;
    public boolean isMandatory;
    public boolean isNumericAllowed;
    public boolean isRuleApply;
    public boolean isShowingTranslatedText;
    public boolean isVisible;
    public int leftImage;
    public ArrayList likertStatementsList = new ArrayList<>();
    public String maxLength;
    public ArrayList mdefault = new ArrayList<>();
    public String minLength;
    public String questinName;
    public String questionID;
    public int questionType;
    public int rightImage;
    public String time;
    public String translatedQuestionName;
    public ArrayList yourAnswerList = new ArrayList<>();
    public String yourAnswerText;

    public QuestionsModel() {
    }
}
