package com.ms.engage.ui.reward.viewmodel

import androidx.lifecycle.ViewModel
import com.ms.engage.utils.RequestUtility
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The recognition widget: the detail view of one recognition entry (RequestUtility.getRecognitionEntry)
 * and the move to the previous or next entry.
 */
class RecognitionWidgetViewModel : ViewModel(), ICacheModifiedListener {
    private val _state = MutableStateFlow<RecognitionWidgetState>(RecognitionWidgetState.Progress)
    val stateExpose: StateFlow<RecognitionWidgetState> = _state.asStateFlow()

    fun getRecognitionEntry(trackerDataRowId: String, widgetId: String, mobileWidget: String) {
        _state.value = RecognitionWidgetState.Progress
        RequestUtility.getRecognitionEntry(trackerDataRowId, widgetId, mobileWidget, this)
    }

    /**
     * A previous or next button: url is the entry to show (".../tracker_datarows/ID/..." or the id
     * alone); an empty one, at either end of the list, does nothing.
     */
    fun onButtonClick(url: String, widgetId: String, mobileWidget: String) {
        if (url.isEmpty()) return
        val id = ROW_ID.find(url)?.groupValues?.get(1) ?: url.trim('/').substringAfterLast('/')
        getRecognitionEntry(id, widgetId, mobileWidget)
    }

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        if (transaction.requestType != RECOGNITION_ENTRY) return response
        _state.value = if (response.isError) {
            RecognitionWidgetState.Failed(response.errorString ?: "")
        } else {
            val data = response.response["data"] as? Map<*, *>
            val model = data?.let { RecognitionEntryModel.from(it) }
            if (model == null || model.columns.isEmpty()) RecognitionWidgetState.EMPTY else RecognitionWidgetState.Success(model)
        }
        return response
    }

    companion object {
        const val RECOGNITION_ENTRY = 761
        private val ROW_ID = Regex("tracker_datarows/([^/?]+)")
    }
}
