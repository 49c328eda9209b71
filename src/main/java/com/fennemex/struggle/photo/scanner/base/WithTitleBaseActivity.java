package com.fennemex.struggle.photo.scanner.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.ui.widget.ProgressDialogFragment;

/**
 * Screen with its own Toolbar (id toolbar) as the action bar: sets the layout, binds the views,
 * then hands over to initData.
 */
public abstract class WithTitleBaseActivity extends AppCompatActivity {

    /**
     * Broadcast (local to the app) that finishes every screen that called registerFinishReceiver.
     */
    public static final String ACTION_FINISH = "com.fennemex.struggle.photo.scanner.ACTION_FINISH";

    protected Toolbar toolbar;
    protected Unbinder unbinder;
    private ProgressDialogFragment progressDialog;
    private BroadcastReceiver finishReceiver;

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * Title shown in the toolbar; null leaves the title to the screen.
     */
    protected String getTitleText() {
        return null;
    }

    /**
     * Receives the toolbar menu clicks; null when the screen has no menu actions.
     */
    protected Toolbar.OnMenuItemClickListener getMenuItemClickListener() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            String title = getTitleText();
            if (title != null) {
                getSupportActionBar().setTitle(title);
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        initData(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Toolbar.OnMenuItemClickListener listener = getMenuItemClickListener();
        if (listener != null && listener.onMenuItemClick(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showProgressDialog(String message) {
        dismissProgressDialog();
        progressDialog = new ProgressDialogFragment(message);
        progressDialog.showNow(getSupportFragmentManager(), "progress_dialog");
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            // One whose screen was destroyed meanwhile (a turned device) went with it.
            if (progressDialog.isAdded()) progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }

    /**
     * Finishes this screen when ACTION_FINISH is broadcast; unregistered in onDestroy.
     */
    protected void registerFinishReceiver() {
        if (finishReceiver != null) {
            return;
        }
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter(ACTION_FINISH));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
