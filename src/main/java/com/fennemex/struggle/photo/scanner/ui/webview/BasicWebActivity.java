/*
 * Loads a URL given as an intent extra into a WebView and uses a custom top progress bar to show
 * how the load is going. The page's own progress is copied to the bar up to 80. After that, a
 * single animated run to 100 finishes the load as a success. A load error hides the page and plays
 * a slower two-stage animation to 100, then shows a tappable bad-network message that reloads the
 * page. Each outcome ends by fading the bar out, and the next progress event makes the bar visible
 * again.
 */
package com.fennemex.struggle.photo.scanner.ui.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.base.WithTitleBaseActivity;
import com.fennemex.struggle.photo.scanner.util2.NetworkUtil;

public class BasicWebActivity  extends WithTitleBaseActivity {

    WebView webView;
    HProgressBarLoading progressBar;
    TextView badNetText;
    private String url;

    /**
     * True while the success animation to 100 is running. It makes sure the repeated progress
     * events at 80 or above start that animation only once per load.
     */
    private boolean finishScheduled = false;

    @Override
    protected void initData(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
        }
        url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            // The result is set before finishing, so the caller sees a cancel whenever the url
            // extra is null or empty.
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // Views are bound only when there is a URL to load. The other methods touch them only
            // after setupWebView has run.
            bindViews();
            setupWebView();
        }
    }



    private void setupWebView() {
        final WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // With no network, the bar is neither shown nor moved by page progress.
                if (!NetworkUtil.isNetworkAvailable(BasicWebActivity.this)) {
                    // 加载进度条不显示
                    return;
                }

                // The bar is hidden after every fade-out, so a reload triggered from the
                // bad-network text shows it again here.
                if (View.INVISIBLE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                // For example, a progress of 50 is drawn directly, but 85 starts a 3000 ms
                // animation to 100. Later events such as 90 or 100 return early until that
                // animation's callback resets the flag.
                if (newProgress >= 80) {
                    if (finishScheduled) {
                        return;
                    }
                    progressBar.animateProgress(100, 3 * 1000, new HProgressBarLoading.ProgressFinishCallback() {
                        @Override
                        public void onFinish() {
                            // The flag is reset only after the result is shown, so the next load
                            // can schedule its own finish.
                            showLoadResult(true);
                            finishScheduled = false;
                        }
                    });
                    finishScheduled = true;
                } else {
                    progressBar.setNormalProgress(newProgress);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BasicWebActivity.this);
                builder.setMessage("ssl error");
                // A page whose certificate fails is never loaded; the dialog only tells of it.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            handler.cancel();
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onLoadError();
            }
        });

        // Loading starts only after both clients are set, so the first progress and error
        // callbacks reach them.
        webView.loadUrl(url);
    }

    private void onLoadError() {
        // The page is hidden rather than removed, so the bad-network text's click handler can show
        // it again before reloading.
        webView.setVisibility(View.INVISIBLE);
        if (View.INVISIBLE == progressBar.getVisibility()) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // 主动停到 80
        progressBar.animateProgress(80, 3500, new HProgressBarLoading.ProgressFinishCallback() {
            @Override
            public void onFinish() {
                // 出error, 再走到100
                progressBar.animateProgress(100, 3500, new HProgressBarLoading.ProgressFinishCallback() {
                    @Override
                    public void onFinish() {
                        showLoadResult(false);
                    }
                });
            }
        });
    }

    private void showLoadResult(boolean isSuccess) {
        // The bar is snapped to 100 so it is full when the fade starts, whichever path led here.
        progressBar.setNormalProgress(100);
        badNetText.setVisibility(isSuccess ? View.INVISIBLE : View.VISIBLE);
        // The listener is set on both outcomes, but it can only be tapped when the text is
        // visible, which is after a failure.
        badNetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                badNetText.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });
        fadeOutProgress();
    }


    private void fadeOutProgress() {
        AnimationSet animationSet = createFadeAnimation(this);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The bar is hidden only at the end of the 1 s fade, so the fade is seen before
                // the bar leaves the screen.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        progressBar.startAnimation(animationSet);
    }

    private AnimationSet createFadeAnimation(Context context) {
        AnimationSet animationSet = new AnimationSet(context, null);
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(1000);
        animationSet.addAnimation(animation);
        return animationSet;
    }
    @Override
    protected String getTitleText() {
        // The title comes from the title extra through the action bar in initData instead.
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    private void bindViews() {
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.top_progress);
        badNetText = findViewById(R.id.tv_center_badnet);
    }
}
