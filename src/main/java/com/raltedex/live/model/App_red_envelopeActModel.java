/*
 * Reply to opening a red envelope; LiveRedEnvelopeNewDialog shows these diamonds when the status
 * is ok.
 */
package com.raltedex.live.model;

public class App_red_envelopeActModel extends BaseActModel {
    private long diamonds;

    public long getDiamonds() {
        return diamonds;
    }
}
