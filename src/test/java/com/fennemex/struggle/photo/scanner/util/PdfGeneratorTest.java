/*
 * Robolectric test of PdfGenerator's two steps: joining two JPEG card sides into a one-page PDF,
 * and stamping a text watermark onto a copy. Results are read back with iText's PdfReader by page
 * count, by the number of XObjects on the page, and by extracted text. Each step's callback stores
 * its output path in done, which is checked as soon as the call returns.
 */
package com.fennemex.struggle.photo.scanner.util;

import android.app.Application;
import android.graphics.Bitmap;

import com.fennemex.struggle.photo.scanner.config.StoragePaths;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The ID-card copy as a PDF, and its watermarked copy for sharing. */
@RunWith(RobolectricTestRunner.class)
public class PdfGeneratorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes a solid-colour 90x57 JPEG to a fresh photo path and returns that path; different
     * colours keep the two sides distinct.
     */
    private String jpeg(int colour) throws Exception {
        Bitmap side = Bitmap.createBitmap(90, 57, Bitmap.Config.ARGB_8888);
        side.eraseColor(colour);
        File file = new File(StoragePaths.newPhotoFilePath(app));
        try (FileOutputStream out = new FileOutputStream(file)) {
            side.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    @Test
    public void idCardPdfHoldsBothSidesOnOnePageAndWatermarkIsStamped() throws Exception {
        final String[] done = new String[3];
        String pdf = StoragePaths.pdfFilePath(app, "card");
        new PdfGenerator().createSignedPdf(jpeg(0xff3366cc), jpeg(0xffcc6633), pdf,
                path -> done[0] = path);
        assertEquals(pdf, done[0]);
        PdfReader card = new PdfReader(pdf);
        assertEquals(1, card.getNumberOfPages());
        // Two XObjects in the page resources, one per card side.
        assertEquals(2, card.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT).size());

        new PdfGenerator().addWatermark("仅供办理业务使用", pdf, path -> done[1] = path);
        // The stamped copy goes to the temp PDF path, and pdf itself is the input again for the
        // empty-text case.
        assertEquals(StoragePaths.pdfTempFilePath(app), done[1]);
        PdfReader stamped = new PdfReader(done[1]);
        assertEquals(1, stamped.getNumberOfPages());
        assertTrue(PdfTextExtractor.getTextFromPage(stamped, 1).contains("仅供办理业务使用"));

        // no text: the copy is still written, unmarked
        new PdfGenerator().addWatermark("", pdf, path -> done[2] = path);
        // Only the opening characters are searched, so the empty-text copy fails if any part of
        // the earlier watermark shows up in it.
        assertFalse(PdfTextExtractor.getTextFromPage(new PdfReader(done[2]), 1).contains("仅供"));
    }
}
