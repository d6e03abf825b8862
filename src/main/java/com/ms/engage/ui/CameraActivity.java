/*
 * Runs a full-screen capture screen on the legacy android.hardware.Camera API that takes photos or
 * records MP4 clips and hands the results to AttachmentPreviewActivity. onMAMCreate reads the
 * launch extras and any saved state, then callOnCreate inflates and wires the views.
 * startCameraPreview, reached from onStart when PushService is running, from
 * onServiceStartCompleted or after a permission grant, opens the camera and applies the flash
 * setting. A tap on the capture area runs autofocus in photo mode, or starts or stops a
 * MediaRecorder session in video mode; a finished clip goes into capturedList and the preview
 * screen opens with it. The camera, recorder, isRecording, the static cameraMode and cameraId, and
 * the two item lists are shared by all these paths, and the lists survive recreation through the
 * saved-state bundle.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.microsoft.intune.mam.client.media.MAMMediaRecorder;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.CustomDrawable;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.KtExtensionKt;
import com.ms.engage.utils.PermissionUtil;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CameraPreview;
import com.ms.engage.widget.MAToast;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CameraActivity extends EngageBaseActivity implements MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener {
    /**
     * Value of cameraMode for video; photo mode is the literal 1 throughout this class.
     */
    public static final int VIDEO_MODE = 2;
    public ImageView captureButton;
    public RelativeLayout captureLayout;
    public CameraPreview cameraPreview;
    public LinearLayout recordingLayout;
    public ImageView recordingImage;
    public Chronometer recordingTime;
    public boolean fromCompose;
    /**
     * Set in callOnCreate before the layout is inflated. setPhotoMode picks its tooltip layout
     * from it, and onMAMSaveInstanceState compares it with the current orientation.
     */
    public int initialOrientation;
    public boolean cameraFront = false;
    public Camera camera;
    public boolean isRecording = false;
    public ImageView switchCameraView;
    /**
     * Restored as the size of the restored capturedList. stopRecordingAndReset locks the capture
     * controls and opens the preview when it equals 10.
     */
    public int count = 0;
    public MAMMediaRecorder mediaRecorder;
    public String outputPath = "";
    public String mimeType = "";
    public String uri = "";
    public String convId = null;
    /**
     * Clips finished by stopVideoRecording, newest first when fromCompose is set and appended
     * otherwise. It is serialized into the preview intent and into saved state.
     */
    public final ArrayList<CustomGalleryItem> capturedList = new ArrayList<>();
    public HorizontalScrollView horizontalScrollView;
    public TextView cancelText;
    /**
     * Copy of the list returned by the preview screen with result 2012. When fromAttachment is
     * set, back and cancel reopen the preview with it instead of exiting.
     */
    public final ArrayList<CustomGalleryItem> tempList = new ArrayList<>();
    /**
     * Static, so it keeps the last index found by findFrontCameraId or findBackCameraId across
     * instances. It starts at -1 before any search matches.
     */
    public static int cameraId = -1;
    public int cameraOrientation = 0;
    /**
     * Set in onMAMCreate before callOnCreate. Nearly every view and dialog call dereferences it,
     * so it must exist before the layout or the preview is built.
     */
    protected WeakReference<CameraActivity> _instance;
    public AppCompatDialog dialog;
    public boolean fromAttachment = false;
    public TextView text1View;
    public TextView text2View;
    public TextView text3View;
    /**
     * Static, so it outlives an instance, but onMAMCreate always overwrites it from the extras,
     * with 1 for photo and VIDEO_MODE for video.
     */
    public static int cameraMode = 1;
    public boolean tooltipVisible;
    public TouchOutsideListener touchOutsideListener;
    public int preCount = 0;
    public String defaultMessage = "";
    /**
     * previewWidth and previewHeight hold the size picked in startCameraPreview, which
     * prepareMediaRecorder passes to setVideoSize.
     */
    public int previewWidth = 0;
    public int previewHeight = 0;
    public ImageView flashImage;
    /**
     * 0 is auto, 1 is on and 2 is off. It is kept in step with the Integer tag on flashImage,
     * which onClick reads to cycle the mode.
     */
    public int flashMode = 0;
    public boolean isCamera;
    public boolean fromMediaUpload;
    public long recordingStartTime;
    /**
     * Set when a recording start was blocked by a missing audio permission.
     * onRequestPermissionsResult uses it to retry the capture tap instead of rebuilding the
     * screen.
     */
    public boolean audioPermissionPending;
    /**
     * Holds this activity and is handed to camera.autoFocus when a photo is taken.
     */
    public final AutoFocusListener autoFocusCallback = new AutoFocusListener(this);
    public final PendingCallback pendingCallback = new PendingCallback();
    public final SurfaceCallback surfaceCallback = new SurfaceCallback(this);

    /**
     * Builds a thumbnail drawable for a captured file off the main thread and appends it to
     * Cache.attachmentDrawable with its position and path. The parameters are an Integer position,
     * a String path and a String mime type, in that order. Any exception is printed and swallowed,
     * so a failed decode just leaves no drawable for that item.
     */
    public class DownloadAsyncTask extends AsyncTask<Object, Void, Void> implements Serializable {
        @Override
        public Void doInBackground(Object... params) {
            // The caller passes the current size of Cache.attachmentDrawable, so the position
            // matches the index the drawable gets when tasks finish in the order they were
            // started.
            int position = (int) params[0];
            String path = (String) params[1];
            String mime = (String) params[2];
            try {
                Bitmap thumb;
                Bitmap bitmap = null;
                BitmapDrawable drawable;
                // stopVideoRecording sets the mime type to "video", so recorded clips take this
                // branch; other types are decoded as images.
                if (mime.startsWith("video")) {
                    // Grabs a full-screen frame from the clip, then scales it to a square bounded
                    // by chat_image_max_width on both sides.
                    bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                    thumb = FileUtility.createScaledBitmap(bitmap, (int) getResources().getDimension(R.dimen.chat_image_max_width), (int) getResources().getDimension(R.dimen.chat_image_max_width));
                    // Only the scaled copy is kept, so the full-size frame is recycled at once to
                    // free its pixel memory.
                    bitmap.recycle();
                    drawable = new BitmapDrawable(_instance.get().getResources(), thumb);
                } else {
                    bitmap = FileUtility.decodeFile(path, (int) _instance.get().getResources()
                            .getDimension(R.dimen.chat_image_max_width), (int) _instance.get().getResources().getDimension(R.dimen.chat_image_max_width));
                    thumb = FileUtility.createScaledBitmap(bitmap, (int) _instance.get().getResources()
                            .getDimension(R.dimen.chat_image_max_width), (int) _instance.get().getResources().getDimension(R.dimen.chat_image_max_width));
                    drawable = new BitmapDrawable(_instance.get().getResources(), thumb);
                    // decodeFile may return no bitmap, so recycle is guarded; the scaled thumb
                    // stays referenced by the drawable.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
                Cache.attachmentDrawable.add(new CustomDrawable(position, drawable, path));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Needs callOnCreate to have run first, because it touches captureButton, the mode labels and
     * flashImage. It applies the mode UI and the touch-outside listener. If camera permission is
     * held, it adds a preview to camera_frame, opens the camera that matches cameraFront when none
     * is held, picks a recording size and applies the flash icon. Without permission it asks for
     * it, and onRequestPermissionsResult calls callOnCreate and this method again.
     */
    public final void startCameraPreview() {
        if (!Utility.hasCamera(_instance.get())) {
            MAToast.makeText(_instance.get(), R.string.str_no_camera_device, Toast.LENGTH_LONG);
            finish();
        }

        tooltipVisible = Utility.isToolTipVisible(_instance.get());

        if (cameraMode == VIDEO_MODE) {
            setVideoMode();
        } else {
            setPhotoMode();
        }

        touchOutsideListener = new TouchOutsideListener(this, _instance.get());
        findViewById(R.id.touch_outside).setOnTouchListener(touchOutsideListener);

        if (PermissionUtil.checkCameraPermission(_instance.get())) {
            cameraPreview = new CameraPreview(_instance.get(), (SurfaceView) findViewById(R.id.camera_view));
            findViewById(R.id.camera_view).setVisibility(View.VISIBLE);
            findViewById(R.id.previewView).setVisibility(View.GONE);
            FrameLayout preview = findViewById(R.id.camera_frame);
            preview.addView(cameraPreview);
            cameraPreview.setKeepScreenOn(true);
            cameraPreview.addCallback();

            try {
                int cameraIdToOpen;
                if (cameraFront) {
                    // Both finders also rewrite the static cameraId and cameraFront. If no camera
                    // faces the wanted way, they return the previous cameraId, which is -1 on a
                    // first search.
                    cameraIdToOpen = findFrontCameraId();
                } else {
                    cameraIdToOpen = findBackCameraId();
                }

                // The camera is released in onMAMPause (non-compose) or onStop (compose), so after
                // a return to the screen it is null and is opened again here.
                if (camera == null) {
                    camera = Camera.open(cameraIdToOpen);
                    camera.setErrorCallback(new CameraErrorListener(this, cameraIdToOpen));
                }

                if (camera != null) {
                    cameraOrientation = Utility.setCameraDisplayOrientation(_instance.get(), cameraIdToOpen, camera);
                    cameraPreview.setCamera(camera, _instance.get(), cameraOrientation);

                    // Android returns null from getSupportedVideoSizes when video sizes are not
                    // separate from preview sizes, so the preview sizes are used in that case.
                    List<Camera.Size> videoSizes = camera.getParameters().getSupportedVideoSizes();
                    if (videoSizes == null) {
                        videoSizes = camera.getParameters().getSupportedPreviewSizes();
                    }
                    // 1920x720 is the target handed to the helper, and its choice overwrites both
                    // fields. If it picks a 1280x720 entry, for example, the recorder later
                    // records at 1280x720.
                    previewWidth = 1920;
                    previewHeight = 720;
                    Camera.Size size = Utility.getOptimalPreviewSize(videoSizes, previewWidth, previewHeight);
                    previewWidth = size.width;
                    previewHeight = size.height;
                }

                // The icon and the camera parameter follow flashMode: 0 gives auto, 1 gives on and
                // 2 gives off. hasFlashSupport is false until a camera is open, so this check
                // comes after the open.
                if (hasFlashSupport(_instance.get())) {
                    flashImage.setVisibility(View.VISIBLE);
                    if (flashMode == 0) {
                        flashImage.setImageResource(R.drawable.flash_auto);
                        cameraPreview.resetCameraParams(Camera.Parameters.FLASH_MODE_AUTO);
                    } else if (flashMode == 1) {
                        flashImage.setImageResource(R.drawable.flash_on);
                        cameraPreview.resetCameraParams(Camera.Parameters.FLASH_MODE_ON);
                    } else if (flashMode == 2) {
                        flashImage.setImageResource(R.drawable.flash_off);
                        cameraPreview.resetCameraParams(Camera.Parameters.FLASH_MODE_OFF);
                    }
                    // The flash control is hidden while a clip is recording so the mode cannot
                    // change mid-recording.
                    if (isRecording) {
                        findViewById(R.id.flash_image).setVisibility(View.GONE);
                    }
                } else {
                    flashImage.setVisibility(View.GONE);
                }
            } catch (final Exception e) {
                e.printStackTrace();
                MAToast.makeText(_instance.get(), R.string.str_error_camera_start, Toast.LENGTH_SHORT);
                exitCamera();
            }
        } else {
            PermissionUtil.askCameraStatePermission(_instance.get());
        }
    }

    /**
     * Inflates activity_camera and wires the click listeners to this activity. It runs from
     * onMAMCreate, onServiceStartCompleted and after a camera permission grant, so the view fields
     * can be replaced several times; each run also re-reads initialOrientation.
     */
    public void callOnCreate() {
        initialOrientation = getResources().getConfiguration().orientation;

        setContentView(R.layout.activity_camera);
        captureButton = findViewById(R.id.capture_btn);
        captureButton.setImageResource(R.drawable.capture);
        captureLayout = (RelativeLayout) findViewById(R.id.capture_layout);
        captureLayout.setOnClickListener(_instance.get());
        switchCameraView = findViewById(R.id.switch_camera);
        LinearLayout progressLayout = findViewById(R.id.progress_layout);

        flashImage = findViewById(R.id.flash_image);
        // The tag starts from flashMode, which may have been restored from saved state, so the
        // cycle in onClick continues from the saved mode.
        flashImage.setTag(flashMode);
        flashImage.setOnClickListener(_instance.get());

        recordingLayout = findViewById(R.id.recording_layout);
        recordingImage = findViewById(R.id.recording_img);
        recordingTime = findViewById(R.id.recording_time);
        recordingLayout.setVisibility(View.GONE);

        horizontalScrollView = findViewById(R.id.horizontal_scrollview);
        cancelText = findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(_instance.get());
        cancelText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.logo_with_arrow, 0, 0, 0);

        cameraPreview = new CameraPreview(_instance.get(), (SurfaceView) findViewById(R.id.camera_view));
        findViewById(R.id.camera_view).setVisibility(View.VISIBLE);
        findViewById(R.id.previewView).setVisibility(View.GONE);
        FrameLayout preview = findViewById(R.id.camera_frame);
        preview.addView(cameraPreview);
        cameraPreview.setKeepScreenOn(true);

        switchCameraView.setOnClickListener(this);
        switchCameraView.setClickable(true);
        flashImage.setClickable(true);
        // Makes the capture area visible again, since stopRecordingAndReset hides it when count
        // reaches 10.
        findViewById(R.id.lyt_capture_outside).setVisibility(View.VISIBLE);

        text1View = findViewById(R.id.text_1);
        text2View = findViewById(R.id.text_2);
        text3View = findViewById(R.id.text_3);
    }

    /**
     * Switches the UI to photo mode. The tooltip layout depends on initialOrientation rather than
     * the current orientation. In portrait the mode strip slides back to translationX 0 over 300
     * ms.
     */
    public final void setPhotoMode() {
        captureButton.setImageResource(R.drawable.capture);

        cameraMode = 1;
        if (initialOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (tooltipVisible) {
                findViewById(R.id.lyt_tooltip).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tooltipText)).setText(KUtility.INSTANCE.fromHtml(getString(R.string.str_color_tap_to_record_image)));
                findViewById(R.id.img_left).setVisibility(View.VISIBLE);
                findViewById(R.id.img_right).setVisibility(View.GONE);
            } else {
                findViewById(R.id.lyt_tooltip).setVisibility(View.GONE);
                findViewById(R.id.img_right).setVisibility(View.GONE);
                findViewById(R.id.img_left).setVisibility(View.GONE);
            }
            View v = findViewById(R.id.camera_state_layout);
            v.animate()
                    .translationX(0)
                    .alpha(1)
                    .setDuration(300)
                    .setListener(new AnimationEndListener(v, 1))
                    .start();
        } else {
            if (tooltipVisible) {
                findViewById(R.id.lyt_tooltip).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tooltipText)).setText(KUtility.INSTANCE.fromHtml(getString(R.string.str_color_tap_to_record_image)));
                findViewById(R.id.img_left).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.lyt_tooltip).setVisibility(View.GONE);
                findViewById(R.id.img_left).setVisibility(View.GONE);
            }
        }
        // text2 is now the active photo label, so its click listener is removed and text3 gets one
        // to switch to video. The blue colour marks the active label.
        text2View.setTag(1);
        text2View.setOnClickListener(null);
        text3View.setOnClickListener(_instance.get());
        text3View.setTextColor(ContextCompat.getColor(_instance.get(), R.color.white));
        text2View.setTextColor(ContextCompat.getColor(_instance.get(), R.color.blue_capture));
    }

    /**
     * Switches the UI to video mode. Unlike setPhotoMode it checks the current orientation. In
     * portrait the mode strip slides 53 dp to the left and the right arrow shows whether or not
     * the tooltip is visible.
     */
    public final void setVideoMode() {
        captureButton.setImageResource(R.drawable.capture);

        cameraMode = VIDEO_MODE;
        View v = findViewById(R.id.camera_state_layout);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (tooltipVisible) {
                findViewById(R.id.lyt_tooltip).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tooltipText)).setText(KUtility.INSTANCE.fromHtml(getString(R.string.str_color_tap_to_record_video)));
                findViewById(R.id.img_right).setVisibility(View.VISIBLE);
                findViewById(R.id.img_left).setVisibility(View.GONE);
            } else {
                findViewById(R.id.lyt_tooltip).setVisibility(View.GONE);
                findViewById(R.id.img_right).setVisibility(View.VISIBLE);
                findViewById(R.id.img_left).setVisibility(View.GONE);
            }

            v.animate()
                    .translationX(-UiUtility.dpToPx(_instance.get(), 53))
                    .alpha(1)
                    .setDuration(300)
                    .setListener(new AnimationEndListener(v, 0))
                    .start();
        } else {
            if (tooltipVisible) {
                findViewById(R.id.lyt_tooltip).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tooltipText)).setText(KUtility.INSTANCE.fromHtml(getString(R.string.str_color_tap_to_record_video)));
                findViewById(R.id.img_left).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.lyt_tooltip).setVisibility(View.GONE);
                findViewById(R.id.img_left).setVisibility(View.GONE);
            }
        }
        text2View.setTextColor(ContextCompat.getColor(_instance.get(), R.color.white));
        text3View.setTextColor(ContextCompat.getColor(_instance.get(), R.color.blue_capture));
        // Mirror of setPhotoMode: text3 is the active video label and loses its listener, while
        // text2 gets one to switch back to photo.
        text3View.setTag(VIDEO_MODE);
        text3View.setOnClickListener(null);
        text2View.setOnClickListener(_instance.get());
    }

    /**
     * True only when the device reports a flash feature and a camera and preview are both present
     * and the preview reports flash. It is false before a camera is opened and after it is
     * released.
     */
    public final boolean hasFlashSupport(Context context) {
        return (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                && camera != null && cameraPreview != null && cameraPreview.hasFlash());
    }

    /**
     * Scans the camera indices in order and takes the first front-facing one, storing it in
     * cameraId and setting cameraFront. For a device with the back camera at 0 and the front at 1
     * it returns 1. With no front camera, cameraFront stays as it was and the previous cameraId is
     * returned.
     */
    public final int findFrontCameraId() {
        int cameraCount = Camera.getNumberOfCameras();
        for (int camIndex = 0; camIndex < cameraCount; camIndex++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(camIndex, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {

                cameraId = camIndex;
                cameraFront = true;
                break;
            }
        }

        return cameraId;
    }

    /**
     * Same scan for the first back-facing camera, which clears cameraFront. With no back camera,
     * the previous cameraId is returned unchanged.
     */
    public final int findBackCameraId() {
        int cameraCount = Camera.getNumberOfCameras();
        for (int camIndex = 0; camIndex < cameraCount; camIndex++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(camIndex, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {

                cameraId = camIndex;
                cameraFront = false;
                break;
            }
        }

        return cameraId;
    }

    /**
     * Single dispatcher for every clickable view that has this activity as its listener, including
     * the discard dialog's buttons. Branches are chosen by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.switch_camera) {
            // Switching cameras is ignored during a recording, because the recorder holds the
            // unlocked camera.
            if (!isRecording) {
                // The button is disabled while the switch runs, so repeated taps cannot start a
                // second open before the first one finishes.
                switchCameraView.setClickable(false);
                int numberOfCameras = Camera.getNumberOfCameras();
                if (numberOfCameras > 1) {
                    // The current camera is released before the other is opened, so the hardware
                    // is free for Camera.open.
                    if (camera != null) {
                        camera.release();
                        camera = null;
                    }

                    if (cameraFront) {
                        int cameraId = findBackCameraId();
                        // A negative id means no camera faces that way, so nothing is opened and
                        // the camera field stays null.
                        if (cameraId >= 0) {
                            camera = Camera.open(cameraId);
                            cameraOrientation = Utility.setCameraDisplayOrientation(_instance.get(), cameraId, camera);
                            cameraPreview.refreshCamera(camera, _instance.get(), cameraOrientation);
                            if (hasFlashSupport(_instance.get())) {
                                flashImage.setVisibility(View.VISIBLE);
                            } else {
                                flashImage.setVisibility(View.GONE);
                            }
                            cameraPreview.setKeepScreenOn(true);
                        }
                    } else {
                        int cameraId = findFrontCameraId();
                        if (cameraId >= 0) {
                            camera = Camera.open(cameraId);
                            cameraOrientation = Utility.setCameraDisplayOrientation(_instance.get(), cameraId, camera);
                            cameraPreview.refreshCamera(camera, _instance.get(), cameraOrientation);
                            if (hasFlashSupport(_instance.get())) {
                                flashImage.setVisibility(View.VISIBLE);
                            } else {
                                flashImage.setVisibility(View.GONE);
                            }
                            cameraPreview.setKeepScreenOn(true);
                        }
                    }
                    switchCameraView.setClickable(true);
                } else {
                    MAToast.makeText(_instance.get(), R.string.str_one_camera_only, Toast.LENGTH_LONG);
                    switchCameraView.setClickable(true);
                }

            }
        } else if (v.getId() == R.id.tv_cancel) {
            // When the preview screen returned items and flagged them as attachments, cancel
            // reopens the preview with tempList instead of leaving.
            if (fromAttachment && tempList.size() > 0) {
                openTempAttachmentPreview();
            } else {
                exitCamera();
            }

        } else if (v.getId() == R.id.tv_done) {
            openAttachmentPreview();
        } else if (v.getId() == R.id.flash_image) {
            // Cycles the flash 0 to 1 to 2 and back to 0 (auto, on, off), updating the tag,
            // flashMode, the icon and the camera parameter together.
            int flashState = (int) flashImage.getTag();
            if (flashState == 0) {
                flashImage.setTag(1);
                flashMode = 1;
                flashImage.setImageResource(R.drawable.flash_on);
                cameraPreview.resetCameraParams(Camera.Parameters.FLASH_MODE_ON);
            } else if (flashState == 1) {
                flashImage.setTag(2);
                flashMode = 2;
                flashImage.setImageResource(R.drawable.flash_off);
                cameraPreview.resetCameraParams(Camera.Parameters.FLASH_MODE_OFF);
            } else if (flashState == 2) {
                flashImage.setTag(0);
                flashMode = 0;
                flashImage.setImageResource(R.drawable.flash_auto);
                cameraPreview.resetCameraParams(Camera.Parameters.FLASH_MODE_AUTO);
            }
        } else if (v.getId() == R.id.imgDelete) {
            CustomGalleryItem item = capturedList.get((int) v.getTag());
        } else if (v.getId() == R.id.preview_img) {
            // The tag holds the item's index in capturedList. The file opens only while external
            // storage is mounted.
            CustomGalleryItem item = capturedList.get((int) v.getTag());
            if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                String filePath =item.sdcardPath;
                String ext = FileUtility.getExtentionOfFile(filePath);
                FileUtility.openAttachmentWithFileFormat(filePath, ext, _instance.get(),0,mHandler,null);
            } else {
                MAToast.makeText(_instance.get(), getString(R.string.sdcard_not_mounted_str), Toast.LENGTH_LONG);
            }

        } else if (v.getId() == R.id.text_2 && v.getVisibility() == View.VISIBLE) {
            setPhotoMode();
        } else if (v.getId() == R.id.text_3 && v.getVisibility() == View.VISIBLE) {
            setVideoMode();
        } else if (v.getId() == R.id.capture_layout) {
            // The first capture tap marks the tooltip as seen and hides the hints. The
            // touch-outside listener is detached during capture and reattached when a recording
            // stops.
            Utility.updateToolTipVisibility(_instance.get());
            findViewById(R.id.lyt_tooltip).setVisibility(View.GONE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                findViewById(R.id.img_right).setVisibility(View.GONE);
            }
            findViewById(R.id.img_left).setVisibility(View.GONE);
            findViewById(R.id.touch_outside).setOnTouchListener(null);

            if (cameraMode == 1) {
                text2View.setTag(1);
                text3View.setTag(VIDEO_MODE);
                isRecording = false;
                // In photo mode the capture goes through autofocus with autoFocusCallback; what
                // happens after focusing is handled in that callback.
                if (camera != null && autoFocusCallback != null) {
                    camera.autoFocus(autoFocusCallback);
                }
            } else if (cameraMode == VIDEO_MODE) {
                text1View.setTag(1);
                text2View.setTag(VIDEO_MODE);

                // isRecording is set before any setup, so the next tap on the capture area takes
                // the stop branch.
                if (!isRecording) {
                    isRecording = true;
                    text2View.setOnClickListener(null);
                    text1View.setOnClickListener(null);
                    try {
                        // Tag value 1 means flash on. Video needs steady light, so torch mode is
                        // used for the clip. A tag that cannot be parsed leaves the flash as it
                        // is.
                        if (Integer.parseInt(flashImage.getTag().toString()) == 1) {
                            cameraPreview.resetCameraParams(Camera.Parameters.FLASH_MODE_TORCH);
                        }
                    } catch (Exception e) {
                        //ignore
                    }
                    // The recorder captures audio, so recording waits for that permission. When it
                    // is missing, the flag lets onRequestPermissionsResult repeat this tap after a
                    // grant.
                    if (PermissionUtil.checkAudioPermission(_instance.get())) {
                        audioPermissionPending = false;
                        // When fromCompose is set and the app type is not 6, recording is refused
                        // once Cache.SELECTED_ATTACHMENT_COUNT plus the captured clips reach 10.
                        // For example, 7 selected plus 3 captured is 10 and shows the limit
                        // dialog.
                        if(!(EngageApp.getAppType() == 6) && fromCompose
                                && (Cache.SELECTED_ATTACHMENT_COUNT + (capturedList!=null?capturedList.size():0)) >= 10) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(_instance.get(), R.style.customMaterialDialogNoTiitle);
                            builder.setMessage(R.string.str_max_attachment_reached);
                            builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                            isRecording = true;
                            UiUtility.showThemeAlertDialog(builder.create(),_instance.get(),null);
                            return;
                        }
                        // Preparing the recorder can fail, for example when no camera is open or
                        // prepare throws. The activity is then closed with a toast.
                        boolean success = prepareMediaRecorder();
                        if (!success) {
                            MAToast.makeText(_instance.get(), "Fail in prepareMediaRecorder()!\n - Ended -", Toast.LENGTH_LONG);
                            finish();
                        }
                        // CameraStartRunnable receives the tapped view and runs on the UI thread.
                        runOnUiThread(new CameraStartRunnable(this, v));
                    } else {
                        audioPermissionPending = true;
                        PermissionUtil.askAudioPermission(_instance.get());
                    }
                } else {
                    // The tapped view's listener is removed while the clip is finalized. Control
                    // then goes back to the mode labels and the touch-outside listener.
                    v.setOnClickListener(null);
                    stopVideoRecording();
                    text3View.setOnClickListener(null);
                    text2View.setOnClickListener(_instance.get());
                    findViewById(R.id.touch_outside).setOnTouchListener(touchOutsideListener);
                }
            }
        } else if (v.getId() == R.id.signout_yes_btn_id) {
            if (dialog != null) {
                dialog.dismiss();
            }
            stopRecordingAndReset();
            exitCamera();
        } else if (v.getId() == R.id.signout_no_btn_id) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Attaches a new MAMMediaRecorder to the open camera and returns whether prepare succeeded; it
     * returns false when no camera is open. MediaRecorder needs this order: sources, then output
     * format, then encoders, size and rate, then output file, then prepare. Moving a call out of
     * that order makes it throw IllegalStateException.
     */
    private boolean prepareMediaRecorder() {
        if (camera != null) {
            mediaRecorder = new MAMMediaRecorder();
            // The camera must be unlocked for the recorder to use it. releaseRecorder locks it
            // again for this process.
            camera.unlock();

            mediaRecorder.setCamera(camera);

            mediaRecorder.setOnInfoListener(_instance.get());
            mediaRecorder.setOnErrorListener(_instance.get());

            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            // cameraOrientation comes from setCameraDisplayOrientation, so players rotate the clip
            // the way the preview was shown.
            mediaRecorder.setOrientationHint(cameraOrientation);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // 1,500,000 bits per second, about 1.5 Mbit/s of video.
            mediaRecorder.setVideoEncodingBitRate(1500000);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

            mediaRecorder.setVideoSize(previewWidth, previewHeight);
            mediaRecorder.setVideoFrameRate(30);

            // MediaRecorder takes the duration in milliseconds. Hitting either limit stops capture
            // and fires onInfo, which keeps the clip so far.
            mediaRecorder.setMaxDuration(Constants.MAX_DURATION_RECORD * 3);
            mediaRecorder.setMaxFileSize(Constants.MAX_FILE_SIZE_RECORD);
            File file = FileUtility.getCameraDocsFolder(_instance.get(), VIDEO_MODE);
            if (!file.exists()) {
                file.mkdirs();
            }

            // The path is kept in a field so stopVideoRecording can register the clip and
            // stopRecordingAndReset can delete it.
            outputPath = file.getAbsolutePath() + "/" + FileUtility.getAttachmentFileName(VIDEO_MODE);
            mediaRecorder.setOutputFile(outputPath);

            try {
                mediaRecorder.prepare();
                return true;

            } catch (IllegalStateException ignored) {
            } catch (IOException ignored) {
            }

            // A failed prepare releases the recorder and relocks the camera, so the preview keeps
            // working after the false return.
            releaseRecorder();
            return false;
        }
        return false;
    }

    /**
     * Resets and releases the recorder, clears the field and relocks the camera so preview code
     * can use it again. A second call finds the field null and does nothing.
     */
    public final void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            // The camera is null when reopening it after an error failed.
            if (camera != null)
                camera.lock();
        }
    }

    /**
     * Finalizes a clip, registers it in capturedList and then opens the preview screen.
     * MediaRecorder.stop throws when no valid data was recorded, such as a stop right after start.
     * In that case the partial file is deleted and nothing is added. The finally block releases
     * the recorder on every path.
     */
    public final void stopVideoRecording() {
        if (mediaRecorder != null) {
            boolean stopped = false;
            try {
                mediaRecorder.stop();
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.setOnInfoListener(null);
                recordingTime.stop();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                stopped = true;
            } catch (Exception e) {
                releaseRecorder();
                File file = new File(outputPath);
                if (file.exists()) {
                    file.delete();
                }
            } finally {
                releaseRecorder();
            }
            // a failed stop leaves no usable video, so nothing is added
            if (stopped && outputPath != null && outputPath.length() > 0) {
                CustomGalleryItem item = new CustomGalleryItem();
                // Builds the item id from the current time in milliseconds.
                item.id = UiHelper.appendCurrentTimeMillis(new StringBuilder(""));
                item.sdcardPath = outputPath;
                item.mimeType = "video";
                item.updatedAt = System.currentTimeMillis();
                // Takes the part after the last index of char 47. If that char is absent,
                // lastIndexOf returns -1 and the whole path is used.
                item.fileName = outputPath.substring(outputPath.lastIndexOf(47) + 1);
                item.type = FileUtility.getExtentionOfFile(item.fileName);

                File file = new File(outputPath);
                if (!outputPath.startsWith("file://")) {
                    outputPath = "file://" + outputPath;
                }
                if (file.exists()) {
                    item.fileSize = file.length() + "";
                }
                uri = item.sdcardPath;
                mimeType = item.mimeType;
                // In compose mode the newest clip goes first. Otherwise it is appended and its
                // thumbnail task gets the current cache size as its position.
                if (fromCompose) {
                    capturedList.add(0, item);
                } else {
                    capturedList.add(item);
                    String path2 = item.sdcardPath;
                    String mime = item.mimeType;
                    if (!fromCompose) {
                        new DownloadAsyncTask().execute(Cache.attachmentDrawable.size(), path2, mime);
                    }
                }
            }
        }

        isRecording = false;
        switchCameraView.setVisibility(View.VISIBLE);
        switchCameraView.setClickable(true);
        cancelText.setVisibility(View.VISIBLE);

        recordingLayout.setVisibility(View.GONE);

        if (hasFlashSupport(_instance.get())) {
            flashImage.setVisibility(View.VISIBLE);
        } else {
            flashImage.setVisibility(View.GONE);
        }
        captureButton.setImageResource(R.drawable.capture);
        findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
        // The preview screen opens after every stop, even when the stop failed and nothing was
        // added.
        openAttachmentPreview();
    }

    /**
     * Discards the current recording. The stop is attempted with every error swallowed, the
     * recorder is released, the controls are restored and the output file is deleted. It runs from
     * the discard dialog, from onMAMPause during a recording and from recorder info or error
     * events that do not keep the clip.
     */
    public final void stopRecordingAndReset() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.setOnInfoListener(null);
                recordingTime.stop();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                releaseRecorder();
            }
        }
        isRecording = false;
        switchCameraView.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.VISIBLE);

        recordingLayout.setVisibility(View.GONE);
        if (hasFlashSupport(_instance.get())) {
            flashImage.setVisibility(View.VISIBLE);
        } else {
            flashImage.setVisibility(View.GONE);
        }
        captureButton.setImageResource(R.drawable.capture);
        // count is only set from the restored list size in onMAMCreate. At exactly 10 the capture
        // controls are disabled and the preview opens instead.
        if (count == 10) {
            switchCameraView.setClickable(false);
            flashImage.setClickable(false);
            captureLayout.setOnTouchListener(null);
            findViewById(R.id.lyt_capture_outside).setVisibility(View.GONE);
            openAttachmentPreview();
        } else {
            switchCameraView.setClickable(true);
            flashImage.setClickable(true);
            findViewById(R.id.lyt_capture_outside).setVisibility(View.VISIBLE);
        }

        // When outputPath is empty, File("").exists() is false, so nothing is deleted.
        File file = new File(outputPath);
        if (file.exists()) {
            file.delete();
        }
        findViewById(R.id.transparent_view).setVisibility(View.GONE);
    }

    /**
     * Clears each item's selection flag and records preCount. It then launches the preview with
     * request code 1, passing the conversation, origin flags, upload extras copied from the
     * launching intent (defaults false or "") and the serialized capturedList. fromChat is true
     * whenever a convId is present. The result comes back in onMAMActivityResult.
     */
    public final void openAttachmentPreview() {
        for (int i = 0; i < capturedList.size(); i++) {
            capturedList.get(i).isSeleted = false;
        }
        preCount = capturedList.size();

        Intent intent = attachmentPreviewIntent();
        if (defaultMessage != null) {
            intent.putExtra("defaultMessage", defaultMessage);
        }

        captureLayout.setOnClickListener(_instance.get());
        intent.putExtra("convId", convId);
        intent.putExtra("fromCamera", true);
        intent.putExtra("fromCompose", fromCompose);
        intent.putExtra("fromMediaUpload", fromMediaUpload);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            intent.putExtra("fromUploadFile", bundle.getBoolean("fromUploadFile", false));
            intent.putExtra("folderId", bundle.getString("folderId", ""));
            intent.putExtra("currentSelDocID", bundle.getString("currentSelDocID", ""));
            intent.putExtra("fromUploadNewVersion", bundle.getBoolean("fromUploadNewVersion", false));
        }
        intent.putExtra("fromChat", convId != null);
        intent.putExtra("headerName", "");
        intent.putExtra("captured_list", capturedList);
        // defaultMessage is cleared once it has been put on the intent, so later launches do not
        // carry it again.
        defaultMessage = null;
        startActivityForResult(intent, 1);
        defaultMessage = null;
        isActivityPerformed = true;

        UiUtility.startActivityTransition(this);
    }

    /**
     * Reopens the preview with the items it returned earlier. fromAttachment is reset first, so
     * the next back press exits instead of coming back here.
     */
    public final void openTempAttachmentPreview() {
        fromAttachment = false;
        for (int i = 0; i < tempList.size(); i++) {
            tempList.get(i).isSeleted = false;
        }
        preCount = tempList.size();

        Intent intent = attachmentPreviewIntent();
        intent.putExtra("convId", convId);
        intent.putExtra("headerName", "");
        intent.putExtra("captured_list", tempList);
        isActivityPerformed = true;
        startActivityForResult(intent, 1);
        defaultMessage = null;
        UiUtility.startActivityTransition(this);
    }

    /**
     * Without a recording, it finishes and releases the camera with a slide-down transition.
     * During a recording it shows a confirmation dialog instead; its buttons come back to onClick
     * as signout_yes_btn_id and signout_no_btn_id.
     */
    public final void exitCamera() {
        if (!isRecording) {
            isActivityPerformed = true;
            finish();

            if (camera != null) {
                camera.release();
                camera = null;
            }

            UiUtility.endActivityTransitionToBottom(_instance.get());
            fromAttachment = false;
        } else {
            dialog = UiUtility.getDialogBox(_instance.get(), _instance.get(), getString(R.string.discard), getString(R.string.stop_recording));
            dialog.show();
        }
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before super
        // and before callOnCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onMAMCreate(savedInstanceState);
        _instance = new WeakReference<>(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Thumbnails are indexed by list position, so entries from an earlier session are cleared
        // before new clips are added.
        Cache.attachmentDrawable.clear();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            convId = bundle.getString("convId", null);
            defaultMessage = bundle.getString("defaultMessage", "");
            fromCompose = bundle.getBoolean("fromCompose", false);
            fromMediaUpload = bundle.getBoolean("fromMediaUpload");
            isCamera = bundle.getBoolean("isCamera");
            cameraFront = bundle.getBoolean("cameraFront", false);
            // A mode extra of 2 selects video. Any other value, or no mode extra, selects photo.
            if (bundle.containsKey("mode") && bundle.getInt("mode") == 2) {
                cameraMode = VIDEO_MODE;
            } else {
                cameraMode = 1;
            }
        } else {
            // With no extras there is nothing to capture for, so the screen closes at once.
            exitCamera();
            return;
        }
        // Saved state overrides the extras. count is then reset to the restored list size, so the
        // saved count is replaced.
        if (savedInstanceState != null) {
            count = savedInstanceState.getInt("count");
            preCount = savedInstanceState.getInt("preCount");
            uri = savedInstanceState.getString("uri");
            mimeType = savedInstanceState.getString("mimeType");
            fromAttachment = savedInstanceState.getBoolean("fromAttachment");
            cameraFront = savedInstanceState.getBoolean("cameraFront");
            cameraMode = savedInstanceState.getInt("current_mode");
            flashMode = savedInstanceState.getInt("flash_mode");
            capturedList.clear();
            capturedList.addAll((ArrayList<CustomGalleryItem>) savedInstanceState.getSerializable("captured_list"));
            tempList.clear();
            tempList.addAll((ArrayList<CustomGalleryItem>) savedInstanceState.getSerializable("temp_list"));
            count = capturedList.size();
        }
        // Only the views are built here. The camera opens later, in onStart or
        // onServiceStartCompleted.
        callOnCreate();
    }

    @Override
    public void onMAMPause() {
        super.onMAMPause();
        // A recording cannot survive leaving the screen, so it is discarded and any open discard
        // dialog is dismissed first.
        if (isRecording) {
            if (dialog != null) {
                dialog.dismiss();
            }
            stopRecordingAndReset();
        }

        // Outside compose mode the camera is released on pause. In compose mode onStop does this
        // instead.
        if (!fromCompose && cameraPreview != null) {
            cameraPreview.removeCallback();
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        // Media uploads not flagged as camera launches switch straight to video by simulating a
        // tap on the video label.
        if (fromMediaUpload && !isCamera) {
            onClick(findViewById(R.id.text_3));
        }
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);
        // A cancelled preview cancels this screen too.
        if (resultCode == RESULT_CANCELED) {
            isActivityPerformed = true;
            fromAttachment = false;
            setResult(resultCode);
            finish();
        } else if (resultCode == 2012) {
            if (PushService.isRunning) {
                startCameraPreview();
            }
            if (data != null) {
                horizontalScrollView.setVisibility(View.GONE);
                capturedList.clear();
                fromAttachment = data.getBooleanExtra("isFromAttachment", false);
                capturedList.addAll(KtExtensionKt.toKotlinArrayList((Serializable) KUtility.INSTANCE.getSerializable(data, "captured_list", CustomGalleryItem.class)));
                tempList.clear();
                tempList.addAll(capturedList);
                captureLayout.setOnClickListener(_instance.get());
            } else {
                capturedList.clear();
                uri = null;
                mimeType = null;
            }
        } else if (resultCode == -1) {
            fromAttachment = false;
            isActivityPerformed = true;
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same rule as the cancel label: reopen the preview when attachments are
        // pending, otherwise exit or ask to discard a recording.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromAttachment && tempList.size() > 0) {
                openTempAttachmentPreview();
            } else {
                exitCamera();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any orientation that is not portrait, including undefined, is set to landscape before
        // the base class sees it.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            newConfig.orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();
    }

    @Override
    public void onStop() {
        // Compose mode keeps the camera through pause and releases it only when the screen stops.
        super.onStop();
        if (fromCompose && cameraPreview != null) {
            cameraPreview.removeCallback();
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        int currentOrientation = getResources().getConfiguration().orientation;
        // When the orientation has changed since callOnCreate, both stored preference flags are
        // flipped. commit writes them synchronously before the activity is torn down.
        if (initialOrientation != currentOrientation) {
            SharedPreferences preferenceManager = PulsePreferencesUtility.INSTANCE.get(_instance.get());
            boolean isMinimized = preferenceManager.getBoolean("isMinimized", false);
            boolean isPassCodeScreen = preferenceManager.getBoolean("isPasscodeScreenShown", false);
            SharedPreferences.Editor preferences = preferenceManager.edit();
            preferences.putBoolean("isMinimized", !isMinimized);
            preferences.putBoolean("isPasscodeScreenShown", !isPassCodeScreen);
            preferences.commit();
        }
        // These keys must match the ones read back in onMAMCreate; the two lists are stored as
        // Serializable.
        outState.putInt("count", count);
        outState.putInt("preCount", preCount);
        outState.putString("uri", uri);
        outState.putString("mimeType", mimeType);
        outState.putSerializable("captured_list", capturedList);
        outState.putBoolean("fromAttachment", fromAttachment);
        outState.putSerializable("temp_list", tempList);
        outState.putBoolean("cameraFront", cameraFront);
        outState.putInt("current_mode", cameraMode);
        outState.putInt("flash_mode", flashMode);
        super.onMAMSaveInstanceState(outState);
    }

    /**
     * Hitting the duration or size limit keeps the clip so far. The size-approaching notice is
     * ignored. Any other info event discards it.
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            // Picks the toast for whichever limit was hit before keeping the clip.
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                MAToast.makeText(_instance.get(), getString(R.string.reached_file_size), Toast.LENGTH_LONG);
            } else {
                MAToast.makeText(_instance.get(), getString(R.string.reached_time_limit), Toast.LENGTH_LONG);
            }
            stopVideoRecording();
        } else if (what != MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_APPROACHING) {
            stopRecordingAndReset();
        }
    }

    /**
     * The two limit codes keep the clip so far, and every other code discards it through
     * stopRecordingAndReset.
     */
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            MAToast.makeText(_instance.get(), getString(R.string.reached_file_size), Toast.LENGTH_LONG);
            stopVideoRecording();
        } else {
            stopRecordingAndReset();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opening the camera waits for PushService. If the service is not running yet,
        // onServiceStartCompleted does this later.
        if (PushService.isRunning) {
            startCameraPreview();
        }
    }

    @Override
    public void onServiceStartCompleted() {
        super.onServiceStartCompleted();
        // UI code dereferences the weak reference, so it is recreated if it is missing before the
        // layout is rebuilt.
        if (_instance == null || _instance.get() == null) {
            _instance = new WeakReference<>(this);
        }
        callOnCreate();
        startCameraPreview();
    }

    /**
     * Single place where the preview intent is created, used by both preview launchers.
     */
    public Intent attachmentPreviewIntent() {
        return new Intent(_instance.get(), AttachmentPreviewActivity.class);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean isGranted = false;
        boolean shouldShowRequest = false;
        // Only request code 1000 is examined. The loop stops at the first permission that still
        // wants a rationale, which later finishes the screen. It also stops at the first one that
        // is denied without a rationale, which shows a settings dialog. isGranted ends true only
        // when every permission checked was granted. With camera granted and audio permanently
        // denied, for example, the settings dialog appears and the screen stays open.
        if (requestCode == 1000) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions.length > 0) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        shouldShowRequest = true;
                        isGranted = false;
                        break;
                    } else {
                        if (ContextCompat.checkSelfPermission(this, permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                            isGranted = true;
                        } else {
                            PermissionUtil.showPermissionDialogSetting(_instance.get(), permissions[i], true);
                            isGranted = false;
                            break;
                        }
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isGranted) {
            // After an audio grant, video mode is restored and the capture tap is dispatched
            // again. Any other grant rebuilds the layout and starts the preview.
            if (audioPermissionPending) {
                setVideoMode();
                onClick(findViewById(R.id.capture_layout));
            } else {
                callOnCreate();
                startCameraPreview();
            }
        } else {
            if (shouldShowRequest) {
                isActivityPerformed = true;
                finish();
            }
        }
    }

}
