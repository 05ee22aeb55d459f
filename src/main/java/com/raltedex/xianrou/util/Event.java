package com.raltedex.xianrou.util;

public class Event {
    /** Posted when the selected short video page changes. */
    public static class OnTouchShortVideoPlayerPageChangeR {
    }
}
