package com.ms.engage.widget;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.util.List;

/**
 * Runs the camera preview on the camera screen's surface: it follows the surface's life through
 * SurfaceHolder callbacks, shows the opened camera on it at the display orientation, and switches
 * the flash mode.
 */
public class CameraPreview extends View implements SurfaceHolder.Callback {

	private final SurfaceView surfaceView;
	private Camera camera;
	private int orientation;
	private boolean surfaceReady;

	public CameraPreview(Context context, SurfaceView surfaceView) {
		super(context);
		this.surfaceView = surfaceView;
	}

	public void addCallback() {
		surfaceView.getHolder().addCallback(this);
		surfaceReady = surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid();
	}

	public void removeCallback() {
		surfaceView.getHolder().removeCallback(this);
		stopPreview();
		camera = null;
	}

	/** Shows the camera on the surface, turned to the display orientation. */
	public void setCamera(Camera camera, Activity activity, int orientation) {
		this.camera = camera;
		this.orientation = orientation;
		startPreview();
	}

	/** Shows another camera (after a switch or a restart) on the surface. */
	public void refreshCamera(Camera camera, Activity activity, int orientation) {
		stopPreview();
		setCamera(camera, activity, orientation);
	}

	public boolean hasFlash() {
		if (camera == null) {
			return false;
		}
		List<String> modes = camera.getParameters().getSupportedFlashModes();
		return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_ON);
	}

	/** Sets the flash mode (Camera.Parameters.FLASH_MODE_*) when the camera supports it. */
	public void resetCameraParams(String flashMode) {
		if (camera == null) {
			return;
		}
		try {
			Camera.Parameters parameters = camera.getParameters();
			List<String> modes = parameters.getSupportedFlashModes();
			if (modes != null && modes.contains(flashMode)) {
				parameters.setFlashMode(flashMode);
				camera.setParameters(parameters);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private void startPreview() {
		if (camera == null || !surfaceReady) {
			return;
		}
		try {
			camera.setDisplayOrientation(orientation);
			camera.setPreviewDisplay(surfaceView.getHolder());
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
	}

	private void stopPreview() {
		if (camera != null) {
			try {
				camera.stopPreview();
			} catch (RuntimeException e) {
				// The preview was not running.
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		stopPreview();
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		stopPreview();
	}
}
