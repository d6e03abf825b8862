package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class QuizSurveyModel {
    public ArrayList allSinglePageAnswers = new ArrayList<>();
    public ArrayList confirmationPageRules = new ArrayList<>();
    public String featuredImage;
    public ArrayList fieldRules = new ArrayList<>();
    public String iconProperties;
    public String id;
    public String imageBgColor;
    public boolean isQuestionMovement;
    public String level;
    public ArrayList messageRules = new ArrayList<>();
    public ArrayList optionList = new ArrayList<>();
    public ArrayList pageRules = new ArrayList<>();
    public ArrayList questionPagesList = new ArrayList<>();
    public ArrayList questions = new ArrayList<>();
    public String quizDesc;
    public int quizEndTime;
    public String quizTitle;
    public HashMap singlePageAnswers = new HashMap<>();
    public String successMsg;
    public String titleColor;
    public String totalQuestions;

    public QuizSurveyModel() {
    }
}
