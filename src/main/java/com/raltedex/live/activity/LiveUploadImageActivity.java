/*
 * Shows the chosen image as a preview and uploads it through CommonInterface.requestUploadImage
 * while a progress dialog is up. Listeners of the completion event receive both the short and the
 * full server path. The activity has no other exit than finish: a missing file ends it at once,
 * and onFinish closes the dialog and the activity.
 */
package com.raltedex.live.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.raltedex.hybrid.activity.BaseActivity;
import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.library.utils.SDToast;
import com.raltedex.live.R;
import com.raltedex.live.common.CommonInterface;
import com.raltedex.live.event.EUpLoadImageComplete;
import com.raltedex.live.model.App_uploadImageActModel;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * Uploads the image file named by EXTRA_IMAGE_URL, posts EUpLoadImageComplete on EventBus with
 * the server's paths, then finishes.
 */
public class LiveUploadImageActivity extends BaseActivity {
    public static final String EXTRA_IMAGE_URL = "EXTRA_IMAGE_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_upload_image);
        String path = getIntent().getStringExtra(EXTRA_IMAGE_URL);
        // A null extra becomes a null file, so the single check below covers both a missing extra
        // and a path with no file behind it.
        File file = path == null ? null : new File(path);
        if (file == null || !file.exists()) {
            SDToast.showToast("图片不存在");
            finish();
            return;
        }
        // The preview is loaded before the upload starts, so the image being sent is visible under
        // the progress dialog.
        Glide.with(this).load(file).into((ImageView) findViewById(R.id.upload_image));
        showProgressDialog("正在上传...");
        CommonInterface.requestUploadImage(file, new AppRequestCallback<App_uploadImageActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                // A reply that arrives but is refused only toasts the server's error; no event is
                // posted, so listeners hear nothing about a refused upload.
                if (actModel.isOk()) {
                    EventBus.getDefault().post(new EUpLoadImageComplete(actModel.getServer_path(), actModel.getServer_full_path()));
                } else {
                    SDToast.showToast(actModel.getError());
                }
            }

            @Override
            protected void onError(SDResponse resp) {
                super.onError(resp);
                SDToast.showToast("上传失败");
            }

            @Override
            protected void onFinish(SDResponse resp) {
                super.onFinish(resp);
                // The dialog is dismissed in the same callback that finishes the activity, so the
                // dialog is not left showing after the reply.
                dismissProgressDialog();
                finish();
            }
        });
    }
}
