/*
 * Restarts StepService when a broadcast carrying the step guard service's destroy action arrives;
 * any other action is ignored.
 */
package com.dratemex.doctor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quamevia.doctor.preferences.StepService;

public class StepReceiver extends BroadcastReceiver {

    public StepReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.dratemex.doctor.StepGuardService.destroy")) {
            Intent myIntent = new Intent(context, StepService.class);
            // A service that is already running gets another start command rather than a second
            // instance.
            context.startService(myIntent);
        }
    }
}
