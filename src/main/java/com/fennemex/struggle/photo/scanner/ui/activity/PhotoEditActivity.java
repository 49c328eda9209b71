/*
 * Runs the photo adjustment screen: it reads the current EditRecord from DataCache, decodes its
 * image on a background thread and shows it in a GPUImageView. The WeakHandler brings the work
 * back to onMessageReceived, where message 1 sizes the view and only then creates the adjustment
 * list and its adapter. Tapping an item picks an adjustment, and the seek bar callbacks apply its
 * value through applyFilter and store it on that item. Confirm captures the filtered image on
 * another thread, saves it as a new record and puts it back in DataCache. Back, from the toolbar
 * or the system, opens a confirmation dialog that also loads an ad into the dialog.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennemex.struggle.photo.scanner.AppApplication;
import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.base.WeakHandler;
import com.fennemex.struggle.photo.scanner.config.StoragePaths;
import com.fennemex.struggle.photo.scanner.db.entity.EditRecord;
import com.fennemex.struggle.photo.scanner.db.repository.AsyncRepository;
import com.fennemex.struggle.photo.scanner.db.repository.PhotoItemRepository;
import com.fennemex.struggle.photo.scanner.bean.AdjustItem;
import com.fennemex.struggle.photo.scanner.util2.AdjustmentItems;
import com.fennemex.struggle.photo.scanner.util2.BitmapUtils;
import com.fennemex.struggle.photo.scanner.util2.ToastUtils;
import com.fennemex.struggle.photo.scanner.ui.adapter.FilterAdapter;
import com.fennemex.struggle.photo.scanner.ui.model.ProgressHolder;
import com.fennemex.struggle.photo.scanner.util.DataCache;
import com.fennemex.struggle.photo.scanner.util.RecordFactory;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;
import com.xw.repo.BubbleSeekBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

public class PhotoEditActivity extends AppCompatActivity implements BaseQuickAdapter.OnItemClickListener, WeakHandler.MessageListener, BubbleSeekBar.OnProgressChangedListener {

    @BindView(R.id.gpuImageView)
    GPUImageView gpuImageView;
    @BindView(R.id.rcvFilter)
    RecyclerView rcvFilter;
    @BindView(R.id.editSeekBar)
    BubbleSeekBar editSeekBar;
    @BindView(R.id.tvReset)
    TextView tvReset;

    protected Unbinder unbinder;
    private FilterAdapter filterAdapter;
    /**
     * Each AdjustItem keeps its own progress, and the adapter's selected position indexes into
     * this list; the list is filled only after the image has loaded.
     */
    private List<AdjustItem> filterItems = new ArrayList<>();
    /**
     * Written by the loader thread and read on the UI thread when message 1 arrives; it stays null
     * if decoding failed.
     */
    private Bitmap originalBitmap;
    /**
     * Delivers messages 1, 2 and 3 to onMessageReceived on the thread the handler was created on.
     */
    private WeakHandler messageHandler = new WeakHandler(this);

    /**
     * Each adjustment filter is created lazily on first use and then kept, so values set for one
     * adjustment stay in place while another is being edited.
     */
    private GPUImageBrightnessFilter brightnessFilter;
    private GPUImageContrastFilter contrastFilter;
    private GPUImageSaturationFilter saturationFilter;
    private GPUImageHueFilter hueFilter;
    private GPUImageExposureFilter exposureFilter;
    private GPUImageSharpenFilter sharpnessFilter;
    /**
     * Rebuilt from scratch on every applyFilter call.
     */
    private GPUImageFilterGroup filterGroup;

    /**
     * Read from DataCache under the same key that saveImage later overwrites with the newly saved
     * record.
     */
    EditRecord currentDoc;
    ViewGroup container;
    /**
     * Stays null until showExitDialog runs for the first time.
     */
    IAdWorker adWorker;

    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);
        initViews();
        // Must come after initViews: the load path uses gpuImageView and messageHandler, and
        // message 1 needs screenWidth.
        loadCurrentDoc();
    }

    private void initViews(){
        unbinder = ButterKnife.bind(this);
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvFilter.setLayoutManager(manager);
        editSeekBar.setOnProgressChangedListener(this);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
    }

    private void loadCurrentDoc() {
        currentDoc = (EditRecord) DataCache.getInstance().get("dh_current_doc_team");
        loadBitmap();
    }

    private void loadFilterItems() {
        filterItems.clear();
        filterItems.addAll(AdjustmentItems.createAdjustmentItems());
    }

    /**
     * On later calls it only refreshes the existing adapter, so the click listener is attached
     * once.
     */
    private void setupFilterAdapter() {
        if (filterAdapter != null) {
            filterAdapter.notifyDataSetChanged();
            return;
        }
        filterAdapter = new FilterAdapter(R.layout.item_filter_list, filterItems);
        filterAdapter.setOnItemClickListener(this);
        rcvFilter.setAdapter(filterAdapter);
    }

    /**
     * Decodes the full-size file at currentDoc.getImagePath() off the UI thread. Message 1 then
     * hands the layout work back through the handler.
     */
    private void loadBitmap() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                originalBitmap = BitmapFactory.decodeFile(currentDoc.getImagePath());
                gpuImageView.setImage(originalBitmap);
                messageHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    @OnClick({R.id.ivBackPage, R.id.ivConfirm, R.id.tvReset})
    public void bindViewClick(View view) {
        switch (view.getId()) {
            case R.id.ivBackPage:
                showExitDialog();
                break;
            case R.id.ivConfirm:
                saveImage();
                break;
            case R.id.tvReset:
                // The adjustments exist only once the image has loaded.
                if (filterAdapter == null) break;
                // Only the selected adjustment is reset; the other filters keep their values.
                editSeekBar.setProgress(0);
                applyFilter(0);
                filterItems.get(filterAdapter.getSelectedPosition()).setProgress(0);
                break;
        }
    }

    /**
     * Runs off the UI thread because capture blocks while the GPU renders. The result is reported
     * back through message 2 on success or message 3 on failure.
     */
    private void saveImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Captures the image with the current filter group applied, not
                    // originalBitmap.
                    Bitmap bitmap = gpuImageView.capture();
                    String imagePath = StoragePaths.newPhotoFilePath(AppApplication.getContext());
                    BitmapUtils.saveBitmap(bitmap, imagePath);
                    // The new record uses the saved path for both path arguments and keeps the
                    // current document's folder id.
                    final EditRecord signRecord = RecordFactory.createSignRecord(imagePath, imagePath, currentDoc.getFolderId());
                    PhotoItemRepository.getInstance().insert(signRecord, new AsyncRepository.ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            // Replacing the cached record lets later readers of this key see the
                            // saved copy instead of the document that was edited.
                            DataCache.getInstance().put("dh_current_doc_team", signRecord);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new ProgressHolder(1));
                            messageHandler.sendEmptyMessage(2);
                        }
                    });
                } catch (InterruptedException | IOException e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        try {
            // If the exit dialog was never opened, adWorker is null; the resulting exception is
            // caught here, so destruction still completes.
            adWorker.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes: 1 means the bitmap is decoded (or could not be), 2 means the save succeeded, 3 means
     * the save failed.
     */
    @Override
    public void onMessageReceived(Message msg) {
        switch (msg.what) {
            case 1:
                // A missing or unreadable file gives no bitmap: there is nothing to edit.
                if (originalBitmap == null) {
                    ToastUtils.showToast(getString(R.string.error));
                    finish();
                    break;
                }
                // Scales the height to the screen width while keeping the aspect ratio: for a
                // 3000×4000 bitmap on a 1080-pixel-wide screen, 4000 * 1080 / 3000 = 1440.
                int height = originalBitmap.getHeight() * screenWidth / originalBitmap.getWidth();
                ViewGroup.LayoutParams layoutParams = gpuImageView.getLayoutParams();
                layoutParams.height = height;
                gpuImageView.setLayoutParams(layoutParams);
                ToastUtils.doNothing("图片加载完成");
                // The adapter is created only here, which keeps the filterAdapter null checks in
                // reset and in the seek bar callbacks true until the image is ready.
                loadFilterItems();
                setupFilterAdapter();
                break;
            case 2:
                // Lets the activity that started this screen know a new record was saved.
                setResult(RESULT_OK);
                finish();
                break;
            case 3:
                ToastUtils.showToast("保存图片失败！");
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Moves the bar to the progress stored for the chosen item; the filter is not reapplied
        // here.
        editSeekBar.setProgress(filterItems.get(position).getProgress());
        filterAdapter.setSelectedPosition(position);
    }

    /**
     * Sets the value of the selected adjustment only, chosen by its type code, then builds a new
     * group holding all six filter fields and installs it, so earlier adjustments still take
     * effect.
     */
    private void applyFilter(int value) {
        filterGroup = new GPUImageFilterGroup();
        switch (filterItems.get(filterAdapter.getSelectedPosition()).getType()) {
            case 1:
                if (brightnessFilter == null) {
                    brightnessFilter = new GPUImageBrightnessFilter();
                }
                // Scales linearly: a value of 50 gives a brightness of 0.5.
                brightnessFilter.setBrightness(0.01f * value);
                break;
            case 2:
                if (contrastFilter == null) {
                    contrastFilter = new GPUImageContrastFilter();
                    filterGroup.addFilter(contrastFilter);
                }
                contrastFilter.setContrast(0.1f * value);
                break;
            case 4:
                if (hueFilter == null) {
                    hueFilter = new GPUImageHueFilter();
                    filterGroup.addFilter(hueFilter);
                }
                // The value is offset by 30 before scaling, so 0 gives a hue of 1.2 and 20 gives
                // 2.0.
                hueFilter.setHue(0.04f * (value + 30));
                break;
            case 5:
                if (exposureFilter == null) {
                    exposureFilter = new GPUImageExposureFilter();
                    filterGroup.addFilter(exposureFilter);
                }
                // The value is offset by 100, so 0 gives an exposure of 1.0 and -50 gives 0.5.
                exposureFilter.setExposure(0.01f * (value + 100));
                break;
            case 3:
                if (saturationFilter == null) {
                    saturationFilter = new GPUImageSaturationFilter();
                    filterGroup.addFilter(saturationFilter);
                }
                saturationFilter.setSaturation(0.04f * value);
                break;
            case 6:
                if (sharpnessFilter == null) {
                    sharpnessFilter = new GPUImageSharpenFilter();
                    filterGroup.addFilter(sharpnessFilter);
                }
                // The value is offset by 40, so 0 gives a sharpness of 1.2.
                sharpnessFilter.setSharpness(0.03f * (value +40));
                break;
        }
        // Fixes the order in which the adjustments are applied, whichever one is being edited.
        filterGroup.addFilter(brightnessFilter);
        filterGroup.addFilter(contrastFilter);
        filterGroup.addFilter(saturationFilter);
        filterGroup.addFilter(hueFilter);
        filterGroup.addFilter(exposureFilter);
        filterGroup.addFilter(sharpnessFilter);
        gpuImageView.setFilter(filterGroup);
    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
    }

    /**
     * Renders live only for the user's own changes. The item's progress is stored on release in
     * getProgressOnActionUp.
     */
    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (fromUser && filterAdapter != null) {
            applyFilter(progress);
        }
    }

    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        // Storing the progress on release is what lets onItemClick restore the bar when this item
        // is chosen again.
        if (filterAdapter == null) return;
        applyFilter(progress);
        filterItems.get(filterAdapter.getSelectedPosition()).setProgress(progress);
    }

    @Override
    public void onBackPressed() {
        this.showExitDialog();
    }

    /**
     * Builds the dialog view, fills its container with an ad, and shows the dialog. Exit finishes
     * the activity, while cancel recycles the ad and closes the dialog.
     */
    public void showExitDialog() {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.ad_back_dialog, null);
        container = contentView.findViewById(R.id.container);
        contentView.findViewById(R.id.line).setVisibility(View.VISIBLE);
        TextView tvInfo = contentView.findViewById(R.id.tv_info);
        tvInfo.setText("是否退出当前图片编辑？");
        if (container.getVisibility() != View.VISIBLE)
            container.setVisibility(View.VISIBLE);
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        try {
            // The worker is created once, bound to the first container; later openings reuse it
            // even though each opening inflates a new container.
            if (adWorker == null) {
                adWorker = AdWorkerFactory.getAdWorker(AppApplication.getContext(), container, new MimoAdListener() {
                    @Override
                    public void onStimulateSuccess() {
                    }

                    @Override
                    public void onAdPresent() {
                    }

                    @Override
                    public void onAdClick() {
                    }

                    @Override
                    public void onAdDismissed() {
                        try {
                            adWorker.recycle(); // 销毁广告
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdFailed(String s) {
                    }

                    @Override
                    public void onAdLoaded(int i) {
                        try {
                            // Lays out the loaded native ad and places it inside the dialog's
                            // container.
                            View updateAdView = adWorker.updateAdView(null, 0); // 对广告进行布局
                            container.addView(updateAdView); // 把原生广告view添加到容器内
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, AdType.AD_STANDARD_NEWSFEED);
            }
            // Recycling before each load clears any earlier ad, so each opening requests a new
            // one.
            adWorker.recycle(); // 销毁广告
            adWorker.load("YOUR_AD_POSITION_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("")
                .setView(contentView)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            adWorker.recycle(); // 销毁广告
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                })
                .create();
        // Runs however the dialog closes, so the container is emptied and the ad recycled even
        // after the cancel button has already recycled it once.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                container.removeAllViews();
                try {
                    adWorker.recycle(); // 销毁广告
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }
}
