/*
 * Displays a course certificate or transcript file, either as an image in a Fresco drawee view or
 * as a PDF inside an MAPdfViewer fragment, chosen in onMAMCreate from the intent extras. The
 * toolbar's ellipsis button opens a popup whose items depend on which ids are present: view
 * course, share or delete. Share fetches the decoded bitmap through the Fresco pipeline, stores it
 * in the MediaStore pictures collection with saveImageToGallery, then offers it through a chooser;
 * on Android M and later it may first request storage permission and resume from
 * onRequestPermissionsResult through shareRequested. Delete sends a DeleteTranscriptRequest whose
 * result arrives in cacheModified, which updates Cache and posts a message that handleUI turns
 * into a toast and, on success, closing the screen. instance must be set at the start of
 * onMAMCreate, because most other methods read it with casts or `!!`.
 */
package com.ms.engage.ui.learns

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.provider.MediaStore
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.Priority
import com.facebook.imagepipeline.core.ImagePipeline
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.databinding.CertificatePreviewActivityBinding
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.PermissionUtil
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.MAPdfViewer
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar

import java.lang.ref.WeakReference

import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

class CertificatePreviewActivity : EngageBaseActivity(), ICacheModifiedListener {

    /**
     * Rebuilt on each ellipsis tap in onClick; the item listener dismisses it before running the
     * chosen action.
     */
    var moreOptionsPopup: PopupWindow? = null
    /**
     * When non-null, the menu offers view course (only if courseId is non-empty) and share, and
     * never delete.
     */
    var certificateId: String? = null
    var courseName: String? = null
    var courseId: String? = null
    /**
     * Preferred over previewUrl as the image source in openFileInImageViewer and shareImage; on a
     * non-certificate launch a non-empty value selects the PDF viewer.
     */
    var downloadUrl: String? = null
    var previewUrl: String? = null
    /**
     * Drives the transcript title, the delete menu item, the Id argument of the PDF viewer and the
     * id returned to the caller on select.
     */
    var transcriptId: String? = null
    private var transcriptName: String? = null
    /**
     * When true the header gets an extra flag and no ellipsis menu, so share and delete are
     * unreachable.
     */
    private var fromAddTranscript = false
    private var filename: String? = null
    /**
     * Remembers that a share is waiting on the storage permission prompt;
     * onRequestPermissionsResult clears it so one grant triggers one share.
     */
    private var shareRequested = false
    var fromCourseDetails = false
    private var _binding: CertificatePreviewActivityBinding? = null
    /**
     * Valid only after onMAMCreate inflates the layout; reading it earlier throws.
     */
    val binding: CertificatePreviewActivityBinding
        get() = _binding!!
    private var contentType: String? = null
    /**
     * When true the viewer choice also depends on contentType, not just on downloadUrl.
     */
    private var fromCertificate = false
    /**
     * Set by shareImage immediately before saveImageToGallery reads it with `!!`.
     */
    var bitmapFromUri: Bitmap? = null
    lateinit var headerBar: MAToolBar
    /**
     * Weak reference to this activity, assigned first in onMAMCreate and used as the context for
     * dialogs, requests and toolbar setup.
     */
    lateinit var instance: WeakReference<CertificatePreviewActivity>

