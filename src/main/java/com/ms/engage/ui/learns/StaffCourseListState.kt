package com.ms.engage.ui.learns

/**
 * States of a staff member's course list, as StaffCourseListViewModel emits them. Every state
 * also tells the courses on screen (userCourses) and whether a page is loading (isLoadingMore).
 */
sealed class StaffCourseListState(
    open val userCourses: List<StaffCourseModel> = emptyList(),
    val isLoadingMore: Boolean = false
) {
    object Progress : StaffCourseListState(isLoadingMore = true)

    object EMPTY : StaffCourseListState()

    data class Failed(val msg: String, val list: ArrayList<StaffCourseModel>) : StaffCourseListState(list)

    data class Success(val list: ArrayList<StaffCourseModel>) : StaffCourseListState(list)

    /** The first page loaded again after a pull to refresh. */
    data class Refreshing(val list: ArrayList<StaffCourseModel>) : StaffCourseListState(list)

    /** A further page is loading below the courses shown. */
    data class UpdateFooter(val list: ArrayList<StaffCourseModel>) : StaffCourseListState(list, true)
}
