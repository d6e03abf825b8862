package com.ms.engage.utils

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.collection.ArraySet
import com.ms.engage.Cache.AdvancedDocument
import com.ms.engage.Cache.AppManager
import com.ms.engage.Cache.Attachment
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.DocsCache
import com.ms.engage.Cache.MFile
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.model.BaseTrackerFormModel
import com.ms.engage.model.CommonHelper
import com.ms.engage.model.MAMenuItem
import com.ms.engage.model.QuestionPagesModel
import com.ms.engage.model.QuestionsModel
import com.ms.engage.model.QuizSurveyModel
import com.ms.engage.model.TrackerFormModel
import com.ms.engage.storage.ConfigurationPreferencesManager
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.engage.ui.uac.viewmodel.UACTaskModel
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

@SuppressLint("DefaultLocale")
object KUtility {

    /**
     * Appends actions for a document to menuItem in display order; Get Link (1002) always comes
     * first. Downloaded files get a smaller set that ends with Remove from Device (200).
     */
    fun addMenuToBottom(
        menuItem: ArrayList<MAMenuItem>,
        document: AdvancedDocument,
        context: Context,
        isDownloadedFile: Boolean,
        fromDocList: Boolean,
        inAllDocFragment: Boolean
    ) {
        val item = MAMenuItem()
        CalendarUtils.setMenuItemTitleAndCode(context, R.string.str_get_link, item, 1002)
        menuItem.add(item)
        val restrictedUser = Utility.isRestrictedUser()
        // True only for a file whose cached copy has the same version as this document
        val isSameVersion: Boolean
        if (!document.isFolder) {
            // A file missing from masterDocsList is treated as a different version, so Share and
            // Rename stay hidden for it.
            if (DocsCache.masterDocsList.get(document.id) != null) {
                val mfile =
                    DocsCache.masterDocsList.get(document.id) as MFile
                // The cast assumes every non-folder document is an MFile, and the cached entry for
                // a file id is an MFile too; otherwise this throws ClassCastException.
                isSameVersion = mfile.versionNumber.equals((document as MFile).versionNumber, ignoreCase = true)
                if (Utility.canShareFileFolder(document.docRole) && isSameVersion) {
                    val itemShare = MAMenuItem()
                    CalendarUtils.setMenuItemTitleAndCode(context, R.string.str_share, itemShare, 208)
                    menuItem.add(itemShare)
                }
            } else {
                isSameVersion = false
            }
        } else {
            if (Utility.canShareFileFolder(document.docRole) && !restrictedUser) {
                val itemShare = MAMenuItem()
                CalendarUtils.setMenuItemTitleAndCode(context, R.string.share_folder, itemShare, 208)
                menuItem.add(itemShare)
            }
            isSameVersion = false
        }
        if (isDownloadedFile) {
            if (Utility.canShowAccessTrakingFolderFile(document.docRole)) {
                val itemAccess = MAMenuItem()
                CalendarUtils.setMenuItemTitleAndCode(context, R.string.get_access_model, itemAccess, 207)
                menuItem.add(itemAccess)
            }
            if (!document.isFolder) {
                if (document is MFile) {
                    if (
                        Utility.canRenameFolderFile(
                            CommonHelper.toStringValue(document.docRole),
                            document.parentDocID
                        ) && isSameVersion && !restrictedUser
                    ) {
                        val itemRename = MAMenuItem()
                        // Rename needs the cached copy to be the same version; a folder, or a file
                        // absent from masterDocsList, never gets it here.
                        CalendarUtils.setMenuItemTitleAndCode(context, R.string.str_rename, itemRename, 206)
                        menuItem.add(itemRename)
                    }
                    if (ConfigurationCache.isReactionEnabled) {
                        if (!document.isLiked) {
                            val itemLike = MAMenuItem()
                            CalendarUtils.setMenuItemTitleAndCode(context, R.string.str_like, itemLike, 201)
                            menuItem.add(itemLike)
                        }
                        if (document.likeCount > 0) {
                            val itemViewLike = MAMenuItem()
                            CalendarUtils.setMenuItemTitleAndCode(context, R.string.str_view_like, itemViewLike, 202)
                            menuItem.add(itemViewLike)
                        }
                    }
                    if (document.hasActivity) {
                        val itemComments = MAMenuItem()
                        CalendarUtils.setMenuItemTitleAndCode(context, R.string.str_view_comments, itemComments, 203)
                        menuItem.add(itemComments)
                    }
                }
            }
            val itemRemove = MAMenuItem()
            CalendarUtils.setMenuItemTitleAndCode(context, R.string.remove_from_device, itemRemove, 200)
            menuItem.add(itemRemove)
        } else {
            if (fromDocList) {
                if (!document.isFolder) {
                    if (AppManager.isMangoDocs && Utility.getAppIndexByAppName(
                            "MangoDocs"
                        ) != -1
                    ) {
                        if (DocsCache.masterDocsList.get(document.id) != null && !DocsCache.downloadDocuments.contains(document)
                        ) {
                            val mFile = DocsCache.masterDocsList.get(
                                document.id
                            ) as MFile
                            // A download status of 0 or 1 hides "Available offline", and so does a
                            // file already in downloadDocuments.
                            if (mFile.fileDownloadStatus != 0 && mFile.fileDownloadStatus != 1 &&
                                Utility.canDownloadFolderFile(document.docRole)
                            ) {
                                val itemAvailableOffline = MAMenuItem()
                                CalendarUtils.setMenuItemTitleAndCode(
                                    context,
                                    R.string.available_offline,
                                    itemAvailableOffline,
                                    1001
                                )
                                menuItem.add(itemAvailableOffline)
                            }
                        }
                    }
                }
            }
            if (Utility.canShowAccessTrakingFolderFile(document.docRole)) {
                val itemAccess = MAMenuItem()
                CalendarUtils.setMenuItemTitleAndCode(context, R.string.get_access_model, itemAccess, 207)
                menuItem.add(itemAccess)
            }
            if (Utility.canRenameFolderFile(
                    CommonHelper.toStringValue(document.docRole),
                    document.parentDocID
                ) && !restrictedUser
            ) {
                val itemRename = MAMenuItem()
                CalendarUtils.setMenuItemTitleAndCode(context, R.string.str_rename, itemRename, 206)
                menuItem.add(itemRename)
            }
            if (!document.isFolder) {
                val itemMetadata = MAMenuItem()
                CalendarUtils.setMenuItemTitleAndCode(context, R.string.str_metadata, itemMetadata, 213)
                menuItem.add(itemMetadata)
            }
            if (Utility.canMoveDeleteFolderFile(CommonHelper.toStringValue(document.docRole), document.parentDocID)) {
                if (!document.docRole.equals(
                        Constants.SYSTEM_FILE_ROLE,
                        ignoreCase = true
                    )
                ) {
                    val itemMove = MAMenuItem()
                    CalendarUtils.setMenuItemTitleAndCode(context, R.string.str_move, itemMove, 205)
                    menuItem.add(itemMove)
                }
                val itemDelete = MAMenuItem()
                CalendarUtils.setMenuItemTitleAndCode(context, R.string.str_delete, itemDelete, 204)
                menuItem.add(itemDelete)
            }
            // Like, View Likes and Comments read the cached MFile rather than the passed document,
            // so they follow the cached like and activity state.
            if (!document.isFolder) {
                if (DocsCache.masterDocsList.get(document.id) != null) {
                    val mFile = DocsCache.masterDocsList.get(document.id) as MFile
                    if (ConfigurationCache.isReactionEnabled) {
                        if (!mFile.isLiked) {
                            if (!document.docRole.equals(
                                    Constants.SYSTEM_FILE_ROLE,
                                    ignoreCase = true
                                )
                            ) {
                                val menuItemLike = MAMenuItem()
                                CalendarUtils.setMenuItemTitleAndCode(context, R.string.str_like, menuItemLike, 201)
                                menuItem.add(menuItemLike)
                            }
                        }
                        if (mFile.likeCount > 0) {
                            if (!document.docRole.equals(
                                    Constants.SYSTEM_FILE_ROLE,
                                    ignoreCase = true
                                )
                            ) {
                                val itemViewLike = MAMenuItem()
                                CalendarUtils.setMenuItemTitleAndCode(
                                    context,
                                    R.string.str_view_like,
                                    itemViewLike,
                                    202
                                )
                                menuItem.add(itemViewLike)
                            }
                        }
                    }
                    if (mFile.hasActivity) {
                        val itemComments = MAMenuItem()
                        CalendarUtils
                            .setMenuItemTitleAndCode(
                                context,
                                R.string.str_view_comments,
                                itemComments,
                                203
                            )
                        menuItem.add(itemComments)
                    }
                }
            }
            if (fromDocList && !document.isFolder && Utility.canUploadNewVersionOfFile(
                    "" + document.docRole
                ) && inAllDocFragment && !restrictedUser
            ) {
                val itemUploadVersionOfFile = MAMenuItem()
                CalendarUtils.setMenuItemTitleAndCode(
                    context,
                    R.string.str_upload_new_version,
                    itemUploadVersionOfFile,
                    212
                )
                menuItem.add(itemUploadVersionOfFile)
            }
            // System-role documents never get Watch, and they never get Move or Like either;
            // Delete still follows canMoveDeleteFolderFile alone.
            if (!document.docRole.equals(Constants.SYSTEM_FILE_ROLE, ignoreCase = true)) {
                val watchFolderFile = MAMenuItem()
                watchFolderFile
                    .setTittle(if (document.isPinned) context.getString(R.string.str_dm_unwatch) else context.getString(R.string.str_watch))
                    .setCode(211)
                menuItem.add(watchFolderFile)
            }
        }
    }

