package com.ms.engage.ui;

import android.content.ClipData;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.View;

import com.microsoft.intune.mam.client.media.MAMMediaRecorder;
import com.ms.engage.R;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.PermissionUtil;
import com.ms.engage.widget.MAToast;

import java.io.File;

/**
 * A long press on MAComposeScreen's talk buttons (tag "audio" or "video") records a voice or
 * video message while the finger stays down: the recording starts, the button is dragged, and
 * letting go over its own spot (the invisible drop target behind it) sends the recording, while
 * letting go anywhere else (towards the delete icon) throws it away.
 */
public final class RecordingLongClickListener implements View.OnLongClickListener, View.OnDragListener {

    public final MAComposeScreen screen;

    public RecordingLongClickListener(MAComposeScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onLongClick(View v) {
        if (screen.isRecording) {
            return true;
        }
        boolean video = "video".equals(v.getTag());
        if (!PermissionUtil.checkAudioPermission(screen)) {
            PermissionUtil.askAudioPermission(screen);
            return true;
        }
        if (video && !PermissionUtil.checkCameraPermission(screen)) {
            PermissionUtil.askCameraStatePermission(screen);
            return true;
        }
        if (!(video ? startVideo() : startAudio())) {
            return true;
        }
        screen.composeMode = video ? 2 : 0;
        screen.isRecording = true;
        screen.recordingTimer.setBase(SystemClock.elapsedRealtime());
        screen.recordingTimer.start();
        screen.findViewById(video ? R.id.lyt_delete_video : R.id.lyt_delete_audio).setVisibility(View.VISIBLE);
        screen.findViewById(video ? R.id.lyt_video_bubble : R.id.lyt_audio_bubble).setVisibility(View.VISIBLE);
        if (!video) {
            screen.findViewById(R.id.wave).setVisibility(View.VISIBLE);
        }
        screen.findViewById(R.id.img_drag).setVisibility(View.VISIBLE);
        // The hints go away after three seconds, or as soon as the recording stops.
        screen.uiHandler.postDelayed(screen.pendingHideRunnable, 3000L);
        View dropTarget = screen.findViewById(video ? R.id.invisible_video : R.id.invisible_audio);
        dropTarget.setOnDragListener(this);
        v.startDragAndDrop(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), v, 0);
        return true;
    }

    @Override
    public boolean onDrag(View target, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                return true;
            case DragEvent.ACTION_DROP:
                finish(true);
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                if (!event.getResult()) {
                    finish(false);
                }
                target.setOnDragListener(null);
                return true;
            default:
                return true;
        }
    }

    /** The recording stops and is sent, or thrown away (the delete animation then resets the views). */
    private void finish(boolean send) {
        if (!screen.isRecording) {
            return;
        }
        if (screen.composeMode == 2) {
            MAComposeScreen.releaseCamera(screen, send);
        } else {
            MAComposeScreen.finishRecording(screen, send);
        }
        if (send) {
            screen.resetRecordingViews();
        }
    }

    private boolean startAudio() {
        File folder = FileUtility.getTempDocsFolder(screen);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        screen.audioFile = new File(folder, "AUD_" + System.currentTimeMillis() + ".m4a");
        screen.mediaRecorder = new MAMMediaRecorder();
        try {
            screen.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            screen.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            screen.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            screen.mediaRecorder.setOutputFile(screen.audioFile.getPath());
            screen.mediaRecorder.prepare();
            screen.mediaRecorder.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            screen.releaseRecorder();
            screen.audioFile = null;
            MAToast.makeText(screen, R.string.str_error_camera_start, 1);
            return false;
        }
    }

    private boolean startVideo() {
        try {
            screen.camera = Camera.open();
        } catch (RuntimeException e) {
            MAToast.makeText(screen, R.string.str_error_camera_start, 1);
            return false;
        }
        if (screen.camera == null) {
            MAToast.makeText(screen, R.string.str_error_camera_start, 1);
            return false;
        }
        screen.cameraPreview.setCamera(screen.camera, screen, screen.cameraOrientation);
        screen.mediaRecorder = new MAMMediaRecorder();
        if (!screen.prepareRecorder()) {
            return false;
        }
        try {
            screen.mediaRecorder.start();
            return true;
        } catch (RuntimeException e) {
            MAComposeScreen.releaseCamera(screen, false);
            return false;
        }
    }
}
