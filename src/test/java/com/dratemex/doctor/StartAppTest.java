/*
 * The test finds the launcher activity through the package manager, starts it with Robolectric,
 * types an address and clicks to finish. It then follows the activities started after that, two
 * steps deep, building each one from the intent its predecessor started. The last screen is walked
 * recursively for its visible texts and drawn into a bitmap once it has been laid out.
 */
package com.dratemex.doctor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dratemex.doctor.util.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the manifest's launcher as Android does, types the backend
 * stand-in's address (started here, or the one at -Dbackend=host:port) into it and goes on to the
 * first screen that the app opens, then prints that screen's visible texts and writes a picture of
 * it to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends BackendTest {

    @Test
    public void launcherShowsItsScreen() throws Exception {
        String address = System.getProperty("backend");
        if (address == null || address.isEmpty()) {
            address = backend().address();
        }
        // Clearing the address that the set-up saved makes the app start as if none were stored,
        // so the typed address is the one it uses.
        new SharedPreferencesHelper(context, "DoctorIp").put("IP", "");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The manifest is searched for an activity that answers MAIN with LAUNCHER in this
        // package, and the first match is the one used.
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(launch, 0);
        assertFalse("the manifest names a launcher", launchers.isEmpty());
        launch.setClassName(context, launchers.get(0).activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launchers.get(0).activityInfo.name);
        // setup() runs the screen through create, start, resume and becoming visible, as a real
        // launch would.
        Activity screen = Robolectric.buildActivity(type, launch).setup().get();
        ((EditText) screen.findViewById(R.id.xuanzhe)).setText(address);
        // Clicking finish is what makes the screen start its next activity, which next then picks
        // up.
        screen.findViewById(R.id.wancheng).performClick();
        // Two steps are followed: from the launcher to the screen it opens, and from there to the
        // first screen shown to the user.
        show(next(next(screen)));
    }

    /** Opens the screen that this one started, with the intent it was given. */
    @SuppressWarnings("unchecked")
    private static Activity next(Activity screen) throws ClassNotFoundException {
        // This takes the most recent started intent and consumes it. It is null when the screen
        // started nothing, and the assertion then fails with the screen's name.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertNotNull(screen.getClass().getSimpleName() + " opens a screen", intent);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Prints the screen's visible texts and writes its picture. */
    static void show(Activity screen) throws IOException {
        View root = screen.getWindow().getDecorView();
        // The decor view has width 0 until layout has run, so the main looper is driven until
        // layout happens, or until waitUntil's ten-second limit.
        waitUntil(() -> root.getWidth() > 0);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        assertFalse("the screen shows some text", texts.isEmpty());
        System.out.println("Screen " + screen.getClass().getName() + ":");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // The bitmap is exactly the size of the laid-out decor view. Writing the file needs the
        // target directory to exist.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNotNull(png);
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field falls back to its hint, so an EditText showing only hint text still
            // adds that hint.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
