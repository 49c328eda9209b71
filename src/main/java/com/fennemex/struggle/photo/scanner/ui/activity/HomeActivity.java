/*
 * Runs the app's main screen. A navigation drawer switches between a home fragment and a
 * document-manager fragment, which share one frame, and a header above them swaps into a selection
 * mode driven by the document fragment. initData wires up the drawer and menu, loads OpenCV and
 * checks a fixed set of runtime permissions. Only when all of them are held does it initialise
 * Bmob, check for updates and show the home fragment. The document fragment calls updateSelectMode
 * and updateCheckCount, and header clicks and the back key call back into its select and exit
 * methods. Back with nothing else to close opens an exit dialog that loads a newsfeed ad.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.update.BmobUpdateAgent;

import com.fennemex.struggle.photo.scanner.AppApplication;
import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.base.WithTitleBaseActivity;
import com.fennemex.struggle.photo.scanner.ui.fragment.DocManagerFragment;
import com.fennemex.struggle.photo.scanner.ui.fragment.HomeFragment;
import com.fennemex.struggle.photo.scanner.ui.webview.BasicWebActivity;
import com.fennemex.struggle.photo.scanner.util2.VersionHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.ad.common.pojo.AdType;

import java.util.List;

import org.opencv.android.OpenCVLoader;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implementing the EasyPermissions callbacks routes the answer to the permission request made in
 * initData into onPermissionsGranted and onPermissionsDenied.
 */
