/*
 * Robolectric test of the documents page inside the home screen, run against the real
 * repositories. It empties the root folder (id 0) of folders and records, inserts one folder and
 * one document, and opens the page from the navigation drawer. It then checks the grid: header at
 * position 0, the folder spanning three columns, the document spanning one. Clicks go through view
 * holders found by adapter position, so they only reach rows already laid out. A tap on the
 * document is followed through the DataCache into the detail screen and its teardown, and the
 * folder is entered and left again.
 */
package com.fennemex.struggle.photo.scanner.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.db.entity.EditRecord;
import com.fennemex.struggle.photo.scanner.db.entity.FolderEntity;
import com.fennemex.struggle.photo.scanner.db.repository.FolderRepository;
import com.fennemex.struggle.photo.scanner.db.repository.PhotoItemRepository;
import com.fennemex.struggle.photo.scanner.ui.activity.HomeActivity;
import com.fennemex.struggle.photo.scanner.ui.activity.PhotoDetailActivity;
import com.fennemex.struggle.photo.scanner.util.DataCache;
import com.fennemex.struggle.photo.scanner.util.RecordFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.fennemex.struggle.photo.scanner.db.repository.RepositoryTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The documents page inside the home screen: header, span sizes, and clicks at data rows. */
@RunWith(RobolectricTestRunner.class)
public class DocManagerFragmentTest {

    /**
     * Polls for up to five seconds until the adapter exists and holds exactly rows items, header
     * included. Each pass idles the main looper so repository results posted back reach the
     * adapter. The sleep in the loop's update clause runs after each pass.
     */
    private static void awaitRows(RecyclerView list, int rows) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000;
             list.getAdapter() == null || list.getAdapter().getItemCount() != rows; Thread.sleep(5)) {
            assertTrue("rows never came", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void click(RecyclerView list, int row, boolean longPress) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // a frame: the rows get laid out
        if (longPress) list.findViewHolderForAdapterPosition(row).itemView.performLongClick();
        else list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Runs what the click posted, such as an activity start or a selection change, before the
        // caller checks it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rowsSpanAndClicksReachTheirDataRows() throws Exception {
        // a root holding one folder and one document
        FolderRepository folders = FolderRepository.getInstance();
        PhotoItemRepository records = PhotoItemRepository.getInstance();
        // RepositoryTest.call turns each callback-based repository method into a return value.
        // Root folders are deleted one at a time and root records in one batch, so only the two
        // rows inserted next remain.
        List<FolderEntity> rootFolders = call(cb -> folders.queryBySuperId(0L, cb));
        for (FolderEntity f : rootFolders) {
            assertTrue(call(cb -> folders.deleteById(f.getId(), cb)));
        }
        List<EditRecord> old = call(cb -> records.queryByFolderId(0L, cb));
        assertTrue(call(cb -> records.deleteByKeys(old, cb)));
        // A tag record with parent 0 is the folder row under the root.
        assertTrue(call(cb -> folders.insert(RecordFactory.createTagRecord("Bills", 0), cb)));
        EditRecord doc = RecordFactory.createPhotoRecord("t", "/none.jpg", 0);
        assertTrue(call(cb -> records.insert(doc, cb)));

        // These are the same five permissions as Ui.PERMS, so the home screen opens as it does for
        // a user who allowed all of them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nvMainNavigation)).getMenu()
                .performIdentifierAction(R.id.menu_main_doc, 0);
        ShadowLooper.idleMainLooper();
        RecyclerView list = home.findViewById(R.id.rvDocTeam);
        // Three items: the header, the folder and the document.
        awaitRows(list, 3);

        // header, folder (full width), document (one cell)
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup();
        assertEquals(BaseQuickAdapter.HEADER_VIEW, list.getAdapter().getItemViewType(0));
        // The three sizes are joined into one string, so a failure shows all of them at once.
        assertEquals("3 3 1", spans.getSpanSize(0) + " " + spans.getSpanSize(1) + " " + spans.getSpanSize(2));

        // long press selects the pressed document
        click(list, 2, true);
        // The expected text is the select_count string filled with "1", read from the same
        // resources the screen uses.
        assertEquals(home.getString(R.string.select_count, "1"),
                ((TextView) home.findViewById(R.id.tvCheckCount)).getText().toString());
        // Back must leave select mode; the tap below is then checked as an open, not as a toggle.
        home.onBackPressed();

        // a tap hands the document to the detail screen
        click(list, 2, false);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tap caches the tapped record under the detail screen's key; ids are compared, not
        // objects.
        assertEquals(doc.getId(), ((EditRecord) DataCache.getInstance().get("dh_current_doc_team")).getId());
        ActivityController<PhotoDetailActivity> screen = Robolectric.buildActivity(PhotoDetailActivity.class, detail).setup();
        assertEquals(doc.getLabel(), screen.get().getSupportActionBar().getTitle());
        // Destroying the detail screen must clear the cache key, so the next detail screen cannot
        // pick up this record.
        screen.pause().stop().destroy();
        assertNull(DataCache.getInstance().get("dh_current_doc_team"));

        // the folder opens on a full-width back row, which leads back
        click(list, 1, false);
        awaitRows(list, 2);
        assertEquals(3, spans.getSpanSize(1));
        click(list, 1, false);
        awaitRows(list, 3);
    }
}
