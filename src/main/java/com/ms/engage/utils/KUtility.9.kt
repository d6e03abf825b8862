package com.ms.engage.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.cardview.widget.CardView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.AppResources
import com.ms.engage.Cache.AdvancedDocument
import com.ms.engage.Cache.Attachment
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.DocsCache
import com.ms.engage.Cache.MFile
import com.ms.engage.model.LearnModel
import com.ms.engage.model.MediaGalleryItem
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.avatar.AvatarBottomSheet
import com.ms.engage.ui.learns.CourseDetailsActivity
import com.ms.engage.ui.learns.LearnDetailsWebView
import com.ms.engage.ui.myrecordings.RecordingMediaItem
import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.widget.MegaMenuGridModel
import java.util.Objects
import ms.imfusion.model.BaseGridModel
import org.json.JSONException
import org.json.JSONObject

/**
 * Helpers that turn media items, recordings, course models and hidden-tag or company JSON
 * into cache and view objects, and that open course, avatar and image screens.
 */
@SuppressLint("DefaultLocale")
object KUtility {

    // -------------------------------------------------------------------------
    // FEED / ATTACHMENT HELPERS
    // -------------------------------------------------------------------------

    fun mediaGalleryItemToMFile(item: MediaGalleryItem): AdvancedDocument {
        // A cached document is returned as it is, even if the item now holds newer URLs or version
        // data. The fields below are set only the first time an id is seen.
        var mFile = DocsCache.masterDocsList[item.id]
        if (mFile == null) {
            mFile = MFile(item.id, item.name)
            mFile.docRole = item.userRole
            mFile.carrierFeedId = item.feedID
            mFile.contentType = item.contentType
            mFile.docFeedId = item.feedID
            mFile.docPreviewUrl = item.previewUrl
            mFile.documentUrl = item.downloadUrl
            mFile.size = item.size.toString()
            mFile.mobileStreamingUrl = item.downloadUrl
            // Both the streaming and the mobile video URL fall back to the download URL, because a
            // MediaGalleryItem has no separate streaming field.
            mFile.videoMobileURL = mFile.mobileStreamingUrl
            mFile.isNewVersion = item.isNewVersion
            mFile.versionNumber = item.versionID
            mFile.videoUrl = item.largePreviewUrl
            mFile.mLink = item.mlink
            mFile.id = item.id
            DocsCache.masterDocsList[mFile.id] = mFile
        }
        return mFile!!
    }

    fun mediaRecordingItemToAttachment(item: RecordingMediaItem): Attachment {
        val attachment = Attachment(item.id.toString())
        attachment.docId = item.id.toString()
        // A recording has no feed, so the feed id is left empty.
        attachment.feedID = ""
        attachment.name = item.fileName
        // docType 4 is treated as an image, and any other value as a video.
        attachment.contentType = if (item.docType == 4) "Image" else "Video"
        attachment.previewURL = item.previewUrl
        attachment.url = item.previewUrl2
        attachment.mobileStreamingUrl = item.videoUrlMobile
        attachment.videoURL = item.mLink
        attachment.isNewVersion = item.isNewVersion
        attachment.versionNumber = item.versionNo.toString()
        attachment.smallPreviewURL = item.previewUrl
        attachment.mLink = item.mLink
        attachment.id = item.id.toString()
        return attachment
    }

    // -------------------------------------------------------------------------
    // UI / NAVIGATION
    // -------------------------------------------------------------------------