    /**
     * Returns the cached document for the attachment's docId when there is one. Otherwise it
     * builds an MFile from the attachment, stores it in masterDocsList and returns it, so a second
     * call with the same docId finds the cached entry.
     */
    fun attachmentToMFile(attachment: Attachment): AdvancedDocument {
        var document: AdvancedDocument? = null
        if (attachment.docId != null) {
            document = DocsCache.masterDocsList.get(attachment.docId)
        }
        if (document == null) {
            document = MFile(attachment.docId, attachment.name)
            (document as MFile).boxURL = attachment.boxURL
            document!!.carrierFeedId = attachment.feedID
            val feedId = document!!.carrierFeedId
            document!!.contentType = attachment.contentType
            document!!.docFeedId = feedId
            document!!.docPreviewUrl = attachment.previewURL
            document!!.documentUrl = attachment.url
            document!!.isDownloaded = attachment.downloadFlag
            // Size is stored as text; for example, a size of 2048 becomes "2048".
            document!!.size = "${attachment.size}"
            document!!.mobileStreamingUrl = attachment.mobileStreamingUrl
            document!!.videoMobileURL = attachment.videoURLMobile
            document!!.isNewVersion = (attachment.isNewVersion)
            document!!.versionNumber = (attachment.versionNumber)
            document!!.videoUrl = attachment.videoURL
            document!!.mLink = attachment.mLink
            // The id falls back to attachment.id when docId is null, so the cache key is never
            // null even though the constructor got a null docId.
            document!!.id = if (attachment.docId != null) attachment.docId!! else attachment.id
            DocsCache.masterDocsList.put(document!!.id, document!!)
        }
        return document
    }

