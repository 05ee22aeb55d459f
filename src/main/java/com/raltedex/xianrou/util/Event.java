/*
 * Event types posted on EventBus; this one carries no data and only asks receivers to re-check.
 */
package com.raltedex.xianrou.util;

public class Event {
    public static class OnTouchShortVideoPlayerPageChangeR {
    }
}
