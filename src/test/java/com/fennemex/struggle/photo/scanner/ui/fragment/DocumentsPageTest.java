/*
 * Robolectric tests of the documents page driven through real gestures and dialogs, with the
 * repositories reset before each test. Test data comes from folder and record, which stamp rising
 * create times from the clock counter; the expected lists therefore show the newest first. rows()
 * turns the list into one short word per row, so each check compares plain lists. Ui.waitFor polls
 * until the asynchronous repository results match. Each helper that acts on the screen idles the
 * main looper afterwards, and openDocs must set home before any of them runs.
 */
package com.fennemex.struggle.photo.scanner.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.db.entity.EditRecord;
import com.fennemex.struggle.photo.scanner.db.entity.FolderEntity;
import com.fennemex.struggle.photo.scanner.db.repository.FolderRepository;
import com.fennemex.struggle.photo.scanner.db.repository.PhotoItemRepository;
import com.fennemex.struggle.photo.scanner.db.repository.RepositoryTest;
import com.fennemex.struggle.photo.scanner.ui.activity.HomeActivity;
import com.fennemex.struggle.photo.scanner.ui.activity.SelectFolderActivity;
import com.fennemex.struggle.photo.scanner.util.RecordFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.fennemex.struggle.photo.scanner.db.repository.RepositoryTest.call;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The documents page, its folders and its select mode. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsPageTest {
    /**
     * Set by openDocs; every row, tap, click and text helper reads it.
     */
    private HomeActivity home;
    /**
     * Create-time counter shared by folder and record. JUnit makes a new instance per test, so it
     * restarts at zero, and each pre-increment gives a unique rising time.
     */
    private long clock;

    @Before
    public void freshDatabase() throws ReflectiveOperationException {
        // Nulls the static instance fields of the database holder and both repositories, so each
        // test builds them again.
        Ui.freshDatabase();
    }

    @Test
    public void foldersAndRecordsListedFolderMovedOpenedAndLeft() {
        // Root gets Bills at time 1, Trips at 2 and a record at 3; the record at 4 goes inside
        // Trips. Newest first, the root lists Trips, Bills, doc.
        folder("Bills");
        FolderEntity trips = folder("Trips");
        record(0);
        record(trips.getId());
        openDocs(Arrays.asList("Trips", "Bills", "doc"));
        // Position 2 is Bills; its move action starts SelectFolderActivity to pick a target.
        folderMenu(2, R.id.llFunctionMove);
        Intent select = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectFolderActivity.class.getName(), select.getComponent().getClassName());
        // Answering with the id of Trips moves Bills into it, leaving Trips and the root document.
        shadowOf(home).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("folderId", trips.getId()));
        Ui.waitFor(Arrays.asList("Trips", "doc"), this::rows);
        // Inside Trips the rows are the back row, Bills and the record made there; tapping
        // position 1, the back row, returns to the root.
        tap(1);
        Ui.waitFor(Arrays.asList("..", "Bills", "doc"), this::rows);
        tap(1);
        Ui.waitFor(Arrays.asList("Trips", "doc"), this::rows);
    }

    @Test
    public void folderAddedRenamedAndDeleted() {
        // An empty root shows a single row of no folder, back or record type, which rows() reports
        // as "empty".
        openDocs(Arrays.asList("empty"));
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_title_add_folder, 0);
        // The add-folder item opens the input dialog; answer types the name and confirms.
        Ui.answer("Bills");
        Ui.waitFor(Arrays.asList("Bills"), this::rows);
        folderMenu(1, R.id.llFunctionRename);
        // The rename dialog comes prefilled with the current name, which answer returns.
        assertEquals("Bills", Ui.answer("Taxes"));
        Ui.waitFor(Arrays.asList("Taxes"), this::rows);
        folderMenu(1, R.id.llFunctionDelete);
        // Delete asks first; the positive button confirms, and the empty row comes back.
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        Ui.waitFor(Arrays.asList("empty"), this::rows);
    }

    @Test
    public void selectAllNoneThenDeleteTheSelected() {
        // Create times 1, 2 and 3, so the list reads third, second, first.
        EditRecord first = record(0), second = record(0), third = record(0);
        openDocs(Arrays.asList("doc", "doc", "doc"));
        // A long press on the first row enters select mode with that row checked and shows a
        // checkbox on every record row.
        longPress(1);
        assertEquals(Arrays.asList("[x]", "[ ]", "[ ]"), rows());
        assertTrue(home.findViewById(R.id.includeSelectModeHeader).isShown());
        // The header count follows the selection, and the capture button hides while selecting.
        assertEquals("已选择 1 项", text(R.id.tvCheckCount));
        assertFalse(home.findViewById(R.id.fabCapturePhoto).isShown());
        // Check-all toggles: the first click selects all three, the second clears all, and its
        // label switches between the two texts.
        click(R.id.tvCheckAll);
        assertEquals(Arrays.asList("[x]", "[x]", "[x]"), rows());
        assertEquals("已选择 3 项|取消全选", text(R.id.tvCheckCount) + "|" + text(R.id.tvCheckAll));
        click(R.id.tvCheckAll);
        assertEquals(Arrays.asList("[ ]", "[ ]", "[ ]"), rows());
        assertEquals("已选择 0 项|全选", text(R.id.tvCheckCount) + "|" + text(R.id.tvCheckAll));
        // A tap in select mode checks only the second record, so the delete removes it and leaves
        // third and first.
        tap(2);
        click(R.id.llMenuDelete);
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        Ui.waitFor(Arrays.asList("doc", "doc"), this::rows);
        // Once the delete is done, the page has left select mode and shows the capture button
        // again.
        assertFalse(home.findViewById(R.id.includeSelectModeHeader).isShown());
        assertTrue(home.findViewById(R.id.fabCapturePhoto).isShown());
        assertEquals(Arrays.asList(third.getId(), first.getId()), ids(0));
    }

    @Test
    public void selectedRecordsMovedIntoAFolder() {
        // Bills at time 1, first at 2, second at 3: the list reads Bills, second, first.
        FolderEntity bills = folder("Bills");
        EditRecord first = record(0), second = record(0);
        openDocs(Arrays.asList("Bills", "doc", "doc"));
        // Both documents end up selected: the long press checks row 2, the tap checks row 3.
        longPress(2);
        tap(3);
        click(R.id.llMenuMove);
        Intent select = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectFolderActivity.class.getName(), select.getComponent().getClassName());
        // Both records move into Bills, leaving only the folder at the root; inside Bills they
        // stay newest first.
        shadowOf(home).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("folderId", bills.getId()));
        Ui.waitFor(Arrays.asList("Bills"), this::rows);
        assertEquals(Arrays.asList(second.getId(), first.getId()), ids(bills.getId()));
        assertFalse(home.findViewById(R.id.includeSelectModeHeader).isShown());
    }

    @Test
    public void renameGivesTheSelectedRecordsTheNewLabelButAnEmptyNameNone() {
        record(0);
        record(0);
        record(0);
        openDocs(Arrays.asList("doc", "doc", "doc"));
        List<String> before = labels(); // copies: the DAO hands out the very entities the page edits
        // Checks rows 1 and 2, the two newest records, which match before.get(0) and before.get(1)
        // in repository order.
        longPress(1);
        tap(2);
        click(R.id.llMenuRename);
        // The dialog is prefilled with the first selected record's label, and confirming an empty
        // name must change no label.
        assertEquals(before.get(0), Ui.answer(""));
        assertEquals(before, labels());
        click(R.id.llMenuRename);
        Ui.answer("Invoice");
        // The page leaving select mode marks the rename as done; the unselected third record keeps
        // its label.
        Ui.waitFor(false, () -> home.findViewById(R.id.includeSelectModeHeader).isShown());
        assertEquals(Arrays.asList("Invoice", "Invoice", before.get(2)), labels());
    }

    private void openDocs(List<String> rows) {
        // Ui.home grants every permission and builds the home screen; the drawer entry then opens
        // the documents page.
        home = Ui.home();
        Ui.drawer(home, R.id.menu_main_doc);
        Ui.waitFor(rows, this::rows);
    }

    private FolderEntity folder(String name) {
        FolderEntity folder = RecordFactory.createTagRecord(name, 0);
        folder.setCreateTime(++clock);
        // The explicit type argument tells call that insert reports a Boolean; the result is not
        // checked here.
        RepositoryTest.<Boolean>call(cb -> FolderRepository.getInstance().insert(folder, cb));
        return folder;
    }

    private EditRecord record(long folderId) {
        // Every record is a sign record with the same file names, so rows() shows each as "doc"
        // and only ids or labels tell them apart.
        EditRecord record = RecordFactory.createSignRecord("a.jpg", "a_edit.jpg", folderId);
        record.setCreateTime(++clock);
        RepositoryTest.<Boolean>call(cb -> PhotoItemRepository.getInstance().insert(record, cb));
        return record;
    }

    private List<EditRecord> records(long folderId) {
        return call(cb -> PhotoItemRepository.getInstance().queryByFolderId(folderId, cb));
    }

    private List<Long> ids(long folderId) {
        List<Long> ids = new ArrayList<>();
        for (EditRecord record : records(folderId)) {
            ids.add(record.getId());
        }
        return ids;
    }

    /**
     * Labels of the root records, in the order the repository returns them.
     */
    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (EditRecord record : records(0)) {
            labels.add(record.getLabel());
        }
        return labels;
    }

    /** The rows under the header: folder names, ".." (back), "doc", or "[x]"/"[ ]" in select mode. */
    private List<String> rows() {
        RecyclerView list = home.findViewById(R.id.rvDocTeam);
        List<String> rows = new ArrayList<>();
        // Position 0 is the header, so reading starts at 1; with no adapter yet the list comes
        // back empty.
        for (int position = 1; list.getAdapter() != null && position < list.getAdapter().getItemCount(); position++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            // A row that is not laid out has no holder and counts as type -1.
            int type = holder == null ? -1 : holder.getItemViewType();
            CheckBox check = type == 2 ? (CheckBox) holder.itemView.findViewById(R.id.cbTeamChoose) : null;
            // Type 1 gives the folder name and type 3 "..". Type 2 is a record, shown as "doc"
            // unless its checkbox is visible, which happens only in select mode. Any other type
            // reads "empty".
            rows.add(type == 1 ? ((TextView) holder.itemView.findViewById(R.id.tvTeamName)).getText().toString()
                    : type == 3 ? ".." : type != 2 ? "empty" : !check.isShown() ? "doc" : check.isChecked() ? "[x]" : "[ ]");
        }
        return rows;
    }

    private View row(int position) {
        // Throws a NullPointerException if the row at position is not laid out yet.
        return ((RecyclerView) home.findViewById(R.id.rvDocTeam)).findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(int position) {
        row(position).performClick();
        Ui.idle();
    }

    /** A finger held on the row past the long-press time, then lifted. */
    private void longPress(int position) {
        View row = row(position);
        // Both events carry the same down time, so the view sees one gesture. Idling 100 ms past
        // the long-press timeout lets the long-press fire while the finger is still down.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        Ui.idle();
    }

    /** Opens a folder row's menu and taps one of its actions. */
    private void folderMenu(int position, int action) {
        row(position).findViewById(R.id.ivTeamOperate).performClick();
        // The folder menu is a PopupWindow; the latest one Robolectric recorded is searched for
        // the action view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(action).performClick();
        Ui.idle();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        Ui.idle();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
