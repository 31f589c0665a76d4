/*
 * Toggles a BouncingBallView over the clock screen each time the ball button is tapped. Adding
 * sizes the margins from the display's longer side, forces the dim look and sets gesturesLocked.
 * Removing undoes those steps and reapplies the saved night-mode setting. Either way the panels
 * show again with a fresh auto-hide countdown.
 */
package com.zenvifen.clockview;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Shows or removes the bouncing-ball overlay. While it is shown, gesturesLocked is true, and the
 * sound and mode toggles ignore clicks.
 */
class BallGameToggleListener implements View.OnClickListener {
    /**
     * The activity whose overlayView, rootLayout and flags this listener changes.
     */
    final ClockView view;

    BallGameToggleListener(ClockView owner) {
        view = owner;
    }

    @Override
    public void onClick(View v) {
        // Does nothing in screen-saver mode.
        if (!view.screenSaver) {
            // Every failure below is swallowed. gesturesLocked and the button image change only
            // after the view work has passed, so a throw leaves the flag as it was.
            try {
                // Stops drawing, removes the overlay from rootLayout and drops the reference, so
                // the next toggle builds a new one.
                if (view.gesturesLocked) {
                    view.overlayView.setWillNotDraw(true);
                    view.overlayView.refresh();
                    view.rootLayout.removeView(view.overlayView);
                    view.overlayView = null;
                    // Reapplies the current night-mode setting, replacing the night mode that was
                    // forced on when the overlay was added.
                    if (view.nightMode) {
                        view.setNightMode(true);
                    } else {
                        view.setNightMode(false);
                    }

                    view.gesturesLocked = false;
                    view.btnBall.setBackgroundResource(R.drawable.ball_off);
                    // Restarts the panel auto-hide countdown with the screen's own delay.
                    view.setPanelVisible(true, view.autoHideMillis);
                } else {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    int canvasH;
                    DisplayMetrics dm = new DisplayMetrics();
                    // Reads the current display size, so the margins follow the orientation at the
                    // moment of the tap.
                    view.getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // Width <= height means portrait or square. canvasH is always the longer side:
                    // 1080x1920 and 1920x1080 both give 1920.
                    boolean isPortrait = dm.widthPixels <= dm.heightPixels;
                    if (isPortrait) {
                        canvasH = dm.heightPixels;
                    } else {
                        canvasH = dm.widthPixels;
                    }

                    lp.leftMargin = 1;
                    lp.rightMargin = 1;
                    // The top margin is 10% of the longer side, for example 192 px for 1920. The
                    // other edges keep 1 px.
                    lp.topMargin = (int) Math.round(canvasH * 0.1);
                    lp.bottomMargin = 1;

                    view.overlayView = new BouncingBallView(view.getApplicationContext(), null);
                    // setWillNotDraw(false) lets the view draw; the removal branch sets it back to
                    // true first.
                    view.overlayView.setWillNotDraw(false);
                    // Color 0 is fully transparent, so the clock shows beneath the balls.
                    view.overlayView.setBackgroundColor(0);
                    // soundOn is passed as it stands when the overlay is built.
                    view.overlayView.setSpeed(canvasH, isPortrait, view.soundOn);
                    // Added last to rootLayout, so it draws above the views already there.
                    view.rootLayout.addView(view.overlayView, lp);

                    // Night mode is forced on while the overlay runs. The branch above restores
                    // the setting on removal.
                    view.setNightMode(true);
                    view.gesturesLocked = true;
                    view.btnBall.setBackgroundResource(R.drawable.ball_on);
                    view.setPanelVisible(true, view.autoHideMillis);
                }
            } catch (UnsupportedOperationException | IllegalStateException | IllegalArgumentException e) {
            } catch (OutOfMemoryError | NullPointerException e) {
            } catch (Exception e) {
            }
        }
    }
}
