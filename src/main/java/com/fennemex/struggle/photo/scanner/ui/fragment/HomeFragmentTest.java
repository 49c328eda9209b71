/*
 * A test page that compares two ways of cutting a subject out of a picked image. A gallery pick is
 * decoded downsampled into originalBitmap, and its file path is kept. One button sends that path
 * to BaiduBodyApi, whose callbacks show the result. Another runs ImageProcessor.applyMask on a
 * background thread with preset values and moves four seek bars to match. Dragging any bar reruns
 * applyMask with its value and the other three bars' current values, and reset shows the original
 * again.
 */
package com.fennemex.struggle.photo.scanner.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;

import cn.bmob.v3.Bmob;

import com.fennemex.baidulib.body.BaiduBodyApi;
import com.fennemex.baidulib.body.ImageCutListener;
import com.fennemex.struggle.photo.scanner.AppApplication;
import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.base.BaseFragment;
import com.fennemex.struggle.photo.scanner.imaging.ImageProcessor;
import com.fennemex.struggle.photo.scanner.util2.UriUtils;
import com.fennemex.struggle.photo.scanner.util2.ToastUtils;
import com.xw.repo.BubbleSeekBar;

import java.io.InputStream;

public class HomeFragmentTest extends BaseFragment implements ImageCutListener {

    private ImageView originalImageView, baiduImageView;
    private ImageView opencvImageView;

    /**
     * Pixel limit that onActivityResult compares with the picked image's dimensions to choose a
     * sample size.
     */
    private double maxImageSize = 1024;
    /**
     * Request code shared by pickImage and onActivityResult.
     */
    private int pickImageRequestCode = 1;
    /**
     * Set when an image is picked; processBaiduCut passes it on as it is.
     */
    private String selectedImagePath;
    /**
     * Input to every applyMask run; null until an image has been picked.
     */
    private Bitmap originalBitmap;


