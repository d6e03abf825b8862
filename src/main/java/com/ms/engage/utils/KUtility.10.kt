package com.ms.engage.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatEditText
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement
import com.ms.assistantcore.ui.recent.RecentComposeLambda
import com.ms.engage.AppResources
import com.ms.engage.R
import com.ms.engage.Cache.AdvancedDocument
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.CustomGalleryItem
import com.ms.engage.Cache.DocsCache
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.Cache.MFile
import com.ms.engage.Cache.Post
import com.ms.engage.Cache.Project
import com.ms.engage.Cache.RecentCache
import com.ms.engage.model.PostPromotionModel
import com.ms.engage.storage.RequestPreferencesManager
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.BaseWebView
import com.ms.engage.ui.myrecordings.RecordingMediaItem
import com.ms.engage.widget.TextAwesome
import io.noties.markwon.Markwon
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@SuppressLint("DefaultLocale")
object KUtility {
    var locales = ArrayList<String>()
    var localesHashMap = HashMap<String, String>()

    lateinit var markWon: Markwon

    fun populateLocales(context: Context) {
        // Both collections are cleared first, so calling this again rebuilds them instead of
        // adding duplicates.
        locales.clear()
        localesHashMap.clear()
        locales.add("am")
        locales.add("my")
        locales.add("zh-TW")
        locales.add("zh-CN")
        locales.add("nl")
        locales.add("en-US")
        locales.add("fr")
        locales.add("fr-CA")
        locales.add("de")
        locales.add("hi")
        locales.add("hmn")
        locales.add("ja")
        locales.add("ko")
        locales.add("ne")
        locales.add("pl")
        locales.add("pt-BZ")
        locales.add("pt")
        locales.add("st")
        locales.add("so")
        locales.add("es")
        locales.add("tl")
        locales.add("th")
        locales.add("tr")
        locales.add("vi")
        // Every code in the list above has a matching label; a code added to the list without a
        // branch here gets no entry in the map.
        for (i in locales.indices) {
            val str = locales[i]
            when (str) {
                "am"->
                    localesHashMap[str] = context.getString(R.string.str_lang_amharic)

                "de"->
                    localesHashMap[str] = context.getString(R.string.str_german)

                "es"->
                    localesHashMap[str] = context.getString(R.string.str_spanish)

                "fr"->
                    localesHashMap[str] = context.getString(R.string.str_french)

                "hi"->
                    localesHashMap[str] = context.getString(R.string.str_lang_hindi)

                "ja"->
                    localesHashMap[str] = context.getString(R.string.str_lang_japanese)

                "ko"->
                    localesHashMap[str] = context.getString(R.string.str_lang_korean)

                "my"->
                    localesHashMap[str] = context.getString(R.string.str_lang_burmese)

                "ne"->
                    localesHashMap[str] = context.getString(R.string.str_lang_nepalese)

                "nl"->
                    localesHashMap[str] = context.getString(R.string.str_dutch)

                "pl"->
                    localesHashMap[str] = context.getString(R.string.str_lang_polish)

                "pt"->
                    localesHashMap[str] = context.getString(R.string.str_lang_portuguese_portugal)

                "so"->
                    localesHashMap[str] = context.getString(R.string.str_lang_somali)

                "st"->
                    localesHashMap[str] = context.getString(R.string.str_lang_sesotho)

                "th"->
                    localesHashMap[str] = context.getString(R.string.str_lang_thai)

                "tl"->
                    localesHashMap[str] = context.getString(R.string.str_lang_tagalog)

                "tr"->
                    localesHashMap[str] = context.getString(R.string.str_lang_turkish)

                "vi"->
                    localesHashMap[str] = context.getString(R.string.str_lang_vietnamese)

                "hmn"->
                    localesHashMap[str] = context.getString(R.string.str_lang_hmong)

                "en-US"->
                    localesHashMap[str] = context.getString(R.string.str_english)

                "fr-CA"->
                    localesHashMap[str] = context.getString(R.string.str_lang_french_canada)

                "pt-BZ"->
                    localesHashMap[str] = context.getString(R.string.str_lang_portuguese_brazil)

                "zh-CN"->
                    localesHashMap[str] = context.getString(R.string.str_chinese_simplified)

                "zh-TW"->
                    localesHashMap[str] = context.getString(R.string.str_chinese)
            }
        }
    }

