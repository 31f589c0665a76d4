package com.zenvifen.clockview;

/**
 * Invalidates the view so it is redrawn.
 */
class InvalidateTask implements Runnable {
    /**
     * Posted by BouncingBallView.onDraw to trigger the next animation frame.
     */
    final BouncingBallView ballView;

    InvalidateTask(BouncingBallView ballView) {
        this.ballView = ballView;
    }

    @Override
    public void run() {
        ballView.invalidate();
    }
}
