/*
 * Drives FaceActivity, a web view whose page calls the activity through the webInteractive
 * JavaScript interface and is answered by javascript: URLs the activity loads. Each test calls a
 * bridge method as the page would and lets the camera, signature, scanner or blood-pressure screen
 * finish. It then feeds the result back and reads the last loaded URL. run stores the request
 * intent that answer needs, so run comes first. forget clears the last URL between calls, so a
 * wait cannot match the call before.
 */
package com.dratemex.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FaceActivityTest extends CheckTest {
    private FaceActivity screen;
    private ShadowWebView page;
    /**
     * Set by run and read by answer.
     */
    private Intent request;

    /** Opens the page as the follow-up type screen does. */
    @Before
    public void open() {
        // The doctor id extra ends up as a query parameter in the page URL.
        screen = Robolectric.buildActivity(FaceActivity.class,
                new Intent(context, FaceActivity.class).putExtra("doctorId", "d1001")).setup().get();
        page = shadowOf((WebView) screen.findViewById(R.id.face_webview));
    }

    /** The page's function the app called last, with its argument as the page reads it. */
    private String call() {
        Matcher escape = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(page.getLastLoadedUrl());
        StringBuffer call = new StringBuffer();
        while (escape.find()) {
            // quoteReplacement stops a decoded $ or backslash from being read as a group
            // reference.
            escape.appendReplacement(call, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(escape.group(1), 16))));
        }
        return escape.appendTail(call).toString();
    }

    /** Forgets the app's last call of the page, so that the next one can be waited for. */
    private void forget() {
        ((WebView) screen.findViewById(R.id.face_webview)).loadUrl("about:blank");
    }

    private void waitForCall(String function) {
        // The check includes the opening parenthesis, so a wait for jump is not met by a function
        // whose name only starts with jump.
        waitUntil(() -> page.getLastLoadedUrl().startsWith("javascript:" + function + "("));
    }

    /** Runs the screen the page's request opened and hands its answer back. */
    private <T extends Activity> T run(Class<T> type) {
        // Waits until the screen starts a child for a result, then takes that intent off the queue
        // so a later run sees only newer starts.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(type, request).setup().get();
    }

    private void answer(Activity child) {
        // Delivers the child's result code and intent to the screen as if the child had returned.
        shadowOf(screen).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void thePageOpensOnTheServerAndItsPhotosAreComparedAndKept() {
        assertEquals(GlobalVar.zZ + "lifecycle-web/app/apphdrouter/getApphdrouterUrl.action?doctorId=d1001", page.getLastLoadedUrl());
        // The object registered as the interface is the activity itself.
        FaceActivity bridge = (FaceActivity) page.getJavascriptInterface("webInteractive");
        String headPicture = "http://" + backend().address() + "/imessage/pictures/show.action?id=pic2001";
        String features = GlobalVar.zZ + "pictures/upload.action";

        // The same face as the head picture gives 1, the features URL, the last argument p1 and
        // the URL of the uploaded photo, which is the third pictures row.
        bridge.jump(GlobalVar.zZ + "nbphs-mb/app/apphdindex/FaceCompare.action", headPicture, features, "v1", "p1");
        takePicture(screen, picture("pic2001"));
        waitForCall("jump");
        String sent = backend().rows("pictures").get(2).get("id").getAsString();
        assertEquals("javascript:jump('1," + features + ",p1,http://" + backend().address()
                + "/imessage/pictures/show.action?id=" + sent + "')", call());

        forget();
        bridge.jump(GlobalVar.zZ + "nbphs-mb/app/apphdindex/FaceCompare.action", headPicture, features, "v1", "p1");
        takePicture(screen, picture("pic3002"));
        waitForCall("jump");
        // A different face makes the answer start with 0.
        assertTrue(call(), call().startsWith("javascript:jump('0,"));

        forget();
        bridge.compare(features);
        takePicture(screen, picture("pic3002"));
        waitForCall("compare");
        // compare answers with the stored photo's URL and a file name of eight digits, an
        // underscore and six digits.
        assertTrue(call(), call().matches("javascript:compare\\('http://.*/pictures/show.action\\?id=\\d+,\\d{8}_\\d{6}\\.jpg'\\)"));
    }

    @Test
    public void aSignatureAScanAndABloodPressureAreHandedToThePage() {
        FaceActivity bridge = (FaceActivity) page.getJavascriptInterface("webInteractive");
        bridge.jumpToSignature(GlobalVar.zZ + "pictures/upload.action");
        SignActivity sign = run(SignActivity.class);
        View pad = sign.findViewById(R.id.sign_view);
        long now = SystemClock.uptimeMillis();
        // Down, move and up draw one stroke on the pad, so saving has a signature to upload.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 120, 20, 0));
        sign.findViewById(R.id.bt_save).performClick();
        waitUntil(sign::isFinishing);
        answer(sign);
        // The answer is JSON holding the uploaded picture's URL and a sign_*.png file name.
        assertTrue(call(), call().matches("javascript:signatureGoBack\\('\\{\"picUrl\":\"http://.*\",\"orlPath\":\"sign_.*\\.png\"}'\\)"));

        forget();
        bridge.jumpToScanning();
        CaptureActivity scanner = run(CaptureActivity.class);
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        // Firing surfaceCreated on every callback lets the scanner open its camera as a real
        // surface would.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // One frame holding the code finishes the scanner, and the page then gets the customer
        // data for HC2001.
        scanner.onPreviewFrame(frame("HC2001"), Camera.open());
        assertTrue(scanner.isFinishing());
        answer(scanner);
        waitForCall("scanningGoTo");
        assertTrue(call(), call().contains("\"customer_name\":\"张伟\""));

        Meter meter = new Meter(context, 0x1810, 0x2A35);
        forget();
        bridge.jumpToHypertension();
        BleMeasureActivity measuring = run(BleMeasureActivity.class);
        // flags: mmHg, pulse rate; 135 / 85 mmHg, mean 100, pulse 76
        meter.measure(0x04, 135, 0, 85, 0, 100, 0, 76, 0);
        answer(measuring);
        waitForCall("obtainHg");
        // The page gets systolic, diastolic and pulse as 135,85,76; the mean of 100 is not passed
        // on.
        assertEquals("javascript:obtainHg('135,85,76')", call());
    }

    @Test
    public void onlyTheBackKeyLeavesThePage() {
        // A volume key is ignored, and back finishes the screen.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(screen.isFinishing());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    /** A camera preview frame (NV21, 640 x 480, the camera's preview size) showing the code. */
    private static byte[] frame(String code) {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
        } catch (WriterException e) {
            throw new AssertionError(e);
        }
        // NV21 holds a full luma plane of 640 × 480 = 307200 bytes followed by half as much
        // interleaved chroma, 460800 bytes in all.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // Luma 255 makes the frame white, and chroma 128 keeps it colourless.
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                if (matrix.get(x, y)) {
                    // Dark modules set luma to 0, with the 300 × 300 code centred at (640 − 300) /
                    // 2 = 170 across and (480 − 300) / 2 = 90 down.
                    frame[(y + 90) * 640 + x + 170] = 0;
                }
            }
        }
        return frame;
    }
}