    fun postToFeed(postlist: ArrayList<Post>) {
        for (post in postlist) {
            if (!post.isDraft && !post.isScheduled) {
                val feed = Feed()
                feed.id = post.assocFeedID
                feed.feedHeaderMessage = post.name
                feed.companyNewsHeader = post.name
                feed.name = post.creatorName
                feed.convName = post.teamName
                feed.createdAt = post.createdAt
                feed.updatedAt = post.updatedAt
                feed.fromUserId = post.creatorID
                feed.iconProperties = post.iconProperties
                feed.tileUrl = post.featuredImageUrl
                feed.areCommentsEnabled = post.canComment
                feed.totalViewCount = post.viewsCount
                feed.isAlertPost = post.isAlertPost
                feed.detailsURL = post.postURL
                feed.ackCount = post.ackCount
                feed.likeCount = post.likeCount
                feed.superlikeCount = post.superlikeCount
                feed.sadCount = post.sadCount
                feed.wowCount = post.wowCount
                feed.yayCount = post.yayCount
                feed.hahaCount = post.hahaCount
                feed.isAckRequired = post.isAckRequired
                feed.isAcknowledge = post.isAcknowledge
                feed.isCompanyMustRead = post.isCompanyMustRead
                feed.isDepartmentMustRead = post.isDepartmentMustRead
                feed.isCompanyAnnouncement = post.isCompanyAnnouncement
                feed.isAnnouncement = post.isAnnouncement
                feed.isFeedArchived = post.isArchived
                feed.isPostVoiceEnabled = post.isVoiceEnabled
                feed.postVoiceUrl = post.voiceUrl
                feed.isInMultipleTeams = post.isInMultipleTeams
                feed.feedId = post.id
                feed.statusType = 1
                feed.customLabelTxt = post.customLabelTxt
                feed.isCustomLabelSet = post.isCustomLabelSet
                feed.imgUrl = post.creatorImgUrl

                // Only posts that are neither drafts nor scheduled get past the check above, so
                // this branch is never taken and every post goes to the published lists below.
                if (post.isScheduled) {
                    // Each insert is at index 0, so the last post in the list ends up at the top
                    // of every cache list it joins.
                    Cache.schedulePost.add(0, post)
                } else {
                    // Server 18.1 and later keep Post objects in the V2 caches, while older
                    // servers use the Feed built above; the Feed is only stored on the older path.
                    if (Utility.isServerVersion18_1(BaseActivity.baseIntsance.get())) {
                        Cache.allPostV2.add(0, post)
                        // A post that is both must-read and an announcement is added to both lists
                        // as well as to the list of all posts.
                        if (post.isCompanyMustRead || post.isDepartmentMustRead) {
                            Cache.mustReadPostV2.add(0, post)
                        }
                        // The company announcement flag is read from the Feed, which was copied
                        // from the post above, so it matches post.isCompanyAnnouncement.
                        if (post.isAnnouncement || feed.isCompanyAnnouncement) {
                            Cache.announcementPostV2.add(0, post)
                        }
                    } else {
                        FeedsCache.postAll.add(0, feed)
                        if (post.isCompanyMustRead || post.isDepartmentMustRead) {
                            FeedsCache.postMustRead.add(0, feed)
                        }
                        if (post.isAnnouncement || feed.isCompanyAnnouncement) {
                            FeedsCache.postAnnouncement.add(0, feed)
                        }
                    }
                }
            }
        }
    }


    fun recordingItemToMFile(item: RecordingMediaItem): AdvancedDocument {
        var mfile: AdvancedDocument? =
            DocsCache.masterDocsList[item.id.toString()]
        // A document already in the master list is returned without change, so newer fields on the
        // recording item never overwrite it.
        if (mfile == null) {
            mfile = MFile(item.id.toString(), item.fileName)
            // A docType of 4 is treated as an image and every other value as a video.
            mfile.contentType = if (item.docType == 4) "Image" else "Video"
            mfile.docPreviewUrl = item.previewUrl
            mfile.documentUrl = item.shortUrl
            mfile.size = item.size.toString()
            // The short URL serves as the document, mobile streaming and mobile video URL.
            mfile.mobileStreamingUrl = item.shortUrl
            mfile.videoMobileURL = item.shortUrl
            mfile.isNewVersion = item.isNewVersion
            mfile.versionNumber = item.uiVersionNo.toString()
            mfile.videoUrl = item.videoUrl
            mfile.mLink = item.mLink
            mfile.id = item.id.toString()
            DocsCache.masterDocsList[mfile.id] = mfile
        }
        return mfile
    }

