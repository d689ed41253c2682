package com.pelsaza.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mobikin.pelsaza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

    /** An NV21 preview frame of the given size: the QR code's modules in the Y plane, grey chroma. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, (byte) 128);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean black = x < height && qr.get(x, y);
                data[y * width + x] = (byte) (black ? 0 : 255);
            }
        }
        return data;
    }

    @Test
    public void aQrCodeInAPreviewFrameIsReturnedAsTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MipcaActivityCapture activity = Robolectric.buildActivity(MipcaActivityCapture.class,
                new Intent(app, MipcaActivityCapture.class)).setup().get();
        SurfaceView preview = activity.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        ShadowCamera shadowCamera = shadowOf(camera);
        assertTrue(shadowCamera.isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();

        // a frame without a code changes nothing
        shadowCamera.invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertFalse(activity.isFinishing());

        shadowCamera.invokePreviewCallback(frame("127.0.0.1:8023", size.width, size.height));
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("127.0.0.1:8023", shadow.getResultIntent().getStringExtra("result"));
    }

    @Test
    public void withoutTheCameraPermissionItAsksAndLeavesWithoutAResult() {
        Application app = RuntimeEnvironment.getApplication();
        MipcaActivityCapture activity = Robolectric.buildActivity(MipcaActivityCapture.class,
                new Intent(app, MipcaActivityCapture.class)).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
    }
}
