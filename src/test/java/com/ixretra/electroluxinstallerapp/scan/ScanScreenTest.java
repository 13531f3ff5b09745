/*
 * Runs the scan activity under Robolectric, with a shadow camera that records every Camera.open
 * call. Setup registers one back camera. Opening the screen can grant the camera permission, then
 * fires surfaceCreated by hand so the app starts its preview. showToCamera draws a real barcode
 * into a preview frame and hands it to the recorded camera's preview callback, and the app's
 * decoding runs from there. waitForProduct polls the looper until a product screen is started, or
 * gives up.
 */
package com.ixretra.electroluxinstallerapp.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.TestCatalogue;
import com.ixretra.electroluxinstallerapp.scene.product.ProductActivity;
import com.ixretra.electroluxinstallerapp.scene.scan.ScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;

/** The scan screen asks for the camera, reads codes from its frames and opens the product. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanScreenTest.RecordingCamera.class)
public class ScanScreenTest {

    /** The device's camera; remembers the last one the app opened so frames can be fed to it. */
    @Implements(Camera.class)
    public static class RecordingCamera extends ShadowCamera {
        /**
         * Static because the app opens the camera itself, so the test reads it from here; it is
         * reset in setUp so no camera carries over between tests.
         */
        static Camera opened;

        @Implementation
        protected static Camera open(int id) {
            // Delegates to the default shadow behaviour and keeps the returned camera.
            return opened = ShadowCamera.open(id);
        }
    }

    @Before
    public void setUp() {
        RecordingCamera.opened = null;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera 0 as facing back, so the app has a camera to open.
        ShadowCamera.addCameraInfo(0, back);
    }

    private ScanActivity open(boolean cameraGranted) {
        if (cameraGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The window system creates the preview's surface.
        SurfaceView surface = (SurfaceView) ((ViewGroup) activity.findViewById(R.id.preview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Iterates a copy because a callback may add or remove callbacks on the holder while it
        // runs.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    /** Draws the code black on white into an NV21 preview frame and hands it to the camera's callback. */
    private void showToCamera(BarcodeFormat format, String contents) throws Exception {
        Camera.Size size = RecordingCamera.opened.getParameters().getPreviewSize();
        // NV21 is a full-size luma plane followed by interleaved chroma at a quarter resolution,
        // so a 640x480 preview needs 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Luma 255 makes the whole frame white before the code is drawn.
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        // Chroma 128 is neutral, which keeps the frame grey-scale.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        // The code is rendered 3/4 of the frame wide and 1/3 high, which leaves a quiet zone
        // around it.
        BitMatrix code = new MultiFormatWriter().encode(contents, format, size.width * 3 / 4, size.height / 3);
        int left = (size.width - code.getWidth()) / 2;
        int top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Dark modules are written as luma 0, at the code's centred offset in the luma
                    // plane.
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        shadowOf(RecordingCamera.opened).invokePreviewCallback(frame);
    }

    private Intent waitForProduct(ScanActivity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        // Polls up to 100 times at 50 ms, about five seconds, running the looper each time so
        // background decoding can post its result; peek leaves the intent in place.
        for (int i = 0; i < 100 && shadow.peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns null when no activity was started within the wait.
        return shadow.getNextStartedActivity();
    }

    private void assertInfo(ScanActivity activity, int text, int color) {
        TextView info = (TextView) activity.findViewById(R.id.info);
        assertEquals(activity.getString(text), info.getText().toString());
        assertEquals(ContextCompat.getColor(activity, color), info.getCurrentTextColor());
    }

    @Test
    public void cameraPermissionIsAskedAndItsRefusalShowsTheError() {
        ScanActivity activity = open(false);
        // Without the grant, opening the screen requests only the camera permission.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        assertInfo(activity, R.string.scan_hint, R.color.nightBlue);

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Runs anything the permission result posted before the text is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertInfo(activity, R.string.scan_error_permissions, R.color.errorRed);
        // No camera is opened once the permission is refused.
        assertNull(RecordingCamera.opened);
    }

    @Test
    public void ean13OfAScanCodeOpensThatProduct() throws Exception {
        TestCatalogue.load();
        ScanActivity activity = open(true);
        assertTrue(shadowOf(RecordingCamera.opened).isPreviewing());

        showToCamera(BarcodeFormat.EAN_13, "7332543001026");

        Intent intent = waitForProduct(activity);
        assertEquals(ProductActivity.class.getName(), intent.getComponent().getClassName());
        // The scanned code belongs to the product with id 2.
        assertEquals(2L, intent.getLongExtra("argument", 0));
    }

    @Test
    public void code128LabelOpensTheProductByItsPnc() throws Exception {
        TestCatalogue.load();
        ScanActivity activity = open(true);

        showToCamera(BarcodeFormat.CODE_128, "SN:911504028-0012");

        // The Code 128 label resolves through its product code to id 4.
        assertEquals(4L, waitForProduct(activity).getLongExtra("argument", 0));
    }

    @Test
    public void unknownCodeShowsNotFoundInRed() throws Exception {
        TestCatalogue.load();
        ScanActivity activity = open(true);

        showToCamera(BarcodeFormat.EAN_13, "4006381333931");

        assertNull(waitForProduct(activity));
        assertInfo(activity, R.string.scan_error_not_found, R.color.errorRed);
    }

    @Test
    public void flashToggleRestartsTheCameraWithTorch() {
        ScanActivity activity = open(true);
        Camera first = RecordingCamera.opened;
        // Flash modes are made supported on the first camera before the toggle is tapped.
        shadowOf(first.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF,
                Camera.Parameters.FLASH_MODE_TORCH);

        activity.findViewById(R.id.scan_flash_toggle).performClick();

        // Turning on the torch releases the old camera and opens a new one, which previews with
        // its flash mode set to torch.
        assertTrue(shadowOf(first).isReleased());
        Camera second = RecordingCamera.opened;
        assertNotSame(first, second);
        assertTrue(shadowOf(second).isPreviewing());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, second.getParameters().getFlashMode());
    }
}
