/*
 * Runs a two-step capture: initData validates both paths and asks for the camera permission if
 * needed, openCamera hands the system camera a FileProvider URI for outputFilePath, and
 * onActivityResult chains the crop screen and then builds the result. The two request codes tell
 * the steps apart in onActivityResult, and both path fields must be set before either step runs.
 * Every branch that does not set RESULT_OK still calls finish, so the caller sees the default
 * RESULT_CANCELED.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.base.WithTitleBaseActivity;
import com.fennemex.struggle.photo.scanner.util2.ToastUtils;

import java.io.File;

/**
 * Takes a photo with the system camera into the "outputFilePath" extra, then has it cropped by
 * CommonPhotoCutActivity into "outputFilePathEdit". Returns RESULT_OK with "filePath" and
 * "fileEditPath"; any cancelled or failed step finishes with RESULT_CANCELED.
 */
public class CameraActivity extends WithTitleBaseActivity {
    /**
     * Also used as the permission request code; onRequestPermissionsResult does not check which
     * code came back.
     */
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_CUT = 2;
    private String outputFilePath;
    private String outputFilePathEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    protected String getTitleText() {
        return "拍照";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        outputFilePath = getIntent().getStringExtra("outputFilePath");
        outputFilePathEdit = getIntent().getStringExtra("outputFilePathEdit");
        // Both paths are required, since the camera and the crop screen each need a target; a
        // missing one ends the screen before any permission prompt.
        if (TextUtils.isEmpty(outputFilePath) || TextUtils.isEmpty(outputFilePathEdit)) {
            ToastUtils.showToast("图片路径不合法");
            finish();
        } else if (savedInstanceState == null) {
            // A recreated screen is already waiting for the camera or the crop result.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAPTURE);
            } else {
                openCamera();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as when the prompt is dismissed, counts as a denial and
        // ends the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ToastUtils.showToast("需要相机权限才能拍照");
            finish();
        }
    }

    private void openCamera() {
        File file = new File(outputFilePath);
        // The camera app writes straight into this file, so its folder must exist first.
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.fennemex.struggle.photo.scanner.fileprovider", file));
        // The URI points into this app's storage, so the camera app needs these grants to write
        // the photo there.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("无法打开相机");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK with an empty or missing file falls through to finish, so a camera that
        // reports success without writing the photo yields a cancel.
        if (requestCode == REQUEST_CAPTURE && resultCode == Activity.RESULT_OK && new File(outputFilePath).length() > 0) {
            Intent intent = new Intent(this, CommonPhotoCutActivity.class);
            intent.putExtra("filePath", outputFilePath);
            intent.putExtra("outFilePath", outputFilePathEdit);
            startActivityForResult(intent, REQUEST_CUT);
            return;
        }
        if (requestCode == REQUEST_CUT && resultCode == Activity.RESULT_OK) {
            Intent result = new Intent();
            result.putExtra("filePath", outputFilePath);
            // Prefers the path the crop screen reports and falls back to the requested one when it
            // returned no data.
            result.putExtra("fileEditPath", data != null ? data.getStringExtra("fileEditPath") : outputFilePathEdit);
            setResult(Activity.RESULT_OK, result);
        }
        finish();
    }
}
