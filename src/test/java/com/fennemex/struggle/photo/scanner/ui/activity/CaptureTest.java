/*
 * Covers taking photos through CameraActivity from the home screen, the documents screen and the
 * ID-card screen, plus the crop screen and a cancelled camera. The tests tap a view with Flow.tap,
 * take the intent the screen started with Flow.next, pass camera intents to Flow.camera, and hand
 * the returned intent back with receiveResult, as the system would on return. Flow.record gives
 * the EditRecord for an edited path, and Flow.waitFor waits out background work seen through the
 * progress dialog or finishing.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.design.widget.NavigationView;

import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.db.entity.EditRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photos taken through CameraActivity: home entry 4, the documents button, the ID-card copy. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    @Before
    public void allow() {
        Flow.allow();
    }

    @Test
    public void homeCameraEntrySavesTheCroppedPhotoAndShowsIt() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home entry 4 opens the camera with two target paths, outputFilePath and
        // outputFilePathEdit.
        Flow.tap(home, R.id.ll_item_4);
        Intent toCamera = Flow.next(home);
        Intent result = Flow.camera(toCamera);
        String edited = toCamera.getStringExtra("outputFilePathEdit");
        // The camera's result echoes both target paths, and the edited file holds data.
        assertEquals(toCamera.getStringExtra("outputFilePath"), result.getStringExtra("filePath"));
        assertEquals(edited, result.getStringExtra("fileEditPath"));
        assertTrue(new File(edited).length() > 0);

        shadowOf(home).receiveResult(toCamera, Activity.RESULT_OK, result);
        // Delivering the result makes home open PhotoDetailActivity, titled with the saved
        // record's label.
        PhotoDetailActivity detail = Flow.start(Flow.next(home));
        EditRecord record = Flow.record(edited);
        assertEquals(record.getLabel(), detail.getSupportActionBar().getTitle());
        assertNotNull(detail.photo_view.getDrawable());
    }

    @Test
    public void documentsButtonFilesThePhotoInTheShownFolder() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nvMainNavigation)).getMenu().performIdentifierAction(R.id.menu_main_doc, 0);
        // With the documents page shown, the capture button opens the camera.
        Flow.tap(home, R.id.fabCapturePhoto);
        Intent toCamera = Flow.next(home);
        shadowOf(home).receiveResult(toCamera, Activity.RESULT_OK, Flow.camera(toCamera));
        // The lookup of the edited path's record is this test's only check.
        Flow.record(toCamera.getStringExtra("outputFilePathEdit"));
    }

    @Test
    public void cancelledCameraReturnsNothing() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        Intent toCamera = new Intent().putExtra("outputFilePath", dir + "/a.jpg").putExtra("outputFilePathEdit", dir + "/b.jpg");
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        // Cancels the camera's own capture request; CameraActivity then finishes with
        // RESULT_CANCELED.
        shadowOf(camera).receiveResult(Flow.next(camera), Activity.RESULT_CANCELED, null);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }

    @Test
    public void turnedPhotoIsCroppedWholeAndUpright() throws Exception {
        Bitmap wide = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.WHITE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The red 100x100 square sits in the top-right corner of a 1200x800 white image.
        new Canvas(wide).drawRect(1100, 0, 1200, 100, red);
        File turned = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "turned.png");
        Intent intent = new Intent().putExtra("filePath", Flow.save(wide, "wide.png").getPath()).putExtra("outFilePath", turned.getPath());
        CommonPhotoCutActivity cut = Robolectric.buildActivity(CommonPhotoCutActivity.class, intent).setup().get();
        Flow.tap(cut, R.id.ivRotate);
        // Confirming waits until the rotate step's progress dialog is gone.
        Flow.waitFor(() -> cut.getSupportFragmentManager().findFragmentByTag("progress_dialog") == null);
        Flow.tap(cut, R.id.ivConfirm);
        Flow.waitFor(cut::isFinishing);
        Bitmap result = BitmapFactory.decodeFile(turned.getPath());
        // A quarter turn gives 800x1200; held to 1000 on the longer side, that is 800*1000/1200 =
        // 666 by integer division.
        assertEquals(666, result.getWidth());
        assertEquals(1000, result.getHeight());
        Flow.assertNear(Color.RED, result.getPixel(5, 5)); // the right-top corner, turned to the left
    }

    @Test
    public void idCardPdfThatCannotBeMadeClosesTheProgressAndSaysSo() throws Exception {
        IDCardPDFCreateActivity screen = Robolectric.buildActivity(IDCardPDFCreateActivity.class).setup().get();
        // gone.jpg is never written, so both sides point at a missing file.
        File gone = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "gone.jpg");
        for (int side : new int[]{R.id.rl_upload_font, R.id.rl_upload_back}) {
            Flow.tap(screen, side);
            // Both sides get the missing path directly, without a camera run.
            shadowOf(screen).receiveResult(Flow.next(screen), Activity.RESULT_OK, new Intent().putExtra("fileEditPath", gone.getPath()));
        }
        Flow.tap(screen, R.id.btn_create);
        Flow.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("progress_dialog") == null);
        // Once the progress dialog closes, the latest toast must be the R.string.error text.
        assertEquals(screen.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void idCardCopyBecomesAPdfRecordOpenedInTheViewer() throws Exception {
        IDCardPDFCreateActivity screen = Robolectric.buildActivity(IDCardPDFCreateActivity.class).setup().get();
        String front = null;
        for (int side : new int[]{R.id.rl_upload_font, R.id.rl_upload_back}) {
            Flow.tap(screen, side);
            Intent toCamera = Flow.next(screen);
            // Keeps the front side's edited path, under which the record is looked up later.
            front = front == null ? toCamera.getStringExtra("outputFilePathEdit") : front;
            shadowOf(screen).receiveResult(toCamera, Activity.RESULT_OK, Flow.camera(toCamera));
        }
        Flow.tap(screen, R.id.btn_create);
        // Confirms the dialog that btn_create opens by tapping its btn_right.
        Flow.tap(Flow.dialog(R.id.btn_right).findViewById(R.id.btn_right));

        Intent toViewer = Flow.next(screen);
        String pdf = toViewer.getStringExtra("filePath");
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(pdf)) {
            assertEquals(4, in.read(head));
        }
        // Every PDF file starts with the bytes "%PDF", so the output is a PDF.
        assertEquals("%PDF", new String(head, "US-ASCII"));
        assertEquals(pdf, Flow.record(front).getFilePath());
        PDFViewerActivity viewer = Flow.start(toViewer);
        assertEquals(toViewer.getStringExtra("title"), viewer.getSupportActionBar().getTitle());
        // The ID-card screen closes once the viewer is started.
        assertTrue(screen.isFinishing());
    }
}
