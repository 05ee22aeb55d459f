// Stand-in for Tencent LiteAV's pusher settings: the app only hands the defaults to TXLivePusher.setConfig.
package com.tencent.rtmp;

public class TXLivePushConfig {
}
