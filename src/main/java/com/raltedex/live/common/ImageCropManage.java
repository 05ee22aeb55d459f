/*
 * Crops a chosen image to a 640 by 640 square with the system crop activity, then opens
 * LiveUploadImageActivity with the cropped file. startCropActivity creates the output file, keeps
 * it in the static sCropFile and starts the crop for a result. The host Activity must pass its own
 * onActivityResult calls on to this class, which opens the upload only after a successful crop.
 * Because the output file lives in one static field, a second crop started before the first
 * returns replaces the file that the first result is checked against.
 */
package com.raltedex.live.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.raltedex.library.handler.PhotoHandler;
import com.raltedex.live.activity.LiveUploadImageActivity;

import java.io.File;

/** Without a crop page the image goes to upload uncropped. */
public class ImageCropManage {
    /**
     * Request code that onActivityResult matches, so this crop's result is told apart from other
     * results the same Activity receives.
     */
    private static final int REQUEST_CROP = 0x3e03;

    private static File sCropFile;

    public static void startCropActivity(Activity activity, String path) {
        sCropFile = PhotoHandler.newFile(activity, "crop");
        Uri output = PhotoHandler.getUri(activity, sCropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(PhotoHandler.getUri(activity, new File(path)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Putting the output Uri in ClipData lets the read and write grant flags cover it as well
        // as the data Uri; a Uri passed only as an extra gets no grant.
        intent.setClipData(ClipData.newRawUri("output", output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (RuntimeException e) {
            // Catching RuntimeException also covers ActivityNotFoundException, which is thrown
            // when no app handles the crop action.
            openUpload(activity, path);
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // RESULT_OK alone is not enough: the length check skips the upload when the crop app
        // reports success but wrote nothing to the output file.
        if (requestCode == REQUEST_CROP && resultCode == Activity.RESULT_OK && sCropFile.length() > 0) {
            openUpload(activity, sCropFile.getAbsolutePath());
        }
    }

    private static void openUpload(Activity activity, String path) {
        activity.startActivity(new Intent(activity, LiveUploadImageActivity.class)
                .putExtra(LiveUploadImageActivity.EXTRA_IMAGE_URL, path));
    }
}