    /**
     * Search inside a module is turned off only for server 16.0 with Solr search enabled; in that
     * case the search view is hidden before returning false.
     */
    fun canDoModuleSearch(searchView: View, context: Context): Boolean {
        // The flag is reloaded from preferences on every call, so ConfigurationCache keeps the
        // latest stored value; it defaults to false.
        ConfigurationCache.isSolrBaseSearch =
            ConfigurationPreferencesManager.getInstance(context).mPref.getBoolean("solr_based_search", false)

        if (Utility.isServerVersion16_0(context) && ConfigurationCache.isSolrBaseSearch) {
            searchView.hide()
            return false
        }
        return true
    }

    fun canDoSolrSearch(context: Context): Boolean {
        ConfigurationCache.isSolrBaseSearch =
            ConfigurationPreferencesManager.getInstance(context).mPref.getBoolean("solr_based_search", false)
        return Utility.isServerVersion16_0(context) && ConfigurationCache.isSolrBaseSearch
    }

    /**
     * context must not be null, or the !! throws. Notifications are shown only when this is not
     * the first login and MFA is not enabled.
     */
    fun canShowNotification(context: Context?): Boolean {
        Engage.isFirstTimeLogin =
            PulsePreferencesUtility.get(context!!).getBoolean("first_login", false)
        return !Engage.isFirstTimeLogin && !isMfaEnable(context)
    }

