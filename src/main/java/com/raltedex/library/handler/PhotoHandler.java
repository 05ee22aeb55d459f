/*
 * Gets a photo as a file in the app's cache, either from the camera or from the gallery. The
 * activity must pass its onActivityResult calls here. A camera shot is written straight into a new
 * cache file through a FileProvider URI, while a picked image is copied into one. The listener
 * hears the file or a failure message, and cancelled results report nothing. The listener must be
 * set before either get method, because a failure to start is reported to it at once.
 */
package com.raltedex.library.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoHandler {
    private static final int REQUEST_CAMERA = 0x3e01;
    private static final int REQUEST_ALBUM = 0x3e02;

    private final Activity mActivity;
    private PhotoHandlerListener mListener;
    private File mCameraFile;

    public PhotoHandler(Activity activity) {
        mActivity = activity;
    }

    public void setListener(PhotoHandlerListener listener) {
        mListener = listener;
    }

    public void getPhotoFromCamera() {
        // mCameraFile is kept so onActivityResult knows which file the camera wrote.
        mCameraFile = newFile(mActivity, "camera");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(mActivity, mCameraFile));
        // These grants let the camera app read and write the provider URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAMERA, "无法打开相机");
    }

    public void getPhotoFromAlbum() {
        start(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"),
                REQUEST_ALBUM, "无法打开相册");
    }

    private void start(Intent intent, int requestCode, String failure) {
        try {
            mActivity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            // This happens, for example, when no app can handle the intent.
            mListener.onFailure(failure);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // A missing or empty file counts as a failed shot, even with RESULT_OK.
            if (mCameraFile != null && mCameraFile.length() > 0) {
                mListener.onResultFromCamera(mCameraFile);
            } else {
                mListener.onFailure("拍照失败");
            }
        } else if (requestCode == REQUEST_ALBUM) {
            File file = data == null || data.getData() == null ? null : copyToFile(data.getData());
            if (file != null) {
                mListener.onResultFromAlbum(file);
            } else {
                mListener.onFailure("读取图片失败");
            }
        }
    }

    private File copyToFile(Uri uri) {
        File file = newFile(mActivity, "album");
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            // Any failure, including a null stream, ends in the catch block and returns null.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    public static File newFile(Context context, String prefix) {
        File dir = new File(context.getCacheDir(), "photo");
        dir.mkdirs();
        // The time in milliseconds keeps file names apart, giving names such as
        // camera_<millis>.jpg under cacheDir/photo.
        return new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
    }

    public static Uri getUri(Context context, File file) {
        // FileProvider rejects files outside its configured paths, so a provider with the package
        // name plus .fileprovider as its authority must cover the cache photo folder.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public interface PhotoHandlerListener {
        void onResultFromCamera(File file);

        void onResultFromAlbum(File file);

        void onFailure(String message);
    }
}