    fun openAvatarBottomSheet(url: String) {
        val uri = Uri.parse(url)
        // The query must contain "user", or this throws NullPointerException. A "+" in the name
        // becomes a space, so "Jane+Doe" is shown as "Jane Doe".
        val user = uri.getQueryParameter("user")!!
        val userDisplayName = user.replace("+", " ")

        val avatarBottomSheet = AvatarBottomSheet()
        // The sheet reads these values from static fields, so they are set before show(). They
        // stay set after the sheet is closed.
        AvatarBottomSheet.signView = true
        AvatarBottomSheet.signPreviewUrl = url
        AvatarBottomSheet.signHeaderName = userDisplayName

        // The sheet is shown only while a base activity instance is alive, and only if no visible
        // sheet with this tag already exists, so repeated taps do not stack sheets.
        if (BaseActivity.getBaseInstance() != null && BaseActivity.getBaseInstance().get() != null) {
            val fragmentManager = (UiHelper.baseActivityInstance() as BaseActivity).supportFragmentManager
            val isAdded = fragmentManager.findFragmentByTag("AvatarBottomSheet")
            if (isAdded == null || !isAdded.isVisible) {
                avatarBottomSheet.show(fragmentManager, "AvatarBottomSheet")
            }
        }
    }

    fun openCourseDetail(
        model: LearnModel,
        context: Context,
        forceRefresh: Boolean,
        isChangeTab: Boolean,
        forceContentTab: Boolean
    ) {
        val learnIntent = Intent(context, CourseDetailsActivity::class.java)
        learnIntent.putExtra("courseId", model.id)
        learnIntent.putExtra("courseName", model.name)
        // forceRefresh is sent under the key IS_FROM_LINK, which CourseDetailsActivity reads.
        learnIntent.putExtra("IS_FROM_LINK", forceRefresh)
        learnIntent.putExtra("isChangeTab", isChangeTab)
        learnIntent.putExtra("forceContentTab", forceContentTab)
        // This flag is set before leaving the screen. BaseActivity uses it to tell that this is
        // its own navigation.
        if (context is BaseActivity) context.isActivityPerformed = true
        context.startActivity(learnIntent)
    }

    fun openCourseDetailFromUAC(model: UACModuleModel, context: Context, forceRefresh: Boolean, isChangeTab: Boolean, forceContentTab: Boolean, startForResult: ManagedActivityResultLauncher<Intent, ActivityResult>) {
        val learnIntent = Intent(context, CourseDetailsActivity::class.java)
        learnIntent.putExtra("courseId", model.id)
        learnIntent.putExtra("courseName", model.title)
        learnIntent.putExtra("IS_FROM_LINK", forceRefresh)
        learnIntent.putExtra("isChangeTab", isChangeTab)
        learnIntent.putExtra("forceContentTab", forceContentTab)
        if (context is BaseActivity) context.isActivityPerformed = true
        startForResult.launch(learnIntent)
    }

    fun openCourseWebView(
        learnModel: LearnModel,
        context: BaseActivity,
        otherLearning: ActivityResultLauncher<Intent>?
    ) {
        // A curriculum opens the details screen on its content tab instead of the web view.
        if (learnModel.isCurriculum) {
            openCourseDetail(learnModel, context, false, isChangeTab = true, forceContentTab = true)
        } else {
            val learnIntent = Intent(context, LearnDetailsWebView::class.java)
            context.isActivityPerformed = true
            learnIntent.putExtra("courseId", learnModel.id)
            learnIntent.putExtra("headertitle", learnModel.name)

            if (!learnModel.isInstructor) {
                // Stage 1 resumes through gotoCourseUrl. Any other stage begins at startCourseUrl.
                if (learnModel.stage == 1) learnIntent.putExtra("courseUrl", learnModel.gotoCourseUrl)
                else learnIntent.putExtra("courseUrl", learnModel.startCourseUrl)

                if (otherLearning != null) otherLearning.launch(learnIntent)
                else context.startActivity(learnIntent)
            } else {
                // Instructors see the learner URL and are always started without a result
                // launcher.
                learnIntent.putExtra("courseUrl", learnModel.learnerCourseUrl)
                context.startActivity(learnIntent)
            }
        }
    }