    /**
     * This opens the event link in the in-app web view with its header bar shown and an empty
     * title.
     */
    fun redirectToEvent(context: Context, url: String) {
        val i =
            Intent(context, BaseWebView::class.java)
        if (url.contains("microsoft")) {
            try {
                // The lookup is used only for its exception, which tells whether the Teams app is
                // installed. When it succeeds the URL is passed on unchanged.
                MAMPackageManagement.getPackageInfo(
                    context.packageManager, "com.microsoft.teams",
                    PackageManager.GET_ACTIVITIES
                )
                i.putExtra("url", url)
            } catch (ex: PackageManager.NameNotFoundException) {
                // Without the Teams app the meeting link is opened in the web view instead
                i.putExtra(
                    "url", url.replace(
                        "l/meetup-join/", "convene/meetings?url="
                    )
                )
            }
        } else {
            i.putExtra("url", url)
        }
        i.putExtra("headertitle", "")
        i.putExtra("showHeaderBar", true)
        i.putExtra("isEventFlow", true)
        // The activity is flagged before the new screen starts.
        if (context is BaseActivity) context.isActivityPerformed = true
        context.startActivity(i)
    }

    fun removeDuplicate(updated: ArrayList<CustomGalleryItem>): ArrayList<CustomGalleryItem> {
        val folders = ArrayList<CustomGalleryItem>()
        val hashName = HashMap<Any, CustomGalleryItem>()
        for (i in updated.indices) {
            // The uri is the key, so when two items share a uri the later one replaces the earlier
            // one. The result follows HashMap iteration order, not the input order.
            hashName[updated[i].uri] = updated[i]
        }
        val iterator: Iterator<*> = hashName.entries.iterator()
        while (iterator.hasNext()) {
            val galleryItems = iterator.next() as Map.Entry<*, *>
            folders.add(galleryItems.value as CustomGalleryItem)
        }
        return folders
    }

    fun removePTags(message: String): String {
        var message = message
        // Only the first "<p>" is removed and only the text from the last "</p>" onward is cut, so
        // inner paragraph tags stay. For example, "<p>a</p><p>b</p>" becomes "a</p><p>b".
        message = message.replaceFirst("<p>".toRegex(), "")
        val lastindex = message.lastIndexOf("</p>")

        if (lastindex != -1) {
            // This also drops anything that follows the last closing tag.
            message = message.substring(0, lastindex)
        }
        return message
    }

    fun resetFeedRequestTimeOut(context: Context) {
        // A value of -1 clears the last request time for each feed, so the next load is not held
        // back by the timeout.
        RequestPreferencesManager.getInstance(context).setValue("Primary_Team_Req", -1L)
        RequestPreferencesManager.getInstance(context).setValue("mention_Team_Req", -1L)
        RequestPreferencesManager.getInstance(context).setValue("recommended_Team_Req", -1L)
        Cache.unreadMentionFeedRequestResponse = false
        Cache.mentionFeedRequestResponse = false
        Cache.refreshUnreadFeedsRequestNotSent = false
        Cache.refreshFeedsRequestNotSent = false
        Cache.unreadMyFeedRequestResponse = false
        Cache.refreshMyFeedsRequestNotSent = false
        Cache.refreshRecommendedFeedsRequestNotSent = false
        val tab = PulsePreferencesUtility.get(
            context
        ).getString("SELECTED_TAB", "MY_FEEDS")
        // The flags that are reset depend on the saved tab, which defaults to "MY_FEEDS" when none
        // is stored.
        if (tab == "PINNED_FEEDS") {
            Cache.watchedFeedRequestResponse = false
            Cache.urgentWatchedFeedRequestResponse = false
            Cache.importantWatchedFeedRequestResponse = false
            Cache.followWatchedFeedRequestResponse = false
            Cache.rememberWatchedFeedRequestResponse = false
        } else if (tab == "SECONDARY_NEWS_FEED") {
            RequestPreferencesManager.getInstance(context).setValue(
                "secondary_Team_Req", -1L
            )
            Cache.unreadSecondaryFeedRequestResponse = false
            Cache.secondaryFeedRequestResponse = false
        } else {
            // For every tab other than pinned and secondary, the pinned request time is set to now
            // instead of being cleared.
            val currTime = System.currentTimeMillis()
            RequestPreferencesManager.getInstance(context)
                .setValue("pinned_Team_Req", currTime)
        }
    }

    fun sendLogMail() {
        // The log mail is sent only while a live base activity exists. The work runs off the
        // caller's thread, in a scope that no lifecycle cancels.
        if (BaseActivity.baseIntsance == null || BaseActivity.baseIntsance.get() == null) return
        GlobalScope.launch { prepareAndSendLogMail() }
    }

