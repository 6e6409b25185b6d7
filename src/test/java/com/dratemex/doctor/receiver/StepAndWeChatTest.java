/*
 * Runs two checks on background parts of the app. A step-counting service is fed step-detector
 * events through the shadow sensor manager; its count for the day is read from the step
 * preferences, and after it is destroyed the intent it starts is used to start it again. A
 * broadcast receiver is shown to be registered for a WeChat start action and is sent that
 * broadcast.
 */
package com.dratemex.doctor.receiver;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.dratemex.doctor.BackendTest;
import com.quamevia.doctor.preferences.StepService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StepAndWeChatTest extends BackendTest {

    @Test
    public void serviceCountsTheSensorsStepsAndIsStartedAgainWhenItStops() {
        SensorManager sensors = context.getSystemService(SensorManager.class);
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        // The step detector is added before the service is created, so it is there when the
        // service looks for sensors.
        shadowOf(sensors).addSensor(detector);
        ServiceController<StepService> service = Robolectric.buildService(StepService.class).create();
        // Three events of value 1 count as three steps.
        for (int i = 0; i < 3; i++) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(detector).setValues(new float[]{1f}).build());
        }
        // Counts are stored under the day's date in year-month-day form.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertEquals(3, context.getSharedPreferences("step", 0).getInt(today, 0));

        service.destroy();
        // Idling runs work posted while the service was destroyed, after which a start request for
        // StepService is waiting.
        shadowOf(Looper.getMainLooper()).idle();
        Intent restarted = shadowOf((Application) context).getNextStartedService();
        assertEquals(StepService.class.getName(), restarted.getComponent().getClassName());
        // The restarted service adds to the stored count, so the earlier 3 plus one more step
        // gives 4.
        Robolectric.buildService(StepService.class, restarted).create();
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(detector).setValues(new float[]{1f}).build());
        assertEquals(4, context.getSharedPreferences("step", 0).getInt(today, 0));
    }

    @Test
    public void weChatStartingReachesAppRegisterWhichRegistersWithTheNotInstalledWeChat() {
        Intent weChatStarted = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // The receiver must be declared for this action before the broadcast below can reach it.
        assertTrue(shadowOf((Application) context).getReceiversForIntent(weChatStarted).stream()
                .anyMatch(receiver -> receiver instanceof AppRegister));
        context.sendBroadcast(weChatStarted);
        // The check passes as long as handling the broadcast throws nothing, with WeChat not
        // installed.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
