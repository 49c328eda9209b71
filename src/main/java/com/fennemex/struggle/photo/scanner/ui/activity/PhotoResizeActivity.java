/*
 * Collects a photo path from the gallery and a scale factor from a horizontal list, and the resize
 * button needs both before it runs. startResize decodes, scales and saves on a new thread, then
 * returns to the UI thread, where a failure shows a toast and a success goes to saveRecord.
 * saveRecord builds an EditRecord with RecordFactory.createPdfRecord from the source and result
 * paths, inserts it through PhotoItemRepository, and opens PhotoDetailActivity with the record
 * left in DataCache. resizeList is both the factor table and the adapter's data, with
 * selectedIndex pointing into it.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.base.WithTitleBaseActivity;
import com.fennemex.struggle.photo.scanner.bean.ResizeItem;
import com.fennemex.struggle.photo.scanner.config.StoragePaths;
import com.fennemex.struggle.photo.scanner.db.entity.EditRecord;
import com.fennemex.struggle.photo.scanner.db.repository.AsyncRepository;
import com.fennemex.struggle.photo.scanner.db.repository.PhotoItemRepository;
import com.fennemex.struggle.photo.scanner.ui.adapter.ResizeAdapter;
import com.fennemex.struggle.photo.scanner.ui.model.ProgressHolder;
import com.fennemex.struggle.photo.scanner.util.DataCache;
import com.fennemex.struggle.photo.scanner.util.RecordFactory;
import com.fennemex.struggle.photo.scanner.util2.BitmapUtils;
import com.fennemex.struggle.photo.scanner.util2.ToastUtils;
import com.fennemex.struggle.photo.scanner.util2.UriUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Enlarges a picked photo by the factor chosen in the list, saves it and stores it as a resize
 * record at the root, then opens it in PhotoDetailActivity.
 */
public class PhotoResizeActivity extends WithTitleBaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private ImageView iv_img;
    /**
     * Real file path of the picked photo; empty until a pick succeeds, which the resize button
     * checks.
     */
    private String photoPath;
    /**
     * Filled once in initData; positions here match adapter positions, which selectedIndex relies
     * on.
     */
    private final List<ResizeItem> resizeList = new ArrayList<>();
    /**
     * -1 until a factor is chosen.
     */
    private int selectedIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_resize;
    }

    @Override
    protected String getTitleText() {
        return "照片放大";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        iv_img = findViewById(R.id.iv_img);
        RecyclerView rl_size_list = findViewById(R.id.rl_size_list);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rl_size_list.setLayoutManager(llm);
        // Labels are display text; only the float factor is used for scaling.
        resizeList.add(new ResizeItem("1.5倍", 1.5f));
        resizeList.add(new ResizeItem("2倍", 2f));
        resizeList.add(new ResizeItem("3倍", 3f));
        resizeList.add(new ResizeItem("4倍", 4f));
        ResizeAdapter adapter = new ResizeAdapter(R.layout.item_resize_adapter, resizeList);
        adapter.setOnItemClickListener(this);
        rl_size_list.setAdapter(adapter);
        findViewById(R.id.rl_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the storage permission the tap only requests it, so the gallery opens on
                // a later tap.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PhotoResizeActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0x321);
                    return;
                }
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 100);
            }
        });
        findViewById(R.id.btn_resize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(photoPath)) {
                    ToastUtils.showToast("请先选择照片");
                } else if (selectedIndex == -1) {
                    ToastUtils.showToast("请先选择放大倍数");
                } else {
                    startResize(resizeList.get(selectedIndex).getScale());
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Sets the selected flag on every item so exactly one is marked, then redraws the whole
        // list to show it.
        selectedIndex = i;
        for (int j = 0; j < resizeList.size(); j++) {
            resizeList.get(j).setSelected(j == i);
        }
        baseQuickAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the gallery pick returns here; a cancel leaves any earlier photo and its preview in
        // place.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            photoPath = UriUtils.getRealPath(data.getData());
            findViewById(R.id.iv_bg).setVisibility(View.GONE);
            iv_img.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).load(photoPath).into(iv_img);
        }
    }

    /**
     * Scales and saves off the UI thread; a photo too large to enlarge ends in a toast.
     */
    private void startResize(final float scale) {
        showProgressDialog("图片处理中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The save path is taken before decoding and set to null on any failure, which is
                // the signal the UI-thread step checks.
                String savePath = StoragePaths.newPhotoFilePath(PhotoResizeActivity.this);
                try {
                    Bitmap source = BitmapUtils.decodeFile(photoPath);
                    // Each side is rounded on its own: 1000 by 750 at 1.5 gives 1500 by 1125, and
                    // a side of 333 at 1.5 gives 499.5, rounded to 500.
                    BitmapUtils.saveBitmap(BitmapUtils.scaleBitmap(source, Math.round(source.getWidth() * scale),
                            Math.round(source.getHeight() * scale)), savePath);
                } catch (Throwable e) {
                    e.printStackTrace();
                    savePath = null;
                }
                final String resultPath = savePath;
                // The dialog and the toast touch views, so this part has to run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (resultPath == null) {
                            ToastUtils.showToast("图片处理失败，请更换图片后重试");
                        } else {
                            saveRecord(resultPath);
                        }
                    }
                });
            }
        }).start();
    }

    private void saveRecord(String resultPath) {
        // 0L is the id the folder code uses for the root.
        final EditRecord record = RecordFactory.createPdfRecord(photoPath, resultPath, 0L);
        PhotoItemRepository.getInstance().insert(record, new AsyncRepository.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                EventBus.getDefault().post(new ProgressHolder(1));
                DataCache.getInstance().put("dh_current_doc_team", record);
                startActivity(new Intent(PhotoResizeActivity.this, PhotoDetailActivity.class));
                finish();
            }
        });
    }
}
