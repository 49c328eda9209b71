/*
 * Covers HomeActivity under Robolectric: the permission request it makes on start, the drawer that
 * swaps the home and documents pages, the back-press exit dialog and the home entries that start
 * other screens. Most tests begin from Ui.home() and settle with Ui.idle() after each action, then
 * read started intents from the activity's shadow. Permission answers are delivered by calling
 * onRequestPermissionsResult directly, with the shadow application's granted set kept in step with
 * the result arrays.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.webkit.WebView;

import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.db.repository.TaskExecutor;
import com.fennemex.struggle.photo.scanner.ui.fragment.Ui;
import com.fennemex.struggle.photo.scanner.ui.webview.BasicWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, its drawer, back-exit dialog and entries. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void homePageShownOnceEveryPermissionIsGranted() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first request must ask for exactly Ui.PERMS, in that order.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Arrays.asList(Ui.PERMS), Arrays.asList(request.requestedPermissions));
        // Until the permissions are granted the home page is not in the layout at all, so the
        // entry is null rather than hidden.
        assertNull(home.findViewById(R.id.ll_item_1));
        // The granted set and the result array both say granted, so the activity gets the same
        // answer whichever it reads.
        shadowOf(home.getApplication()).grantPermissions(Ui.PERMS);
        int[] granted = new int[Ui.PERMS.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        home.onRequestPermissionsResult(request.requestCode, Ui.PERMS, granted);
        Ui.idle();
        for (int id : new int[]{R.id.ll_item_1, R.id.ll_item_2, R.id.ll_item_3, R.id.ll_item_4, R.id.ll_item_5, R.id.ll_item_6}) {
            // All six entries must be shown once every permission is reported granted.
            assertTrue(home.findViewById(id).isShown());
        }
        assertEquals(home.getString(R.string.menu_item_main_home), home.getSupportActionBar().getTitle());
    }

    /** A partial answer is asked again only while the system still asks; else the settings are offered. */
    @Test
    public void deniedPermissionsAskedAgainUnlessDeniedForGood() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest first = shadowOf(home).getLastRequestedPermission();
        // Only the first permission is granted; the result array matches it, with every other
        // entry denied.
        shadowOf(home.getApplication()).grantPermissions(Ui.PERMS[0]);
        int[] partly = new int[Ui.PERMS.length];
        Arrays.fill(partly, PackageManager.PERMISSION_DENIED);
        partly[0] = PackageManager.PERMISSION_GRANTED;
        home.onRequestPermissionsResult(first.requestCode, Ui.PERMS, partly);
        Ui.idle();
        // With no rationale to show, the system would not ask again, so no new request is made and
        // a dialog offering the settings appears instead.
        assertSame(first, shadowOf(home).getLastRequestedPermission());
        assertTrue(shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("是否打开设置"));

        for (String perm : Ui.PERMS) {
            // Now the system would still ask, so the positive button of the next dialog must make
            // a fresh request.
            shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(perm, true);
        }
        home.onRequestPermissionsResult(first.requestCode, Ui.PERMS, partly);
        Ui.idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertNotSame(first, shadowOf(home).getLastRequestedPermission());
        // A partial grant never adds the home page.
        assertNull(home.findViewById(R.id.ll_item_1));
    }

    /** The old documents page's list arrives only after the recreate (the repositories' thread is held till then). */
    @Test
    public void recreatedHomeHoldsEachPageOnce() {
        Ui.home();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // The latch holds the repositories' executor, so work queued by the first activity's pages
        // cannot complete before the recreate.
        CountDownLatch held = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        // Switching to documents adds that page to the first activity before it is recreated.
        Ui.drawer(controller.get(), R.id.menu_main_doc);
        HomeActivity home = controller.recreate().get();
        held.countDown();
        // The loading view hides once the documents page's list arrives.
        Ui.waitFor(View.GONE, () -> home.findViewById(R.id.includeLoading).getVisibility());
        // Two fragments, the home and documents pages, mean the recreate restored each page
        // without adding a second copy.
        assertEquals(2, home.getSupportFragmentManager().getFragments().size());
        assertTrue(home.findViewById(R.id.ll_item_1).isShown());
    }

    @Test
    public void drawerSwitchesBetweenHomeAndDocuments() {
        HomeActivity home = Ui.home();
        Ui.drawer(home, R.id.menu_main_doc);
        // rvDocTeam is the documents page's list.
        assertTrue(home.findViewById(R.id.rvDocTeam).isShown());
        assertFalse(home.findViewById(R.id.ll_item_1).isShown());
        assertEquals(home.getString(R.string.menu_item_main_doc), home.getSupportActionBar().getTitle());
        Ui.drawer(home, R.id.menu_main_home);
        assertTrue(home.findViewById(R.id.ll_item_1).isShown());
        assertFalse(home.findViewById(R.id.rvDocTeam).isShown());
        assertEquals(home.getString(R.string.menu_item_main_home), home.getSupportActionBar().getTitle());
    }

    @Test
    public void feedbackEntryOpensTheWebPage() {
        HomeActivity home = Ui.home();
        Ui.drawer(home, R.id.menu_main_feedback);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(BasicWebActivity.class.getName(), intent.getComponent().getClassName());
        // Building the web screen from the started intent shows the title and page it opens.
        BasicWebActivity web = Robolectric.buildActivity(BasicWebActivity.class, intent).setup().get();
        assertEquals("意见反馈", web.getSupportActionBar().getTitle());
        WebView webView = web.findViewById(R.id.webView);
        assertTrue(webView.isShown());
        // The web view must have loaded the fixed feedback page address.
        assertEquals("https://support.qq.com/products/94996", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeLeaving() {
        HomeActivity home = Ui.home();
        home.dlMainLayout.openDrawer(GravityCompat.START, false);
        home.onBackPressed(); // only closes the drawer (its slide never ends here: Robolectric does not draw)
        assertNull(ShadowDialog.getLatestDialog());
        home.dlMainLayout.closeDrawer(GravityCompat.START, false);
        // With the drawer closed, back shows the exit dialog; its negative button keeps the
        // activity and its positive button finishes it.
        home.onBackPressed();
        Ui.press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    /** Each entry starts its screen, except every 5th tap, which goes to the interstitial instead. */
    @Test
    public void entriesStartTheirScreens() {
        HomeActivity home = Ui.home();
        // The tap count runs across entries: taps 1 to 4 start their screens, tap 5 on ll_item_5
        // starts none, and tap 6 on the same entry starts PhotoResizeActivity.
        Object[][] taps = {{R.id.ll_item_1, PhotoMakerActivity.class}, {R.id.ll_item_2, PhotoChangeBgMainActivity.class},
                {R.id.ll_item_3, PhotoCutActivity.class}, {R.id.ll_item_4, CameraActivity.class}, {R.id.ll_item_5, null},
                {R.id.ll_item_5, PhotoResizeActivity.class}, {R.id.ll_item_6, IDCardPDFCreateActivity.class}};
        for (Object[] tap : taps) {
            home.findViewById((Integer) tap[0]).performClick();
            Ui.idle();
            // getNextStartedActivity removes the intent it returns, so each tap is checked only
            // against what it started.
            Intent started = shadowOf(home).getNextStartedActivity();
            // A null class in the table means that tap started no screen.
            assertEquals(tap[1] == null ? null : ((Class<?>) tap[1]).getName(),
                    started == null ? null : started.getComponent().getClassName());
        }
    }
}
