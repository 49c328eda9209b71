/*
 * Keeps the decoded cut-out in cutBitmap and the chosen background in bgColor, and composeBitmap
 * draws the first over the second. selectColor is the single place bgColor changes: the three
 * colour rows and the picker dialog all go through it, and it refreshes the checkboxes and the
 * preview. The finish button composes once more and writes that image out; nothing is written
 * before it is pressed. ButterKnife binds the views in onCreate and releases them in onDestroy.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.config.StoragePaths;
import com.fennemex.struggle.photo.scanner.util2.BitmapUtils;
import com.fennemex.struggle.photo.scanner.util2.ToastUtils;

import java.io.IOException;

/**
 * Shows the cut-out from the "filePath" extra on red, white, blue or a picked colour. Finish
 * writes the cut-out over that colour to a new file and returns its path as "resultFilePath"
 * with RESULT_OK; cancel and back return RESULT_CANCELED.
 */
public class PhotoChangeBgSelectColorActivity extends AppCompatActivity {

    @BindView(R.id.iv_img)
    ImageView iv_img;
    @BindView(R.id.cb_color_red)
    CheckBox cb_color_red;
    @BindView(R.id.cb_color_white)
    CheckBox cb_color_white;
    @BindView(R.id.cb_color_blue)
    CheckBox cb_color_blue;
    @BindView(R.id.includeToolbar)
    Toolbar includeToolbar;

    protected Unbinder unbinder;
    /**
     * Decoded once in onCreate and never replaced; every compose draws from it, so it has to stay
     * usable while the screen lives.
     */
    private Bitmap cutBitmap;
    /**
     * Starts as blue in onCreate; read by composeBitmap and as the picker's starting values.
     */
    private int bgColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_change_bg_select_color);
        unbinder = ButterKnife.bind(this);
        cutBitmap = BitmapUtils.decodeFile(getIntent().getStringExtra("filePath"));
        // Returning before selectColor matters, since composing reads cutBitmap's size and would
        // fail on null.
        if (cutBitmap == null) {
            ToastUtils.showToast("图片路径不合法");
            finish();
            return;
        }
        selectColor(cb_color_blue, ContextCompat.getColor(this, R.color.id_bg_blue));
    }

    @OnClick({R.id.rl_color_blue, R.id.rl_color_red, R.id.rl_color_white, R.id.rl_color_pick, R.id.ic_cancel, R.id.ic_finish})
    public void bindViewClick(View view) {
        switch (view.getId()) {
            case R.id.rl_color_red:
                selectColor(cb_color_red, ContextCompat.getColor(this, R.color.id_bg_red));
                break;
            case R.id.rl_color_white:
                selectColor(cb_color_white, ContextCompat.getColor(this, R.color.id_bg_white));
                break;
            case R.id.rl_color_blue:
                selectColor(cb_color_blue, ContextCompat.getColor(this, R.color.id_bg_blue));
                break;
            case R.id.rl_color_pick:
                showColorPickDialog();
                break;
            case R.id.ic_cancel:
                // Finishing without setResult leaves the default RESULT_CANCELED.
                finish();
                break;
            case R.id.ic_finish:
                // If saving throws, the screen stays open with a toast and no result is set.
                String resultFilePath = StoragePaths.editedPhotoFilePath(this);
                try {
                    BitmapUtils.saveBitmap(composeBitmap(), resultFilePath);
                    setResult(RESULT_OK, new Intent().putExtra("resultFilePath", resultFilePath));
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showToast("图片保存出错！！！");
                }
                break;
        }
    }

    /**
     * Checks only the given box (none for a picked colour) and redraws the preview.
     */
    private void selectColor(CheckBox checked, int color) {
        bgColor = color;
        // Comparing references unchecks the other two boxes; a null argument, as from the picker,
        // unchecks all three.
        cb_color_red.setChecked(checked == cb_color_red);
        cb_color_white.setChecked(checked == cb_color_white);
        cb_color_blue.setChecked(checked == cb_color_blue);
        iv_img.setImageBitmap(composeBitmap());
    }

    private Bitmap composeBitmap() {
        // Same size as the cut-out; drawColor fills every pixel first, so wherever the cut-out is
        // transparent the background colour shows through.
        Bitmap result = Bitmap.createBitmap(cutBitmap.getWidth(), cutBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(bgColor);
        canvas.drawBitmap(cutBitmap, 0, 0, null);
        return result;
    }

    /**
     * Red, green and blue bars over a swatch that follows them.
     */
    private void showColorPickDialog() {
        final View preview = new View(this);
        preview.setMinimumHeight(120);
        preview.setBackgroundColor(bgColor);
        final SeekBar[] bars = new SeekBar[3];
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 32, 48, 0);
        layout.addView(preview);
        // Bars start at the current colour, for example 0xFF2196F3 gives 33, 150 and 243, so
        // opening and confirming keeps it unchanged.
        int[] start = {Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor)};
        for (int i = 0; i < 3; i++) {
            bars[i] = new SeekBar(this);
            bars[i].setMax(255);
            // setProgress runs before the listener is attached, so no callback fires while later
            // bars in the array are still null.
            bars[i].setProgress(start[i]);
            bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Reads all three bars rather than the one that moved, so the swatch shows the
                    // full combination; Color.rgb gives full alpha.
                    preview.setBackgroundColor(Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress()));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bars[i]);
        }
        new AlertDialog.Builder(this)
                .setTitle("自定义背景色")
                .setView(layout)
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the confirm button applies the colour; dragging changes the swatch
                        // alone, and cancel leaves bgColor as it was.
                        selectColor(null, Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress()));
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
