package com.dratemex.doctor;

import android.content.Context;
import android.os.Looper;

import com.dratemex.doctor.activity.MainActivity;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.SharedPreferencesHelper;
import com.dratemex.doctor.util.SharedPreferencesUtils;
import com.dratemex.doctor.util.Utils;

import com.lidroid.xutils.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.Backend;
import io.rong.imkit.fragment.ConversationListFragment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in in this JVM (once, on a free port; its data is put back before each
 * test) and points the app at it as a user does, through the address kept in "DoctorIp".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    private static Backend backend;
    private static Map<Field, Object> firstGlobals;
    protected Context context;

    @Before
    public void pointAppAtBackend() throws IOException {
        if (backend == null) {
            backend = new Backend(0);
        }
        backend.reset();
        context = RuntimeEnvironment.getApplication();
        resetGlobals();
        new SharedPreferencesHelper(context, "DoctorIp").put("IP", backend.address());
        Utils.logininfo(context);
    }

    /** The replies of requests still out arrive in this test: one arriving later would land in the next's set-up. */
    @After
    public void letTheRepliesArrive() {
        ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(HttpUtils.class, "EXECUTOR");
        waitUntil(() -> requests.getActiveCount() == 0);
    }

    /** GlobalVar goes back to its first values: what one test left there must not steer the next. */
    private static void resetGlobals() {
        try {
            if (firstGlobals == null) {
                firstGlobals = new LinkedHashMap<>();
                for (Field field : GlobalVar.class.getFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        firstGlobals.put(field, field.get(null));
                    }
                }
            }
            for (Map.Entry<Field, Object> first : firstGlobals.entrySet()) {
                if (first.getValue() instanceof Collection) {
                    ((Collection<?>) first.getValue()).clear();
                }
                first.getKey().set(null, first.getValue());
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        GlobalVar.doctor = null;
    }

    protected static Backend backend() {
        return backend;
    }

    /** Logs the seed's doctor with this phone number in, as a saved login (Jscript.login) is reloaded. */
    protected void logIn(String phoneNo, String password) {
        SharedPreferencesUtils.setDoctorLoginInfo(context, phoneNo, password, "", "", true);
        Utils.logininfo(context);
        SharedPreferencesUtils.setDoctorId(context, GlobalVar.doctor.getDoctorId());
    }

    /**
     * Waits until the main screen shows its first tab, the chats: it does once the chat is connected, and
     * a tab clicked sooner is switched back to the chats then.
     */
    protected static void waitForTheChats(MainActivity main) {
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof ConversationListFragment);
    }

    /** Answers the backend's path with the endpoint given while the job runs, then as before. */
    protected static void answering(String path, Backend.Endpoint endpoint, Runnable job) {
        Backend.Endpoint kept = backend().on(path, endpoint);
        try {
            job.run();
        } finally {
            backend().on(path, kept);
        }
    }

    /** Runs the main looper until the condition holds (replies arrive on worker threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
