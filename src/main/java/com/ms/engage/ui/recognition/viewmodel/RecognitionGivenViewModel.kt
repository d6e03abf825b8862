package com.ms.engage.ui.recognition.viewmodel

import android.app.Application
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener

/** The recognitions a user has given; the list is kept here. */
class RecognitionGivenViewModel(application: Application) : RecognitionListLoader(application) {
    val givenList = ArrayList<Any>()
    override val list: ArrayList<Any> get() = givenList

    override fun request(listener: ICacheModifiedListener, userId: String, pageNo: Int) {
        RequestUtility.sendColleagueGivenAwardsListRequest(listener, user(userId), getApplication(), pageNo)
    }

    /** The first page again (a retry or a refresh). */
    fun getRecognitionGivenList(userId: String) = load(false, userId)

    /** The first page, or the page after the last one when nextPage. */
    fun getRecognitionGivenList(nextPage: Boolean, userId: String) = load(nextPage, userId)

    /** The page after the last one loaded. */
    fun loadNextPage(userId: String) = load(true, userId)
}
