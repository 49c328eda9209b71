/*
 * Walks the ID photo, background change, cut and resize screens end to end, with a local server
 * started by Flow.baidu before the class and stopped after it. Each flow picks the 120 by 160
 * figure photo through Flow.pick, may crop it, starts each next screen from the intent the
 * previous one sent, and hands results back with Flow.back. The tests end by reading the records
 * and image files the flows leave: record level, pixel size and colours near the expected ones.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.fennemex.baidulib.standin.BaiduAiServer;
import com.fennemex.struggle.photo.scanner.AppApplication;
import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.db.entity.EditRecord;
import com.fennemex.struggle.photo.scanner.util.DataCache;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** ID photos, background change and enlargement, with the Baidu stand-in server cutting out. */
@RunWith(RobolectricTestRunner.class)
public class IdPhotoTest {
    /**
     * Shared by every test; started before any activity so the app's start-up token request
     * reaches it.
     */
    private static BaiduAiServer server;
    /**
     * The expected background of a made ID photo, compared through Flow.assertNear to allow for
     * JPEG losses.
     */
    private static final int BLUE = 0xFF438EDB;

    @BeforeClass
    public static void serve() throws Exception {
        server = Flow.baidu();
    }

    @AfterClass
    public static void close() {
        Flow.stop(server);
    }

    @Before
    public void allow() {
        Flow.allow();
    }

    private static Uri photo() throws Exception {
        // Saved as JPEG because of the .jpg name; the gallery answer carries it as a file Uri.
        return Uri.fromFile(Flow.save(Flow.figure(), "me.jpg"));
    }

    @Test
    public void makerTurnsAPickedPhotoIntoAnIdPhotoOnBlue() throws Exception {
        PhotoMakerActivity maker = Robolectric.buildActivity(PhotoMakerActivity.class).setup().get();
        Flow.tap(maker, R.id.rl_upload);
        Flow.pick(maker, photo());
        Flow.crop(maker);
        // Position 0 is the custom size, which opens a width and height dialog; cancelling it
        // leaves no size chosen, so the background step only shows a toast.
        Flow.tapItem(maker, R.id.rl_size_list, 0);
        Flow.dialog(R.id.et_width).cancel(); // back: no custom size after all
        Flow.tap(maker, R.id.iv_change_bg);
        assertEquals("请先选择尺寸", ShadowToast.getTextOfLatestToast());
        // Position 1 is a preset size, which lets the background step open the colour screen.
        Flow.tapItem(maker, R.id.rl_size_list, 1);
        Flow.tap(maker, R.id.iv_change_bg);
        Activity colour = Flow.start(Flow.next(maker));
        Flow.tap(colour, R.id.ic_finish);
        // After the colour screen's result is handed back, the maker opens the cut-deal screen.
        Flow.back(maker, colour);
        PhotoCutDealActivity deal = Flow.start(Flow.next(maker));
        Flow.tap(deal, R.id.btn_sava);
        // btn_right confirms the save dialog, after which the record is written and the detail
        // screen started.
        Flow.tap(Flow.dialog(R.id.btn_right).findViewById(R.id.btn_right));

        PhotoDetailActivity detail = Flow.start(Flow.next(deal));
        EditRecord record = Flow.record(((EditRecord) DataCache.getInstance().get("dh_current_doc_team")).getImagePath());
        // The made photo is stored as a level 2 record, 295 by 413 pixels, with a blue corner.
        assertEquals(2, record.getLevel());
        assertEquals(record.getLabel(), detail.getSupportActionBar().getTitle());
        Bitmap made = BitmapFactory.decodeFile(record.getImagePath());
        assertEquals(295, made.getWidth());
        assertEquals(413, made.getHeight());
        Flow.assertNear(BLUE, made.getPixel(5, 5));
    }

