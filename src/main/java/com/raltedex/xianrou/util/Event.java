package com.raltedex.xianrou.util;

/**
 * EventBus events of the short videos.
 */
public class Event {
    /**
     * Posted when the selected short video page changes (LiveTabHomeViewR.select_video_id).
     */
    public static class OnTouchShortVideoPlayerPageChangeR {
    }
}
