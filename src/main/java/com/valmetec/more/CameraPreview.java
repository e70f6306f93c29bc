/*
 * Shows a Camera's live preview on a SurfaceView. The constructor registers the view as its
 * holder's callback, so the surface's create, change and destroy events attach and start, restart,
 * or stop the preview. The view never opens or releases the camera itself.
 */
package com.valmetec.more;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

// Runs the camera preview behind the login screen, so a wrong entry can take a photo
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private Camera mCamera;

	/**
	 * The camera must be non-null, since every callback uses it without a check.
	 */
	public CameraPreview(Context context, Camera camera) {
		super(context);
		mCamera = camera;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The preview is stopped before it is attached again to the changed surface, and
		// surfaceCreated then starts it anew.
		mCamera.stopPreview();
		surfaceCreated(holder);
	}

	// The login screen is hidden: it frees the camera when it is destroyed
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mCamera.stopPreview();
	}
}
