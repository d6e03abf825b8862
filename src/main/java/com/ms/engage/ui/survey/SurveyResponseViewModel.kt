/*
 * Keeps the answers screen's state in a StateFlow: getSurveyResponseList sets Progress and sends
 * the request, and cacheModified turns the reply into Error, EMPTY or Success with the parsed
 * rows. surveyID is only stored here; the request uses the ID passed to getSurveyResponseList.
 */
package com.ms.engage.ui.survey

import androidx.lifecycle.ViewModel
import com.ms.engage.utils.RequestUtility
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/** The signed-in user's own answers to one survey (RequestUtility.getSurveyViewResponse). */
class SurveyResponseViewModel : ViewModel(), ICacheModifiedListener {
    private val _uiState = MutableStateFlow<SurveyResponseState>(SurveyResponseState.Progress)
    val uiState: StateFlow<SurveyResponseState> = _uiState.asStateFlow()
    /** The survey whose answers are shown (set by the screen that opens them). */
    var surveyID: String = ""

    fun getSurveyResponseList(surveyID: String) {
        _uiState.value = SurveyResponseState.Progress
        RequestUtility.getSurveyViewResponse(this, surveyID)
    }

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        // Replies of other request types are returned without touching the state.
        if (transaction.requestType != SURVEY_VIEW_RESPONSE) return response
        if (response.isError) {
            _uiState.value = SurveyResponseState.Error(response.errorString ?: "")
            return response
        }
        val data = response.response["data"]
        // The rows are either the data list itself or the "responses" (else "questions") list
        // inside a data map; any other shape gives no rows.
        val rows = when (data) {
            is List<*> -> data
            is Map<*, *> -> (data["responses"] ?: data["questions"]) as? List<*> ?: emptyList<Any>()
            else -> emptyList<Any>()
        }
        val list = ArrayList<SurveyResponseModel>()
        // Rows that are not maps are dropped, so a reply holding only such rows ends as EMPTY.
        rows.forEach { if (it is Map<*, *>) list.add(SurveyResponseModel.from(it)) }
        _uiState.value = if (list.isEmpty()) SurveyResponseState.EMPTY else SurveyResponseState.Success(list)
        return response
    }

    companion object {
        const val SURVEY_VIEW_RESPONSE = 784
    }
}
