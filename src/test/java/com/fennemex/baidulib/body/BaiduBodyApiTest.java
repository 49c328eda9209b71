/*
 * Tests BaiduBodyApi's token request and image cut against a local BaiduAiServer, whose base URL
 * is put in the system property baidu.base.url for each test and replaced afterwards. The token
 * and cut helpers register listeners that put a success value in slot 0 or a failure code in slot
 * 1 of a two-slot box, and await waits until either is set. One test cuts out a red square on
 * white; the other checks failure codes.
 */
package com.fennemex.baidulib.body;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.fennemex.baidulib.standin.BaiduAiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Token and body cut-out from the Baidu stand-in server, as the app asks for them. */
@RunWith(RobolectricTestRunner.class)
public class BaiduBodyApiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BaiduAiServer server;
    private String oldUrl;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so tests don't clash over one.
        server = BaiduAiServer.start(0);
        // setProperty returns the earlier value, kept for the restore in stopServer.
        oldUrl = System.setProperty("baidu.base.url", server.getBaseUrl());
    }

    @After
    public void stopServer() {
        System.setProperty("baidu.base.url", oldUrl);
        server.stop();
    }

    /** [token or bitmap, failure code] once a listener has answered. */
    private static Object[] await(Object[] box) throws InterruptedException {
        // Polls every 10 ms for up to 10 seconds, idling the main looper each round so callbacks
        // posted to it can run.
        for (long end = System.currentTimeMillis() + 10000; box[0] == null && box[1] == null; Thread.sleep(10)) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        return box;
    }

    private String token() throws InterruptedException {
        final Object[] box = new Object[2];
        BaiduBodyApi.init(app, new BodyInitListener() {
            public void initSuccess(String accessToken) { box[0] = accessToken; }
            public void initFailed(int code, String errorMsg) { box[1] = code; }
        });
        return (String) await(box)[0];
    }

    private static Object[] cut(Application app, String token, String path) throws InterruptedException {
        final Object[] box = new Object[2];
        BaiduBodyApi.imageCut(app, token, path, new ImageCutListener() {
            public void cutSuccess(Bitmap bitmap) { box[0] = bitmap; }
            public void cutFailed(int code, String errorMsg) { box[1] = code; }
        });
        return await(box);
    }

    @Test
    public void tokenThenCutOutClearsTheBorderColour() throws Exception {
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        // The red square covers x and y from 10 to 29, leaving a 10-pixel white border.
        for (int x = 10; x < 30; x++) for (int y = 10; y < 30; y++) photo.setPixel(x, y, Color.RED);
        File file = new File(app.getFilesDir(), "person.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String token = token();
        assertNotNull(token);

        Bitmap cutOut = (Bitmap) cut(app, token, file.getPath())[0];
        assertEquals(40, cutOut.getWidth());
        // (2, 2) and (35, 20) lie in the white border and must come back transparent, while the
        // red centre is kept.
        assertEquals(0, Color.alpha(cutOut.getPixel(2, 2)));
        assertEquals(0, Color.alpha(cutOut.getPixel(35, 20)));
        assertEquals(Color.RED, cutOut.getPixel(20, 20));
    }

    @Test
    public void missingImageFailsWithCode1AndUnknownTokenWithCode2() throws Exception {
        // A path with no file gives code 1.
        assertEquals(1, cut(app, "any", new File(app.getFilesDir(), "none.png").getPath())[1]);

        File file = new File(app.getFilesDir(), "any.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A readable 4x4 PNG, so the code 2 failure comes from the unknown token alone.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(2, cut(app, "unknown", file.getPath())[1]);
    }
}
