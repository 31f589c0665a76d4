package com.zenvifen.clockview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the clock for each broadcast according to clockMode and counts ticks toward the idle
 * limit.
 */
class ClockTickReceiver extends BroadcastReceiver {
    final ClockView view;

    ClockTickReceiver(ClockView owner) {
        super();
        view = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Mode 1 is analog, 2 digital and 3 hybrid. Any other value only counts idle ticks.
        switch (view.clockMode) {
            case 1:
                view.refreshAnalogClock();
                break;
            case 2:
                view.updateDigitalTime();
                view.updateInfoLine();
                if (view.dualTime) {
                    view.updateZoneText();
                }
                break;
            case 3:
                view.refreshHybridClock();
                break;
            default:
                break;
        }

        // Stop the service once the idle count reaches the sleep limit
        if (view.sleepMinutes > 0) {
            // A sleepMinutes value of 0 or less disables both the limit and the counter.
            view.idleCount += 1;
            if (view.idleCount >= view.sleepMinutes) {
                // sleepStarted limits the stop to once per idle period. This receiver never
                // clears it.
                if (!view.sleepStarted) {
                    Intent svc = new Intent(view.getApplicationContext(), ClockOnService.class);
                    try {
                        view.getApplicationContext().stopService(svc);
                    } catch (UnsupportedOperationException | IllegalStateException | IllegalArgumentException
                            | OutOfMemoryError | NullPointerException e) {
                    } catch (Exception e) {
                    }
                    view.resetWindowFlags();
                    view.sleepStarted = true;
                }
            }
            // The counter wraps to 0 at 32760, so a sleepMinutes value above that is never
            // reached.
            if (view.idleCount >= 32760) {
                view.idleCount = 0;
            }
        }
    }
}