    fun checkFormRuleSatisfied(
        trackerFormModel: TrackerFormModel,
        baseTrackerFormModel: BaseTrackerFormModel,
        notifyList: (ArrayList<String?>) -> Unit
    ) {
        // The rule check runs on the Default dispatcher, so notifyList is called off the main
        // thread. The job is not tied to any lifecycle and can outlive the caller.
        GlobalScope.launch(Dispatchers.Default) {
            checkFormRuleSatisfied1(baseTrackerFormModel, trackerFormModel, notifyList)
        }
    }

    /**
     * An empty URL counts as internal. A URL counts as internal when it contains Engage.domain
     * anywhere, including in the query string.
     */
    fun checkIfNotExternalUrl(url: String): Boolean {
        return if (!TextUtils.isEmpty(url)) {
            url.contains(Engage.domain)
        } else true
    }

    fun checkNumericValues(s: String): Boolean {
        // True when the string has at least one digit, for example "a1" gives true and "abc" gives
        // false.
        return Regex("[0-9]").containsMatchIn(s)
    }

    /**
     * Sets skipToPage on the page named by the last trigger of each rule. With no rules at all,
     * every page's skip target is cleared.
     */
    fun checkPageRuleSatisfied(quiz: QuizSurveyModel) {
        if (quiz.pageRules.isEmpty()) {
            for (pagesModel in quiz.questionPagesList) {
                pagesModel.skipToPage = ""
            }
        }

        var skipPage: String
        for (bd in quiz.pageRules) {
            // The set keeps only distinct results, so it ends up holding at most true and false;
            // any false means the rule fails.
            val set: MutableSet<Boolean> = ArraySet()
            skipPage = ""
            // skipPage ends as the surveyPageId of the last trigger looked at, answered or not.
            for (model in bd.trigger) {
                if (quiz.allSinglePageAnswers[model.fieldId] != null) {
                    val value1 = quiz.allSinglePageAnswers[model.fieldId]
                    skipPage = model.surveyPageId
                    if (value1 is ArrayList<*> && ((model.isOneOf() && containsAny(
                            model.conditionValue,
                            value1
                        )) || (!model.isOneOf() && !containsAny(
                            model.conditionValue,
                            value1
                        )))
                    ) {
                        set.add(true)
                    } else if (value1 is String && ((model.isOneOf() && model.conditionValue.any {
                            (it == value1 || it.contains(
                                value1
                            ))
                        }) || (!model.isOneOf() && model.conditionValue.all {
                            it != value1 && !it.contains(
                                value1
                            )
                        }))
                    ) {
                        set.add(true)
                    } else {
                        set.add(false)
                    }
                } else {
                    // An unanswered field counts as a failed trigger.
                    set.add(false)
                    skipPage = model.surveyPageId
                }
            }

            for (tg in bd.target) {
                var pagesStatus = true
                for (isSatisfied in set) {
                    if (!isSatisfied) {
                        pagesStatus = false
                        break
                    }
                }
                var questionPage: QuestionPagesModel? = null
                // When several pages share skipPage, the last match wins.
                for (questionPagesModel in quiz.questionPagesList) {
                    if (questionPagesModel.pageId == skipPage)
                        questionPage = questionPagesModel
                }
                if (pagesStatus) {
                    // The skip target is set only when tg.surveyPageId names an existing page.
                    // Several targets overwrite each other, so the last existing one wins.
                    for (pagesModel in quiz.questionPagesList) {
                        if (questionPage != null) {
                            if (pagesModel.pageId == tg.surveyPageId)
                                questionPage!!.skipToPage = (tg.surveyPageId)
                        }
                    }
                } else {
                    // A failed rule clears the skip on the trigger page, and this also undoes a
                    // skip set by an earlier rule.
                    questionPage?.skipToPage = ""
                }
            }
        }
    }