    // Writes bitmapFromUri as a JPEG into the shared pictures collection and returns its uri.
    private fun saveImageToGallery(): Uri? {
        val values = ContentValues()
        // Title and display name carry the current millisecond time, so each save makes a separate
        // gallery entry rather than overwriting one.
        values.put("title", "image1${System.currentTimeMillis()}.jpeg")
        values.put("_display_name", "image1${System.currentTimeMillis()}.jpeg")
        values.put("description", "Image Description")
        values.put("mime_type", "image/jpeg")
        // On Q and later the row goes under Pictures and is flagged pending, so it stays hidden
        // from other apps until the JPEG is fully written.
        if (Build.VERSION.SDK_INT >= VERSION_CODES.Q) {
            values.put("relative_path", Environment.DIRECTORY_PICTURES)
            values.put("is_pending", 1)
        }
        val contentResolver = instance.get()!!.contentResolver
        var uri: Uri? = null
        try {
            // A null uri means no row was created; then nothing is written and null is returned,
            // which suppresses the share.
            uri = MAMContentResolverManagement.insert(contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            if (uri != null) {
                val stream = MAMContentResolverManagement.openOutputStream(contentResolver, uri)
                if (stream != null) {
                    // Quality 100 keeps the JPEG at full quality; a null stream leaves an empty
                    // row that is still returned.
                    bitmapFromUri!!.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    stream.close()
                }
                // Clearing the pending flag publishes the finished file; this must follow the
                // write and close.
                if (Build.VERSION.SDK_INT >= VERSION_CODES.Q) {
                    values.clear()
                    values.put("is_pending", 0)
                    MAMContentResolverManagement.update(contentResolver, uri, values, null, null)
                }
            }
        } catch (e: Exception) {
            // Any failure after the insert removes the half-written row so no broken entry
            // remains; if the insert itself threw, uri is null and the final return also gives
            // null.
            if (uri != null) {
                MAMContentResolverManagement.delete(contentResolver, uri, null, null)
                return null
            }
        }
        return uri
    }

    private fun openFileInImageViewer() {
        binding.image.show()
        // Once the full image is decoded, the view's aspect ratio is adjusted to the picture's
        // proportions.
        val listener = object : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                updateViewSize(binding.image, imageInfo)
            }
        }
        // The bundled placeholder drawable serves as the low-resolution request and shows until
        // the real image arrives.
        val request = ImageRequest.fromUri(UiUtility.resourceToUri(instance.get() as Context?, R.drawable.placeholder_1))!!
        // downloadUrl wins when non-empty; otherwise previewUrl is loaded.
        val imageRequest = if (!downloadUrl.isNullOrEmpty() && downloadUrl!!.isNotEmpty()) downloadUrl else previewUrl
        // Reusing the old controller lets the view swap images without re-creating state;
        // retaining on failure keeps whatever was last shown.
        val controller = Fresco.newDraweeControllerBuilder()
                .setLowResImageRequest(request)
                .setImageRequest(ImageRequest.fromUri(imageRequest))
                .setOldController(binding.image.controller)
                .setAutoPlayAnimations(true)
                .setRetainImageOnFailure(true)
                .setControllerListener(listener).build()
        binding.image.controller = controller
    }

    private fun showPdfPreview() {
        // The fragment is added under the tag "MA_PDF", which onRequestPermissionsResult uses to
        // find it again and start its download.
        val fragment: Fragment = MAPdfViewer()
        val args = Bundle()
        args.putString("DownloadUrl", downloadUrl)
        if (!filename.isNullOrEmpty() && filename!!.isNotEmpty()) {
            args.putString("filename", filename)
        }
        // Id precedence: transcriptId, else the literal "1" whenever downloadUrl is non-null, else
        // courseId.
        if (transcriptId != null) {
            args.putString("Id", transcriptId)
        } else {
            if (downloadUrl != null) {
                args.putString("Id", "1")
            } else {
                args.putString("Id", courseId)
            }
        }
        fragment.setArguments(args)
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction().replace(R.id.container, fragment, "MA_PDF").commit()

        // The drawee view and the fragment container are mutually exclusive; only the container
        // stays visible for PDFs.
        binding.image.hide()
        binding.container.show()
    }

    /**
     * isUserTring false still fetches and saves the image to the gallery but opens no chooser.
     */
    fun shareImage(isUserTring: Boolean) {

        val imagePipeline: ImagePipeline = Fresco.getImagePipeline()
        val imageRequest = if (!downloadUrl.isNullOrEmpty() && downloadUrl!!.isNotEmpty()) downloadUrl else previewUrl
        // FULL_FETCH allows the pipeline to go to the network when the image is not already
        // cached, and HIGH priority moves it ahead of other loads.
        val imageRequest1 = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageRequest))
            .setRequestPriority(Priority.HIGH)
            .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
            .build()

        // The activity from instance is passed as the caller context for this fetch.
        val data: DataSource<CloseableReference<CloseableImage>>? = imagePipeline.fetchDecodedImage(imageRequest1, instance.get())
        try {
            // With CallerThreadExecutor the callbacks run on whichever thread delivers the result,
            // so saving and starting the chooser happen there.
            data!!.subscribe(object : BaseBitmapDataSubscriber() {
                override fun onNewResultImpl(bitmap: Bitmap?) {
                    // A null bitmap is ignored: nothing is saved and no chooser appears.
                    if (bitmap != null) {
                        bitmapFromUri = bitmap
                        val uri = saveImageToGallery()
                        // The chooser is only shown when the save produced a uri and the user
                        // asked for the share.
                        if (uri != null && isUserTring) {
                            val shareIntent = Intent(Intent.ACTION_SEND)
                            shareIntent.type = "image/jpeg"
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                            startActivity(Intent.createChooser(shareIntent, getString(R.string.str_share)))
                        }
                    }
                }

                // A failed fetch is dropped silently: no message, no saved file.
                override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                }
            }, CallerThreadExecutor.getInstance())
        } finally {
            // The subscriber closes the source once the fetch finishes or fails; it is closed here
            // only when the result was already complete.
            if (data != null && data.isFinished) {
                data.close()
            }
        }
    }

    companion object {
        /**
         * Same tag shows the progress dialog in onClick and dismisses it in handleUI, so both must
         * use this constant.
         */
        const val DIALOG_DELETING_TRANSCRIPT = "3"

        const val TAG = "CertificatePreviewActivity"
    }

    override fun cacheModified(transaction: MTransaction?): MResponse {
        // The base class gets the response first; this screen acts only on responses it left
        // unhandled.
        val mResponse = super.cacheModified(transaction)
        if (!mResponse.isHandled) {
            // 664 is the delete-transcript request
            if (mResponse.isError) {
                if (transaction != null && transaction.requestType == 664) {
                    // Error outcome posts what=1, arg1=664, arg2=4 and the error text; handleUI
                    // then shows the text as a toast and keeps the screen open.
                    mHandler.sendMessage(mHandler.obtainMessage(1, transaction.requestType, 4, mResponse.errorString))
                }
            } else {
                // Success requires a non-null response payload; without one nothing is posted and
                // the progress dialog stays up.
                if (transaction != null && transaction.requestType == 664 && transaction.mResponse.response != null) {
                    // The request's first parameter is the transcript id that was deleted.
                    val deleteTranscriptID = transaction.requestParam[0]
                    for (model in Cache.transcriptsModelArrayList) {
                        if (model.id == deleteTranscriptID) {
                            // Only the first matching entry is removed, and the loop breaks right
                            // away because continuing to iterate after removing from the list
                            // would throw ConcurrentModificationException.
                            Cache.transcriptsModelArrayList.remove(model)
                            break
                        }
                    }
                    // arg2=3 marks success; no obj is attached, so no toast follows.
                    mHandler.sendMessage(mHandler.obtainMessage(1, transaction.requestType, 3))
                    return mResponse
                }
            }
        }
        return mResponse
    }

    override fun handleUI(msg: Message?) {
        if (msg != null) {
            when (msg.what) {
                1 -> {
                    if (msg.arg1 == 664) {
                        // The deletion dialog is dismissed for both the error and the success
                        // message.
                        ProgressDialogHandler.dismiss(instance.get() as FragmentActivity?, DIALOG_DELETING_TRANSCRIPT)
                        msg.obj?.let {
                            MAToast.makeText(this, it.toString(), Toast.LENGTH_SHORT)
                        }
                        // On success the transcript list is flagged for a forced refresh and the
                        // screen closes; e.g. arg2=4 (error) leaves it open.
                        if (msg.arg2 == 3) {
                            Cache.forceRefreshTranscript = true
                            finish()
                        }
                    }
                }

                else -> super.handleUI(msg)
            }
        } else {
            super.handleUI(msg)
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {

            R.id.action_btn -> {
                // A select button returns the current transcriptId to the caller with RESULT_OK
                // and closes the screen.
                if (v.getTag() == R.string.select_str) {
                    val returnIntent = Intent()
                    returnIntent.putExtra("transcriptId", transcriptId)
                    setResult(Activity.RESULT_OK, returnIntent)
                    isActivityPerformed = true
                    finish()
                }
            }

            R.id.image_action_btn -> {
                // Only the ellipsis button, tagged with main_menu_logo, opens the menu; the tag is
                // cast to Int.
                if ((v.getTag() as Int) == R.drawable.main_menu_logo) {
                    val items = ArrayList<Int>()
                    // Example: certificateId "c1" with courseId "" gives [share]; certificateId
                    // null with downloadUrl and transcriptId both set gives [share, delete].
                    if (certificateId != null) {
                        if (!courseId.isNullOrEmpty() && courseId!!.isNotEmpty()) {
                            items.add(R.string.str_view_course)
                        }
                        items.add(R.string.str_share)
                    } else {
                        if (downloadUrl != null) {
                            items.add(R.string.str_share)
                        }
                        if (transcriptId != null) {
                            items.add(R.string.str_delete)
                        }
                    }
                    // Each popup row's tag holds the string resource id of its action, which
                    // selects the branch below.
                    moreOptionsPopup = UiUtility.showMoreOptionsAsPopup(KUtility.toIntArray(items), instance.get() as Context?, AdapterView.OnItemClickListener { _, view, _, _ ->
                            val action = view.tag as Int
                            moreOptionsPopup!!.dismiss()
                            when {
                                (action == R.string.str_view_course) -> { //View course details.
                                    val intent = Intent(instance.get(), CourseDetailsActivity::class.java)
                                    intent.putExtra("courseId", courseId)
                                    startActivity(intent)
                                }

                                (action == R.string.str_delete) -> {
                                    // This activity listens for the result, so the outcome is
                                    // handled in cacheModified and handleUI.
                                    val delete = DeleteTranscriptRequest(transcriptId)
                                    delete.setListener(this@CertificatePreviewActivity)
                                    // The dialog is shown before the request is made so it is
                                    // already present when a fast response dismisses it.
                                    ProgressDialogHandler.show(instance.get() as FragmentActivity?, DIALOG_DELETING_TRANSCRIPT, false)
                                    delete.make()
                                }

                                else -> if (VERSION.SDK_INT >= VERSION_CODES.M) {
                                    //check for permission.
                                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        // Request code 1000 and shareRequested together tell
                                        // onRequestPermissionsResult to resume the share after the
                                        // prompt.
                                        shareRequested = true
                                        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1000)
                                    } else {
                                        shareImage(true)
                                    }
                                } else {
                                    shareImage(true)
                                }
                            }
                            false
                        }, getString(R.string.str_mark_everything_as_read))
                    val menuItemView = findViewById<View?>(R.id.image_action_btn)
                    // The popup is pinned to the top-end corner, offset by arrow_padding
                    // horizontally and by half the header height plus arrow_padding vertically, so
                    // it opens just under the toolbar.
                    moreOptionsPopup!!.showAtLocation(menuItemView, Gravity.TOP or Gravity.END, resources.getDimension(R.dimen.arrow_padding).toInt(), (resources.getDimension(R.dimen.headerbar_height) / 2).toInt() + resources.getDimension(R.dimen.arrow_padding).toInt())
                }
            }

            else -> super.onClick(v)
        }
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        // Must run before anything else here, since header, menus and dialogs all reach the
        // activity through this reference.
        instance = WeakReference(this)

        _binding = CertificatePreviewActivityBinding.inflate(layoutInflater)
        // With the bottom bar enabled the layout is hosted inside the menu drawer; otherwise it
        // becomes the plain content view.
        if (ConfigurationCache.isBottomBarEnabledForInnerViews) {
            setMenuDrawer(binding.root)
        } else {
            setContentView(binding.root)
        }
        val extras = intent.extras

        if (extras != null) {
            certificateId = extras.getString("certificateId")
            courseName = extras.getString("courseName")
            downloadUrl = extras.getString("downloadUrl")
            courseId = extras.getString("courseId")
            previewUrl = extras.getString("previewUrl")
            fromCourseDetails = extras.getBoolean("from_course_details")
            // Optional extras are read only when present, so the fields keep their null or false
            // defaults otherwise.
            if (extras.containsKey("transcriptId")) {
                transcriptId = extras.getString("transcriptId")
            }
            if (extras.containsKey("transcriptName")) {
                transcriptName = extras.getString("transcriptName")
            }
            if (extras.containsKey("fromAddTranscript")) {
                fromAddTranscript = extras.getBoolean("fromAddTranscript")
            }
            if (extras.containsKey("filename")) {
                filename = extras.getString("filename")
            }
            if (extras.containsKey("contentType")) {
                contentType = extras.getString("contentType")
            }
            if (extras.containsKey("certificateStatus")) {
                extras.getInt("certificateStatus")
            }
            if (extras.containsKey("fromCertificate")) {
                fromCertificate = extras.getBoolean("fromCertificate")
            }
        }

        if (ConfigurationCache.isBottomBarEnabledForInnerViews) {
            val bottomNavigationView = binding.bottomNavigation.findViewById<View>(R.id.bottom_navigation)
            bottomNavigationView.show()
        } else {
            val bottomNavigationView = binding.bottomNavigation.findViewById<View>(R.id.bottom_navigation)
            bottomNavigationView.hide()
        }


        // With no certificateId, transcriptId or downloadUrl there is nothing to display, so the
        // screen closes before any toolbar or viewer is set up.
        if ((certificateId.isNullOrEmpty() || certificateId!!.isEmpty()) && (transcriptId.isNullOrEmpty() || transcriptId!!.isEmpty()) && (downloadUrl.isNullOrEmpty() || downloadUrl!!.isEmpty())) {
            isActivityPerformed = true
            finish()
            return
        }

        headerBar = MAToolBar(instance.get() as AppCompatActivity?, binding.toolBar)
        headerBar.removeAllActionViews()
        var transcriptTitle = transcriptName
        headerBar.setTextAwesomeButtonAction(R.string.fas_fa_external_link, R.string.fas_fa_external_link, object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (p0!!.id == R.drawable.back_button_default) {
                    isActivityPerformed = true
                    finish()
                }
            }
        })
        // Title choice: transcript name (translated when available), else an empty title for a
        // download-only launch, else the course name, translated when available.
        if (transcriptId != null && transcriptId!!.isNotEmpty()) {
            if (ConfigurationCache.googleTranslationEnabled && Utility.checkTranslatedStringIfAvailable(transcriptName)) {
                transcriptTitle = Utility.getTranslatedStringIfAvailable(transcriptName)
            }
            // Launched from add-transcript, the header gets an extra flag and no ellipsis button.
            if (fromAddTranscript) {
                headerBar.setActivityName(transcriptTitle, instance.get() as AppCompatActivity?, true, true)
            } else {
                headerBar.setActivityName(transcriptTitle, instance.get() as AppCompatActivity?, true)
                headerBar.setTextAwesomeButtonAction(R.drawable.main_menu_logo, R.string.far_fa_ellipsis_v, instance.get() as View.OnClickListener?)
            }
        } else if (downloadUrl != null && downloadUrl!!.isNotEmpty()) {
            headerBar.setActivityName("", instance.get() as AppCompatActivity?, true)
            headerBar.setTextAwesomeButtonAction(R.drawable.main_menu_logo, R.string.far_fa_ellipsis_v, instance.get() as View.OnClickListener?)
        } else {
            val title = if (ConfigurationCache.googleTranslationEnabled && Utility.checkTranslatedStringIfAvailable(courseName)) Utility.getTranslatedStringIfAvailable(courseName) else courseName
            headerBar.setActivityName(title, instance.get() as AppCompatActivity?, true)
            headerBar.setTextAwesomeButtonAction(R.drawable.main_menu_logo, R.string.far_fa_ellipsis_v, instance.get() as View.OnClickListener?)
        }
        fromCertificate.toString()
        // Example: fromCertificate true, downloadUrl set and contentType "image/png" opens the
        // image viewer, while contentType "application/pdf" opens the PDF viewer; otherwise a
        // non-empty downloadUrl means PDF and an empty one means image from previewUrl.
        if (fromCertificate) {
            if (downloadUrl != null && downloadUrl!!.isNotEmpty() && !contentType.isNullOrEmpty() && contentType!!.isNotEmpty() && contentType!!.contains("image")) {
                openFileInImageViewer()
            } else {
                showPdfPreview()
            }
        } else {
            if (downloadUrl != null && downloadUrl!!.isNotEmpty()) {
                showPdfPreview()
            } else {
                openFileInImageViewer()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home closes the screen; every item, home or not, is reported as consumed.
        if (item.itemId == android.R.id.home) {
            isActivityPerformed = true
            finish()
        }
        return true

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        var hasPermission = false
        if (requestCode == 1000) {
            // Any permission that still warrants a rationale, or is permanently denied (settings
            // dialog shown), sets the result to false and stops; hasPermission ends true only if
            // every permission is granted.
            for (i in permissions.indices) {
                if (permissions.isNotEmpty()) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        hasPermission = false
                        break
                    } else {
                        if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                            PermissionUtil.showPermissionDialogSetting(instance.get() as BaseActivity?, permissions[i], true)
                            hasPermission = false
                            break
                        } else {
                            hasPermission = true
                        }
                    }
                }
            }
        }

        // The base class sees the result before this screen decides whether to share, download or
        // close.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // A pending share runs when granted, or on Q and later where saving needs no storage
        // permission. Otherwise, when granted the download of the open PDF viewer starts; any
        // other outcome, including other request codes, closes the screen.
        if (requestCode == 1000 && shareRequested) {
            // Cleared before sharing so a later permission result cannot repeat the share.
            shareRequested = false
            if (hasPermission || VERSION.SDK_INT >= VERSION_CODES.Q) {
                shareImage(true)
            }
        } else if (hasPermission) {
            val f: Fragment? = supportFragmentManager.findFragmentByTag("MA_PDF")
            if (f != null) {
                (f as MAPdfViewer).startDownload()
            }
        } else {
            isActivityPerformed = true
            finish()
        }
    }


    internal fun updateViewSize(drawView: SimpleDraweeView, imageInfo: ImageInfo?) {
        // Match the view's aspect ratio to the loaded image.
        if (imageInfo != null) {
            // Example: an 800 by 600 image gives 1.333, so the view's height follows its width in
            // the image's proportions.
            drawView.aspectRatio = imageInfo.width.toFloat() / imageInfo.height
        }
    }

}