    fun openCourseWebViewFromUAC(uacModel: UACModuleModel, context: BaseActivity, startForResult: ManagedActivityResultLauncher<Intent, ActivityResult>) {
        // A UAC module without uacLearnModel throws NullPointerException here.
        val learnModel = uacModel.uacLearnModel!!
        if (learnModel.isCurriculum) {
            openCourseDetailFromUAC(uacModel, context, false, isChangeTab = true, forceContentTab = true, startForResult = startForResult)
        } else {
            val learnIntent = Intent(context, LearnDetailsWebView::class.java)
            context.isActivityPerformed = true
            learnIntent.putExtra("courseId", uacModel.id)
            learnIntent.putExtra("headertitle", uacModel.title)

            if (!learnModel.isInstructor) {
                if (learnModel.stage == 1) learnIntent.putExtra("courseUrl", learnModel.gotoCourseUrl)
                else learnIntent.putExtra("courseUrl", learnModel.startCourseUrl)
                // UAC launches always go through the launcher, so the caller gets a result in
                // either branch.
                startForResult.launch(learnIntent)
            } else {
                learnIntent.putExtra("courseUrl", learnModel.learnerCourseUrl)
                startForResult.launch(learnIntent)
            }
        }
    }

    fun openDndSetting(activity: BaseActivity) {
        // Some devices have no screen for this settings action. The exception is ignored, so
        // nothing happens there.
        try {
            val intent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
            activity.isActivityPerformed = true
            activity.startActivity(intent)
        } catch (ignore: Exception) { }
    }

    fun openImageViewForSurvey(imageUrl: String, previewImage: String, fileName: String, context: Context, imageCard: CardView, imageView: SimpleDraweeView) {
        imageView.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
        // This ratio is fixed for survey images, whatever the image's real size.
        imageView.aspectRatio = 1.49f
        val imageControllerListener = ImageControllerListener(imageCard)
        val controller = Fresco.newDraweeControllerBuilder()
            .setAutoPlayAnimations(true)
            .setTapToRetryEnabled(true)
            .setRetainImageOnFailure(true)
            .setControllerListener(imageControllerListener)
            .setOldController(imageView.controller)
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(previewImage))
            .setProgressiveRenderingEnabled(true)
            .build()
        controller.setImageRequest(request)
        imageView.controller = controller.build()