    // Index of the page whose skip target is the current page, or -1
    fun checkPreviousPageTraverse(quiz: QuizSurveyModel, currentPagePosition: Int): Int {
        var i = 0
        for (pagesModelOne in quiz.questionPagesList) {
            // currentPagePosition must be a valid index into questionPagesList, or this throws.
            if (pagesModelOne.skipToPage == quiz.questionPagesList[currentPagePosition].pageId) {
                return i
            }
            i++
        }
        return -1
    }

    fun checkRuleSatisfied(
        quiz: QuizSurveyModel,
        currentQuestion: QuestionsModel,
        notifyList: () -> Unit,
        notifyButtons: (Boolean) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Default) {
            checkRuleSatisfied1(currentQuestion, quiz, notifyList, notifyButtons)
        }
    }

    fun checkStartActionConstraints(adTask: UACTaskModel): Boolean {
        // startedDate must parse as a Long, or toLong throws NumberFormatException. The check
        // passes once the current time reaches or passes the start.
        val startDateInMillis = adTask.startedDate.toLong()
        val calender = Calendar.getInstance()
        val timediff = calender.timeInMillis - startDateInMillis
        return timediff >= 0
    }

    @Throws(InterruptedException::class)
    fun compressFile(context: Context, file: File): File {
        // runBlocking blocks the calling thread until compression finishes, so this should not be
        // called on the main thread.
        return runBlocking { compressFile1(context, file) }
    }

    fun converTrackerURL(url: String): String {
        var chatUrl = url
        // Each replacement works on the original url, so when both patterns are present only the
        // share rewrite is kept.
        if (url.contains("/user/v2/tracker/data")) {
            chatUrl =
                url.replace("/user/v2/tracker/data", "/mobile/v2/tracker/data")
        }
        if (url.contains("/tracker/share/")) {
            chatUrl = url.replace("/tracker/share/", "/mobile/v2/trackers/share/")
        }
        return chatUrl
    }

    fun convertHTMLTagInDark(commentStr: String?, isDarkModeOn: Boolean): String {
        var commentStr = commentStr
        if (commentStr == null) {
            return ""
        }
        if (isDarkModeOn) {
            // Swaps one fixed font color value for the other depending on the mode; other markup
            // is left unchanged. A null comment gives an empty string.
            if (commentStr.contains("<font color='3355443'>")) {
                commentStr = commentStr.replace(
                    "<font color='3355443'>",
                    "<font color='16777215'>"
                )
            }
        } else {
            if (commentStr.contains("<font color='16777215'>")) {
                commentStr = commentStr.replace(
                    "<font color='16777215'>",
                    "<font color='3355443'>"
                )
            }
        }
        return commentStr
    }
}
