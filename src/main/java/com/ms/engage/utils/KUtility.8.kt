package com.ms.engage.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Base64
import android.util.Pair
import android.util.Patterns
import android.view.View
import android.view.View.OnClickListener
import android.webkit.URLUtil
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import com.chinalwb.are.AREditText
import com.facebook.imagepipeline.image.ImageInfo
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.ms.engage.Cache.Attachment
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.GridData
import com.ms.engage.EngageApp
import com.ms.engage.R
import com.ms.engage.model.Block
import com.ms.engage.model.BlockData
import com.ms.engage.model.Dimension
import com.ms.engage.model.Extras
import com.ms.engage.model.GIFImage
import com.ms.engage.model.GIFMediaData
import com.ms.engage.model.GifData
import com.ms.engage.model.GifImageData
import com.ms.engage.model.GifModel
import com.ms.engage.model.HiddenRow
import com.ms.engage.model.Image
import com.ms.engage.model.ImageData
import com.ms.engage.model.Media
import com.ms.engage.model.MediaData
import com.ms.engage.model.MediaGalleryItem
import com.ms.engage.ui.BaseActivity
import com.ms.engage.widget.MAToolBar
import java.io.File
import java.net.MalformedURLException
import java.util.Calendar
import java.util.Vector
import ms.imfusion.model.BaseGridModel

@SuppressLint("DefaultLocale")
@StabilityInferred(parameters = 0)
class KUtility private constructor() {

    fun isNewsFeedModulePresent(): Boolean {
        val appList: Vector<BaseGridModel>? = GridData.getApps(EngageApp.getAppType(), 0)
        if (appList != null && appList.isNotEmpty()) {
            for (model in appList) {
                // The newsfeed module counts as present when the app grid has an entry with id
                // "Messages".
                if (model.id == "Messages") {
                    return true
                }
            }
        }
        return false
    }

    fun isNotProjectFlow(activity: Activity) : Boolean{
        return !Cache.isFromProject
    }

    fun isNotificationPlayOrNot(ringerMode : Int, mContext : Context, notifMsgType : Int) : Boolean{

        return when (ringerMode) {
            AudioManager.RINGER_MODE_NORMAL -> {
                true
            }

            AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE -> {
                // In silent or vibrate mode, only message type 3 can sound, and only when Do Not
                // Disturb policy access is granted.
                isNotificationPolicyAccessGranted(mContext) && notifMsgType == 3
            }

            else -> {
                false
            }
        }
    }

