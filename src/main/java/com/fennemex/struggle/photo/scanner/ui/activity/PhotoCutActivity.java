/*
 * Screen for cropping a photo to an ID-photo size. The user picks an image from the gallery and a
 * size from a horizontal list, and the cut button sends both to PhotoCutDealActivity. filePath and
 * selectedPosition are the shared state, and the cut button refuses to go on while either is
 * unset. For that reason, every path that cancels or rejects a choice resets selectedPosition to
 * -1 and clears the entry's selected flag together. Choosing the custom entry opens a dialog, and
 * its outcome decides whether that choice stands.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.bean.DocumentItem;
import com.fennemex.struggle.photo.scanner.base.WithTitleBaseActivity;
import com.fennemex.struggle.photo.scanner.ui.adapter.CutSizeAdapter;
import com.fennemex.struggle.photo.scanner.util2.KeyboardUtils;
import com.fennemex.struggle.photo.scanner.util2.ToastUtils;
import com.fennemex.struggle.photo.scanner.util2.UriUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PhotoCutActivity extends WithTitleBaseActivity implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.rl_size_list)
    RecyclerView rl_size_list;

    @BindView(R.id.iv_img)
    ImageView iv_img;
    @BindView(R.id.iv_bg)
    ImageView iv_bg;

    /**
     * Path that UriUtils returned for the last picked image; empty or null means nothing has been
     * picked yet.
     */
    private String filePath;
    private CutSizeAdapter sizeAdapter;
    /**
     * Index into sizeList of the chosen size, or -1 for none; it must stay in step with the
     * entries' selected flags.
     */
    private int selectedPosition = -1;

    /**
     * Shared by reference with sizeAdapter, so edits to its entries show up after a
     * notifyDataSetChanged call.
     */
    List<DocumentItem> sizeList = new ArrayList<>();

    @Override
    protected String getTitleText() {
        return "证件照裁切";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rl_size_list.setLayoutManager(layoutManager);
        sizeList.addAll(createSizeList());
        sizeAdapter = new CutSizeAdapter(R.layout.item_cut_size_adapter, sizeList);
        sizeAdapter.setOnItemClickListener(this);
        rl_size_list.setAdapter(sizeAdapter);

        MobclickAgent.onEvent(this, "page_cut_open");
    }

    /**
     * Entry kinds 1 to 7 carry fixed pixel sizes with desp text that matches width and height, for
     * example 295 and 413 giving "295x413px". The kind 8 entry starts at 0 by 0 with empty text
     * and gets real values only from the custom-size dialog. onItemClick finds it by kind, not by
     * position.
     */
    private List<DocumentItem> createSizeList() {
        List<DocumentItem> list = new ArrayList<>();
        list.add(new DocumentItem(8, "自定义", "", 0, 0));
        list.add(new DocumentItem(1, "一寸", "295x413px", 295, 413));
        list.add(new DocumentItem(2, "小一寸", "260x378px", 260, 378));
        list.add(new DocumentItem(3, "大一寸", "390x567px", 390, 567));
        list.add(new DocumentItem(4, "二寸", "413x579px", 413, 579));
        list.add(new DocumentItem(5, "小二寸", "413x531px", 413, 531));
        list.add(new DocumentItem(6, "社保证", "385x441px", 385, 441));
        list.add(new DocumentItem(7, "导游证", "285x385px", 285, 385));
        return list;
    }


    @OnClick({R.id.rl_upload, R.id.btn_cut})
    public void bindViewClick(View v) {
        // rl_upload starts image picking. btn_cut checks its two preconditions in order, so when
        // neither is set only the missing-photo toast shows.
        switch (v.getId()) {
            case R.id.rl_upload: {
                pickImage();
            }
            break;
            case R.id.btn_cut: {
                if (TextUtils.isEmpty(filePath)) {
                    ToastUtils.showToast("请先选择照片");
                    return;
                }
                if (selectedPosition == -1) {
                    ToastUtils.showToast("请先选择尺寸");
                    return;
                }
                // Width and height are passed as ints; for the custom entry they are the values
                // the dialog last accepted.
                Intent intent = new Intent(this, PhotoCutDealActivity.class);
                intent.putExtra("filePath", filePath);
                intent.putExtra("name", sizeList.get(selectedPosition).getName());
                // "desp" holds the "WxHpx" text stored in the entry's desp field.
                intent.putExtra("desp", sizeList.get(selectedPosition).getDesp());
                intent.putExtra("width", sizeList.get(selectedPosition).getWidth());
                intent.putExtra("height", sizeList.get(selectedPosition).getHeight());
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The index and flags are set before the dialog opens, so its buttons and cancel listener
        // can find the chosen entry through selectedPosition.
        selectedPosition = position;
        for (int i = 0; i < sizeList.size(); i++) {
            sizeList.get(i).setSelected(i == position);
        }
        // For the custom entry the list is not refreshed here. Each dialog outcome calls
        // notifyDataSetChanged itself, either after storing the size or after undoing the
        // selection.
        if (sizeList.get(position).getKind() == 8) {
            showCustomSizeDialog();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void showCustomSizeDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_input_content_cut_size, null);
        EditText widthEdit = view.findViewById(R.id.et_width);
        EditText heightEdit = view.findViewById(R.id.et_height);
        AlertDialog dialog =
                new AlertDialog.Builder(this)
                        .setTitle("请输入自定义宽高")
                        .setView(view)
                        .setPositiveButton(getString(R.string.sure),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        KeyboardUtils.hideKeyboard(PhotoCutActivity.this, heightEdit);
                                        String widthP = widthEdit.getText().toString();
                                        String heightP = heightEdit.getText().toString();
                                        try {
                                            // parseInt throws on empty or non-numeric text, such
                                            // as an empty width box, and the catch below treats
                                            // that the same as a non-positive value.
                                            int width = Integer.parseInt(widthP);
                                            int height = Integer.parseInt(heightP);
                                            // Accepted sizes are written into the custom entry
                                            // itself. Entering 600 and 800 makes its desp
                                            // "600x800px", and those values go with the next cut.
                                            if (width > 0 && height > 0) {
                                                dialog.dismiss();
                                                sizeList.get(selectedPosition).setWidth(width);
                                                sizeList.get(selectedPosition).setHeight(height);
                                                sizeList.get(selectedPosition).setDesp(width + "x" + height + "px");
                                                sizeAdapter.notifyDataSetChanged();
                                            } else {
                                                // A rejected value such as 0 or -5 undoes the
                                                // selection, so the cut button then reports that no
                                                // size was chosen.
                                                sizeList.get(selectedPosition).setSelected(false);
                                                selectedPosition = -1;
                                                sizeAdapter.notifyDataSetChanged();
                                                ToastUtils.showToast("请输入合法的数值");
                                            }
                                        } catch (Exception e) {
                                            sizeList.get(selectedPosition).setSelected(false);
                                            selectedPosition = -1;
                                            sizeAdapter.notifyDataSetChanged();
                                            ToastUtils.showToast("请输入合法的数值");
                                        }
                                    }
                                })
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        KeyboardUtils.hideKeyboard(PhotoCutActivity.this, heightEdit);
                                        // The earlier fixed-size choice stays unselected too,
                                        // because onItemClick already cleared every other flag.
                                        sizeList.get(selectedPosition).setSelected(false);
                                        selectedPosition = -1;
                                        sizeAdapter.notifyDataSetChanged();
                                    }
                                })
                        .create();
        // Back or a touch outside leaves no size selected either, as cancel does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                sizeList.get(selectedPosition).setSelected(false);
                selectedPosition = -1;
                sizeAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    private void pickImage() {
        // Without read permission, the request is made with code 801 and the method returns, so
        // this tap does not open the gallery.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    801);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 1 is the one onActivityResult matches.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves filePath and the preview unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && null != data &&
                data.getData() != null) {
            filePath = UriUtils.getRealPath(data.getData());
            // The placeholder image is hidden and the preview shown, so the loaded photo takes its
            // place.
            iv_bg.setVisibility(View.GONE);
            if (iv_img.getVisibility() == View.GONE) {
                iv_img.setVisibility(View.VISIBLE);
            }
            Glide.with(getApplicationContext()).load(filePath).into(iv_img);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_cut;
    }
}
