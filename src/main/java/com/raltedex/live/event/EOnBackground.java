package com.raltedex.live.event;

/**
 * EventBus event: the home page's short videos came to the front (LiveTabHomeViewR.init), so
 * players of other pages should go to the background.
 */
public class EOnBackground {
}
