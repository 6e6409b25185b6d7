package com.quamevia.doctor.preferences;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts the steps of the phone's step sensor and keeps each day's count (preferences "step",
 * key yyyy-MM-dd), also as that day's Step in StepList. When it is stopped it broadcasts
 * com.dratemex.doctor.StepGuardService.destroy, on which StepReceiver starts it again.
 */
public class StepService extends Service implements SensorEventListener {

    public static final String ACTION_DESTROY = "com.dratemex.doctor.StepGuardService.destroy";

    private SensorManager sensorManager;
    private SharedPreferences preferences;
    private Step today;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("step", Context.MODE_PRIVATE);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Step step = today();
        step.step++;
        preferences.edit().putInt(step.getBiaoshi(), step.step).apply();
    }

    /** Today's Step in StepList, made from the saved count when the day has none yet. */
    private Step today() {
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        if (today == null || !date.equals(today.getBiaoshi())) {
            today = null;
            for (Step step : StepList.run()) {
                if (date.equals(step.getBiaoshi())) {
                    today = step;
                }
            }
            if (today == null) {
                today = new Step();
                today.setBiaoshi(date);
                today.setStep(preferences.getInt(date, 0));
                StepList.run().add(today);
            }
        }
        return today;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        sendBroadcast(new Intent(ACTION_DESTROY).setPackage(getPackageName()));
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
