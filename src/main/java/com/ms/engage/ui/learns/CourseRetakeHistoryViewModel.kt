/*
 * Loads one user's attempts at a course and publishes them as a StateFlow. getList sets the state
 * to null and sends the request with this view model as the listener. cacheModified turns a 753
 * reply into models, copies them into Cache.courseRetakeHistoryList and publishes them. A
 * collector therefore sees null while loading, then a list, which is empty on an error or on a
 * reply of an unknown shape.
 */
package com.ms.engage.ui.learns

import androidx.lifecycle.ViewModel
import com.ms.engage.Cache.Cache
import com.ms.engage.utils.RequestUtility
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The attempts of a course by a user (RequestUtility.getCourseRetakeHistoryList), also kept in
 * Cache.courseRetakeHistoryList. stateExpose is null while they load.
 */
class CourseRetakeHistoryViewModel : ViewModel(), ICacheModifiedListener {
    private val _state = MutableStateFlow<List<CourseRetakeHistoryModel>?>(null)
    val stateExpose: StateFlow<List<CourseRetakeHistoryModel>?> = _state.asStateFlow()

    fun getList(courseId: String, userId: String) {
        // Null means loading, so the screen can tell a pending reload apart from an empty result.
        _state.value = null
        RequestUtility.getCourseRetakeHistoryList(courseId, userId, this)
    }

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        // Other request types are returned untouched, with the state and the cache left as they
        // were.
        if (transaction.requestType != RETAKE_HISTORY) return response
        val data = response.response["data"]
        val rows = when {
            response.isError -> emptyList<Any>()
            data is List<*> -> data
            // The data may be a bare list or a map; "history" is preferred and "course_users" is
            // the fallback. For example, {"history": [a, b]} gives two rows.
            data is Map<*, *> -> (data["history"] ?: data["course_users"]) as? List<*> ?: emptyList<Any>()
            else -> emptyList<Any>()
        }
        // Rows that are not maps are dropped.
        val history = rows.filterIsInstance<Map<*, *>>().map { CourseRetakeHistoryModel.from(it) }
        // The cache is replaced rather than appended, so it only ever holds the latest request's
        // attempts.
        Cache.courseRetakeHistoryList.clear()
        Cache.courseRetakeHistoryList.addAll(history)
        _state.value = history
        return response
    }

    companion object {
        /**
         * cacheModified only acts on replies with this request type.
         */
        const val RETAKE_HISTORY = 753
    }
}