    /**
     * These four bars are assigned by HomeFragmentTest_ViewBinding, while the image views are
     * looked up by hand in initView.
     */
    @BindView(R.id.seekBar_H) BubbleSeekBar seekBar_H;
    @BindView(R.id.seekBar_S) BubbleSeekBar seekBar_S;
    @BindView(R.id.seekBar_V) BubbleSeekBar seekBar_V;
    @BindView(R.id.seekBar_quse) BubbleSeekBar seekBar_quse;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_test;
    }


    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        originalImageView = view.findViewById(R.id.imageView);
        baiduImageView = view.findViewById(R.id.imageView_baidu);
        opencvImageView = view.findViewById(R.id.imageView_opencv);
        Button selectBtn = view.findViewById(R.id.select_btn);
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });


        Button processBtn = view.findViewById(R.id.process_btn);
        processBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processBaiduCut();
            }
        });
        view.findViewById(R.id.process_btn_cv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presets of 30, 10, 50 and 20 for quse, h, s and v. The bars are then set to the
                // same numbers so later drags start from them, and the listeners below act only on
                // user changes.
                processOpenCv(originalBitmap, 30, 10, 50, 20);
                seekBar_quse.setProgress(30);
                seekBar_H.setProgress(10);
                seekBar_S.setProgress(50);
                seekBar_V.setProgress(20);
            }
        });

        Button resetBtn = view.findViewById(R.id.reset_btn);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                originalImageView.setImageBitmap(originalBitmap);
            }
        });

        // Each listener reruns applyMask on every user change while the bar is dragged, starting
        // one background thread per change. The changed bar supplies its new value, and the other
        // three are read from their bars.
        seekBar_quse.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void getProgressOnActionUp(final BubbleSeekBar bubbleSeekBar, final int progress, final float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(final BubbleSeekBar bubbleSeekBar, final int progress, final float progressFloat, final boolean fromUser) {
            }

            @Override
            public void onProgressChanged(final BubbleSeekBar bubbleSeekBar, final int progress, final float progressFloat, final boolean fromUser) {
                if (fromUser) {
                    processOpenCv(originalBitmap, progress, seekBar_H.getProgress(), seekBar_S.getProgress(), seekBar_V.getProgress());
                }
            }
        });

        // Same pattern as above, with this bar supplying h.
        seekBar_H.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void getProgressOnActionUp(final BubbleSeekBar bubbleSeekBar, final int progress, final float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(final BubbleSeekBar bubbleSeekBar, final int progress, final float progressFloat, final boolean fromUser) {

            }

            @Override
            public void onProgressChanged(final BubbleSeekBar bubbleSeekBar, final int progress, final float progressFloat, final boolean fromUser) {
                if (fromUser) {
                    processOpenCv(originalBitmap,
                            seekBar_quse.getProgress(),
                            progress,
                            seekBar_S.getProgress(),
                            seekBar_V.getProgress());
                }
            }
        });

        // Same pattern, with this bar supplying s.
        seekBar_S.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void getProgressOnActionUp(final BubbleSeekBar bubbleSeekBar, final int progress, final float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(final BubbleSeekBar bubbleSeekBar, final int progress, final float progressFloat, final boolean fromUser) {

            }

            @Override
            public void onProgressChanged(final BubbleSeekBar bubbleSeekBar, final int progress, final float progressFloat, final boolean fromUser) {
                if (fromUser) {
                    processOpenCv(originalBitmap,
                            seekBar_quse.getProgress(),
                            seekBar_H.getProgress(),
                            progress,
                            seekBar_V.getProgress());
                }
            }
        });

        // Same pattern, with this bar supplying v.
        seekBar_V.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void getProgressOnActionUp(final BubbleSeekBar bubbleSeekBar, final int progress, final float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(final BubbleSeekBar bubbleSeekBar, final int progress, final float progressFloat, final boolean fromUser) {

            }

            @Override
            public void onProgressChanged(final BubbleSeekBar bubbleSeekBar, final int progress, final float progressFloat, final boolean fromUser) {
                if (fromUser) {
                    processOpenCv(originalBitmap,
                            seekBar_quse.getProgress(),
                            seekBar_H.getProgress(),
                            seekBar_S.getProgress(),
                            progress);
                }
            }
        });

    }


    /**
     * 人体抠图
     */
    private void processBaiduCut() {
        // An empty access token means the Baidu call is never made. The result otherwise arrives in
        // cutSuccess or cutFailed.
        if (TextUtils.isEmpty(AppApplication.getInstance().getAccessToken())) {
            ToastUtils.showToast("初始化失败");
            return;
        }
        BaiduBodyApi.imageCut(AppApplication.getContext(), AppApplication.getInstance().getAccessToken(), selectedImagePath, HomeFragmentTest.this);
    }

    /**
     * Without read permission it only requests it, through the activity and with code 801, so the
     * result goes to the activity. The user has to tap again to open the picker.
     */
    private void pickImage() {
        if (ActivityCompat.checkSelfPermission(Bmob.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    801);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, pickImageRequestCode);
        }
    }

    /**
     * opencv抠图
     * @param source 原图
     */
    private void processOpenCv(final Bitmap source, final int quse, final int h, final int s, final int v) {
        // The mask runs off the UI thread, and only showing the result is posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The mask colour is fixed at red; quse, h, s and v come straight from the caller.
                final Bitmap processedBitmap = ImageProcessor.applyMask(source, quse, Color.parseColor("#ff0000"), h, s, v);
                // ImageView updates must happen on the UI thread; a fragment left meanwhile has
                // none to show them on.
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        opencvImageView.setImageBitmap(processedBitmap);
                        ToastUtils.showLongToast(AppApplication.getContext(), "处理完成");
                    }
                });
            }
        }).start();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancels and results without a URI are ignored.
        if (requestCode == pickImageRequestCode && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                Uri selectedImage = data.getData();
                Log.d("image-tag", "start to decode selected image now...");
                InputStream is = getActivity().getContentResolver().openInputStream(selectedImage);
                BitmapFactory.Options dbo = new BitmapFactory.Options();
                // The first pass reads only the dimensions, without decoding pixels. That consumes
                // the stream, so it is reopened for the real decode.
                dbo.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, dbo);
                is.close();
                int imageWidth = dbo.outWidth;
                int imageHeight = dbo.outHeight;
                // Example with limit 1024: 4000×3000 halves to 2000×1500, and 2000/1 exceeds 1024,
                // so scale becomes 2 (1000×750) and the decode yields 2000×1500. An image no
                // larger than 1024 on both sides keeps scale 1.
                int scale = 1;
                if (Math.max(imageWidth, imageHeight) > maxImageSize) {
                    imageWidth /= 2;
                    imageHeight /= 2;
                    while ((imageWidth / scale) > maxImageSize || (imageHeight / scale) > maxImageSize) {
                        scale *= 2;
                    }
                }
                // Turns the picked content URI into the file path that processBaiduCut sends.
                selectedImagePath = UriUtils.getRealPath(selectedImage);
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inSampleSize = scale;
                o.inJustDecodeBounds = false;
                // Asks for four bytes per pixel, with full colour and alpha.
                o.inPreferredConfig = Bitmap.Config.ARGB_8888;
                is = getActivity().getContentResolver().openInputStream(selectedImage);
                originalBitmap = BitmapFactory.decodeStream(is, null, o);
                is.close();
                originalImageView.setImageBitmap(originalBitmap);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast("获取图片失败");
            }
        }
    }


    /**
     * BaiduBodyApi callback for a successful cut; shows the returned bitmap in the second image
     * view.
     */
    @Override
    public void cutSuccess(Bitmap bitmap) {
        ToastUtils.doNothing("处理成功");
        baiduImageView.setImageBitmap(bitmap);
    }

    /**
     * Only the message is shown; the error code is not displayed.
     */
    @Override
    public void cutFailed(int code, String errorMsg) {
        ToastUtils.showToast(errorMsg);
    }
}
