package com.fennemex.struggle.photo.scanner.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennemex.baidulib.standin.BaiduAiServer;
import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.db.entity.EditRecord;
import com.fennemex.struggle.photo.scanner.db.repository.PhotoItemRepository;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.fennemex.struggle.photo.scanner.db.repository.RepositoryTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the screen tests share: photos in app storage, what the system returns, waits. */
public class Flow {
    public static final int FIGURE = Color.rgb(220, 180, 40);

    /** The stand-in Baidu server; the app's start-up token request reaches it when started first. */
    public static BaiduAiServer baidu() throws Exception {
        BaiduAiServer server = BaiduAiServer.start(0);
        System.setProperty("baidu.base.url", server.getBaseUrl());
        return server;
    }

    public static void stop(BaiduAiServer server) {
        server.stop();
        System.setProperty("baidu.base.url", "http://127.0.0.1:8089");
    }

    /** Permissions granted; FileProvider forgets the storage roots of earlier tests' apps. */
    public static void allow() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A white photo with a yellow figure standing in its middle. */
    public static Bitmap figure() {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(FIGURE);
        canvas.drawRect(40, 40, 80, 160, paint);
        return bitmap;
    }

    public static File save(Bitmap bitmap, String name) throws Exception {
        return save(bitmap, new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name));
    }

    public static File save(Bitmap bitmap, File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The dialog showing the given view, once it shows. */
    public static Dialog dialog(int viewId) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Colours alike but for JPEG's small losses. */
    public static void assertNear(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) < 12);
        }
    }

    /** Taps a view as a finger would, then lets the main thread settle. */
    public static void tap(Activity activity, int id) {
        ShadowLooper.idleMainLooper();
        tap(activity.findViewById(id));
    }

    public static void tap(View view) {
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    public static void tapItem(Activity activity, int listId, int position) {
        ShadowLooper.idleMainLooper();
        tap(((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView);
    }

    /** The next screen the activity started, waiting for it when it is started off a callback. */
    public static Intent next(final Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** Hands a finished screen's result back to the one that started it. */
    public static void back(Activity caller, final Activity done) throws InterruptedException {
        waitFor(done::isFinishing);
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The gallery answers the ACTION_PICK the activity sent with the given image. */
    public static void pick(Activity activity, Uri image) throws InterruptedException {
        Intent sent = next(activity);
        assertEquals(Intent.ACTION_PICK, sent.getAction());
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, new Intent().setData(image));
        ShadowLooper.idleMainLooper();
    }

    /** The user keeps the whole frame in the crop screen the activity opened. */
    public static void crop(Activity activity) throws Exception {
        Activity cut = start(next(activity));
        tap(cut, R.id.ivConfirm);
        back(activity, cut);
    }

    /** CameraActivity run as sent: the camera writes a photo to EXTRA_OUTPUT, then the crop. */
    public static Intent camera(Intent toCamera) throws Exception {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        Intent capture = next(camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File photo = new File(toCamera.getStringExtra("outputFilePath"));
        assertEquals(photo.getName(), ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        save(figure(), photo);
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        crop(camera);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        return shadowOf(camera).getResultIntent();
    }

    /** The file Uri in the ACTION_SEND the activity offered through the chooser. */
    public static Uri shared(Activity activity) throws InterruptedException {
        Intent send = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** The record at the root whose image path is tag. */
    public static EditRecord record(String tag) throws InterruptedException {
        List<EditRecord> records = call(cb -> PhotoItemRepository.getInstance().queryByFolderId(0L, cb));
        for (EditRecord record : records) {
            if (tag.equals(record.getImagePath())) {
                return record;
            }
        }
        assertNotNull("no record for " + tag, null);
        return null;
    }
}
