/*
 * Shows a mood feedback dialog and links it to the picker screens it opens. On create, the
 * activity clears the tracker form cache fields, registers an activity launcher in
 * TrackerFormUtility, and then shows the dialog; each new intent shows the dialog again. Picker
 * callbacks take the dialog's current lookup model and split its answerType string into ids. They
 * match those ids against cached choice or option models, and they write new picks back into the
 * dialog as chips and stored answers before re-running the question rules. Upload results go to
 * TrackerFormUtility, and file status codes are stored on the MFile.
 */
package com.ms.engage.ui

import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.MFile
import com.ms.engage.R
import com.ms.engage.callback.IFileDownloadListener
import com.ms.engage.callback.IFileUploadListener
import com.ms.engage.model.TrackerChoiceModel
import com.ms.engage.model.TrackerFormOptionsModel
import com.ms.engage.ui.picker.viewmodel.SelectTrackerCallBack
import com.ms.engage.ui.picker.viewmodel.SelectedDropDownCallBack
import com.ms.engage.ui.trackers.TrackerFormUtility
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

@StabilityInferred(parameters = 1)
class MoodFormActivity : EngageBaseActivity(), IFileUploadListener, SelectTrackerCallBack,
    SelectedDropDownCallBack, ICacheModifiedListener, IFileDownloadListener {
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        setContentView(R.layout.activity_mood_form)
        // The cached form fields are cleared before the launcher is registered and before the
        // dialog is created, so the dialog only ever opens after the reset.
        TrackerFormUtility.clearAllCacheFields()
        TrackerFormUtility.mLauncher = TrackerFormUtility.getRegisterActivityIntent(this@MoodFormActivity)
        showMoodFeedBackDialog()
    }

    override fun onMAMNewIntent(intent: Intent) {
        super.onMAMNewIntent(intent)
        showMoodFeedBackDialog()
    }

    fun showMoodFeedBackDialog() {
        val fragmentManager = supportFragmentManager
        // A destroyed fragment manager cannot host a new dialog, so nothing is shown in that case.
        if (fragmentManager.isDestroyed) {
            return
        }
        val dialog = MoodFeedBackDialogFragmentDialog()
        val bundle = Bundle()
        // Cache.moodFeedBackId is read each time the dialog is shown, so a new intent picks up
        // whatever id the cache holds at that moment.
        bundle.putString("moodId", Cache.moodFeedBackId)
        dialog.setArguments(bundle)
        dialog.show(fragmentManager, "MoodFeedBackDialog")
    }

    override fun onUploadFileHandled(obj: Any?, response: Any?) {
        TrackerFormUtility.onUploadFileHandled(obj)
    }

    override fun OnDownloadSuccess() {}
    override fun OnDownloadFailure(message: String?) {}
    override fun OnDownloadCancel() {}
    override fun onDownloadStarted(
        mFile: Any?,
        iFileDownloadListener: Any?
    ) {
    }

    override fun OnUploadStarted(
        mFile: Any?,
        iFileUploadListener: Any?
    ) {
    }

    override fun OnUploadSuccess(response: Any?) {}
    override fun OnUploadFailure(message: String?) {}
    override fun OnUploadCancel() {}
    override fun onFileHandled(response: Any?, status: String?) {
        // A null or empty status becomes -1, and any other status is parsed as a number, so "200"
        // is stored as 200.
        val response_code: Int
        if (status == null || status.length == 0) response_code =
            -1 else response_code = status.toInt()
        if (response != null) {
            (response as MFile).fileDownloadStatus = response_code
        }
    }

    override fun onFileOpened() {}
    override fun getSelectedDropDownList(): ArrayList<TrackerChoiceModel>
        {
            val arrayList: ArrayList<TrackerChoiceModel> = ArrayList<TrackerChoiceModel>()
            // With no dialog fragment attached there is nothing to read, so the caller gets an
            // empty list.
            val fram = moodFragment ?: return arrayList
            val dialogFragmentDialog = fram as MoodFeedBackDialogFragmentDialog
            val lookupModel = dialogFragmentDialog.currentLoookupModel

            val value = lookupModel!!.answerType
            if (value.isEmpty()) return arrayList
            var arrayNames_: List<String?>
            // For example, "c1:Happy,c2:Sad," splits into "c1:Happy" and "c2:Sad", because
            // dropLastWhile removes the empty piece after the trailing comma.
            if (value.contains(",")) {
                arrayNames_ = ArrayList<String?>(
                    listOf<String?>(
                        *value
                            .split(",".toRegex())
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray())
                )
            } else arrayNames_ = ArrayList<String?>(listOf<String?>(value))

            for (listName in arrayNames_) {
                // Each entry starts with the choice id, followed by ':'
                val arrayListName = listName!!
                        .split(":".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                if (arrayListName.isEmpty()) continue
                // The part before the first ':' (such as "c1") is compared with each cached choice
                // id, ignoring case, and only the first match is added.
                for (model in Cache.trackerChoiceModelArrayList) {
                    if (model.id.equals(arrayListName[0], ignoreCase = true)) {
                        arrayList.add(model)
                        break
                    }
                }
            }
            return arrayList
        }

    override fun setSelectedDropDownList(list: ArrayList<TrackerChoiceModel>) {
        val fram = moodFragment ?: return
        val dialogFragmentDialog = fram as MoodFeedBackDialogFragmentDialog

        // For drop-down picks the stored answers are the choice names, not their ids.
        if (list.isNotEmpty()) {
            val arrayList = ArrayList<String?>()
            for (model in list) {
                // indexOf returns the first position that equals the model, so only an entry equal
                // to the list's first element is treated as the first chip.
                val isThisFirstIndex = list.indexOf(model) == 0
                dialogFragmentDialog.createChip(model.name, isThisFirstIndex)
                arrayList.add(model.name)
            }
            dialogFragmentDialog.addAnswerFromHashmap(arrayList)
        } else {
            dialogFragmentDialog.removeChip()
            dialogFragmentDialog.removeAnswerFromHashmap()
        }
        // Both branches end here, so the question rules and error outlines are refreshed after
        // every selection change, including a cleared one.
        dialogFragmentDialog.checkQuesRule()
        dialogFragmentDialog.removeAllErrorOutline()
    }

    override fun getSelectedTrackerList(type: Int, columnId: String): ArrayList<TrackerFormOptionsModel> {
        val arrayList = ArrayList<TrackerFormOptionsModel>()
        val fragment = moodFragment ?: return arrayList
        val dialogFragmentDialog = fragment as MoodFeedBackDialogFragmentDialog
        val lookupModel = dialogFragmentDialog.currentLoookupModel
        val value = lookupModel!!.answerType
        if (value.isEmpty()) return arrayList

        var ids_: List<String?>
        if (value.contains(",")) ids_ =
            ArrayList<String?>(
                listOf<String?>(
                    *value
                        .split(",".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray())
            )
        else ids_ = ArrayList<String?>(listOf<String?>(value))

        val clist = ArrayList<TrackerFormOptionsModel>()
        // type 0 reads the user options, 1 reads the team options, 2 reads the general tracker
        // options, and any other value falls back to the user options, each keyed by columnId.
        when (type) {
            0 -> if (!Cache.trackerUserOptions.isEmpty()) clist.addAll(
                Cache.trackerUserOptions
                    .get(columnId)!!
            )

            1 -> if (!Cache.trackerTeamOptions.isEmpty()) clist.addAll(
                Cache.trackerTeamOptions
                    .get(columnId)!!
            )

            2 -> if (!Cache.trackerOptions.isEmpty()) clist.addAll(
                Cache.trackerOptions
                    .get(columnId)!!
            )

            else -> if (!Cache.trackerUserOptions.isEmpty()) clist.addAll(
                Cache.trackerUserOptions
                    .get(columnId)!!
            )
        }

        for (id in ids_) {
            // An empty id, such as one left between two consecutive commas, is skipped.
            if (id!!.isEmpty()) continue
            for (model in clist) {
                // Unlike the drop-down lookup, this match is case-sensitive, so "u1" does not
                // match an optionId of "U1".
                if (model.optionId.equals(
                        id,
                        ignoreCase = false
                    )
                ) {
                    arrayList.add(model)
                    break
                }
            }
        }
        return arrayList
    }

    override fun setSelectedTrackerList(
        list: ArrayList<TrackerFormOptionsModel>,
        type: Int,
        columnId: String
    ) {
        val fram = moodFragment ?: return
        val dialogFragmentDialog = fram as MoodFeedBackDialogFragmentDialog

        if (list.isNotEmpty()) {
            val arrayList = ArrayList<String?>()
            for (model in list) {
                dialogFragmentDialog.createChip(model.optionName, list.indexOf(model) == 0)
                // Chips show each option's name, but the stored answers are option ids, which is
                // the form that getSelectedTrackerList later matches against.
                arrayList.add(model.optionId)
            }
            dialogFragmentDialog.addAnswerFromHashmap(arrayList)
        } else {
            dialogFragmentDialog.removeChip()
            dialogFragmentDialog.removeAnswerFromHashmap()
        }

        dialogFragmentDialog.checkQuesRule()
        dialogFragmentDialog.removeAllErrorOutline()
    }

    override fun cacheModified(transaction: MTransaction?): MResponse {
        // The base activity's response is returned unchanged.
        val response = super.cacheModified(transaction)
        return response
    }
}