        imageCard.show()
        // The zoom control is hidden, so the survey image cannot be zoomed.
        imageCard.findViewById<View>(AppResources.ViewIds.zoom).hide()
    }

    // -------------------------------------------------------------------------
    // COMPANY OTA / HIDDEN TAGS
    // -------------------------------------------------------------------------

    fun parseCompanyOTA(listJson: String) {
        try {
            val companyList = JSONObject(listJson).getJSONArray("company_list")
            var companyId: String
            // This is the last valid index, so an empty company_list runs the loop zero times
            // (0..-1).
            val length = companyList.length() - 1
            for (i in 0..length) {
                val company = companyList.getJSONObject(i)
                val keys = company.keys()
                // The id is reset for each company. An entry without company_id is stored under
                // "", and every later such entry overwrites it.
                companyId = ""
                val data = HashMap<String, String>()
                while (keys.hasNext()) {
                    val key = keys.next()
                    // getString turns any value into text. Nested objects are kept as their JSON
                    // string.
                    val value = company.getString(key)
                    data[key] = value
                    if (key == "company_id") companyId = value
                }
                // A repeated company_id replaces the earlier map entirely, so fields are not
                // merged.
                Cache.masterCompanyOTA[companyId] = data
            }
            Objects.toString(Cache.masterCompanyOTA)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(JSONException::class)
    fun parserHiddenTags(s: String): HashMap<String, Attachment> {
        // Quotes arrive HTML-encoded as &#34;. They are decoded before parsing, or JSONObject
        // would reject the text.
        val json2 = s.replace("&#34;", "\"")
        val jsonObject = JSONObject(json2)
        val rows = jsonObject.getJSONArray("rows")
        val attachmentHashMap = HashMap<String, Attachment>()
        // Row 0 is skipped; every later row holds one media block
        for (i in 1 until rows.length()) {
            val row = rows.getJSONObject(i)
            val blocks = row.getJSONArray("blocks")
            val block = blocks.getJSONObject(0)
            val blockData = block.getJSONObject("blockData")
            val mediaData = blockData.getJSONObject("mediaData")
            val imageData = mediaData.getJSONObject("imageData")
            val image = imageData.getJSONObject("image")
            val contentType = image.getString("content_type")
            if (contentType.startsWith("image/gif")) {
                // GIF keys join the string id with the row index, so the same GIF placed in two
                // rows gives two entries. For example, id "55" in row 3 becomes "553".
                val id = image.getString("id")
                val attachment = Attachment(id + i, "", "", "", 0, "", System.currentTimeMillis())
                attachment.name = blockData.getJSONObject("mediaData").getJSONObject("imageData").getString("title")
                attachment.contentType = contentType
                attachment.previewURL = image.getString("preview_url2")
                attachment.attachmentDetails["hiddenTagInfo"] = rows.getJSONObject(i).toString()
                attachmentHashMap[id + i] = attachment
            } else {
                // Here the id must be numeric and the key is the bare id, so two rows with the
                // same media id keep only the later one.
                val id = image.getInt("id")
                val size = image.getInt("size")
                val storageUrl = image.getString("storage_url")
                val attachment = Attachment(id.toString(), "", "", "", size, storageUrl, System.currentTimeMillis())
                // The streaming and preview URLs are read only for video and audio. Other non-GIF
                // types keep just the storage URL given to the constructor.
                if (contentType.startsWith("video") || contentType.startsWith("audio")) {
                    attachment.mobileStreamingUrl = image.getString("mobile_streaming_url")
                    attachment.videoURLMobile = image.getString("streaming_url")
                    attachment.videoURL = image.getString("streaming_url")
                    attachment.previewURL = image.getString("preview_url1")
                }
                attachment.name = blockData.getJSONObject("mediaData").getJSONObject("imageData").getString("title")
                attachment.contentType = contentType
                // Only this branch turns quotes back into &#34;. The GIF branch stores the row
                // with plain quotes, so users of hiddenTagInfo get both forms.
                attachment.attachmentDetails["hiddenTagInfo"] = rows.getJSONObject(i).toString().replace("\"", "&#34;")
                attachmentHashMap[id.toString()] = attachment
            }
        }
        return attachmentHashMap
    }

    fun populateBaseGridModels() {
        val baseGridModelLinkedHashMap = LinkedHashMap<String?, BaseGridModel>()
        val childGridModelsMap = LinkedHashMap<String?, ArrayList<BaseGridModel>>()
        var arrayList: ArrayList<BaseGridModel>? = null

        for (i in 0 until Cache.megaMenuGridModels.size) {
            val model = Cache.megaMenuGridModels[i] as MegaMenuGridModel
            // A parent id of "-1" marks a top-level item. All other items are grouped under their
            // parent id.
            if (model.modelParentID == "-1") {
                baseGridModelLinkedHashMap[model.modelID] = model
            } else {
                if (childGridModelsMap[model.modelParentID] == null) {
                    arrayList = ArrayList()
                } else {
                    arrayList = childGridModelsMap[model.modelParentID]
                    if (arrayList == null) arrayList = ArrayList()
                }
                arrayList!!.add(model)
                childGridModelsMap[model.modelParentID] = arrayList
            }
        }
        for (parentKey in childGridModelsMap.keys) {
            // Children whose parent is not a top-level item are dropped.
            if (baseGridModelLinkedHashMap[parentKey] != null) {
                (baseGridModelLinkedHashMap[parentKey] as MegaMenuGridModel).childGridModels = childGridModelsMap[parentKey]
            }
        }
        // The list is cleared and refilled, so top-level items keep their order from
        // megaMenuGridModels.
        Cache.megaMenuBaseGridModels.clear()
        Cache.megaMenuBaseGridModels.addAll(ArrayList(baseGridModelLinkedHashMap.values))
    }

}
