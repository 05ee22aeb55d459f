/*
 * Upload reply with the stored image's two paths, the same pair that EUpLoadImageComplete carries.
 */
package com.raltedex.live.model;

public class App_uploadImageActModel extends BaseActModel {
    private String server_path;
    private String server_full_path;

    public String getServer_path() {
        return server_path;
    }

    public String getServer_full_path() {
        return server_full_path;
    }
}
