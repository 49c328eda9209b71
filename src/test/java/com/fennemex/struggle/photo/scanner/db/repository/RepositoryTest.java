/*
 * Checks FolderRepository and PhotoItemRepository against the real database, turning each
 * asynchronous call into a plain return through call. Each test uses System.nanoTime() as its
 * folder id, so rows left by other tests fall outside its queries. Short sleeps between inserts
 * give each row a later place in the newest-first order.
 */
package com.fennemex.struggle.photo.scanner.db.repository;

import com.fennemex.struggle.photo.scanner.db.entity.EditRecord;
import com.fennemex.struggle.photo.scanner.db.entity.FolderEntity;
import com.fennemex.struggle.photo.scanner.util.RecordFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Folders and records stored through the repositories, on the real database. */
@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {

    /** Runs one repository call and waits for its callback on the main looper. */
    @SuppressWarnings("unchecked")
    public static <T> T call(Consumer<AsyncRepository.ResultCallback<T>> op) {
        // box[1] marks that the callback ran, so a null result still ends the wait.
        final Object[] box = new Object[2];
        op.accept(result -> { box[0] = result; box[1] = true; });
        // Polls every 5 ms for up to 5 seconds, idling the main looper so a callback posted there
        // runs.
        for (long end = System.currentTimeMillis() + 5000; box[1] == null; LockSupport.parkNanos(5_000_000)) {
            assertTrue("no callback", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        return (T) box[0];
    }

    /**
     * Joins names with a trailing ';', e.g. "newer;older;", so order shows in one string.
     */
    private static String names(List<FolderEntity> folders) {
        StringBuilder s = new StringBuilder();
        for (FolderEntity f : folders) s.append(f.getName()).append(';');
        return s.toString();
    }

    @Test
    public void foldersListedNewestFirstRenamedMovedDeleted() throws Exception {
        FolderRepository repo = FolderRepository.getInstance();
        long parent = System.nanoTime(), other = parent + 1;
        FolderEntity older = RecordFactory.createTagRecord("older", parent);
        assertTrue(call(cb -> repo.insert(older, cb)));
        Thread.sleep(3);
        FolderEntity newer = RecordFactory.createTagRecord("newer", parent);
        assertTrue(call(cb -> repo.insert(newer, cb)));
        assertTrue(call(cb -> repo.insert(RecordFactory.createTagRecord("elsewhere", other), cb)));
        // "elsewhere" sits under other, so only the two parent folders appear, newest first.
        assertEquals("newer;older;", names(call(cb -> repo.queryBySuperId(parent, cb))));

        newer.setName("renamed");
        older.setSuperId(other);
        assertTrue(call(cb -> repo.update(newer, cb)));
        assertTrue(call(cb -> repo.update(older, cb)));
        assertEquals("renamed;", names(call(cb -> repo.queryBySuperId(parent, cb))));
        // older lists after "elsewhere" although it was updated last, so the update does not move
        // it up the order.
        assertEquals("elsewhere;older;", names(call(cb -> repo.queryBySuperId(other, cb))));

        // Deleting older by id leaves "elsewhere" alone under other.
        assertTrue(call(cb -> repo.deleteById(older.getId(), cb)));
        assertEquals("elsewhere;", names(call(cb -> repo.queryBySuperId(other, cb))));
    }

    @Test
    public void recordKindsStoredNewestFirstMovedDeleted() throws Exception {
        PhotoItemRepository repo = PhotoItemRepository.getInstance();
        long folder = System.nanoTime(), target = folder + 1;
        EditRecord[] made = new EditRecord[5];
        for (int i = 0; i < made.length; i++) {
            Thread.sleep(3);
            // One record per factory method, in the order photo, image, pdf, doc, sign, each later
            // than the last.
            made[i] = i == 0 ? RecordFactory.createPhotoRecord("t", "/p0", folder)
                    : i == 1 ? RecordFactory.createImageRecord("t", "/p1", "blue", folder)
                    : i == 2 ? RecordFactory.createPdfRecord("t", "/p2", folder)
                    : i == 3 ? RecordFactory.createDocRecord("/doc.pdf", "/p3", folder)
                    : RecordFactory.createSignRecord("t", "/p4", folder);
            EditRecord record = made[i];
            assertTrue(call(cb -> repo.insert(record, cb)));
        }
        // The image record's label carries its colour argument.
        assertTrue(made[1].getLabel().contains("blue"));

        List<EditRecord> stored = call(cb -> repo.queryByFolderId(folder, cb));
        int[] levels = new int[stored.size()];
        HashSet<String> labels = new HashSet<>();
        for (int i = 0; i < levels.length; i++) {
            levels[i] = stored.get(i).getLevel();
            labels.add(stored.get(i).getLabel());
        }
        // sign, doc, pdf (resize), image, photo: newest first; the sign record keeps level 0
        assertEquals("[0, 4, 3, 2, 1]", Arrays.toString(levels));
        // Five distinct labels: no two kinds share one.
        assertEquals(5, labels.size());
        // Index 1 is the doc record, which keeps the image and file paths apart.
        assertEquals("/p3", stored.get(1).getImagePath());
        assertEquals("/doc.pdf", stored.get(1).getFilePath());

        made[0].setFolderId(target);
        made[1].setFolderId(target);
        assertTrue(call(cb -> repo.updateAll(Arrays.asList(made[0], made[1]), cb)));
        List<EditRecord> moved = call(cb -> repo.queryByFolderId(target, cb));
        // Both moved records list newest first, so the image record comes before the photo record.
        assertEquals(Arrays.asList(made[1].getId(), made[0].getId()),
                Arrays.asList(moved.get(0).getId(), moved.get(1).getId()));

        // Removing doc and sign after the move leaves only the pdf record in folder.
        assertTrue(call(cb -> repo.deleteByKeys(Arrays.asList(made[3], made[4]), cb)));
        List<EditRecord> left = call(cb -> repo.queryByFolderId(folder, cb));
        assertEquals(1, left.size());
        assertEquals(made[2].getId(), left.get(0).getId());
    }
}
