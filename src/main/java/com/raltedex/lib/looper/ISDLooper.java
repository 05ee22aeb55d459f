package com.raltedex.lib.looper;

/**
 * Runs a runnable again and again, period ms apart, until stopped.
 */
public interface ISDLooper {

    void start(long period, Runnable runnable);

    void stop();

    boolean isRunning();
}
