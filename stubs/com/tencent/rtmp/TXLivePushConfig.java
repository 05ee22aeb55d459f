// Stand-in for Tencent LiteAV's pusher settings (com.tencent.rtmp.TXLivePushConfig):
// the app only creates one with the defaults and hands it to TXLivePusher.setConfig.
package com.tencent.rtmp;

public class TXLivePushConfig {
}
