/*
 * Holds one question of a quiz or survey, as QuizSurveyModel keeps them in its flat list and in
 * each page's list. It carries the question's text, limits and images together with the user's
 * answers, all as mutable fields with empty, zero or false defaults.
 */
package com.ms.engage.model

/**
 * A questions model, with the properties its callers read.
 */
class QuestionsModel {

    /**
     * Each answer is a string-to-string map whose keys are chosen by whoever fills the list.
     */
    @JvmField
    var answerList: ArrayList<HashMap<String, String>> = arrayListOf()
    @JvmField
    var attachmentDetails: HashMap<String, String> = hashMapOf()
    var attemptCompleted: Boolean = false
    var dateFormat: String = ""
    @JvmField
    var isMandatory: Boolean = false
    var fieldRuleIDs: ArrayList<String> = arrayListOf()
    var isNumericAllowed: Boolean = false
    var isRuleApply: Boolean = false
    @JvmField
    var isShowingTranslatedText: Boolean = false
    var isVisible: Boolean = false
    @JvmField
    var leftImage: Int = 0
    var likertStatementsList: ArrayList<Any> = arrayListOf()
    /**
     * The length limits are kept as text, so a caller must parse them before comparing and must
     * handle the empty default.
     */
    @JvmField
    var maxLength: String = ""
    @JvmField
    var mdefault: String = ""
    @JvmField
    var minLength: String = ""
    /**
     * questinName and translatedQuestionName are separate fields, so filling the translation
     * leaves the original text in place.
     */
    @JvmField
    var questinName: String = ""
    @JvmField
    var questionID: String = ""
    /** The state of the question's answer request; 3 marks one that failed to submit. */
    var requestStatus: Int = 0
    @JvmField
    var questionType: Int = 0
    @JvmField
    var rightImage: Int = 0
    var time: String = ""
    @JvmField
    var translatedQuestionName: String = ""
    /**
     * Entries may be null, unlike those of answerList.
     */
    var yourAnswerList: ArrayList<String?> = arrayListOf()
    @JvmField
    var yourAnswerText: String = ""

    constructor()
}
