/*
 * Runs a full-screen CameraX screen that takes photos or records videos, stores each result as a
 * CustomGalleryItem in capturedList, and hands that list to AttachmentPreviewActivity.
 * initCameraFlow sets the photo or video UI, checks camera permission, and then calls
 * startPhotoCamera or startVideoCamera; these wait for the ProcessCameraProvider and then call
 * bindImageCaptureUseCases or bindVideoUseCases. Every tap goes through onClick. In photo mode a
 * capture writes a file that TakeFocusedPictureCallback records. In video mode the first tap
 * starts a Recording, the second tap stops it, and the Finalize event then calls
 * stopVideoRecording. Results from the preview screen come back through the launcher made by
 * register into onMAMActivityResult, which either finishes with that result or reloads the list.
 * The fields mode, isRecording, flashMode, lensFacing and currentFilePath are shared by all of
 * these paths.
 */
package com.ms.engage.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.BitmapDrawable
import android.media.ThumbnailUtils
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.text.format.DateUtils
import android.util.Size
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.HorizontalScrollView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FallbackStrategy
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.CustomDrawable
import com.ms.engage.Cache.CustomGalleryItem
import com.ms.engage.EngageApp
import com.ms.engage.R
import com.ms.engage.communication.PushService
import com.ms.engage.databinding.ActivityCameraBinding
import com.ms.engage.utils.FileUtility
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.PermissionUtil
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.getSerializableCompat
import com.ms.engage.utils.hide
import com.ms.engage.utils.myLog
import com.ms.engage.utils.toKotlinArrayList
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.OnSwipeTouchListener
import java.io.File
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The activity is the click listener for its own buttons, for its mode labels and for the discard
 * dialog, so all of those taps arrive in onClick.
 */
@SuppressLint("RestrictedApi", "ClickableViewAccessibility")
class CameraXActivity : EngageBaseActivity() {
    /**
     * Set first in onMAMCreate. Almost every method reaches the activity through this reference
     * with !!, so it must be assigned before setupViews or initCameraFlow runs.
     */
    var activityReference: WeakReference<CameraXActivity>? = null

    // Recording & capture state
    private var isRecording = false
    /**
     * Restored from saved state and then replaced by capturedList.size. resetAfterRecording
     * compares it with exactly 10 to decide whether capture stops and the preview opens.
     */
    private var capturedCount = 0
    /**
     * Assigned inside the chronometer tick listener from the start time captured when recording
     * begins. Each tick shows the time elapsed since that value.
     */
    private var recordingStartTime: Long = 0
    /**
     * Absolute path of the video file being recorded. stopVideoRecording builds the gallery item
     * from it, and resetAfterRecording deletes the file at this path when a recording is
     * abandoned.
     */
    private var currentFilePath: String = ""
    /**
     * Captured once in setupViews and read by setPhotoMode. setVideoMode reads the live
     * configuration instead.
     */
    private var orientation = 0

    /**
     * Null when the intent has no convId. openAttachmentPreview sends fromChat as convId != null.
     */
    private var convId: String? = null
    /**
     * Holds the items in capture order. In compose flows new items are inserted at index 0, so the
     * newest comes first. The whole list goes to AttachmentPreviewActivity as the captured_list
     * extra.
     */
    internal val capturedList: ArrayList<CustomGalleryItem> = ArrayList()
    /**
     * Snapshot of the list returned by the preview screen (result 2012). tv_cancel reopens the
     * preview with this snapshot while fromAttachment is true.
     */
    internal val tempList: ArrayList<CustomGalleryItem> = ArrayList()
    /**
     * Taken from the preview result's isFromAttachment extra. It is cleared on every finishing
     * result and when tv_cancel reuses it.
     */
    internal var fromAttachment = false
    private var defaultMessage: String? = null
    internal var fromCompose = false
    internal var horizontalScrollView: HorizontalScrollView? = null
    /**
     * 1 means photo mode and VIDEO_MODE (2) means video mode. Any other mode extra falls back to
     * 1.
     */
    var mode = 1
    /**
     * Created in initCameraFlow, detached during capture, and reattached to touchOutside when the
     * second tap stops a recording.
     */
    var swipeTouchListener: OnSwipeTouchListener? = null
    /**
     * Holds one of ImageCapture's FLASH_MODE constants. The flash button cycles OFF to ON to AUTO
     * to OFF. In video mode the value is only turned into torch on or off when recording starts.
     */
    private var flashMode = ImageCapture.FLASH_MODE_OFF
    /**
     * Read from Utility in initCameraFlow. It decides whether setPhotoMode and setVideoMode show
     * the tooltip. A capture tap marks the tooltip as seen.
     */
    private var toolTipVisible = false
    /**
     * True when a recording tap was stopped to ask for audio permission. When permission is
     * granted, onRequestPermissionsResult uses this flag to resume recording instead of rebuilding
     * the whole flow.
     */
    private var awaitingAudioPermission = false
    /**
     * When this is true and fromCamera is false, each onMAMResume simulates a tap on the video
     * label.
     */
    var fromMediaUpload = false
    private var fromCamera = false

    private var imageAnalysis: ImageAnalysis? = null
    var camera: Camera? = null
    private var cameraControl: CameraControl? = null
    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null
    private var videoCapture: VideoCapture<Recorder>? = null
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Toggled by the switch-camera button. Both bind methods read it to build their
     * CameraSelector.
     */
    private var lensFacing = CameraSelector.LENS_FACING_BACK
    /**
     * Chooses which FileUtility naming helper gives photo and video file names.
     */
    private var isMyRecordingFlow = false
    /**
     * When true, the video label is hidden and no swipe listener is attached, so the screen stays
     * in photo capture.
     */
    private var imageOnly = false
    private var showAnnotation = false

    private var _binding: ActivityCameraBinding? = null
    /**
     * Works only after onMAMCreate has inflated the layout, which happens only when the intent has
     * extras. Earlier access throws through the !!.
     */
    val binding: ActivityCameraBinding
        get() = _binding!!

    /**
     * Built on the first video bind and reused afterwards. It asks for HD and lets CameraX fall
     * back using higherQualityOrLowerThan(SD) when HD is unsupported.
     */
    private lateinit var qualitySelector: QualitySelector

    /**
     * Single-thread executor created in setupViews. The Recorder and the image analyzer use it.
     * The isInitialized checks matter because setupViews can run twice and never runs when extras
     * are missing.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * The active recording from prepareRecording().start. It is stopped by the second capture tap,
     * by resetAfterRecording, or inside stopVideoRecording.
     */
    private var recording: Recording? = null

