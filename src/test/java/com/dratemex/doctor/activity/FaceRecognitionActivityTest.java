/*
 * Runs FaceRecognitionActivity through a patient's face check, using a camera shadow that returns
 * a chosen photo. It then checks what the backend compared and stored and what the screen opened
 * next. check sets the photo, builds the screen with the task extras and the seed head picture,
 * and fires surfaceCreated so the camera starts. Each test then waits on the shown similarity, a
 * toast or a backend row. FaceCamera.face is static and shared, so each check sets it first, and
 * the after-method clicks return on whatever screen the test left.
 */
package com.dratemex.doctor.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.google.gson.JsonObject;

import backend.Backend;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = FaceRecognitionActivityTest.FaceCamera.class)
public class FaceRecognitionActivityTest extends CheckTest {
    private FaceRecognitionActivity screen;

    /** The camera: each picture it takes is the one the test put in front of it. */
    @Implements(Camera.class)
    public static class FaceCamera extends ShadowCamera {
        /**
         * The field is static because Robolectric creates the shadow itself; a test sets it before
         * the camera takes a picture.
         */
        public static byte[] face;
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The picture goes at once to the JPEG callback only; the shutter and raw callbacks
            // are never called.
            jpeg.onPictureTaken(face, camera);
        }
    }

    /** Opens the check of task t3001 (张伟) as the task list does and lets the camera start. */
    private void check(String face) {
        FaceCamera.face = picture(face);
        // The seed row's base64 data goes in as picBase64, so the check compares against the same
        // image the backend keeps as pic2001.
        JsonObject headPicture = backend().find("pictures", "id", "pic2001");
        screen = Robolectric.buildActivity(FaceRecognitionActivity.class, new Intent(context, FaceRecognitionActivity.class)
                .putExtra("flag", "1").putExtra("task_id", "t3001").putExtra("planOrTaskId", "t3001").putExtra("type", "2")
                .putExtra("patientName", "张伟").putExtra("customer_main_id", "c2001")
                .putExtra("picFullUrl", "http://" + backend().address() + "/imessage/pictures/show.action?id=pic2001")
                .putExtra("picBase64", headPicture.get("data").getAsString())).setup().get();
        SurfaceView surface = screen.findViewById(R.id.surfaceView);
        // Without these callbacks the fake holder never reports a surface, so the camera would not
        // start.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    private String similarity() {
        return ((TextView) screen.findViewById(R.id.tv_xiangsizhi)).getText().toString();
    }

    @After
    public void stopTheCountdown() {
        // Clicking return after each test stops the screen's countdown so it cannot run on into
        // the next test.
        screen.findViewById(R.id.imw_return).performClick();
    }

    @Test
    public void theSameFaceIsKeptAndOpensTheHypertensionForm() {
        check("pic2001");
        // The next button takes on the title colour once the faces match, and the similarity then
        // reads 9x.xx.
        waitUntil(() -> ((ColorDrawable) screen.findViewById(R.id.face_next).getBackground()).getColor()
                == screen.getResources().getColor(R.color.title_backgroudcolor));
        assertTrue(similarity(), similarity().matches("相似值：9\\d\\.\\d\\d"));
        screen.findViewById(R.id.face_next).performClick();

        Intent form = started(screen);
        assertEquals(HypertensionFlupNoteActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("t3001", form.getStringExtra("task_id"));
        // substring(4) drops the four characters of 相似值：, so 相似值：95.12 passes on 95.12.
        assertEquals(similarity().substring(4), form.getStringExtra("MaxConfidence"));
        JsonObject kept = backend().find("pictures", "taskId", "t3001");
        // The kept photo is stored against the task with docOrPat 2, and its id goes on to the
        // form.
        assertEquals("2", kept.get("docOrPat").getAsString());
        assertEquals(kept.get("id").getAsString(), form.getStringExtra("urlPtient"));
    }

    @Test
    public void aRefusedUploadIsToldAndDoesNotOpenTheForm() {
        // answering replaces the backend's reply for the upload path while the block runs, so the
        // upload is refused with a failure.
        answering("ncdms/newCustomerFollowController/uploadPicFromDocApp.html", request -> Backend.Reply.fail("no room"), () -> {
            check("pic2001");
            waitUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        screen.findViewById(R.id.face_next).performClick();
        // The click starts nothing, since no upload succeeded.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void afterFiveAttemptsBelow80TheBestPhotoIsUploaded() {
        List<String> photos = new CopyOnWriteArrayList<>();
        // Scores are handed out by request count: the first compare gets 70.00 and the next four
        // get 50.00. A sixth request would index past the array.
        String[] scores = { "70.00", "50.00", "50.00", "50.00", "50.00" };
        answering("ncdms-third-web/faceRec/FaceCompare.action", request -> {
            photos.add(request.param("image_base64_2"));
            // After the first request the camera shows the other face, so the later photos differ
            // from the first.
            FaceCamera.face = picture("pic3002");
            return Backend.Reply.file("text/plain;charset=UTF-8", scores[photos.size() - 1].getBytes(StandardCharsets.UTF_8));
        }, () -> {
            check("pic2001");
            waitUntil(() -> photos.size() >= 2);
            waitUntil(() -> photos.size() >= 4);
            waitUntil(() -> backend().find("pictures", "taskId", "t3001") != null);
        });
        // Five compares, all below 80, end the attempts, and the stored photo equals the first one
        // sent, the 70.00 attempt. The MIME decoder accepts line breaks in the request parameter,
        // while the stored data is plain base64.
        assertEquals(5, photos.size());
        assertArrayEquals(Base64.getMimeDecoder().decode(photos.get(0)),
                Base64.getDecoder().decode(Backend.text(backend().find("pictures", "taskId", "t3001"), "data")));
    }

    @Test
    public void anotherFaceIsShownAsUnlikeAndDoesNotOpenTheForm() {
        check("pic3002");
        waitUntil(() -> similarity().length() > 0);
        // Another face shows 相似值<60 instead of a number.
        assertEquals("相似值<60", similarity());
        screen.findViewById(R.id.face_next).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
