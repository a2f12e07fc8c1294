package com.oblalio.holachat.setting.utils;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

public class CameraUtils {
	/**
	 * Returns 0, 90, 180 or 270, the degrees the preview must turn to appear upright for the
	 * current display rotation.
	 */
	public static int getCameraDisplayOrientation(Context context, int cameraId) {
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}

		int result;

		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
			// Example: a front camera with orientation 270 and display rotation 90 gives
			// (270+90)%360 = 0, then (360-0)%360 = 0.
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360;  // compensate the mirror
		} else {  // back-facing
			// Adding 360 keeps the value non-negative before %. Example: a back camera at 90 with
			// rotation 270 gives (90-270+360)%360 = 180.
			result = (info.orientation - degrees + 360) % 360;
		}
		return result;
	}
}
