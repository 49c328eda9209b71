/*
 * Robolectric test of the HomeFragmentTest screen, hosted in a bare FragmentActivity. A local
 * processing server from Flow is started once for the class and stopped after it. The test picks a
 * generated figure photo through a FileProvider URI and waits for an access token. It then has the
 * server cut out the figure and applies the colour mask, checking pixels of each result image.
 */
package com.fennemex.struggle.photo.scanner.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import com.fennemex.baidulib.standin.BaiduAiServer;
import com.fennemex.struggle.photo.scanner.AppApplication;
import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.ui.activity.Flow;
import com.fennemex.struggle.photo.scanner.util2.ShareUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.bmob.v3.Bmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The test screen: a picked photo, cut out by the Baidu stand-in server and colour-masked. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTestScreenTest {
    private static BaiduAiServer server;

    @BeforeClass
    public static void serve() throws Exception {
        server = Flow.baidu();
    }

    @AfterClass
    public static void close() {
        Flow.stop(server);
    }

    /**
     * Waits through Flow until the image view has a drawable, then returns its bitmap; any
     * drawable other than a BitmapDrawable fails the cast.
     */
    private static Bitmap shown(View view, int id) throws InterruptedException {
        final ImageView image = view.findViewById(id);
        Flow.waitFor(() -> image.getDrawable() != null);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void picksCutsOutAndMasksAPhoto() throws Exception {
        Flow.allow();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bmob.initialize(host, "app");
        HomeFragmentTest screen = new HomeFragmentTest();
        // commitNow attaches the fragment synchronously, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        View view = screen.getView();
        Flow.tap(view.findViewById(R.id.select_btn));
        Flow.pick(host, FileProvider.getUriForFile(host, ShareUtils.AUTHORITY, Flow.save(Flow.figure(), "me.jpg")));
        assertNotNull(shown(view, R.id.imageView));

        // The token arrives asynchronously, so the test waits for a non-empty one before tapping
        // process.
        Flow.waitFor(() -> !AppApplication.getInstance().getAccessToken().isEmpty());
        Flow.tap(view.findViewById(R.id.process_btn));
        Bitmap cut = shown(view, R.id.imageView_baidu);
        // Point (5,5) must come out fully transparent, while (60,100) must keep the figure colour
        // within Flow's tolerance.
        assertEquals(0, Color.alpha(cut.getPixel(5, 5)));
        Flow.assertNear(Flow.FIGURE, cut.getPixel(60, 100));

        Flow.tap(view.findViewById(R.id.process_btn_cv));
        Bitmap masked = shown(view, R.id.imageView_opencv);
        // The mask must turn the figure point pure red and leave the corner point near white.
        assertEquals(Color.RED, masked.getPixel(60, 100));
        Flow.assertNear(Color.WHITE, masked.getPixel(5, 5));
    }
}
