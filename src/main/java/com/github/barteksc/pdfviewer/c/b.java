/*
 * Supplies a PDF document from a local file. createDocument opens the file as a read-only
 * descriptor and passes it, together with the given password, to PdfiumCore. Each call opens a new
 * descriptor, so one instance can create the document repeatedly.
 */
package com.github.barteksc.pdfviewer.c;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.github.barteksc.pdfviewer.source.DocumentSource;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;

/**
 * Opens the file read-only; a missing file throws FileNotFoundException before core.newDocument is reached.
 */
public class b implements DocumentSource {
    /**
     * The file is stored as given at construction and is not checked until createDocument runs.
     */
    private File a;
    public b(File file) {
        this.a = file;
    }

    @Override
    public PdfDocument createDocument(Context context, PdfiumCore core, String encryptionPassword) throws IOException {
        return core.newDocument(ParcelFileDescriptor.open(a, ParcelFileDescriptor.MODE_READ_ONLY), encryptionPassword);
    }
}