    fun isNotificationPolicyAccessGranted(con: Context): Boolean {
        val mNotificationManager =
            con.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Before API 23 there is no notification policy access, so access is treated as granted.
        return if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) mNotificationManager.isNotificationPolicyAccessGranted else true
    }

    fun isPortraitImage(imageInfo: ImageInfo?): Boolean{
        val w = imageInfo!!.width
        val h = imageInfo.height
        // The image counts as portrait only when it is more than 30 px taller than wide: 400x431
        // is portrait, 400x430 is not. A null imageInfo throws.
        return w <= h && w <= h && h - w > 30
    }


    fun isProjectMLink(url : String): Boolean {
        return url.contains("mlink/project", ignoreCase = false)||url.contains("mlink/group", ignoreCase = false)||url.contains("mlink/department", ignoreCase = false)
    }

    fun isSameDay(date1: Long, date2: Long): Boolean {
        val cal1: Calendar = Calendar.getInstance()
        val cal2: Calendar = Calendar.getInstance()
        cal1.setTimeInMillis(date1)
        cal2.setTimeInMillis(date2)
        // Both the day of year and the year must match, so the same date in different years is not
        // the same day. Both dates use the default time zone.
        return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
    }

    fun isSearchActive(headerBar : MAToolBar?): Boolean {
        return headerBar?.isSearchViewVisible ?: false
    }

    fun isSocialAdvocacyModuleEnabled(context : Context): Boolean {
        // The feature needs the server version check, the global setting, and at least one of
        // LinkedIn or Twitter to be enabled.
        return Utility.isServerVersion16_2(context) && ConfigurationCache.isSocialAdvocacySettingEnabled && (ConfigurationCache.isSocialAdvocacySettingEnabledForLinkedin || ConfigurationCache.isSocialAdvocacySettingEnabledForTwitter)
    }

    fun isThemeColorToolbarBgColorSame(context : Context) : Boolean{
        return ContextCompat.getColor(
            context,
            R.color.theme_color
        ) == ContextCompat.getColor(context,
            R.color.theme_color_dark
        )
    }
    fun isValidPhoneNumber(countryCode: Int, number: String): Boolean {
        val phoneUtil = PhoneNumberUtil.getInstance()
        var phoneNumber: Phonenumber.PhoneNumber? = null
        try {
            phoneNumber = phoneUtil.parse(number, phoneUtil.getRegionCodeForCountryCode(countryCode))
        } catch (e: NumberParseException) {
            e.printStackTrace()
            return false
        }
        return phoneUtil.isValidNumber(phoneNumber)
    }

    fun isValidUrl(urlString: String?): Boolean {
        if (urlString == null || urlString.isEmpty())
            return false
        if (isValidIpAddress(urlString.replace("http://", "")))
            return false
        try {
            val isValid = URLUtil.isValidUrl(urlString)
            val z: Boolean
            // Both checks must pass: URLUtil looks only at the scheme prefix, and Patterns.WEB_URL
            // checks the whole structure.
            z = if (isValid && Patterns.WEB_URL.matcher(urlString).matches()) {
                true
            } else {
                false
            }
            return z
        } catch (e: MalformedURLException) {
        }

        return false
    }

    fun keyboardShown(rootView: View) : Boolean{
        val softKeyboardHeight = 100
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val dm = rootView.resources.displayMetrics
        val heightDiff = rootView.bottom - r.bottom
        // A visible frame more than 100 dp shorter than the root view is taken as the soft
        // keyboard being shown. For example, at density 3 the gap must exceed 300 px.
        return heightDiff > softKeyboardHeight * dm.density

    }

    fun linkifyRichTextView(
        richEditor: AREditText,
        text: Editable,
        context: Context,
        makeUrlSpan: Boolean, isMentionClickable: Boolean, isHashTagClickable: Boolean,
        newToRegex: Boolean
    ) {
        // Every span is recorded with the text it covered before linkifying, so it can be put back
        // afterwards.
        var mentionIDs : MutableList<Pair<CharSequence,Any>> = ArrayList()
        // An empty Editable has no spans to keep, and nothing is linkified.
        if (text.isEmpty()) return
        val spans = text.getSpans(0,text.length,Any::class.java)

        for (span in spans) {
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            val sub = text.subSequence(start, end).toString()

            // Zero-length spans are skipped because they have no text to search for again.
            if (sub.isNotEmpty())
                mentionIDs.add(Pair(sub,span))
        }

        // Linkifying can replace the editor's spans, so the recorded spans are put back below.
        Utility.linkifyTextView(richEditor, context, makeUrlSpan, isMentionClickable, isHashTagClickable, newToRegex)
        val baseSpan = richEditor.text
        if (mentionIDs.isNotEmpty()) {
            for (_mentionIDs in mentionIDs) {
                if (_mentionIDs.first?.let { baseSpan.contains(it) } == true) {
                    val query = _mentionIDs.first as String
                    // Each span goes back on the first match of its text, so a repeated word
                    // always gets the span at its earliest position.
                    val sellerStart = baseSpan.indexOf(query, 0, false)
                    val sellerEnd = sellerStart + (_mentionIDs.first as String).length
                    baseSpan.setSpan(_mentionIDs.second,sellerStart,sellerEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }

    fun makeGifHiddenTags(sdCardPath:String, gifmodel : GifModel, blogType : String, rowID: String, blockId : String) : String{
        // Only the first media entry is used. An empty media list throws, and a first entry that
        // is not a Media throws ClassCastException.
        val giphy = GifData(gifmodel.created, gifmodel.url,
            Media(
                (gifmodel.media[0] as Media).gif,
                (gifmodel.media[0] as Media).loopedmp4,
                (gifmodel.media[0] as Media).mediumgif,
                (gifmodel.media[0] as Media).mp4,
                (gifmodel.media[0] as Media).nanogif,
                (gifmodel.media[0] as Media).nanomp4,
                (gifmodel.media[0] as Media).nanowebm,
                (gifmodel.media[0] as Media).tinygif,
                (gifmodel.media[0] as Media).tinymp4,
                (gifmodel.media[0] as Media).tinywebm,
                (gifmodel.media[0] as Media).webm
            ), gifmodel.tags, gifmodel.shares, gifmodel.itemurl, "", false, "", gifmodel.id)

        val preview = GIFImage("FETCH",
            sdCardPath,
            sdCardPath,
            "",
            sdCardPath,
            "image/gif")

        val imageData = GifImageData(1,
            arrayOf(),
            preview,
            "",
            false, giphy)
        val mediaData = GIFMediaData(imageData, blockId, "IMAGE")
        val blockDatas = BlockData("rgb(249, 250, 251)", "F", false, mediaData)
        val blocks = ArrayList<Block?>()
        blocks.add(Block(blockDatas, blockId,blogType ,3))
        val hiddenRow = HiddenRow(rowID, blocks)

        return Utility.gson.toJson(hiddenRow)
    }

    fun makeHiddenTagForParagraph(paragraph : String, rowID: String, blockId : String) : String{
        // The paragraph is URI-encoded first, then Base64 encoded with the URL_SAFE alphabet.
        // Base64 can insert line breaks, and these are stripped so the value fits inside the
        // single-line JSON string built below.
        val encodedString  = paragraph.let { Uri.encode(it).encodeToByteArray() }.let {
            Base64.encodeToString(it,
                Base64.URL_SAFE
            )
        }.replace("\n","")

        // The JSON is built by hand. rowID and blockId are inserted unescaped, so they must not
        // contain quotes or backslashes. The content is Base64, which needs no escaping.
        return "{\"rowId\": \"$rowID\", \"blocks\": [{\"blockId\": \"$blockId\", \"colCount\": 3, \"blockType\": \"PARAGRAPH\", \"blockData\": { \"isDefault\": false, \"heading\": \"\", \"content\": \"$encodedString\", \"bgcolor\": \"rgb(249, 250, 251)\", \"headingcolor\": \"rgb(74, 74, 74)\", \"textcolor\": \"rgb(74, 74, 74)\"}}]}"
    }

    fun makeHiddenTags(attachmentMap : HashMap<String, Any>,
                       blogType : String, rowID: String, blockId : String) : String{
        val contentType = attachmentMap["contentType"] as String?
        val createdAt = getNotNullInt(attachmentMap["createdAt"]!!)
        val domainId = getNotNullInt(attachmentMap["domainId"]!!)

        // Image blocks preview the short URL, and other block types preview the streaming URL.
        val previewSrc = if (blogType == "IMAGE")
            attachmentMap["shortURL"] as String?
        else
            attachmentMap["streamingUrl"] as String?

        val extras = Extras(
            previewSrc,
            attachmentMap["mlink"] as String?,
            attachmentMap["videoURL"] as String?,
            attachmentMap["videoURLMobile"] as String?
        )
        val fileName = attachmentMap["fileName"] as String?
        val id = getNotNullInt(attachmentMap["id"]!!)
        val lastUploadedBy = getNotNullInt(attachmentMap["lastUploadedBy"]!!)
        val mobileStreamingUrl = attachmentMap["streamingUrl"] as String?
        val mobileUrl = attachmentMap["shortURL"] as String?

        val LowPreviewUrl = attachmentMap["previewURL1"] as String?

        val previewUrl = if (blogType == "IMAGE")
            attachmentMap["previewURL2"] as String?
        else
            attachmentMap["streamingUrl"] as String?

        val smallPreviewURL = attachmentMap["shortURL"] as String?

        val size = getNotNullInt(attachmentMap["size"]!!)

        val videoURL = attachmentMap["storageURL"] as String?

        val videoURLMobile = attachmentMap["streamingUrl"] as String?

        val updateAt = getNotNullInt(attachmentMap["updatedAt"]!!)
        val userId = getNotNullInt(attachmentMap["userId"]!!)
        val isVidBlog = blogType == "VIDEO"

        val imageData = Image(attachment = false,
            contentType, createdAt, domainId, extras, fileName, id, lastUploadedBy,
            mobileStreamingUrl, mobileUrl, LowPreviewUrl, previewUrl, smallPreviewURL,
            size, videoURL, videoURLMobile, subtitled = null,
            isSubtitledVideoAvailable = false, subtitlesUnavailableText = "Subtitles is not enabled for this video", updateAt,
            userId, isLandscape = false, isVideoBlog = isVidBlog, hidden = false)

        val height = getNotNullInt(attachmentMap["height"]!!)
        val width = getNotNullInt(attachmentMap["width"]!!)

        // Integer division: a 1200x800 image gives 1, and 800x1200 gives 0. The height check
        // avoids division by zero, and non-IMAGE blocks get null.
        val layoutConstant = if(blogType == "IMAGE" && height != 0)
            width/height
        else null
        // Same integer ratio as layoutConstant, so maxHeight is a width/height quotient, not a
        // pixel height.
        val maxHeight = if(blogType == "IMAGE" && height != 0)
            width/height
        else null

        val dimen = Dimension(maxHeight,
            null, "F", "Full Width",
            "will fit the container", "F", "F")

        // fileName is cast as non-null here, so a missing fileName throws, even though it is read
        // as nullable above.
        val filenameIMAGE = attachmentMap["fileName"] as String

        val mediaDataIMAGE = ImageData("", layoutConstant,
            dimen,
            imageData,filenameIMAGE, false)

        val mediaData = MediaData(mediaDataIMAGE, blockId,blogType)

        val blockData = BlockData("rgb(249, 250, 251)","F", false,
            mediaData)

        val blocks = ArrayList<Block?>()
        blocks.add(Block(blockData, blockId,blogType ,3))
        val hiddenRow = HiddenRow(rowID, blocks)

        return Utility.gson.toJson(hiddenRow)
    }

    @Suppress("DEPRECATION")
    fun makeNoMediaFileInAllPath(folderPath: String) {
        val fullPath = File(folderPath)
        // Only below API 30 is a .nomedia file created. The path is joined with no separator, so
        // folderPath must end with a separator.
        if (android.os.Build.VERSION.SDK_INT < 30) {
            if (fullPath.exists()) {
                val nomedia = File("$folderPath.nomedia")
                if (!nomedia.exists()) {
                    nomedia.createNewFile()
                    if (BaseActivity.baseIntsance != null) {
                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        // The scanner intent carries no data URI. It is sent only when a base
                        // activity reference is still held.
                        BaseActivity.baseIntsance?.get()?.sendBroadcast(intent)
                    }
                }
            }
        }
    }

    fun makeTextLink(textView: TextView, str: String, underlined: Boolean, color: Int?, onClickListener: OnClickListener) {
        val tv: TextView = textView
        val spannableString = SpannableString(tv.text)
        val linkColor = color ?: tv.currentTextColor
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClickListener.onClick(widget)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = underlined
                ds.color = linkColor
            }
        }

        // If str does not occur in the text, indexOf returns -1 and setSpan gets a negative start,
        // which throws; callers must pass a substring of the current text.
        var startIndexOfLink = spannableString.toString().indexOf(str, 0, false)
        spannableString.setSpan(
            clickableSpan, startIndexOfLink, startIndexOfLink + str.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv.text = spannableString

        tv.movementMethod = LinkMovementMethod.getInstance()
        tv.highlightColor = Color.TRANSPARENT
    }

    fun mediaFileForAllFolder(context : Context) {
        val folderPathSDCard = context.getString(R.string.sdcard_app_folder_path)
        makeNoMediaFileInAllPath(folderPathSDCard)
    }

    fun mediaGalleryItemToAttachment(item : MediaGalleryItem) : Attachment{
        val attachment = Attachment(item.id)
        attachment.docId = item.id
        attachment.feedID = item.feedID
        attachment.name = item.name
        attachment.contentType = item.contentType
        attachment.previewURL = item.previewUrl
        attachment.url = item.downloadUrl
        // The mobile streaming URL reuses the download URL, and mLink reuses mlink through
        // videoURL.
        attachment.mobileStreamingUrl = attachment.url
        attachment.videoURL = item.mlink
        attachment.isNewVersion = item.isNewVersion
        attachment.versionNumber = item.versionID
        attachment.smallPreviewURL = attachment.previewURL
        attachment.mLink = attachment.videoURL
        // The id is set again from docId, which holds the same item.id given to the constructor.
        attachment.id = attachment.docId

        return attachment
    }

}
