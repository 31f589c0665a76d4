/*
 * Uncaught exception handler that ignores every thread and error it receives.
 */
package com.zenvifen.clockview;

class EmptyExceptionHandler implements Thread.UncaughtExceptionHandler {
    final ClockView view;

    EmptyExceptionHandler(ClockView owner) {
        view = owner;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
    }
}
