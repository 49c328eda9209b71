/*
 * Drives the screens that show one saved document through Robolectric. Before each test a JPEG of
 * Flow's figure is written and a record for it is placed in the shared DataCache. Each test builds
 * one activity, taps views through Flow, which idles the main looper after every click, and then
 * checks started intents, dialogs, results and files. Database work finishes off the main thread,
 * so the tests poll with Flow.waitFor rather than assume it is done. The editor tests replace
 * GPUImageView's rendering with NoGlCapture and report OpenGL ES 2 through openGl before the
 * activity is built.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.config.StoragePaths;
import com.fennemex.struggle.photo.scanner.ui.fragment.Ui;
import com.fennemex.struggle.photo.scanner.db.entity.EditRecord;
import com.fennemex.struggle.photo.scanner.db.entity.FolderEntity;
import com.fennemex.struggle.photo.scanner.db.repository.FolderRepository;
import com.fennemex.struggle.photo.scanner.util.DataCache;
import com.fennemex.struggle.photo.scanner.util.PdfGenerator;
import com.fennemex.struggle.photo.scanner.util.RecordFactory;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that show a saved document: folder choice, photo detail and edit, PDF viewer. */
@RunWith(RobolectricTestRunner.class)
public class DocumentScreensTest {
    /**
     * The 120 by 160 JPEG in the app's external files directory; one test deletes it to reach the
     * editor's missing-file path.
     */
    private File photo;
    /**
     * A sign record whose two paths both point at photo; its label and folder id are what the
     * screens must show and keep.
     */
    private EditRecord record;

    @Before
    public void setUp() throws Exception {
        // Runs first so FileProvider does not keep roots cached from an earlier test's application
        // and the screens do not stop at a permission request.
        Flow.allow();
        photo = Flow.save(Flow.figure(), "doc.jpg");
        record = RecordFactory.createSignRecord(photo.getPath(), photo.getPath(), 0L);
        // The detail and edit screens take their document from this cache key; a test that removes
        // it sees them do nothing.
        DataCache.getInstance().put("dh_current_doc_team", record);
    }

    @Test
    public void folderPickerReturnsTheOpenedFolderId() throws Exception {
        // The nano time suffix keeps the name unique, so the text search below cannot match a
        // folder another test left in the database.
        String name = "Bills" + System.nanoTime();
        FolderEntity folder = RecordFactory.createTagRecord(name, 0L);
        Object[] saved = new Object[1];
        // The insert completes on another thread and reports through the callback; the picker is
        // built only afterwards so its list includes the folder.
        FolderRepository.getInstance().insert(folder, result -> saved[0] = result);
        Flow.waitFor(() -> saved[0] != null);
        Activity picker = Robolectric.buildActivity(SelectFolderActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_folders);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText appends to found, so the loop ends on the first poll after a row with
        // the name has been bound.
        Flow.waitFor(() -> {
            list.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        // The matched view can be a child text view, so the tap goes to the whole row that holds
        // it.
        Flow.tap(list.findContainingViewHolder(found.get(0)).itemView);
        assertTrue(((TextView) picker.findViewById(R.id.tv_folder_path)).getText().toString().endsWith(name));
        Flow.tap(picker, R.id.btn_select);
        // The id is read from the entity after the insert; the -1 default makes a missing extra
        // fail instead of pass.
        assertEquals(folder.getId().longValue(), shadowOf(picker).getResultIntent().getLongExtra("folderId", -1));
    }

    @Test
    public void detailShowsSharesExportsAndOpensTheEditor() throws Exception {
        // recreate() checks that the title and photo are set again from the cached record after a
        // configuration change.
        PhotoDetailActivity detail = Robolectric.buildActivity(PhotoDetailActivity.class).setup().recreate().get();
        assertEquals(record.getLabel(), detail.getSupportActionBar().getTitle());
        assertNotNull(detail.photo_view.getDrawable());
        Flow.tap(detail, R.id.llMenuShare);
        // Flow.shared takes the chooser off the started list, so the editor intent is the next one
        // left for Flow.next below.
        assertEquals("doc.jpg", Flow.shared(detail).getLastPathSegment());
        Flow.tap(detail, R.id.llexport);
        assertEquals("导出到相册成功，可在相册中查看图片！",
                ((TextView) Flow.dialog(R.id.tv_info).findViewById(R.id.tv_info)).getText().toString());
        Flow.tap(detail, R.id.llMenuEdit);
        assertEquals(PhotoEditActivity.class.getName(), Flow.next(detail).getComponent().getClassName());
    }

    @Test
    public void detailWithoutARecordDoesNothing() throws Exception {
        DataCache.getInstance().remove("dh_current_doc_team");
        PhotoDetailActivity detail = Robolectric.buildActivity(PhotoDetailActivity.class).setup().get();
        // Each action is tapped with no record cached; none may start a screen or leave a progress
        // dialog behind.
        for (int action : new int[]{R.id.llMenuShare, R.id.llexport, R.id.llMenuEdit}) {
            Flow.tap(detail, action);
        }
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("progress_dialog"));
    }

    @Test
    public void detailTurnedWhileExportingComesBackWithoutTheProgress() throws Exception {
        ActivityController<PhotoDetailActivity> controller = Robolectric.buildActivity(PhotoDetailActivity.class).setup();
        // performClick without idling leaves the export still running when the activity is
        // recreated.
        controller.get().findViewById(R.id.llexport).performClick();
        PhotoDetailActivity detail = controller.recreate().get();
        // The new activity must not keep the progress dialog shown by the destroyed one.
        Flow.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("progress_dialog") == null);
        Thread.sleep(500); // the export started before the turn ends meanwhile
        Ui.idle();
        assertEquals(record.getLabel(), detail.getSupportActionBar().getTitle());
    }