public class HomeActivity extends WithTitleBaseActivity
        implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.dlMainLayout)
    public DrawerLayout dlMainLayout;

    @BindView(R.id.nvMainNavigation)
    NavigationView nvMainNavigation;

    /**
     * Found in setupNavigation inside the drawer's header view, not through the view binding.
     */
    private RoundedImageView userPhotoView;

    private TextView userAccountView;

    private TextView userHintView;

    /**
     * Set in onCreateOptionsMenu and possibly still null when a show method runs, hence the null
     * checks there; it is meant to be visible only while the document page is shown.
     */
    private MenuItem addFolderMenuItem;

    @BindView(R.id.includeSearchHeader)
    LinearLayout includeSearchHeader;

    @BindView(R.id.includeSelectModeHeader)
    LinearLayout includeSelectModeHeader;

    @BindView(R.id.tvCheckCount)
    TextView tvCheckCount;

    @BindView(R.id.tvCheckAll)
    TextView tvCheckAll;

    @BindView(R.id.etSearchInput)
    EditText etSearchInput;

    private ActionBarDrawerToggle drawerToggle;

    private AlertDialog.Builder dialogBuilder;

    /**
     * Cached fragment instances: null until first shown, or recovered by tag in initData; the tags
     * "home" and "doc" used when adding must match those lookups.
     */
    private HomeFragment homeFragment;

    private DocManagerFragment docManagerFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A recreated screen gets its fragments back from the fragment manager; they are taken up
        // again, so none is added twice.
        homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home");
        docManagerFragment = (DocManagerFragment) getSupportFragmentManager().findFragmentByTag("doc");
        createDialogBuilder();
        setupNavigation();
        setupDrawer();
        initOpenCV();
        // Runs last: if the permissions are already held, the home fragment is shown at once;
        // otherwise the frame stays empty until the grant callback calls initSdkAndUpdate.
        requestPermissions();
        MobclickAgent.onEvent(this, "page_home_open");
    }

    @Override
    protected String getTitleText() {
        // Only the starting title; showHomeFragment and showDocFragment overwrite it whenever the
        // page switches.
        return getString(R.string.menu_item_main_doc);
    }

    private void createDialogBuilder() {
        dialogBuilder = new AlertDialog.Builder(this);
    }

    /**
     * Reached only once every entry of PERMISSIONS is held, from requestPermissions or
     * onPermissionsGranted; the home fragment becomes the first visible page here.
     */
    private void initSdkAndUpdate(){
        Bmob.initialize(this, "YOUR_BMOB_APP_ID");
        BmobUpdateAgent.update(this);
        showHomeFragment();
    }

    /**
     * The other fragment is hidden, not removed, so its instance and views are kept across
     * switches; the home fragment is created and added only on the first call, and later calls
     * just show it.
     */
    private void showHomeFragment() {
        MobclickAgent.onEvent(this, "page_home_show_home");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (docManagerFragment != null){
            transaction.hide(docManagerFragment);
        }
        if (homeFragment == null){
            homeFragment = new HomeFragment();
            transaction.add(R.id.flFrameContent,homeFragment,"home");
        }
        transaction.show(homeFragment);
        transaction.commit();
        if (getSupportActionBar()!=null)
        getSupportActionBar().setTitle(getString(R.string.menu_item_main_home));
        // The add-folder item is hidden because its click handler only acts on the document
        // fragment.
        if (addFolderMenuItem!=null)
        addFolderMenuItem.setVisible(false);
    }

    /**
     * Mirror of showHomeFragment for the document page; it also reveals the add-folder toolbar
     * item that forwards to this fragment.
     */
    private void showDocFragment() {
        MobclickAgent.onEvent(this, "page_home_show_doc");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (homeFragment != null){
            transaction.hide(homeFragment);
        }
        if (docManagerFragment == null){
            docManagerFragment = new DocManagerFragment();
            transaction.add(R.id.flFrameContent,docManagerFragment,"doc");
        }
        transaction.show(docManagerFragment);
        transaction.commit();
        if (getSupportActionBar()!=null)
        getSupportActionBar().setTitle(getString(R.string.menu_item_main_doc));
        if (addFolderMenuItem!=null)
        addFolderMenuItem.setVisible(true);

    }

    /**
     * Wired by HomeActivity_ViewBinding to the select-all label and the back icon of the
     * selection-mode header.
     */
    @OnClick({R.id.ivSelectPageBack, R.id.tvCheckAll})
    public void bindClickView(View view){
        switch (view.getId()){
            case R.id.tvCheckAll:
                if (docManagerFragment!=null){
                    // The label's current text decides the action. updateSelectMode sets it to
                    // select_all or cancel_all from the fragment's state, so the select_all text
                    // means not everything is selected yet.
                    if (TextUtils.equals(tvCheckAll.getText().toString(),getString(R.string.select_all))){
                        //全选
                        docManagerFragment.selectAll();
                        MobclickAgent.onEvent(this, "select_all_click");
                    }else {
                        //取消全部选择
                        docManagerFragment.deselectAll();
                        MobclickAgent.onEvent(this, "select_all_cancel_click");
                    }
                }
                break;
            case R.id.ivSelectPageBack:
                if (docManagerFragment!=null){
                    docManagerFragment.exitSelectMode();
                }
                MobclickAgent.onEvent(this, "select_mode_back");
                break;
        }
    }

    private void setupDrawer(){
        // Ties the drawer to the base class's toolbar, so the toolbar's navigation icon opens and
        // closes the drawer.
        drawerToggle = new ActionBarDrawerToggle(this, dlMainLayout, toolbar,
                R.string.info_toggle_open, R.string.info_toggle_close){
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                MobclickAgent.onEvent(HomeActivity.this, "drawer_open");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                MobclickAgent.onEvent(HomeActivity.this, "drawer_close");
            }
        };
        dlMainLayout.addDrawerListener(drawerToggle);
        dlMainLayout.setScrimColor(getResources().getColor(R.color.translucence_gray));
        // syncState is called after the listener is attached, so the toolbar icon matches the
        // drawer's current open or closed state.
        drawerToggle.syncState();
    }

    private void setupNavigation(){
        nvMainNavigation.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()){
                    case R.id.menu_main_home:
                        //主页
                        if (dlMainLayout.isDrawerOpen(nvMainNavigation)){
                            dlMainLayout.closeDrawer(nvMainNavigation);
                        }
                        showHomeFragment();
                                break;
                    case R.id.menu_main_doc:
                        //全部文档
                        if (dlMainLayout.isDrawerOpen(nvMainNavigation)){
                            dlMainLayout.closeDrawer(nvMainNavigation);
                        }
                        showDocFragment();
                        break;
                    case R.id.menu_main_feedback:
                        //意见反馈
                            Intent feedback = new Intent(HomeActivity.this, BasicWebActivity.class);
                            feedback.putExtra("url","https://support.qq.com/products/94996");
                            feedback.putExtra("title","意见反馈");
                            startActivity(feedback);
                        break;
                    case R.id.menu_main_share_app:
                        //分享应用
                        shareApp();
                        MobclickAgent.onEvent(HomeActivity.this, "app_share");
                        break;
                    case R.id.menu_main_checkupdate:
                        //检查更新
                        checkUpdate();
                        MobclickAgent.onEvent(HomeActivity.this, "check_app_update");
                        break;
                }
                // Returning false means the view does not mark the tapped item as checked; the
                // checked item stays the one set at the end of this method.
                return false;
            }
        });
        // Puts the app's version name into the check-update item's title through the placeholder
        // in that string resource.
        nvMainNavigation.getMenu().findItem(R.id.menu_main_checkupdate)
                .setTitle(String.format(getString(R.string.menu_item_main_checkupdate), VersionHelper.getVersionName(AppApplication.getContext())));
        // A null tint list keeps the menu icons in their own colours instead of the default tint.
        nvMainNavigation.setItemIconTintList(null);
        View headerView = nvMainNavigation.getHeaderView(0);
        userPhotoView = headerView.findViewById(R.id.ivUserPhoto);
        userAccountView = headerView.findViewById(R.id.tvUserAccount);
        userHintView = headerView.findViewById(R.id.tvUserHint);
        nvMainNavigation.setItemTextColor(getResources().getColorStateList(R.color.textColorPrimary));
        // Marks the first menu item as checked at start-up.
        nvMainNavigation.getMenu().getItem(0).setChecked(true);
    }

    private void checkUpdate(){
        BmobUpdateAgent.update(this);
    }

    private void shareApp() {
        shareText(this,"随时随地制作证件照，证件照一键更换背景\n" +
                "证件照尺寸裁切，一张照片，所有尺寸\n" +
                "照片放大不发虚，智能放大，不减质量： \n" +
                "https://www.pgyer.com/RWkx");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_title, menu);
        addFolderMenuItem = menu.findItem(R.id.menu_title_add_folder);
        // Starts hidden and only showDocFragment turns it on. If the document page were shown
        // before this menu existed, the item would stay hidden until the next page switch.
        addFolderMenuItem.setVisible(false);
        return true;
    }

    @Override
    protected Toolbar.OnMenuItemClickListener getMenuItemClickListener() {
        // Handed to the base class for toolbar item clicks; it returns true for every item,
        // marking each click as handled.
        return new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()){
                    case R.id.menu_title_add_folder:
                        //新建文件夹
                        if (docManagerFragment!=null){
                            docManagerFragment.showAddFolderDialog();
                        }
                        MobclickAgent.onEvent(HomeActivity.this, "create_folder");
                        break;
                }
                return true;
            }
        };
    }

    /**
     * Called with the fragment's selection state. Example: enable=true, isAllSelect=false, count=3
     * shows the header with the count "3" and the select_all label, so the next tap on tvCheckAll
     * calls selectAll. When disabling, the texts are left unchanged and only the header is hidden.
     */
    public void updateSelectMode(boolean enable, boolean isAllSelect, int count){
        includeSelectModeHeader.setVisibility(enable?View.VISIBLE:View.GONE);
        MobclickAgent.onEvent(this, "change_select_mode_" + enable);
        if (enable){
            // count+"" passes the number to the format resource as a string.
            tvCheckCount.setText(getString(R.string.select_count,count+""));
            tvCheckAll.setText(getString(isAllSelect?R.string.cancel_all:R.string.select_all));
        }
    }

    public void updateCheckCount(int count){
        tvCheckCount.setText(getString(R.string.select_count,count+""));
    }

    @Override
    public void onBackPressed() {
        // Back is handled in layers: selection mode first, then an open drawer, otherwise the exit
        // dialog. super.onBackPressed is never called, so back alone does not close the activity;
        // only the dialog's confirm button does.
        if (includeSelectModeHeader.getVisibility() == View.VISIBLE){
            //如果是选择模式，则退出选择模式
            if (docManagerFragment != null){
                docManagerFragment.exitSelectMode();
            }
        }else {
            if (dlMainLayout.isDrawerOpen(nvMainNavigation)){
                dlMainLayout.closeDrawer(nvMainNavigation);
                return;
            }
            showAdDialog();
        }
    }

    /**
     * All five must be held before initSdkAndUpdate runs; both the first check and the grant
     * callback test the whole array.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

    private void requestPermissions(){
        if (EasyPermissions.hasPermissions(this,PERMISSIONS)){
            // Already have permission, do the thing
            initSdkAndUpdate();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "程序运行需要相关权限",1,PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Hands the raw result to EasyPermissions, which turns it into onPermissionsGranted or
        // onPermissionsDenied calls on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // This re-checks the full set, because a grant may cover only some permissions.
        // Initialisation proceeds only once none is missing; onPermissionsDenied asks for the rest.
        if (EasyPermissions.hasPermissions(this, PERMISSIONS)){
            initSdkAndUpdate();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The dialog is offered only when the system will no longer prompt for at least one denied
        // permission. Otherwise the permissions are asked for again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)){
            // Builds a newline-separated list of the denied permission names for the rationale
            // text, e.g. two denied permissions become two lines.
            StringBuffer sb = new StringBuffer();
            for (String perm : perms) {
                sb.append(perm);
                sb.append("\n");
            }
            // drop the trailing line break
            sb.replace(sb.length() - 1, sb.length(), "");
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(HomeActivity.this)
                        .setRationale("此功能需要" + sb + "权限，否则无法正常使用，是否打开设置")
                        .setPositiveButton("是")
                        .setNegativeButton("否")
                        .build()
                        .show();
            }
        } else {
            // Asks again through requestPermissions, which re-checks and requests the whole array,
            // not only the denied entries.
            requestPermissions();
        }
    }

    /**
     * 分享信息的方法
     * @param context 上下文
     * @param content 分享内容
     */
    public void shareText(Context context, String content){
        // Builds an ACTION_SEND intent with the text as EXTRA_TEXT and type text/plain, without a
        // chooser, and starts it from the given context.
        MobclickAgent.onEvent(this, "share_click");
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_SEND);
        //携带的文本内容
        intent.putExtra(Intent.EXTRA_TEXT, content);
        //设置文本样式
        intent.setType("text/plain");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            context.startActivity(intent);
        }
    }

    private void initOpenCV(){
        // initDebug loads the OpenCV native libraries packaged with the app; the result is only
        // logged, so start-up continues even when loading fails.
        if (OpenCVLoader.initDebug()) {
            Log.i("myopencv", "Open CV Libraries loaded...");
        } else {
            Log.i("myopencv", "Open CV Libraries loaded...  failed");
        }
    }


    /**
     * Created on the first exit dialog and then reused; every later dialog recycles it and loads
     * again.
     */
    IAdWorker adWorker;
    /**
     * Replaced on each showAdDialog call by the new dialog's container. The listener bound when
     * the worker was created reads this field, so a loaded ad is added to the latest dialog's
     * container.
     */
    ViewGroup adContainer;

    private void showAdDialog(){
        // A fresh layout is inflated per dialog, so each dialog gets its own container view.
        View view = LayoutInflater.from(this).inflate(R.layout.ad_back_dialog, null);
        adContainer = view.findViewById(R.id.container);
        view.findViewById(R.id.line).setVisibility(View.VISIBLE);
        // The container is made visible and emptied before loading, since onAdLoaded adds the ad
        // view into it.
        if (adContainer.getVisibility() != View.VISIBLE){
            adContainer.setVisibility(View.VISIBLE);
        }
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        // Errors in ad setup are caught and printed, so the exit dialog is still shown, just
        // without an ad.
        try {
            if (null == adWorker) {
                adWorker = AdWorkerFactory.getAdWorker(
                        AppApplication.getContext(), adContainer,
                        new MimoAdListener() {

                            @Override
                            public void onAdPresent() {
                                System.out.println("home_ad =  onAdPresent");
                            }

                            @Override
                            public void onAdClick() {
                                System.out.println("home_ad =  onAdClick");
                            }

                            @Override
                            public void onAdDismissed() {
                                System.out.println("home_ad =  onAdDismissed");
                                try {
                                    adWorker.recycle();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdFailed(String s) {
                                System.out.println("home_ad =  onAdFailed" + "  " + s);
                            }

                            @Override
                            public void onAdLoaded(int i) {
                                System.out.println("home_ad =  onAdLoaded");
                                try {
                                    // updateAdView(null, 0) returns the view for the loaded ad,
                                    // which goes into the current container.
                                    adContainer.addView(adWorker.updateAdView(null,0));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onStimulateSuccess() {
                                System.out.println("home_ad =  onStimulateSuccess");
                            }
                        }, AdType.AD_STANDARD_NEWSFEED);

            }
            // Recycling before load drops any ad left from an earlier dialog before the new
            // request.
            adWorker.recycle();
            adWorker.load("YOUR_MIMO_AD_POSITION_ID");
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Confirm finishes the activity and cancel only closes the dialog; in both cases the
        // dismiss listener below empties the container and recycles the worker.
        AlertDialog alertDialog = new AlertDialog
                .Builder(this)
                .setTitle("")
                .setView(view)
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                               finish();
                           }
                       }
                )
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            adWorker.recycle();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                adContainer.removeAllViews();
                try {
                    adWorker.recycle();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        alertDialog.show();
    }
}
