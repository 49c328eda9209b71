/*
 * Drives one background change through three nested screens, keyed by request codes 100, 101 and
 * 102 in onActivityResult. photoPath holds the cropped photo from step 101; the change button
 * sends it to BaiduBodyApi.imageCut, whose cutSuccess or cutFailed callback closes the progress
 * dialog. cutSuccess saves the cut-out to a temporary file and opens the colour screen, whose
 * result becomes an EditRecord through RecordFactory.createPhotoRecord and is inserted through
 * PhotoItemRepository before PhotoDetailActivity is started.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennemex.baidulib.body.BaiduBodyApi;
import com.fennemex.baidulib.body.ImageCutListener;
import com.fennemex.struggle.photo.scanner.AppApplication;
import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.base.WithTitleBaseActivity;
import com.fennemex.struggle.photo.scanner.config.StoragePaths;
import com.fennemex.struggle.photo.scanner.db.entity.EditRecord;
import com.fennemex.struggle.photo.scanner.db.repository.AsyncRepository;
import com.fennemex.struggle.photo.scanner.db.repository.PhotoItemRepository;
import com.fennemex.struggle.photo.scanner.ui.model.ProgressHolder;
import com.fennemex.struggle.photo.scanner.util.DataCache;
import com.fennemex.struggle.photo.scanner.util.RecordFactory;
import com.fennemex.struggle.photo.scanner.util2.BitmapUtils;
import com.fennemex.struggle.photo.scanner.util2.ToastUtils;
import com.fennemex.struggle.photo.scanner.util2.UriUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * Changes a photo's background: pick a photo (100), crop it (101), cut the person out through
 * Baidu, choose the colour in PhotoChangeBgSelectColorActivity (102), then store the result as a
 * photo record at the root and open it in PhotoDetailActivity.
 */
public class PhotoChangeBgMainActivity extends WithTitleBaseActivity implements ImageCutListener {
    private ImageView iv_img;
    /**
     * Path of the cropped photo; empty until step 101 returns, which the change button checks.
     */
    private String photoPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_change_bg_main;
    }

    @Override
    protected String getTitleText() {
        return "背景替换";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        iv_img = findViewById(R.id.iv_img);
        findViewById(R.id.rl_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the storage permission the tap only requests it and returns, so the
                // gallery opens on a later tap once it is granted.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PhotoChangeBgMainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0x321);
                    return;
                }
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 100);
            }
        });
        findViewById(R.id.btn_change_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(photoPath)) {
                    ToastUtils.showToast("请先选择照片");
                } else if (TextUtils.isEmpty(AppApplication.getInstance().getAccessToken())) {
                    ToastUtils.showToast("服务初始化失败，请稍后重试！");
                } else {
                    showProgressDialog("图片处理中...");
                    BaiduBodyApi.imageCut(AppApplication.getContext(), AppApplication.getInstance().getAccessToken(), photoPath, PhotoChangeBgMainActivity.this);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result at any step is ignored, so an earlier photoPath stays in
        // place.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 100 && data.getData() != null) {
            // The picked photo is framed in the crop screen first, as the ID photo maker does.
            Intent intent = new Intent(this, CommonPhotoCutActivity.class);
            // The gallery URI is turned into a file path because the crop screen reads its input
            // from a path extra.
            intent.putExtra("filePath", UriUtils.getRealPath(data.getData()));
            intent.putExtra("outFilePath", StoragePaths.editedPhotoFilePath(this));
            startActivityForResult(intent, 101);
        } else if (requestCode == 101) {
            // Replaces any earlier photo; the placeholder iv_bg is hidden the first time and stays
            // hidden.
            photoPath = data.getStringExtra("fileEditPath");
            findViewById(R.id.iv_bg).setVisibility(View.GONE);
            iv_img.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).load(photoPath).into(iv_img);
        } else if (requestCode == 102) {
            // photoPath is the source and the colour screen's file the result; the third argument
            // 0L is the id the folder code uses for the root.
            final EditRecord record = RecordFactory.createPhotoRecord(photoPath, data.getStringExtra("resultFilePath"), 0L);
            PhotoItemRepository.getInstance().insert(record, new AsyncRepository.ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    // The callback's Boolean is not checked, so these steps run whether or not the
                    // insert reports success. The record is put in DataCache under this key rather
                    // than passed to PhotoDetailActivity as an extra.
                    EventBus.getDefault().post(new ProgressHolder(1));
                    DataCache.getInstance().put("dh_current_doc_team", record);
                    startActivity(new Intent(PhotoChangeBgMainActivity.this, PhotoDetailActivity.class));
                    finish();
                }
            });
        }
    }

    @Override
    public void cutSuccess(Bitmap bitmap) {
        dismissProgressDialog();
        // The cut-out goes to a temporary file so the colour screen can read it by path;
        // srcFilePath passes the cropped original along with it.
        String filePath = StoragePaths.changeBgTempFilePath(this);
        try {
            BitmapUtils.saveBitmap(bitmap, filePath);
            Intent intent = new Intent(this, PhotoChangeBgSelectColorActivity.class);
            intent.putExtra("filePath", filePath);
            intent.putExtra("srcFilePath", photoPath);
            startActivityForResult(intent, 102);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToast("图片保存出错！！！");
        }
    }

    @Override
    public void cutFailed(int status, String msg) {
        // status and msg are not shown; every failure gets the same toast.
        dismissProgressDialog();
        ToastUtils.showToast("图片质量或人像不清晰，请更换图片后重试");
    }
}
