/*
 * Walks the app's launch under Robolectric: starting from SplashActivity, it runs up to ten rounds
 * that advance the main looper by a second, build each explicitly started activity from its
 * intent, and print it. The first permission request met is granted in full and answered as the
 * system would, after which the screen is printed once more and the run ends. print idles the
 * looper, then lists the window's visible non-empty texts with the title.
 */
package com.fennemex.struggle.photo.scanner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennemex.struggle.photo.scanner.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on Robolectric, the host here (README: start command; not part of the test run):
 * launches SplashActivity as the launcher does, follows each screen it opens, answers the
 * permission prompt as a user tapping "allow" would, and prints every screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(screen);
        ShadowActivity.PermissionsRequest answered = null;
        // Ten one-second rounds cap the walk; with no prompt the test ends after printing what it
        // reached.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                System.out.println("permission prompt: " + Arrays.toString(request.requestedPermissions) + " -> allow");
                // Granting on the application shadow makes later permission checks pass before the
                // result is delivered.
                shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                print(screen);
                return;
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Only intents naming a component are followed; implicit ones are skipped.
            if (next != null && next.getComponent() != null) {
                try {
                    // The intent is passed on so the new screen gets its extras; it then becomes
                    // the screen polled for prompts and starts.
                    screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                print(screen);
            }
        }
    }

    private static void print(Activity activity) {
        ShadowLooper.idleMainLooper();
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        // An AppCompat screen's support action bar title is preferred; otherwise the activity
        // title is used.
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        System.out.println("screen: " + activity.getClass().getSimpleName() + " | title: " + title
                + " | texts: " + texts);
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
