package com.fennemex.struggle.photo.scanner.ui.fragment;

import android.Manifest;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.ui.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the screen tests: the home screen, waits for repository results, dialogs. */
public class Ui {
    public static final String[] PERMS = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /** The home screen as a user who has allowed every permission sees it. */
    public static HomeActivity home() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    /** A fresh database per test: the repositories keep the first test's in static fields. */
    public static void freshDatabase() throws ReflectiveOperationException {
        for (String name : new String[]{"DatabaseHolder", "FolderRepository", "PhotoItemRepository"}) {
            Field instance = Class.forName("com.fennemex.struggle.photo.scanner.db.repository." + name)
                    .getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Taps an entry of the drawer. */
    public static void drawer(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nvMainNavigation)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** Bounded: some screens retry ads every second forever. */
    public static void idle() {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** Idles until actual() gives expected (repository work runs on another thread), then asserts it. */
    public static <T> void waitFor(T expected, Supplier<T> actual) {
        for (long end = System.currentTimeMillis() + 5000; !expected.equals(actual.get())
                && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertEquals(expected, actual.get());
    }

    /** Presses a button of the dialog on screen. */
    public static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** Types into the input dialog on screen and confirms; gives the text it was prefilled with. */
    public static String answer(String text) {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.etDialogInput);
        String before = input.getText().toString();
        input.setText(text);
        press(AlertDialog.BUTTON_POSITIVE);
        return before;
    }
}