    @Test
    public void cutScreenSendsThePresetOrTypedSizeToThePreview() throws Exception {
        PhotoCutActivity cut = Robolectric.buildActivity(PhotoCutActivity.class).setup().get();
        Flow.tap(cut, R.id.rl_upload);
        Flow.pick(cut, photo());
        // Position 2 is a preset that sends 260 by 378 in the width and height extras.
        Flow.tapItem(cut, R.id.rl_size_list, 2);
        Flow.tap(cut, R.id.btn_cut);
        Intent preset = Flow.next(cut);
        assertEquals(260, preset.getIntExtra("width", 0));
        assertEquals(378, preset.getIntExtra("height", 0));
        Flow.tapItem(cut, R.id.rl_size_list, 0);
        Flow.dialog(R.id.et_width).cancel(); // back: no custom size after all
        Flow.tap(cut, R.id.btn_cut);
        assertEquals("请先选择尺寸", ShadowToast.getTextOfLatestToast());

        // A typed 300 by 400 starts the cut-deal screen; a typed width of 0 starts nothing, as the
        // empty started list below shows.
        for (String width : new String[]{"300", "0"}) {
            Flow.tapItem(cut, R.id.rl_size_list, 0);
            AlertDialog sizes = (AlertDialog) Flow.dialog(R.id.et_width);
            ((EditText) sizes.findViewById(R.id.et_width)).setText(width);
            ((EditText) sizes.findViewById(R.id.et_height)).setText("400");
            Flow.tap(sizes.getButton(AlertDialog.BUTTON_POSITIVE));
            Flow.tap(cut, R.id.btn_cut);
        }
        PhotoCutDealActivity deal = Flow.start(Flow.next(cut));
        assertNull(shadowOf(cut).getNextStartedActivity());
        assertEquals(300, deal.getIntent().getIntExtra("width", 0));
        // The tips show the accepted custom size, 300 by 400, not the rejected one.
        assertEquals("用手指可以移动放大调整图片位置\n当前规格：自定义  300x400px", deal.tv_tips.getText().toString());
    }

    @Test
    public void colourScreenPutsTheCutOutOnBlue() throws Exception {
        // A transparent 60 by 80 cut-out holding the figure; the .png name keeps its transparency
        // for the new background to fill.
        Bitmap cutOut = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Flow.FIGURE);
        new Canvas(cutOut).drawRect(20, 20, 40, 80, paint);
        Intent intent = new Intent().putExtra("filePath", Flow.save(cutOut, "cut.png").getPath());
        Activity colour = Robolectric.buildActivity(PhotoChangeBgSelectColorActivity.class, intent).setup().get();
        // Red and then blue: the colour picked last is the one applied.
        Flow.tap(colour, R.id.rl_color_red);
        Flow.tap(colour, R.id.rl_color_blue);
        Flow.tap(colour, R.id.ic_finish);
        assertEquals(Activity.RESULT_OK, shadowOf(colour).getResultCode());
        Bitmap result = BitmapFactory.decodeFile(shadowOf(colour).getResultIntent().getStringExtra("resultFilePath"));
        // (3, 3) was transparent and must now be the app's blue, while (30, 60) lies inside the
        // figure and keeps its colour.
        Flow.assertNear(ContextCompat.getColor(colour, R.color.id_bg_blue), result.getPixel(3, 3));
        Flow.assertNear(Flow.FIGURE, result.getPixel(30, 60));
    }

    @Test
    public void changedBackgroundLandsAsAPhotoRecord() throws Exception {
        // The background change needs the access token the app fetches from the server at
        // start-up, so the test waits until it is set.
        Flow.waitFor(() -> !AppApplication.getInstance().getAccessToken().isEmpty());
        PhotoChangeBgMainActivity main = Robolectric.buildActivity(PhotoChangeBgMainActivity.class).setup().get();
        Flow.tap(main, R.id.rl_upload);
        Flow.pick(main, photo());
        Flow.crop(main);
        Flow.tap(main, R.id.btn_change_bg);
        Activity colour = Flow.start(Flow.next(main));
        Flow.tap(colour, R.id.rl_color_red);
        Flow.tap(colour, R.id.ic_finish);
        Flow.back(main, colour);
        // Returning from the colour screen makes the main screen save a record and open the detail
        // screen.
        assertEquals(PhotoDetailActivity.class.getName(), Flow.next(main).getComponent().getClassName());
        String result = shadowOf(colour).getResultIntent().getStringExtra("resultFilePath");
        // A changed background is stored as a level 1 record, here with a red corner.
        assertEquals(1, Flow.record(result).getLevel());
        Flow.assertNear(0xFFFF0000, BitmapFactory.decodeFile(result).getPixel(3, 3));
    }

    @Test
    public void enlargedPhotoLandsAsAResizeRecord() throws Exception {
        PhotoResizeActivity resize = Robolectric.buildActivity(PhotoResizeActivity.class).setup().get();
        Flow.tap(resize, R.id.rl_upload);
        Flow.pick(resize, photo());
        // Position 1 enlarges the 120 pixel wide photo to 240 pixels, stored as a level 3 record.
        Flow.tapItem(resize, R.id.rl_size_list, 1);
        Flow.tap(resize, R.id.btn_resize);
        assertEquals(PhotoDetailActivity.class.getName(), Flow.next(resize).getComponent().getClassName());
        EditRecord record = Flow.record(((EditRecord) DataCache.getInstance().get("dh_current_doc_team")).getImagePath());
        assertEquals(3, record.getLevel());
        assertEquals(240, BitmapFactory.decodeFile(record.getImagePath()).getWidth());
    }
}