    fun sendRecentTeamSelectedReq(activity: BaseActivity, projectObj: Project) {
        // The team details request is sent when the recent list is empty or already holds this
        // project; otherwise it is skipped.
        if (RecentCache.recentlyAccessedTeam.contains(projectObj)
            || RecentCache.recentlyAccessedTeam.isEmpty()
        ) {
            RequestUtility.sendTeamDetailsRequest(
                activity,
                projectObj,
                activity,
                false
            )
        }
    }

    fun setDarkModeSetting(context: Context, which: Int): Int {
        val sharedPref: SharedPreferences =
            SettingPreferencesUtility.get(
                context
            )
        val edit = sharedPref.edit()
        // The raw choice is saved, not the AppCompat mode, and the edit is applied only after the
        // night mode is set.
        edit.putInt("dark_mode", which)
        var mode: Int
        // 0 selects light mode, 1 dark mode, anything else follows the system
        when (which) {
            0 -> mode = AppCompatDelegate.MODE_NIGHT_NO
            1 -> mode = AppCompatDelegate.MODE_NIGHT_YES
            else -> mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
        AppCompatDelegate.setDefaultNightMode(mode)
        edit.apply()
        // Colors are refreshed after the mode changes, so they reflect the new setting.
        updateColor(context)
        return mode
    }

    fun setDebounce(toEditText: AppCompatEditText, activity: BaseActivity, listener: DebounceSearchListener) {
        // Only text that stays unchanged for 1.5 seconds reaches the listener. Collection stops
        // when the activity's lifecycle scope ends.
        toEditText.textChanges().debounce(
            1500L
        )
            .onEach {
                // Null text is sent to the listener as an empty string.
                listener.onSearch(it ?: "")
            }
            .launchIn(activity.lifecycleScope)
    }


    fun setExcludedListContent(composeView: ComposeView, excludeUserList: List<EngageUser>, message: String) {
        composeView.setContent {
            RecentComposeLambda(excludeUserList, message)
        }
    }

    fun setGovernanceIconColor(context: Context, govIcon: TextAwesome, govStatus: String) {
        // For any status other than the four listed, the icon keeps its current glyph and color.
        when (govStatus) {
            "verified" -> {
                govIcon.setText(context.getText(R.string.fal_fa_check_circle))
                govIcon.setTextColor(ContextCompat.getColor(context, AppResources.color.gov_verified_color))
            }
            "unverified" -> {
                govIcon.setText(context.getText(R.string.fal_fa_exclamation_circle))
                govIcon.setTextColor(ContextCompat.getColor(context, AppResources.color.gov_unverified_color))
            }
            "archived" -> {
                govIcon.setText(context.getText(R.string.fal_fa_archive))
                govIcon.setTextColor(ContextCompat.getColor(context, AppResources.color.gov_archived_color))
            }
            "due_for_archival" -> {
                // A post that is due for archival uses the archived color but a clock glyph.
                govIcon.setText(context.getText(R.string.fal_fa_clock))
                govIcon.setTextColor(ContextCompat.getColor(context, AppResources.color.gov_archived_color))
            }
        }
    }

    fun setPostPromotionData(hm: HashMap<String?, Any?>) {
        val id = hm["id"]
        val lastPublishedOn = hm["last_published_on"]
        val postPromotionModel: PostPromotionModel? = ConfigurationCache.postPromotionModel
        // An id that is missing, or an id and last published value both equal to "0", clears the
        // stored promotion through the no-argument update.
        if (id == null || (id.toString() == "0" && lastPublishedOn.toString() == "0")) {
            updatePostPromotionData()
        } else if (postPromotionModel == null
            || id.toString() != postPromotionModel.id
            || (lastPublishedOn != null && lastPublishedOn.toString() != postPromotionModel.lastPublishedOn)
        ) {
            // A new model is built only when none is cached, the id differs, or a given last
            // published value differs. A missing last published value with the same id leaves the
            // cache as it is.
            updatePostPromotionData(
                model = PostPromotionModel(
                    id.toString(),
                    if (hm["title"] != null) Utility.decodeTags(hm["title"].toString()) else "",
                    if (hm["title_color"] != null) hm["title_color"].toString() else "",
                    if (hm["background_image_url"] != null) hm["background_image_url"].toString() else "",
                    if (hm["featured_image_url"] != null) hm["featured_image_url"].toString() else "",
                    if (lastPublishedOn != null) lastPublishedOn.toString() else ""
                ),
            )
        }
    }
}
