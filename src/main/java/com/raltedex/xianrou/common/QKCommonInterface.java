/*
 * Asks the server for one page of the short-video list.
 */
package com.raltedex.xianrou.common;

import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.live.common.CommonInterface;
import com.raltedex.xianrou.model.QKTabSmallVideoModel;

/** Short-video requests, through the same server as CommonInterface. */
public class QKCommonInterface {
    /**
     * Sends svideo, list with the page number under the key p; cb receives the reply as a
     * QKTabSmallVideoModel.
     */
    public static void requestSmallVideoList(int page, AppRequestCallback<QKTabSmallVideoModel> cb) {
        CommonInterface.post("svideo", "list", cb, "p", page);
    }
}
