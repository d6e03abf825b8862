/*
 * A Runnable that holds an integer task selector and two untyped slots, target and argument, which
 * run() casts to the types that selector expects before doing its work. The cases move a recorded
 * video into the DCIM Camera folder, post a chat message over HTTP, show dialogs and toasts,
 * resize a bottom navigation bar, refill a bottom menu list, scroll a feed, open a governance list
 * screen, run JavaScript in a page web view, and report an SMS verification error. Callers must
 * pair each taskType with the matching target and argument types, or run() throws
 * ClassCastException. Case 1 blocks on a network call, while most other cases touch views and
 * dialogs, which Android allows only on the UI thread.
 */
package com.ms.engage.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ms.engage.Cache.Cache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.communication.JsonEncoder
import com.ms.engage.communication.RequestEncoder
import com.ms.engage.databinding.ActivityBlogSettingBinding
import com.ms.engage.tour.MaterialShowcaseView
import com.ms.engage.ui.dashboard.activities.MyGovernanceItemsListActivity
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MAToast
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Vector
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * The three fields are plain JVM fields that Java callers can set and read directly, and run()
 * casts them without any prior type check.
 */
class MultiTaskRunnable(
    @JvmField val taskType: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Runnable {

    override fun run() {
        // Any taskType outside 0 to 16 reaches the else branch, which treats target as a
        // JSONObject error response.
        when (taskType) {

            0 -> {
                // Move the recorded file into the public camera folder and let the media scanner index it
                val activity = target as AttachmentPreviewActivity
                val sourcePath = argument as String
                // Takes the name after the last slash, so "/data/rec/clip.mp4" gives "clip.mp4"; a
                // path with no slash is used whole.
                val fileName = sourcePath.substringAfterLast('/')
                // The trailing slash lets plain concatenation with fileName form the full
                // destination path.
                val cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    .absolutePath + "/Camera/"
                try {
                    val dir = File(cameraDir)
                    // The result of mkdirs is not checked, so a directory that cannot be created
                    // shows up as an exception from FileOutputStream and lands in a catch branch.
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                    // Copies in 1 KB chunks and writes only the bytes each read returned; read
                    // gives -1 at end of stream, which ends the loop.
                    FileInputStream(sourcePath).use { input ->
                        FileOutputStream(cameraDir + fileName).use { output ->
                            val buffer = ByteArray(1024)
                            while (true) {
                                val read = input.read(buffer)
                                if (read == -1) {
                                    break
                                }
                                output.write(buffer, 0, read)
                            }
                            input.close()
                            output.flush()
                            output.close()
                        }
                    }
                    // The source is deleted only after the copy finishes, because any exception
                    // during the copy jumps to a catch branch first and leaves the original in
                    // place.
                    File(sourcePath).delete()
                    // Asks the media scanner to index the new file so media apps can see it, and
                    // VideoScanCompletedListener receives the result for this activity.
                    MediaScannerConnection.scanFile(
                        activity._instance.get(),
                        arrayOf(cameraDir + fileName),
                        arrayOf("VIDEO"),
                        VideoScanCompletedListener(activity)
                    )
                } catch (e: FileNotFoundException) {
                    // On failure, AttachmentPreviewTask with code 0 is posted to the activity's
                    // handler, so the follow-up runs on that handler's thread; the general catch
                    // below does the same.
                    activity.mHandler.post(AttachmentPreviewTask(activity, 0))
                    e.message
                } catch (e: Exception) {
                    activity.mHandler.post(AttachmentPreviewTask(activity, 0))
                    e.message
                }
            }

            // execute() below is synchronous, so this case must run off the main thread.
            1 -> {
                val msgText = argument as String
                val notification = target as CustomNotification
                try {
                    val unit = TimeUnit.SECONDS
                    // Allows 30 s to connect, 10 s to write the request and 60 s to read the
                    // response.
                    val client = OkHttpClient.Builder().connectTimeout(30L, unit).writeTimeout(10L, unit)
                        .readTimeout(60L, unit).build()
                    val currentTimeMillis = System.currentTimeMillis()
                    val url = "https://" + Utility.getDomainUrl(notification) + "/api/httpsMessaging"
                    val chatType = if (notification.isGroupChat) "groupchat" else "chat"
                    val payload = arrayOfNulls<String>(5)
                    // The encoder expects this fixed order; ampersands are escaped first, so "a &
                    // b" is sent as "a &amp; b".
                    val requestParams = arrayOf<String?>(
                        Engage.sessionId, notification.conversationId, Engage.felixId, chatType,
                        currentTimeMillis.toString(), Engage.myFullName, msgText.replace("&", "&amp;"),
                        "false", "", "", "true"
                    )
                    val encodedRequest = RequestEncoder.getInstance().encode(-210, requestParams)
                    val type = "application/json; charset=utf-8".toMediaTypeOrNull()
                    // Slots 3 and 4 reuse the conversation id and timestamp string from
                    // requestParams, so the outer payload and the encoded request carry the same
                    // values.
                    payload[0] = Engage.felixId
                    payload[1] = Engage.sessionId
                    payload[2] = encodedRequest
                    payload[3] = requestParams[1]
                    payload[4] = requestParams[4]
                    val body = RequestBody.create(
                        type,
                        JsonEncoder.getInstance().encode(12, payload, Any()).toByteArray()
                    )
                    // The session cookie of the notification's activity authenticates the call to
                    // the domain's messaging endpoint.
                    val response = client.newCall(
                        Request.Builder()
                            .addHeader("Cookie", Utility.getSessionCookie(notification._instance.get())).url(url)
                            .post(body).build()
                    ).execute()
                    // use closes the response body when the block ends.
                    response.use {
                        // The notification screen finishes only on HTTP 200; other codes leave it
                        // open, and an IOException is only printed.
                        if (response.isSuccessful && response.code == 200) {
                            response.toString()
                            notification.finish()
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            2 -> {
                val context = target as BaseActivity
                // The dialog is shown on the current base instance held by the weak reference,
                // while target supplies only the title string.
                val activity = BaseActivity.getBaseInstance().get()
                UiUtility.showAlertDialog(
                    activity,
                    (argument as String),
                    context.getString(R.string.moderation_dialog_title)
                )
            }

            3 -> {
                val bottomBarView = target as LinearLayout
                // Measuring at the parent's exact width with unspecified height yields the bar's
                // natural content height, which is then copied onto the BottomNavigationView.
                bottomBarView.measure(
                    View.MeasureSpec.makeMeasureSpec((bottomBarView.parent as View).width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                (argument as BottomNavigationView).layoutParams.height = bottomBarView.measuredHeight
                // Reassigning its own layout params makes the view request a new layout pass, so
                // the changed height takes effect.
                bottomBarView.layoutParams = bottomBarView.layoutParams
            }

            4 -> {
                ReplyHelper.handleMessage(target as ReplyHelper, argument as String)
            }

            5 -> {
                val binding = argument as ActivityBlogSettingBinding
                // On finger lift the cursor moves to the end of the text, e.g. selection 5 for
                // "Noted".
                if ((target as MotionEvent).action == MotionEvent.ACTION_UP) {
                    val acknowledgementEditText = binding.acknowledgementEditText
                    acknowledgementEditText.setSelection(acknowledgementEditText.text.toString().length)
                }
            }

            6 -> {
                val adapter = target as BottomMenuAdapter
                // The list is a shared static; clearing before addAll replaces its contents
                // instead of appending duplicates, and the mega menu position is updated before
                // the adapter redraws.
                BottomMenuAdapter.list.clear()
                @Suppress("UNCHECKED_CAST")
                BottomMenuAdapter.list.addAll(argument as Vector<Nothing>)
                KUtility.updateMegaMenuPosition(BottomMenuAdapter.list, adapter.currentPosition)
                adapter.notifyDataSetChanged()
            }

            7 -> {
                val feedDetailsView = target as FeedDetailsView
                val scrollView = argument as NestedScrollView
                // scrollToBottom is a one-shot flag: when set, it is reset and the view scrolls by
                // a large offset that NestedScrollView clamps to the content end; otherwise the
                // view returns to the top.
                if (!feedDetailsView.scrollToBottom) {
                    scrollView.scrollTo(0, 0)
                } else {
                    feedDetailsView.scrollToBottom = false
                    scrollView.scrollBy(0, 150000)
                }
            }

            8 -> {
                val loginView = (target as LoginResponseCallback).loginView
                // Progress is cleared before the toast so the login screen is interactive again
                // when the message appears.
                loginView.updateLoginProgress("", true)
                MAToast.makeText(loginView.contextRef.get(), argument as String, 1)
            }

            9 -> {
                val listener = target as PreviewAnimationEndListener
                (argument as ImageView).clearColorFilter()
                listener.composeScreen.onPreviewAnimationEnd()
            }

            10 -> {
                val mfaLoginAuthentication = target as MFALoginAuthentication
                @Suppress("UNCHECKED_CAST")
                val map = argument as HashMap<String, String>
                // After the toast, login is retried with the same parameter map and the flag set
                // to true.
                MAToast.makeText(mfaLoginAuthentication, "Your Okta password expired. Please Update!!", 1)
                mfaLoginAuthentication.loginWithParams(map, true)
            }

            11 -> {
                val mfaLoginAuthentication = target as MFALoginAuthentication
                val dialog = UiUtility.showAlertDialog(
                    mfaLoginAuthentication,
                    "Your password updated successfully",
                    ""
                )
                // The OK button is handled by ProfileOptionClickListener with code 9 and the
                // argument string; outside touches are disabled so the user must press OK.
                dialog.setButton(
                    DialogInterface.BUTTON_POSITIVE,
                    mfaLoginAuthentication.getString(R.string.ok),
                    ProfileOptionClickListener(9, mfaLoginAuthentication, argument as String)
                )
                dialog.setCanceledOnTouchOutside(false)
            }

            12 -> {
                val activity = target as NewReaderPostDetailActivity
                val msg = argument as String
                try {
                    val instance = activity.getInstance().get()
                    // A null instance makes !! throw, which the catch prints, so no dialog is
                    // shown in that case.
                    UiUtility.showAlertDialog(instance!! as Activity, msg, "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            13 -> {
                val governanceUrl = argument as String
                val intent = Intent(
                    (target as PageDetailActivity.WebViewJavaScriptInterface).context,
                    MyGovernanceItemsListActivity::class.java
                )
                // Both ids default to empty strings; a URL ending in
                // "?conversation_id=42&widget_id=7" yields "42" and "7".
                var conversationId: String? = ""
                var widgetId: String? = ""
                val urlQueryMap = Utility.getURLQueryMap(governanceUrl)
                if (urlQueryMap.containsKey("conversation_id")) {
                    conversationId = urlQueryMap["conversation_id"]
                }
                if (urlQueryMap.containsKey("widget_id")) {
                    widgetId = urlQueryMap["widget_id"]
                }
                intent.putExtra("conversationId", conversationId)
                intent.putExtra("widget_id", widgetId)
                // target is a val, so the smart cast holds; the BaseActivity flag is set before
                // the new screen starts.
                if (target.context is BaseActivity) {
                    (target.context as BaseActivity).isActivityPerformed = true
                }
                target.context.startActivity(intent)
            }

            14 -> {
                val fragment = target as PageDetailsFragment
                // evaluateJavascript runs asynchronously, so the widget id below is cleared as
                // soon as the script is submitted, not after it finishes.
                fragment.binding.pageWebView.evaluateJavascript(argument as String, null)
                Cache.governanceWidgetId = ""
            }

            15 -> {
                val screen = target as PasscodeScreen
                val msg = argument as String
                // The keypad is hidden before the message dialog, and OK is handled by
                // ScreenDialogClickListener with code 8.
                screen.binding.keyboardLyt.visibility = View.GONE
                val builder = AlertDialog.Builder(screen, R.style.customMaterialDialogNoTiitle)
                builder.setMessage(msg)
                builder.setPositiveButton(screen.getString(R.string.ok), ScreenDialogClickListener(screen, 8))
                val dialog = builder.create()
                dialog.setCanceledOnTouchOutside(false)
                UiUtility.showThemeAlertDialog(dialog, screen, null)
            }

            16 -> {
                val projectDetailsView = target as ProjectDetailsView
                // The next showcase is shown only once the given showcase view is no longer
                // visible.
                if ((argument as MaterialShowcaseView).visibility != View.VISIBLE) {
                    projectDetailsView.showNextShowcase()
                }
            }

            else -> {
                val jsonObject = target as JSONObject
                val fragment: Fragment = argument as SMSVerification
                // errorCauses must be present, since getJSONArray throws JSONException when the
                // key is missing.
                val jsonArray = jsonObject.getJSONArray("errorCauses")
                var errorSummary: String
                // Only the first cause is read; e.g. {"errorSummary":"Invalid
                // code","errorCauses":[]} gets an empty summary here and "Invalid code" from the
                // fallback below.
                if (jsonArray.length() > 0) {
                    val errorCause = jsonArray.get(0) as JSONObject
                    errorSummary = if (errorCause.has("errorSummary")) {
                        errorCause.getString("errorSummary")
                    } else {
                        ""
                    }
                } else {
                    errorSummary = ""
                }
                // Fall back to the top-level summary when the first cause has none
                if (errorSummary.isEmpty() && jsonObject.has("errorSummary")) {
                    errorSummary = jsonObject.getString("errorSummary")
                }
                // When neither level has a summary, no dialog is shown.
                if (errorSummary.isNotEmpty()) {
                    val dialog = UiUtility.showAlertDialog(fragment.requireActivity(), errorSummary, "")
                    // The dialog is configured only when showAlertDialog returned one; OK goes to
                    // SimpleDialogClickListener with code 20, and outside touches are disabled.
                    if (dialog != null) {
                        dialog.setButton(
                            DialogInterface.BUTTON_POSITIVE,
                            fragment.getString(R.string.ok),
                            SimpleDialogClickListener(20)
                        )
                        dialog.setCanceledOnTouchOutside(false)
                    }
                }
            }
        }
    }

}
