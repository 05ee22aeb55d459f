/*
 * Contract for running a task over and over at a fixed period until stopped.
 */
package com.raltedex.lib.looper;

public interface ISDLooper {

    void start(long period, Runnable runnable);

    void stop();

    boolean isRunning();
}
