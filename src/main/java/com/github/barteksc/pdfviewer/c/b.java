package com.github.barteksc.pdfviewer.c;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Opens the file read-only; a missing file throws FileNotFoundException before core.a is reached.
 */
public class b implements a_2 {
    private File a;
    public b(File file) {
        this.a = file;
    }

    @Override
    public PdfDocument a(Context context, PdfiumCore core, String encryptionPassword) throws FileNotFoundException {
        return core.a(ParcelFileDescriptor.open(a, ParcelFileDescriptor.MODE_READ_ONLY), encryptionPassword);
    }
}