    /** GPUImageView without OpenGL: capture hands back the photo it was given, unfiltered. */
    @Implements(GPUImageView.class)
    public static class NoGlCapture extends ShadowViewGroup {
        /**
         * The last bitmap given to setImage; capture returns it, so the saved edit keeps the
         * photo's own 120 pixel width.
         */
        private Bitmap image;

        @Implementation
        protected void setImage(Bitmap bitmap) {
            image = bitmap;
        }

        @Implementation
        protected Bitmap capture() {
            return image;
        }
    }

    @Test
    @Config(shadows = NoGlCapture.class, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
    public void editorKeepsEachAdjustmentsValueAndSavesANewRecord() throws Exception {
        // Must run before the activity is built, because GPUImageView checks the device's OpenGL
        // ES version when it starts.
        openGl();
        PhotoEditActivity edit = Robolectric.buildActivity(PhotoEditActivity.class).setup().get();
        RecyclerView list = edit.findViewById(R.id.rcvFilter);
        // The six adjustments load asynchronously; tapItem would find no view holder before then.
        Flow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        SeekBar bar = edit.findViewById(R.id.editSeekBar);
        Flow.tapItem(edit, R.id.rcvFilter, 1);
        // setProgress alone is not a user change, so the listener is also called with fromUser
        // true and then told the drag stopped, as a real touch would do.
        bar.setProgress(40);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 40, true);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Adjustment 0 shows its own value, 0, and going back to 1 shows the 40 kept for it; after
        // the reset both read 0.
        Flow.tapItem(edit, R.id.rcvFilter, 0);
        assertEquals(0, bar.getProgress());
        Flow.tapItem(edit, R.id.rcvFilter, 1);
        assertEquals(40, bar.getProgress());
        Flow.tap(edit, R.id.tvReset);
        Flow.tapItem(edit, R.id.rcvFilter, 0);
        Flow.tapItem(edit, R.id.rcvFilter, 1);
        assertEquals(0, bar.getProgress());
        Flow.tap(edit, R.id.ivConfirm);
        Flow.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Confirming replaces the cached document with the new record, which Flow.record finds in
        // the root folder with the original's folder id.
        EditRecord saved = (EditRecord) DataCache.getInstance().get("dh_current_doc_team");
        assertEquals(record.getFolderId(), Flow.record(saved.getImagePath()).getFolderId());
        assertEquals(120, BitmapFactory.decodeFile(saved.getImagePath()).getWidth());
    }

    @Test
    @Config(shadows = NoGlCapture.class, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
    public void editorOfAPhotoNoLongerThereClosesUntouched() throws Exception {
        openGl();
        // The record still names the path, but the file is gone, so the editor has nothing to load
        // and closes with the error toast.
        assertTrue(photo.delete());
        PhotoEditActivity edit = Robolectric.buildActivity(PhotoEditActivity.class).setup().get();
        Flow.tap(edit, R.id.tvReset);
        Flow.waitFor(edit::isFinishing);
        assertEquals(edit.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    /** The device reports OpenGL ES 2, which GPUImageView needs to start. */
    private static void openGl() {
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 reads as 2.0.
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        // Set on the shadow of the application's ActivityManager, which is where
        // getDeviceConfigurationInfo reads it.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    @Test
    public void pdfViewerSharesThePdfPlainOrWatermarked() throws Exception {
        File pdf = new File(photo.getParent(), "doc.pdf");
        new PdfGenerator().createSignedPdf(photo.getPath(), photo.getPath(), pdf.getPath(), null);
        Intent open = new Intent().putExtra("filePath", pdf.getPath()).putExtra("title", "doc");
        // The viewer opens the file named by the filePath extra.
        PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class, open).setup().get();
        shadowOf(viewer).clickMenuItem(R.id.menu_set_share);
        Flow.tap(Flow.dialog(R.id.rBtn_pdf_share).findViewById(R.id.rBtn_pdf_share));
        assertEquals("doc.pdf", Flow.shared(viewer).getLastPathSegment());

        // Cancel is pressed first, then confirm; after each, no progress dialog fragment may
        // remain.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            shadowOf(viewer).clickMenuItem(R.id.menu_set_share);
            Flow.tap(Flow.dialog(R.id.rBtn_share_with_watermark).findViewById(R.id.rBtn_share_with_watermark));
            AlertDialog input = (AlertDialog) Flow.dialog(R.id.etDialogInput);
            ((EditText) input.findViewById(R.id.etDialogInput)).setText("COPY ONLY");
            Flow.tap(input.getButton(button));
            assertNull(viewer.getSupportFragmentManager().findFragmentByTag("progress_dialog"));
        }
        // Only the confirmed watermark share starts a chooser, so this is the file stamped with
        // the typed text.
        assertEquals("watermark.pdf", Flow.shared(viewer).getLastPathSegment());
        // Page 1 of the temp file must carry the typed watermark as extractable text.
        String stamped = PdfTextExtractor.getTextFromPage(new PdfReader(StoragePaths.pdfTempFilePath(viewer)), 1);
        assertTrue(stamped, stamped.contains("COPY ONLY"));
    }
}
