// Stand-in for the Tillusory beauty SDK's texture rotation (cn.tillusory.sdk.bean.TiRotation).
package cn.tillusory.sdk.bean;

public enum TiRotation {
    CLOCKWISE_ROTATION_0
}
