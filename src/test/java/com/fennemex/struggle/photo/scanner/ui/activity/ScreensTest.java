/*
 * Robolectric tests of the launch and of seven screens, each built from the intent its caller
 * would send. The splash test resets the ad SDK's static readiness flag by reflection. It then
 * advances the main looper clock in two steps, so the home screen must start after 2000 ms but by
 * 3100 ms. The second test first writes two JPEGs and a PDF to the app's storage paths and puts a
 * sign record into the DataCache, so every screen finds its inputs. It then builds each screen in
 * turn and checks its key view, its action-bar title, and that images or size lists are filled.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.ui.fragment.Ui;
import com.fennemex.struggle.photo.scanner.config.StoragePaths;
import com.fennemex.struggle.photo.scanner.db.entity.EditRecord;
import com.fennemex.struggle.photo.scanner.util.DataCache;
import com.fennemex.struggle.photo.scanner.util.PdfGenerator;
import com.fennemex.struggle.photo.scanner.util.RecordFactory;
import com.miui.zeus.mimo.sdk.MimoSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch, and each screen opening on what its caller hands it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void splashOpensHomeAfterThreeSeconds() throws Exception {
        Field ready = MimoSdk.class.getDeclaredField("sdkReady"); // a fresh start: the ad SDK not yet set up
        ready.setAccessible(true);
        // The field is static, so null stands for the target object; setting it false keeps an
        // earlier test in the same JVM from leaving it set.
        ready.set(null, false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.findViewById(R.id.iv_splash_bg).isShown());
        // Moves the main looper clock on by 2000 ms and runs every task due by then; the home
        // screen must not have been started yet.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Another 1100 ms brings the total to 3100 ms, past three seconds, so the pending start
        // must have run by now.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void screensOpenOnTheirCallersData() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Both paths come from StoragePaths, so the files land where the screens read them; each
        // gets a blank 300x400 JPEG at quality 90.
        String photo = StoragePaths.newPhotoFilePath(app), edited = StoragePaths.editedPhotoFilePath(app);
        for (String path : new String[]{photo, edited}) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        String pdf = StoragePaths.pdfFilePath(app, "card");
        // Builds a real PDF from the two JPEGs for the viewer screen; the callback does nothing
        // because the screen is given the path directly.
        new PdfGenerator().createSignedPdf(photo, edited, pdf, path -> { });
        EditRecord record = RecordFactory.createSignRecord(photo, edited, 0L);
        // PhotoDetailActivity gets no extras and reads its record from this cache key, which is
        // why its expected title is record.getLabel().
        DataCache.getInstance().put("dh_current_doc_team", record);
        // PhotoCutDealActivity takes the photo path plus a size as name, description and pixel
        // width and height; CommonPhotoCutActivity takes an input and an output path.
        Object[][] screens = { // caller's intent, key view, title
                {new Intent(app, PhotoMakerActivity.class), R.id.rl_size_list, "证件照制作"},
                {new Intent(app, PhotoCutActivity.class), R.id.rl_size_list, "证件照裁切"},
                {new Intent(app, PhotoCutDealActivity.class).putExtra("filePath", photo).putExtra("name", "一寸")
                        .putExtra("desp", "295x413px").putExtra("width", 295).putExtra("height", 413), R.id.photo_view, "裁切预览"},
                {new Intent(app, CommonPhotoCutActivity.class).putExtra("filePath", photo).putExtra("outFilePath", edited),
                        R.id.iv_crop, "图片裁切"},
                {new Intent(app, PhotoDetailActivity.class), R.id.photo_view, record.getLabel()},
                {new Intent(app, IDCardPDFCreateActivity.class), R.id.rl_upload_font, "身份证复印件"},
                {new Intent(app, PDFViewerActivity.class).putExtra("filePath", pdf).putExtra("title", "证件"), R.id.pdfView, "证件"},
        };
        for (Object[] screen : screens) {
            Intent intent = (Intent) screen[0];
            // The class to build is read back from the intent's component, and asSubclass fails at
            // once if a listed screen is not an AppCompatActivity. The intent is passed in, so
            // getIntent() returns the caller's extras.
            AppCompatActivity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(AppCompatActivity.class), intent).setup().get();
            // Lets work posted during setup run before any view is read.
            Ui.idle();
            String name = activity.getClass().getSimpleName();
            View key = activity.findViewById((Integer) screen[1]);
            // The screen's simple class name is the failure message, so a failing row names its
            // screen. A screen that finished itself for lack of input fails here.
            assertTrue(name, key.isShown() && !activity.isFinishing());
            assertEquals(name, screen[2], activity.getSupportActionBar().getTitle());
            if (key instanceof ImageView) { // the caller's photo is on it
                assertNotNull(name, ((ImageView) key).getDrawable());
            } else if (key instanceof RecyclerView) { // the sizes to choose from
                assertTrue(name, ((RecyclerView) key).getAdapter().getItemCount() > 0);
            }
        }
    }
}
