package com.raltedex.live;

/** Receives the JSON of every incoming custom chat message (an IMModel.Request and its extra fields). */
public interface IMMessageListener {
    void onMessage(String json);
}
