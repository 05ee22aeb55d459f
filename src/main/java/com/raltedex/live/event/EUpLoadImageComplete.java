package com.raltedex.live.event;

/**
 * Posted on EventBus by LiveUploadImageActivity when the server has stored the image.
 */
public class EUpLoadImageComplete {
    /** The path the server keeps (sent back in later requests). */
    public String server_path;
    /** The full address of the stored image (for display). */
    public String server_full_path;

    public EUpLoadImageComplete(String server_path, String server_full_path) {
        this.server_path = server_path;
        this.server_full_path = server_full_path;
    }
}
