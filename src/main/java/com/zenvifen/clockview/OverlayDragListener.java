/*
 * Lets the user drag the overlay clock window and stores its position in USER_OPTION preferences.
 * A down event records the raw touch point and the window's start position; each move sets the
 * window to start plus finger offset, clamps it through the service, and updates whichever clock
 * view is shown.
 */
package com.zenvifen.clockview;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

class OverlayDragListener implements View.OnTouchListener {
    final OverlayService service;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A maxX of -1 means the limits are not yet known, so they are computed on the
                // first touch.
                if (service.maxX == -1) {
                    service.computeMaxPosition();
                }
                service.touchStartX = event.getRawX();
                service.touchStartY = event.getRawY();
                service.dragStartX = service.layoutParams.x;
                service.dragStartY = service.layoutParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                int dragX = (int) (event.getRawX() - service.touchStartX);
                int dragY = (int) (event.getRawY() - service.touchStartY);
                // Example: a touch down at raw x 100 with the window at 50, then a move to 130,
                // sets x to 80 before clamping.
                service.layoutParams.x = service.dragStartX + dragX;
                service.layoutParams.y = service.dragStartY + dragY;
                service.clampPosition();
            	if (service.clockType == 2) {
            		service.windowManager.updateViewLayout(service.textView, service.layoutParams);
            	} else {
            		service.windowManager.updateViewLayout(service.analogClock, service.layoutParams);
            	}
                break;
            default:
                break;
        }
        // Position is saved after every event type, including down and up.
        SharedPreferences prefs = service.getApplicationContext().getSharedPreferences("USER_OPTION", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("<TCPARAX>", service.layoutParams.x);
        editor.putInt("<TCPARAY>", service.layoutParams.y);
        editor.commit();
        // Returning true claims the gesture so the move events keep arriving.
        return true;
    }

    OverlayDragListener(OverlayService owner) {
        service = owner;
    }
}
