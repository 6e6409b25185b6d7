package com.dratemex.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.util.GlobalVar;

import org.junit.Before;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A test of the checks before a follow-up: the doctor d1001 is logged in, the follow-up system is
 * the stand-in and takes pictures as files (what MainActivity.getNcdms would set), pictures are
 * real (native graphics) and the test plays the camera.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class CheckTest extends BackendTest {

    @Before
    public void logInToTheFollowUpSystem() {
        logIn("13800000001", "123456");
        GlobalVar.photoUrl = "http://" + backend().address() + "/imessage/";
        GlobalVar.mbType = "1";
    }

    /** A picture the stand-in keeps (pic2001 is 张伟's head picture, pic3002 another face). */
    static byte[] picture(String id) {
        return Base64.getDecoder().decode(Backend.text(backend().find("pictures", "id", id), "data"));
    }

    /** Answers the camera the activity asked for with the picture, written where it asked. */
    static void takePicture(Activity activity, byte[] picture) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            Files.write(new File(output.getPath()).toPath(), picture);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** The rows of a list with a header and a footer. */
    static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The next screen the activity started, once it has. */
    static Intent started(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