    /**
     * Registered in onMAMCreate because registerForActivityResult must be called before the
     * activity reaches STARTED. It is cleared in onMAMDestroy.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * The discard dialog shown by handleBack while recording. Its yes and no buttons come back to
     * onClick as signout_yes_btn_id and signout_no_btn_id.
     */
    private var dialog: AppCompatDialog? = null

    /**
     * Set by TakeFocusedPictureCallback after each saved photo, together with
     * lastCapturedMimeType.
     */
    internal var lastCapturedImageUri: String? = null
    internal var lastCapturedMimeType: String? = null

    /**
     * Sets up the window (no title, no status bar, screen kept on) and clears the cached
     * thumbnails. It then reads the intent extras and restores saved state before inflating the
     * layout. Without extras it closes the screen at once through handleBack.
     */
    public override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        activityReference = WeakReference(this)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // API 30 and above hide the status bar through the insets controller. Older versions use
        // FLAG_FULLSCREEN.
        if (Build.VERSION.SDK_INT >= 30) {
            window.insetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        resultLauncher = register()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Cleared so that setCompressedAndScaled, which uses the current cache size as the new
        // entry's index, numbers this session's thumbnails from 0.
        Cache.attachmentDrawable.clear()

        val extras = intent.extras
        if (extras != null) {
            convId = extras.getString("convId", null)
            defaultMessage = extras.getString("defaultMessage", "")
            fromCompose = extras.getBoolean("fromCompose", false)
            fromMediaUpload = extras.getBoolean("fromMediaUpload")
            fromCamera = extras.getBoolean("isCamera")
            extras.getBoolean("cameraFront", false)
            isMyRecordingFlow = extras.getBoolean("isMyRecordingFlow")
            imageOnly = extras.getBoolean("isImageOnly")
            showAnnotation = extras.getBoolean("isShowAnnotation")

            // Video mode is chosen only when the mode extra equals VIDEO_MODE exactly. A missing
            // or other value gives photo mode.
            mode = if (extras.containsKey("mode") && extras.getInt("mode") == VIDEO_MODE) {
                VIDEO_MODE
            } else {
                1
            }

            // Values from saved state override the intent extras read above, including mode and
            // flashMode.
            if (savedInstanceState != null) {
                capturedCount = savedInstanceState.getInt("count")
                savedInstanceState.getInt("preCount")
                savedInstanceState.getString("uri")
                savedInstanceState.getString("mimeType")
                fromAttachment = savedInstanceState.getBoolean("fromAttachment")
                savedInstanceState.getBoolean("cameraFront")
                mode = savedInstanceState.getInt("current_mode")
                flashMode = savedInstanceState.getInt("flash_mode")
                capturedList.clear()
                val capturedListSerializable =
                    getSerializableCompat(savedInstanceState, "captured_list", ArrayList::class.java)
                if (capturedListSerializable != null) {
                    capturedList.addAll(toKotlinArrayList(capturedListSerializable))
                }

                tempList.clear()
                val tempListSerializable =
                    getSerializableCompat(savedInstanceState, "temp_list", ArrayList::class.java)
                if (tempListSerializable != null) {
                    tempList.addAll(toKotlinArrayList(tempListSerializable))
                }
                // The count is recomputed from the restored list, so it always matches
                // capturedList rather than the saved count.
                capturedCount = capturedList.size
            }

            // This is the only place the layout is inflated, so any binding access must come after
            // this line.
            _binding = ActivityCameraBinding.inflate(layoutInflater)
            setContentView(binding.getRoot())

            setupViews()

            // Removes the swipe listener here as well, because initCameraFlow attaches
            // swipeTouchListener later and repeats the same imageOnly check.
            if (imageOnly) {
                binding.text3.hide()
                binding.touchOutside.setOnTouchListener(null)
            }
        } else {
            // Without extras nothing is inflated. handleBack sees isRecording as false and
            // finishes the screen.
            handleBack()
        }
    }

    /**
     * Shuts down the executor only if setupViews created it. The launcher is dropped so no result
     * can reach a destroyed activity through it.
     */
    public override fun onMAMDestroy() {
        super.onMAMDestroy()
        if (this::cameraExecutor.isInitialized) {
            cameraExecutor.shutdown()
        }
        resultLauncher = null
    }

    /**
     * Resets visibility and click wiring for idle capture: previewView is shown, the recording bar
     * is hidden, and this activity is the listener. It runs from onMAMCreate and again after
     * camera permission is granted.
     */
    private fun setupViews() {
        binding.cameraView.setVisibility(View.GONE)
        binding.previewView.setVisibility(View.VISIBLE)
        // Snapshot of the orientation. setPhotoMode uses this value, not the live configuration.
        orientation = resources.configuration.orientation
        resetCaptureButton()
        binding.captureLayout.setOnClickListener(activityReference!!.get())
        binding.flashImage.setTag(flashMode)
        binding.flashImage.setOnClickListener(activityReference!!.get())
        binding.recordingLayout.setVisibility(View.GONE)
        horizontalScrollView =
            findViewById<View>(R.id.horizontal_scrollview) as HorizontalScrollView
        binding.tvCancel.setOnClickListener(activityReference!!.get())
        binding.tvCancel.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.logo_with_arrow,
            0,
            0,
            0
        )
        binding.previewView.setKeepScreenOn(true)
        binding.switchCamera.setOnClickListener(this)
        binding.switchCamera.setClickable(true)
        binding.flashImage.setClickable(true)
        binding.lytCaptureOutside.setVisibility(View.VISIBLE)

