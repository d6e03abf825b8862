package com.ms.engage.ui.survey

/** What the survey response screen shows: loading, nothing answered, the answers, or an error. */
sealed class SurveyResponseState {
    data object Progress : SurveyResponseState()
    data object EMPTY : SurveyResponseState()
    data class Success(val responseList: ArrayList<SurveyResponseModel>) : SurveyResponseState()
    data class Error(val errorString: String) : SurveyResponseState()
}
