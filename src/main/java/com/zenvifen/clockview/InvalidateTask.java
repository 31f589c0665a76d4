package com.zenvifen.clockview;

/**
 * Invalidates the view so it is redrawn.
 */
class InvalidateTask implements Runnable {
    /**
     * Posted by BouncingBallView.onDraw to trigger the next animation frame.
     */
    final BouncingBallView master;

    InvalidateTask(BouncingBallView master) {
        this.master = master;
    }

    @Override
    public void run() {
        master.invalidate();
    }
}
