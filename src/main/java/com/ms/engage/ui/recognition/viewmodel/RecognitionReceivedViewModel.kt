/*
 * Pages the received recognitions into Cache.recognitionReceivedList through
 * RecognitionListLoader. Each page is asked for the cached colleague, or for a user known only by
 * id.
 */
package com.ms.engage.ui.recognition.viewmodel

import android.app.Application
import com.ms.engage.Cache.Cache
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener

/** The recognitions a user has received (Cache.recognitionReceivedList). */
class RecognitionReceivedViewModel(application: Application) : RecognitionListLoader(application) {
    override val list: ArrayList<Any> get() = Cache.recognitionReceivedList

    override fun request(listener: ICacheModifiedListener, userId: String, pageNo: Int) {
        RequestUtility.sendColleagueAwardsListRequest(listener, user(userId), getApplication(), pageNo)
    }

    /**
     * With nextPage false, or an empty list, page 1 is loaded again. A call made while a load runs
     * is ignored.
     */
    fun getRecognitionReceivedList(nextPage: Boolean, userId: String) = load(nextPage, userId)
}
