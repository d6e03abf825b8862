/*
 * Shows a course's reviews as a paged list: sendRequest always asks for page 1, loadMore raises
 * the inherited page counter before asking for the next page, and the rows are read from
 * Cache.tempReviewsList.
 */
package com.ms.engage.ui.learns.fragments

import com.ms.engage.Cache.Cache
import com.ms.engage.model.ReviewsModel
import com.ms.engage.utils.RequestUtility

/** All the reviews of a course (argument courseId), paged. */
class ReviewsFragment : LearnListFragment() {
    val courseId: String?
        get() = arguments?.getString("courseId")

    /**
     * Any entries of other types in the shared cache list are dropped, so the list only ever holds
     * reviews.
     */
    override fun listItems(): List<Any> = Cache.tempReviewsList.filterIsInstance<ReviewsModel>()

    override fun label(item: Any): String = (item as ReviewsModel).comment

    /** A row opens the reviewer's profile. */
    override fun onItemClick(item: Any) = openProfile((item as ReviewsModel).users.id)

    override fun sendRequest() {
        RequestUtility.getAllReviews(listener, courseId, 1)
    }

    override fun loadMore() {
        page++
        RequestUtility.getAllReviews(listener, courseId, page)
    }
}