        // Creates the executor only once, even when setupViews runs a second time after a
        // permission grant.
        if (!this::cameraExecutor.isInitialized) {
            cameraExecutor = Executors.newSingleThreadExecutor()
        }
    }

    /**
     * If the device has no camera, the screen finishes and this method returns without setting the
     * mode or asking for permission.
     */
    internal fun initCameraFlow() {
        // Each call rebuilds the mode UI, queues a fresh camera bind and replaces
        // swipeTouchListener. It is safe to run several times per screen, and it runs from
        // onStart, from result 2012 and after permission grants.
        if (!Utility.hasCamera(activityReference!!.get())) {
            MAToast.makeText(activityReference!!.get(), R.string.str_no_camera_device, Toast.LENGTH_LONG)
            finish()
            return
        }

        toolTipVisible = Utility.isToolTipVisible(activityReference!!.get())
        // Only the UI is switched here. Binding happens below, and only when permission is held.
        if (mode == VIDEO_MODE) {
            setVideoMode()
        } else {
            setPhotoMode()
        }

        if (PermissionUtil.checkCameraPermission(activityReference!!.get())) {
            binding.previewView.setKeepScreenOn(true)
            // The bind is posted to previewView so it runs later on the main thread, after the
            // views set up above are in place.
            binding.previewView.post {
                if (mode == VIDEO_MODE) {
                    startVideoCamera()
                } else {
                    startPhotoCamera()
                }
            }
        } else {
            // Without permission nothing is bound. If the request is granted,
            // onRequestPermissionsResult calls setupViews and initCameraFlow again.
            PermissionUtil.askCameraStatePermission(activityReference!!.get())
        }

        // Swiping over the preview switches between photo and video mode
        swipeTouchListener = object : OnSwipeTouchListener(activityReference!!.get()) {
            // Swipe left switches only from photo to video. Swipe right switches only from video
            // to photo. A swipe toward the current mode does nothing.
            override fun onSwipeLeft() {
                if (mode != VIDEO_MODE) {
                    setVideoMode()
                    startVideoCamera()
                }
            }

            override fun onSwipeRight() {
                if (mode == VIDEO_MODE) {
                    setPhotoMode()
                    startPhotoCamera()
                }
            }
        }
        if (imageOnly) {
            binding.touchOutside.setOnTouchListener(null)
        } else {
            binding.touchOutside.setOnTouchListener(swipeTouchListener)
        }
    }

    /**
     * Abandons a recording: it stops it, unlocks orientation, restores idle UI and deletes the
     * partial file. Because isRecording is cleared before the Finalize event arrives, the event
     * listener does not call stopVideoRecording, so the discarded video is never added to
     * capturedList.
     */
    private fun resetAfterRecording() {
        recording?.let {
            try {
                it.stop()
                binding.recordingTime.stop()
                // Releases the orientation lock set when recording started.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        isRecording = false
        binding.switchCamera.setVisibility(View.VISIBLE)
        if (hasFlashUnit2()) {
            binding.flashImage.setVisibility(View.VISIBLE)
        } else {
            binding.flashImage.setVisibility(View.GONE)
        }
        resetCaptureButton()
        // Only exactly 10 captures disables switching, hides the capture area and opens the
        // preview. Any other count re-enables the controls.
        if (capturedCount == 10) {
            binding.switchCamera.setClickable(false)
            binding.lytCaptureOutside.setVisibility(View.GONE)
            openAttachmentPreview()
        } else {
            binding.switchCamera.setClickable(true)
            binding.flashImage.setClickable(true)
            binding.lytCaptureOutside.setVisibility(View.VISIBLE)
        }

        // Deletes the partial video that was being written to currentFilePath.
        val file = File(currentFilePath)
        if (file.exists()) {
            file.delete()
        }

        binding.transparentView.setVisibility(View.GONE)
    }

    /**
     * When not recording, it finishes with a slide-to-bottom transition. While recording, it shows
     * a discard dialog instead; that dialog's yes button calls resetAfterRecording and then this
     * method again.
     */
    fun handleBack() {
        if (!isRecording) {
            isActivityPerformed = true
            finish()
            UiUtility.endActivityTransitionToBottom(activityReference!!.get())
            fromAttachment = false
        } else {
            dialog = UiUtility.getDialogBox(
                activityReference!!.get(),
                activityReference!!.get(),
                getString(R.string.discard),
                getString(R.string.stop_recording)
            )
            dialog!!.show()
        }
    }

    private fun hasFlashUnit2(): Boolean {
        // Returns false until a camera has been bound, so the flash icon stays hidden before the
        // first bind.
        return if (camera != null) camera!!.cameraInfo.hasFlashUnit() else false
    }

    /**
     * Clears every item's selection flag and builds an intent that passes the whole capturedList
     * plus caller extras. It launches AttachmentPreviewActivity through resultLauncher, and the
     * result returns to onMAMActivityResult. It is called after each photo, after each video, at
     * 10 captures, and from tv_done.
     */
    fun openAttachmentPreview() {
        for (i in 0 until capturedList.size) {
            capturedList[i].isSeleted = false
        }
        val TotalAttachment = capturedList.size

        val intent = Intent(activityReference!!.get(), AttachmentPreviewActivity::class.java)
        // defaultMessage goes into only one launch, because it is set to null below.
        if (defaultMessage != null) {
            intent.putExtra("defaultMessage", defaultMessage)
        }
        // Reattaches the capture click listener, which the second tap of a recording removed.
        binding.captureLayout.setOnClickListener(activityReference!!.get())
        intent.putExtra("convId", convId)
        intent.putExtra("fromCamera", true)
        intent.putExtra("fromCompose", fromCompose)
        intent.putExtra("fromMediaUpload", fromMediaUpload)
        intent.putExtra("isShowAnnotation", showAnnotation)
        // Pass-through extras from the launching intent, each with a default (false or an empty
        // string) when absent.
        val extras = this.intent.extras
        if (extras != null) {
            intent.putExtra("fromUploadFile", extras.getBoolean("fromUploadFile", false))
            intent.putExtra("folderId", extras.getString("folderId", ""))
            intent.putExtra("currentSelDocID", extras.getString("currentSelDocID", ""))

            intent.putExtra(
                "fromUploadNewVersion",
                extras.getBoolean("fromUploadNewVersion", false)
            )
        }
        intent.putExtra("fromChat", convId != null)
        intent.putExtra("headerName", "")
        intent.putExtra("captured_list", capturedList)

        defaultMessage = null
        // Launches only while the activity is alive, so a preview requested after teardown is
        // skipped.
        if (UiUtility.isActivityAlive(this)) {
            resultLauncher?.launch(intent)

            isActivityPerformed = true
            UiUtility.startActivityTransition(this)
        }
    }

    internal fun resetCaptureButton() {
        // Sets the idle capture icon. Starting a recording replaces it with start_record.
        binding.captureBtn.setImageResource(R.drawable.capture)
    }

    /**
     * Shows the flash button only when the bound camera has a flash unit, and picks the matching
     * icon. Any value other than ON or OFF is normalized to AUTO. It runs after every bind because
     * switching lens can change whether a flash exists.
     */
    private fun updateFlashImage() {
        if (hasFlashUnit2()) {
            binding.flashImage.setVisibility(View.VISIBLE)
            when (flashMode) {
                ImageCapture.FLASH_MODE_ON -> {
                    flashMode = ImageCapture.FLASH_MODE_ON
                    binding.flashImage.setImageResource(R.drawable.flash_on)
                }

                ImageCapture.FLASH_MODE_OFF -> {
                    flashMode = ImageCapture.FLASH_MODE_OFF
                    binding.flashImage.setImageResource(R.drawable.flash_off)
                }

                else -> {
                    flashMode = ImageCapture.FLASH_MODE_AUTO
                    binding.flashImage.setImageResource(R.drawable.flash_auto)
                }
            }
            // The button stays hidden during a recording even on cameras with flash.
            if (isRecording) {
                binding.flashImage.setVisibility(View.GONE)
            }
        } else {
            binding.flashImage.setVisibility(View.GONE)
        }
    }

    /**
     * Switches the UI to photo mode only; callers pair it with startPhotoCamera. In portrait the
     * mode strip slides back to translationX 0 over 300 ms. Afterwards text2 is marked as the
     * active label with no listener, and text3 becomes the tappable video label.
     */
    private fun setPhotoMode() {
        resetCaptureButton()
        mode = 1

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (toolTipVisible) {
                binding.lytTooltip.setVisibility(View.VISIBLE)
                binding.tooltipText.setText(KUtility.fromHtml(getString(R.string.str_color_tap_to_record_image)))
                binding.imgLeft.setVisibility(View.VISIBLE)
                binding.imgRight.setVisibility(View.GONE)
            } else {
                binding.lytTooltip.setVisibility(View.GONE)
                binding.imgRight.setVisibility(View.GONE)
                binding.imgLeft.setVisibility(View.GONE)
            }

            binding.cameraStateLayout.animate()
                .translationX(0f)
                .alpha(1f)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Alpha is forced to 1 at the end so the strip is fully opaque.
                        binding.cameraStateLayout.alpha = 1f
                    }
                }).start()
        } else {
            if (toolTipVisible) {
                binding.lytTooltip.setVisibility(View.VISIBLE)
                binding.tooltipText.setText(KUtility.fromHtml(getString(R.string.str_color_tap_to_record_image)))
                binding.imgLeft.setVisibility(View.VISIBLE)
            } else {
                binding.lytTooltip.setVisibility(View.GONE)
                binding.imgLeft.setVisibility(View.GONE)
            }
        }
        // Tag 1 marks text2 as the photo label. It has no click listener while photo mode is
        // active.
        binding.text2.setTag(1)
        binding.text2.setOnClickListener(null)
        binding.text3.setOnClickListener(activityReference!!.get())
        binding.text3.setTextColor(ContextCompat.getColor(activityReference!!.get()!!, R.color.white))
        binding.text2.setTextColor(
            ContextCompat.getColor(
                activityReference!!.get()!!,
                R.color.blue_capture
            )
        )
    }

    /**
     * Asynchronous: the listener runs on the main executor once the provider future completes. The
     * order matters, because bindImageCaptureUseCases needs cameraProvider and updateFlashImage
     * reads the camera it binds.
     */
    private fun startPhotoCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(activityReference!!.get()!!)
        cameraProviderFuture.addListener(
            {
                cameraProvider = cameraProviderFuture.get()
                updateSwitchCameraEnabled()
                bindImageCaptureUseCases()
                updateFlashImage()
            },
            ContextCompat.getMainExecutor(activityReference!!.get()!!)
        )
    }

    /**
     * Same sequence as startPhotoCamera, but it binds the preview and VideoCapture use cases.
     */
    private fun startVideoCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(activityReference!!.get()!!)
        cameraProviderFuture.addListener(
            {
                cameraProvider = cameraProviderFuture.get()
                updateSwitchCameraEnabled()
                bindVideoUseCases()
                updateFlashImage()
            },
            ContextCompat.getMainExecutor(activityReference!!.get()!!)
        )
    }

    /**
     * Switches the UI to video mode only; callers pair it with startVideoCamera. In portrait the
     * mode strip moves left by 53 dp converted to pixels, and imgRight is shown whether or not the
     * tooltip is. text3 is then marked VIDEO_MODE with no listener, and text2 becomes the tappable
     * photo label.
     */
    private fun setVideoMode() {
        resetCaptureButton()
        mode = VIDEO_MODE
        val cameraStateLayout = findViewById<View>(R.id.camera_state_layout)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (toolTipVisible) {
                binding.lytTooltip.setVisibility(View.VISIBLE)
                binding.tooltipText.setText(KUtility.fromHtml(getString(R.string.str_color_tap_to_record_video)))
                binding.imgRight.setVisibility(View.VISIBLE)
                binding.imgLeft.setVisibility(View.GONE)
            } else {
                binding.lytTooltip.setVisibility(View.GONE)
                binding.imgRight.setVisibility(View.VISIBLE)
                binding.imgLeft.setVisibility(View.GONE)
            }
            cameraStateLayout.animate()
                .translationX(-UiUtility.dpToPx(activityReference!!.get(), 53f).toFloat())
                .alpha(1f)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        cameraStateLayout.alpha = 1f
                    }
                }).start()
        } else {
            if (toolTipVisible) {
                binding.lytTooltip.setVisibility(View.VISIBLE)
                binding.tooltipText.setText(KUtility.fromHtml(getString(R.string.str_color_tap_to_record_video)))
                binding.imgLeft.setVisibility(View.VISIBLE)
            } else {
                binding.lytTooltip.setVisibility(View.GONE)
                binding.imgLeft.setVisibility(View.GONE)
            }
        }
        binding.text2.setTextColor(ContextCompat.getColor(activityReference!!.get()!!, R.color.white))
        binding.text3.setTextColor(ContextCompat.getColor(activityReference!!.get()!!, R.color.blue_capture))
        binding.text3.setTag(VIDEO_MODE)
        binding.text3.setOnClickListener(null)
        binding.text2.setOnClickListener(activityReference!!.get())
    }

    /**
     * Called from the Finalize event while isRecording is still true. It stops the recording,
     * turns the torch off and unlocks orientation, and if currentFilePath is set it adds a video
     * item. If stop throws, the file is deleted and no item is added. Either way the UI is reset
     * and the preview is opened.
     */
    private fun stopVideoRecording() {
        recording?.let {
            try {
                it.stop()
                binding.recordingTime.stop()
                cameraControl?.enableTorch(false)
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            } catch (e: Exception) {
                val file = File(currentFilePath)
                if (file.exists()) {
                    file.delete()
                }
                return@let
            }

            if (currentFilePath.isNotEmpty()) {
                val item = CustomGalleryItem().apply {
                    id = System.currentTimeMillis().toString()
                    sdcardPath = currentFilePath
                    mimeType = "video"
                    updatedAt = System.currentTimeMillis()
                    // The file name is the text after the last slash; for example, /x/Camera/v.mp4
                    // gives v.mp4. Its extension then becomes type.
                    fileName = currentFilePath.substring(currentFilePath.lastIndexOf('/') + 1)
                    type = FileUtility.getExtentionOfFile(fileName)

                    // Check if the file exists to set the file size
                    val file = File(currentFilePath)
                    // The File was built before this prefix is added, so the existence and size
                    // check uses the plain path. sdcardPath also already holds the plain path.
                    if (!currentFilePath.startsWith("file://")) {
                        currentFilePath = "file://$currentFilePath"
                    }
                    if (file.exists()) {
                        fileSize = file.length().toString()
                    }
                }

                // Compose flows put the newest item first and skip the thumbnail. Other flows
                // append the item and build a thumbnail on Dispatchers.Default, away from the main
                // thread.
                if (fromCompose) {
                    capturedList.add(0, item)
                } else {
                    capturedList.add(item)
                    lifecycleScope.launch(Dispatchers.Default) {
                        setCompressedAndScaled(item.sdcardPath, item.mimeType)
                    }
                }
            }
        }

        // The idle UI is restored even when stopping failed.
        isRecording = false
        binding.switchCamera.visibility = View.VISIBLE
        binding.switchCamera.isClickable = true
        binding.tvCancel.visibility = View.VISIBLE
        binding.recordingLayout.visibility = View.GONE

        if (hasFlashUnit2()) {
            binding.flashImage.visibility = View.VISIBLE
        } else {
            binding.flashImage.visibility = View.GONE
        }

        resetCaptureButton()
        binding.topLayout.visibility = View.VISIBLE

        openAttachmentPreview()
    }

    /**
     * Used for Chat
     */
    private fun setCompressedAndScaled(imageFilePath: String, mimeType: String) {
        "compression start ".myLog()
        // Runs only outside compose flows. The new entry's index is the cache size read before
        // adding, so entries are numbered in the order thumbnails finish. A video gets a
        // full-screen thumbnail from ThumbnailUtils; an image is decoded at chat_image_max_width.
        // Both are then scaled within a square of that width, and the source bitmap is recycled.
        // Any exception is printed and no entry is added.
        if (!fromCompose) {
            val index = Cache.attachmentDrawable.size
            try {
                val drawable: BitmapDrawable
                if (mimeType.startsWith("video")) {
                    val bitmap = ThumbnailUtils.createVideoThumbnail(
                        imageFilePath,
                        MediaStore.Video.Thumbnails.FULL_SCREEN_KIND
                    )
                    val bitmap1 = FileUtility.createScaledBitmap(
                        bitmap,
                        BaseActivity.getBaseInstance().get()!!
                            .resources.getDimension(R.dimen.chat_image_max_width).toInt(),
                        BaseActivity.getBaseInstance().get()!!
                            .resources.getDimension(R.dimen.chat_image_max_width).toInt()
                    )
                    bitmap!!.recycle()
                    drawable = BitmapDrawable(BaseActivity.getBaseInstance().get()!!.resources, bitmap1)
                } else {
                    val bitmap1 = FileUtility.decodeFile(
                        imageFilePath,
                        BaseActivity.getBaseInstance().get()!!
                            .resources.getDimension(R.dimen.chat_image_max_width).toInt(),
                        BaseActivity.getBaseInstance().get()!!
                            .resources.getDimension(R.dimen.chat_image_max_width).toInt()
                    )
                    val bitmap = FileUtility.createScaledBitmap(
                        bitmap1,
                        BaseActivity.getBaseInstance().get()!!
                            .resources.getDimension(R.dimen.chat_image_max_width).toInt(),
                        BaseActivity.getBaseInstance().get()!!
                            .resources.getDimension(R.dimen.chat_image_max_width).toInt()
                    )
                    drawable = BitmapDrawable(BaseActivity.getBaseInstance().get()!!.resources, bitmap)
                    bitmap1?.recycle()
                }

                // Each entry links the index, the drawable and the source path, so later code can
                // match a thumbnail to its file.
                Cache.attachmentDrawable.add(
                    CustomDrawable(
                        index,
                        drawable,
                        imageFilePath
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            "compression Done ".myLog()
        }
    }

    override fun onMAMResume() {
        super.onMAMResume()
        // Each resume in a media-upload flow not started from the camera acts as a tap on the
        // video label, switching to video mode.
        if (fromMediaUpload && !fromCamera) {
            onClick(binding.text3)
        }
    }

    override fun onMAMPause() {
        super.onMAMPause()
        // A recording is never kept across a pause. The discard dialog is dismissed and the
        // partial file is deleted.
        if (isRecording) {
            dialog?.dismiss()
            resetAfterRecording()
        }
    }

    @Deprecated("Deprecated in Java")
    public override fun onMAMActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onMAMActivityResult(requestCode, resultCode, data)
        // Results arrive through register's callback with requestCode 0, so only resultCode is
        // examined. RESULT_OK passes the preview's data back to the caller and finishes, and
        // RESULT_CANCELED finishes with a cancel. Code 2012 means the user returned to capture
        // more.
        when (resultCode) {
            Activity.RESULT_OK -> {
                fromAttachment = false
                isActivityPerformed = true
                Objects.toString(data)
                setResult(resultCode, data)
                finish()
            }

            Activity.RESULT_CANCELED -> {
                isActivityPerformed = true
                fromAttachment = false
                setResult(resultCode)
                finish()
            }

            2012 -> {
                // The camera flow restarts only while PushService.isRunning, the same condition
                // onStart uses.
                if (PushService.isRunning) {
                    initCameraFlow()
                }
                // capturedList is replaced with the preview's list, and tempList keeps a copy so
                // tv_cancel can reopen the preview with it. If there is no data, the list is just
                // emptied.
                if (data != null) {
                    horizontalScrollView!!.visibility = View.GONE
                    capturedList.clear()
                    fromAttachment = data.getBooleanExtra("isFromAttachment", false)
                    if (data.getSerializableExtra("captured_list") != null) {
                        capturedList.addAll(
                            toKotlinArrayList(
                                KUtility.getSerializable(
                                    data,
                                    "captured_list",
                                    CustomGalleryItem::class.java
                                ) as Serializable
                            )
                        )
                    }
                    tempList.clear()
                    tempList.addAll(capturedList)
                    binding.captureLayout.setOnClickListener(activityReference!!.get())
                } else {
                    capturedList.clear()
                }
            }
        }
    }

    public override fun onStart() {
        super.onStart()
        // Each time the activity becomes visible, the camera flow starts here only when
        // PushService.isRunning. Otherwise no camera is bound from this path.
        if (PushService.isRunning) {
            initCameraFlow()
        }
    }

    override fun onClick(v: View?) {
        // Ignored while recording. Otherwise it flips between front and back lenses, rebinds the
        // current mode with the new lens, and refreshes the flash icon because the new lens may
        // lack a flash.
        if (v!!.id == binding.switchCamera.id) {
            if (!isRecording) {
                lensFacing =
                    if (lensFacing != CameraSelector.LENS_FACING_FRONT) CameraSelector.LENS_FACING_FRONT else CameraSelector.LENS_FACING_BACK

                if (mode == VIDEO_MODE) {
                    bindVideoUseCases()
                } else {
                    bindImageCaptureUseCases()
                }
                updateFlashImage()
            }
        } else if (v.id == R.id.tv_cancel) {
            // After returning from the preview with items, cancel reopens the preview with
            // tempList instead of leaving the screen.
            if (fromAttachment && tempList.size > 0) {
                fromAttachment = false
                for (i in 0 until tempList.size) {
                    tempList[i].isSeleted = false
                }
                val TotalAttachment = tempList.size
                val intent1 = Intent(activityReference!!.get(), AttachmentPreviewActivity::class.java)
                intent1.putExtra("convId", convId)
                intent1.putExtra("headerName", "")
                intent1.putExtra("captured_list", tempList)
                intent1.putExtra("isShowAnnotation", showAnnotation)
                isActivityPerformed = true
                resultLauncher?.launch(intent1)
                defaultMessage = null
                UiUtility.startActivityTransition(this)
                return
            }
            handleBack()
        } else if (v.id == R.id.tv_done) {
            openAttachmentPreview()
        } else if (v.id == R.id.flash_image) {
            // Cycles flash OFF to ON, ON to AUTO, and AUTO or any other value to OFF. The new mode
            // applies to the bound ImageCapture at once. Video uses it only when the next
            // recording starts.
            when (flashMode) {
                ImageCapture.FLASH_MODE_ON -> {
                    flashMode = ImageCapture.FLASH_MODE_AUTO
                    binding.flashImage.setImageResource(R.drawable.flash_auto)
                }

                ImageCapture.FLASH_MODE_OFF -> {
                    flashMode = ImageCapture.FLASH_MODE_ON
                    binding.flashImage.setImageResource(R.drawable.flash_on)
                }

                else -> {
                    flashMode = ImageCapture.FLASH_MODE_OFF
                    binding.flashImage.setImageResource(R.drawable.flash_off)
                }
            }
            imageCapture?.setFlashMode(flashMode)
        } else if (v.id == R.id.imgDelete) {
            capturedList[v.tag as Int]
        } else if (v.id == R.id.preview_img) {
            // The view's tag holds the item's index in capturedList. The file opens only while
            // external storage reports MEDIA_MOUNTED.
            val item = capturedList[v.tag as Int]
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED, ignoreCase = true)) {
                val filePath = item.sdcardPath
                val ext = FileUtility.getExtentionOfFile(filePath)
                FileUtility.openAttachmentWithFileFormat(filePath, ext, activityReference!!.get(), 0, mHandler, null)
            } else {
                MAToast.makeText(activityReference!!.get(), getString(R.string.sdcard_not_mounted_str), Toast.LENGTH_LONG)
            }
        } else if (v.id == binding.text2.id && v.visibility == View.VISIBLE) {
            setPhotoMode()
            startPhotoCamera()
        } else if (v.id == binding.text3.id && v.visibility == View.VISIBLE) {
            setVideoMode()
            startVideoCamera()
        } else if (v.id == R.id.signout_yes_btn_id) {
            // Yes on the discard dialog abandons the recording and its file, then leaves the
            // screen. No only closes the dialog.
            dialog?.dismiss()
            resetAfterRecording()
            handleBack()
        } else if (v.id == R.id.signout_no_btn_id) {
            dialog?.dismiss()
        } else if (v.id == R.id.capture_layout) {
            // A capture tap marks the tooltip as seen, hides its arrows and disables swiping until
            // capture finishes.
            Utility.updateToolTipVisibility(activityReference!!.get())
            binding.lytTooltip.setVisibility(View.GONE)
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                binding.imgRight.setVisibility(View.GONE)
            }
            binding.imgLeft.setVisibility(View.GONE)
            binding.touchOutside.setOnTouchListener(null)

            if (mode == 1) {
                binding.text2.setTag(1)
                binding.text3.setTag(VIDEO_MODE)
                isRecording = false
                // The folder and file name are prepared on the IO dispatcher, and takePicture is
                // then issued on the main thread. TakeFocusedPictureCallback runs on the main
                // executor, adds the item and opens the preview. If ImageCapture is not bound yet,
                // nothing is captured.
                CoroutineScope(Dispatchers.IO).launch {
                    // Save the picture into the camera docs folder
                    val photoFolder = FileUtility.getCameraDocsFolder(activityReference!!.get(), 1)
                    if (!photoFolder.exists()) {
                        photoFolder.mkdirs()
                    }
                    val photoFileName = if (isMyRecordingFlow) {
                        FileUtility.getAttachmentFileNameForMyRecordings(1)
                    } else {
                        FileUtility.getAttachmentFileName(1)
                    }
                    val photoFile = File(photoFolder, photoFileName)
                    val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()
                    withContext(Dispatchers.Main) {
                        imageCapture?.takePicture(
                            outputOptions,
                            ContextCompat.getMainExecutor(this@CameraXActivity),
                            TakeFocusedPictureCallback(photoFile, photoFolder, photoFileName, this@CameraXActivity)
                        )
                    }
                }
            } else if (mode == VIDEO_MODE) {
                binding.text1.tag = 1
                binding.text2.tag = VIDEO_MODE

                // The first tap starts a recording. The else branch below handles the second tap,
                // which stops it.
                if (!isRecording) {
                    isRecording = true
                    binding.text2.setOnClickListener(null)
                    binding.text1.setOnClickListener(null)

                    if (PermissionUtil.checkAudioPermission(activityReference!!.get())) {
                        // If audio permission is missing, the tap is undone and permission is
                        // requested. On a grant, onRequestPermissionsResult replays this tap.
                        awaitingAudioPermission = false
                    } else {
                        awaitingAudioPermission = true
                        isRecording = false
                        PermissionUtil.askAudioPermission(activityReference!!.get())
                        return
                    }

                    // Limit capture based on the max attachment count
                    if (EngageApp.getAppType() != 6 && fromCompose) {
                        // Compose flows allow at most 10 attachments in total. For example, with 7
                        // already selected and 3 captured, the sum reaches 10 and recording is
                        // refused. isRecording is reset here.
                        if (Cache.SELECTED_ATTACHMENT_COUNT + capturedList.size >= 10) {
                            val builder = AlertDialog.Builder(
                                activityReference!!.get()!!,
                                R.style.customMaterialDialogNoTiitle
                            )
                            builder.setMessage(R.string.str_max_attachment_reached)
                            builder.setPositiveButton(getString(R.string.ok)) { dialogInterface, _ ->
                                dialogInterface.dismiss()
                            }
                            isRecording = false
                            builder.create().show()
                            return
                        }
                    }

                    // A recording can start only after bindVideoUseCases has created videoCapture.
                    videoCapture?.let { vc ->
                        val cameraDocsFolder = FileUtility.getCameraDocsFolder(
                            activityReference!!.get(),
                            2
                        )
                        if (!cameraDocsFolder.exists()) {
                            cameraDocsFolder.mkdirs()
                        }
                        val videoFileName = if (isMyRecordingFlow) {
                            FileUtility.getAttachmentFileNameForMyRecordings(2)
                        } else {
                            FileUtility.getAttachmentFileName(2)
                        }
                        // Stored before the recording starts, so stopVideoRecording and
                        // resetAfterRecording know which file to add or delete.
                        currentFilePath =
                            cameraDocsFolder.absolutePath + "/" + videoFileName
                        val path = File(cameraDocsFolder, videoFileName)
                        // The output file is created empty before CameraX writes to it.
                        path.createNewFile()
                        val fileOutputOptions = FileOutputOptions.Builder(path).build()

                        binding.recordingTime.setVisibility(View.VISIBLE)
                        val startTime = SystemClock.elapsedRealtime()
                        // Each tick shows (now - start) / 1000 seconds through formatElapsedTime.
                        // For example, 75000 ms gives 75 s, shown as 01:15.
                        binding.recordingTime.setOnChronometerTickListener { chronometer ->
                            recordingStartTime = startTime
                            chronometer.text = DateUtils.formatElapsedTime(
                                (SystemClock.elapsedRealtime() - recordingStartTime) / 1000
                            )
                        }
                        binding.recordingTime.start()

                        // Orientation is locked to the current one while recording, and is
                        // unlocked again with SCREEN_ORIENTATION_SENSOR when it stops. In
                        // landscape the top bar is hidden.
                        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            findViewById<View>(R.id.top_layout).setVisibility(View.VISIBLE)
                        } else {
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
                            findViewById<View>(R.id.top_layout).setVisibility(View.GONE)
                        }

                        // Records with audio and delivers events on the main executor. Only a
                        // Finalize event that arrives while isRecording is true adds the video; an
                        // abandoned recording has cleared the flag first.
                        recording = vc.output.prepareRecording(
                            this@CameraXActivity,
                            fileOutputOptions
                        )
                            .withAudioEnabled()
                            .start(ContextCompat.getMainExecutor(this)) { recordEvent ->
                                // A finished recording is added to the captured list
                                if (recordEvent is VideoRecordEvent.Finalize && isRecording) {
                                    stopVideoRecording()
                                }
                            }

                        isRecording = true
                        binding.switchCamera.setClickable(false)
                        binding.switchCamera.setVisibility(View.GONE)
                        binding.recordingLayout.setVisibility(View.VISIBLE)
                        binding.flashImage.setVisibility(View.GONE)
                        binding.captureBtn.setImageResource(R.drawable.start_record)
                        binding.tvCancel.setVisibility(View.GONE)

                        // The torch has no auto mode, so AUTO turns it on just like ON does. The
                        // flash button stays hidden because isRecording is already true.
                        if (hasFlashUnit2()) {
                            binding.flashImage.setVisibility(View.VISIBLE)
                            when (flashMode) {
                                ImageCapture.FLASH_MODE_ON -> cameraControl!!.enableTorch(true)
                                ImageCapture.FLASH_MODE_OFF -> cameraControl!!.enableTorch(false)
                                else -> cameraControl!!.enableTorch(true)
                            }
                            if (isRecording) {
                                binding.flashImage.setVisibility(View.GONE)
                            }
                        } else {
                            binding.flashImage.setVisibility(View.GONE)
                        }
                    }
                } else {
                    // The second tap removes the capture listener until openAttachmentPreview
                    // reattaches it. It stops the recording, which leads to Finalize and
                    // stopVideoRecording. It also makes the photo label tappable again and
                    // restores swiping.
                    v.setOnClickListener(null)
                    recording?.stop()
                    binding.text3.setOnClickListener(null)
                    binding.text2.setOnClickListener(activityReference!!.get())
                    binding.touchOutside.setOnTouchListener(swipeTouchListener)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only requestCode 1000 is examined. permissionGranted ends true only if the loop covers
        // every permission and each one is granted; an empty array leaves it false.
        var permissionGranted = false
        var somePermissionNeverAsk = false
        if (requestCode == 1000) {
            run check@{
                var allChecked = false
                for (permission in permissions) {
                    // A permission that shows a rationale sets somePermissionNeverAsk and ends the
                    // loop, which leads to finishing the screen below.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        somePermissionNeverAsk = true
                        return@check
                    }
                    if (ContextCompat.checkSelfPermission(this, permission)
                        != PackageManager.PERMISSION_GRANTED
                    ) {
                        // A denied permission without a rationale opens the settings dialog and
                        // ends the check with permissionGranted still false.
                        PermissionUtil.showPermissionDialogSetting(
                            activityReference!!.get(),
                            permission,
                            true
                        )
                        return@check
                    }
                    allChecked = true
                }
                permissionGranted = allChecked
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (permissionGranted) {
            // When the grant interrupted a recording tap, video mode is set, the use cases are
            // bound, and the capture tap is replayed.
            if (awaitingAudioPermission) {
                // Video mode: audio granted — set up and trigger recording directly
                setVideoMode()
                bindVideoUseCases()
                onClick(findViewById(R.id.capture_layout))
            } else {
                // Camera permission granted — full flow setup
                binding
                // After a camera permission grant, views and the camera flow are set up again from
                // the start.
                setupViews()
                initCameraFlow()
            }
        } else {
            // The screen closes only in the rationale case. After the settings dialog it stays
            // open.
            if (somePermissionNeverAsk) {
                isActivityPerformed = true
                finish()
            }
        }
    }

    /**
     * Every result from the launched preview goes into onMAMActivityResult with requestCode 0.
     */
    fun register(): ActivityResultLauncher<Intent> {
        return registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onMAMActivityResult(0, result.resultCode, result.data)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rechecks whether switching lenses is possible after a configuration change.
        updateSwitchCameraEnabled()
    }

    private fun updateSwitchCameraEnabled() {
        try {
            // Enabled only when a provider exists and both a back and a front camera are present.
            // If hasCamera throws CameraInfoUnavailableException, the button is disabled.
            val enabled = cameraProvider?.let { provider ->
                provider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) && provider.hasCamera(
                    CameraSelector.DEFAULT_FRONT_CAMERA
                )
            } ?: false

            binding.switchCamera.isEnabled = enabled
        } catch (exception: CameraInfoUnavailableException) {
            binding.switchCamera.isEnabled = false
        }
    }

    companion object {
        const val VIDEO_MODE: Int = 2

        private fun getAspectRatioTarget(width: Int, height: Int): Int {
            // Compares the long side over the short side with 4:3 (1.333) and 16:9 (1.778), and
            // picks the closer one; a tie goes to 4:3. For example, 1080x2400 gives 2.22, which is
            // 0.89 from 4:3 and 0.44 from 16:9, so 16:9 is chosen. 1536x2048 gives 1.333, so 4:3
            // is chosen.
            val previewRatio = Math.max(width, height).toDouble() / Math.min(width, height)
            if (Math.abs(previewRatio - (4.0 / 3.0)) <= Math.abs(previewRatio - (16.0 / 9.00))) {
                return AspectRatio.RATIO_4_3
            }

            return AspectRatio.RATIO_16_9
        }
    }

    private fun bindVideoUseCases() {
        val metrics = resources.displayMetrics
        val rotation = windowManager.defaultDisplay.rotation
        val videoEncodingSize = Size(
            metrics.widthPixels,
            metrics.heightPixels
        )
        val aspectRatio = getAspectRatioTarget(
            metrics.widthPixels,
            metrics.heightPixels
        )

        videoEncodingSize.toString()

        // Without a provider, nothing is bound and preview is left unchanged.
        val provider = cameraProvider ?: return

        val cameraSelector = CameraSelector
            .Builder()
            .requireLensFacing(lensFacing)
            .build()

        preview = Preview.Builder()
            .setTargetAspectRatio(aspectRatio)
            .setTargetRotation(rotation)
            .build()

        // Unbinding first releases the photo use cases, which could otherwise compete with
        // VideoCapture for the camera.
        provider.unbindAll()

        if (!this::qualitySelector.isInitialized) {
            qualitySelector = QualitySelector.from(
                Quality.HD,
                FallbackStrategy.higherQualityOrLowerThan(Quality.SD)
            )
        }

        // The Recorder runs on cameraExecutor with the shared quality selector.
        val recorderBuilder = Recorder.Builder()
            .setExecutor(cameraExecutor)
            .setQualitySelector(qualitySelector)

        val recorder = recorderBuilder.build()

        val videoCapture = VideoCapture.withOutput(recorder)
        // Stored so that the capture tap can prepare a recording from its output.
        this.videoCapture = videoCapture

        // Try to bind the camera with lifecycle and use cases
        try {
            // Bound with this activity as lifecycle owner, so CameraX follows the activity's
            // lifecycle. Binding exceptions are caught and ignored, so cameraControl and the
            // surface provider are set only when binding succeeds.
            camera = provider.bindToLifecycle(this, cameraSelector, preview, videoCapture)
            cameraControl = camera!!.cameraControl
            preview?.setSurfaceProvider(binding.previewView.surfaceProvider)
        } catch (_: Exception) {
        }
    }

    /**
     * Binds preview, ImageCapture and ImageAnalysis for the current lens. It returns early without
     * a provider. ImageCapture minimizes latency and starts with the current flashMode. Aspect
     * ratio and rotation come from the display, the same way as in the video bind.
     */
    private fun bindImageCaptureUseCases() {
        val metrics = resources.displayMetrics
        val rotation = windowManager.defaultDisplay.rotation
        val aspectRatio = getAspectRatioTarget(
            metrics.widthPixels,
            metrics.heightPixels
        )

        val provider = cameraProvider ?: return

        val cameraSelector = CameraSelector
            .Builder()
            .requireLensFacing(lensFacing)
            .build()

        // Preview
        preview = Preview.Builder()
            .setTargetAspectRatio(aspectRatio)
            .setTargetRotation(rotation)
            .build()

        // Image capture use case
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .setTargetAspectRatio(aspectRatio)
            .setTargetRotation(rotation)
            .setFlashMode(flashMode)
            .build()

        imageAnalysis = ImageAnalysis.Builder()
            .setTargetAspectRatio(aspectRatio)
            .setTargetRotation(rotation)
            .build()
            .also {
                // The analyzer runs on cameraExecutor, the same thread the video Recorder uses.
                it.setAnalyzer(
                    cameraExecutor,
                    AnalyzerWrapper { }
                )
            }

        // Unbinding first releases VideoCapture before the photo use cases are bound.
        provider.unbindAll()

        // Try to bind the camera with lifecycle and use cases
        try {
            // Used to bind the lifecycle of cameras to the lifecycle owner
            camera = provider.bindToLifecycle(
                this, cameraSelector, preview,
                imageCapture, imageAnalysis
            )

            // The preview surface is attached only after a successful bind. A failed bind is
            // ignored silently.
            preview?.setSurfaceProvider(binding.previewView.getSurfaceProvider())
        } catch (_: Exception) {
        }
    }
}
