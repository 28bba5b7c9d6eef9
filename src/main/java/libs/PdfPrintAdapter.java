/*
 * Feeds Android's print framework a PDF built from bitmaps in one of two modes fixed by the
 * constructor: mode 0 prints the pages of an e-book reader through a SharedHolder, mode 1 prints
 * one bitmap on a single page. The framework calls onLayout before onWrite, and onLayout stores
 * the PrintAttributes that onWrite uses to size each PDF page. Each image is scaled into the
 * page's content rectangle with a matrix from ByteCodec.fitToRect. onFinish recycles the bitmap in
 * mode 1, so that bitmap cannot be drawn again afterwards.
 */
package libs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;

import com.fenbemex.activities.EBookReaderActivity;

import java.io.FileOutputStream;
import java.io.IOException;

public final class PdfPrintAdapter extends PrintDocumentAdapter {
    /**
     * Set by onLayout and read by onWrite; null until the first layout.
     */
    public PrintAttributes attributes;
    /**
     * 0 for e-book pages, 1 for a single bitmap; any other value behaves like 1, since every
     * branch sends it the same way.
     */
    public final byte mode;
    public final Activity activity;
    /**
     * A SharedHolder in mode 0, a Bitmap in mode 1; each branch casts it to that type.
     */
    public final java.lang.Object source;
    public final java.lang.String jobName;

    public PdfPrintAdapter(java.lang.String str, SharedHolder sharedHolder, Activity activity) {
        super();
        this.mode = (byte) 0;
        this.jobName = str;
        this.source = sharedHolder;
        this.activity = activity;
    }

    public PdfPrintAdapter(Activity activity, Bitmap bitmap, java.lang.String str) {
        super();
        this.mode = (byte) 1;

        this.activity = activity;
        this.source = bitmap;
        this.jobName = str;
    }

    private final void finishPending() {
    }

    private final void cancelPending() {
    }

    /**
     * Reports cancellation if asked, else stores the new attributes and reports a photo-type
     * document whose page count is the reader's pageIndex in mode 0 or 1 in mode 1.
     */
    @Override
    public final void onLayout(PrintAttributes printAttributes, PrintAttributes printAttributes2, CancellationSignal cancellationSignal, LayoutResultCallback layoutResultCallback, Bundle bundle) {
        switch (this.mode) {
            case 0:
                if (cancellationSignal.isCanceled()) {
                    layoutResultCallback.onLayoutCancelled();
                    return;
                }
                this.attributes = printAttributes2;
                // The last argument is true only when the new attributes differ from the old ones,
                // telling the framework the layout changed.
                layoutResultCallback.onLayoutFinished(new PrintDocumentInfo.Builder(this.jobName).setContentType(1).setPageCount(((EBookReaderActivity) ((SharedHolder) this.source).source).pageIndex).build(), printAttributes2.equals(printAttributes) ^ true);
                return;
            default:
                if (cancellationSignal.isCanceled()) {
                    layoutResultCallback.onLayoutCancelled();
                    return;
                }
                this.attributes = printAttributes2;
                layoutResultCallback.onLayoutFinished(new PrintDocumentInfo.Builder(this.jobName).setContentType(1).setPageCount(1).build(), printAttributes2.equals(printAttributes) ^ true);
                return;
        }
    }

    /**
     * Renders the requested pages into a PrintedPdfDocument sized by the stored attributes, writes
     * it to the given descriptor and reports the result; the descriptor is closed on every path.
     */
    @Override
    public final void onWrite(PageRange[] pageRangeArr, ParcelFileDescriptor parcelFileDescriptor, CancellationSignal cancellationSignal, WriteResultCallback writeResultCallback) {
        switch (this.mode) {
            case 0: {
                SharedHolder sharedHolder = (SharedHolder) this.source;
                PrintedPdfDocument printedPdfDocument2 = null;
                try {
                    PrintedPdfDocument printedPdfDocument3 = new PrintedPdfDocument(this.activity, this.attributes);
                    printedPdfDocument2 = printedPdfDocument3;
                    // Mode 0 walks page indexes from 0 up to the reader's pageIndex, exclusive,
                    // and checks for cancellation before each one.
                    int i2 = ((EBookReaderActivity) sharedHolder.source).pageIndex;
                    int i3 = 0;
                    while (i3 < i2) {
                        if (cancellationSignal.isCanceled()) {
                            writeResultCallback.onWriteCancelled();
                            // Closing here and clearing the reference keeps the finally block from
                            // closing the document a second time.
                            printedPdfDocument3.close();
                            printedPdfDocument2 = null;
                            return;
                        }
                        int length2 = pageRangeArr.length;
                        for (int i4 = 0; i4 < length2; i4 = i4 + 1) {
                            PageRange pageRange = pageRangeArr[i4];
                            // Ranges are inclusive at both ends; with ranges 0-1 and 1-3 and five
                            // pages, pages 0 to 3 print, page 1 only once, and page 4 is skipped.
                            if (i3 >= pageRange.getStart() && i3 <= pageRange.getEnd()) {
                                PdfDocument.Page startPage2 = printedPdfDocument2.startPage(1);
                                RectF rectF2 = new RectF(startPage2.getInfo().getContentRect());
                                Bitmap bitmap2 = null;
                                try {
                                    bitmap2 = sharedHolder.renderPage(i3);
                                    Matrix m = ByteCodec.fitToRect(bitmap2.getWidth(), bitmap2.getHeight(), rectF2);
                                    startPage2.getCanvas().drawBitmap(bitmap2, m, null);
                                } catch (Throwable th2) {
                                    StringBuilder stringBuilder = new StringBuilder("Page ");
                                    stringBuilder.append(i3);
                                    stringBuilder.append(" > ");
                                    stringBuilder.append(StringUtils2.describe(th2));
                                    AppLog.errorFormat("PrintPolicy", "FAILED", stringBuilder.toString());
                                } finally {
                                    // The rendered bitmap is recycled right after drawing, so only
                                    // one page image is held at a time.
                                    if (bitmap2 != null) {
                                        bitmap2.recycle();
                                    }
                                    printedPdfDocument2.finishPage(startPage2);
                                }
                                // a page is printed once, for the first range that holds it
                                break;
                            }
                        }
                        i3++;
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                    try {
                        printedPdfDocument2.writeTo(fileOutputStream);
                    } finally {
                        ByteUtils2.closeStream(fileOutputStream);
                    }
                    writeResultCallback.onWriteFinished(pageRangeArr);
                } catch (Throwable th3) {
                    AppLog.errorFormat("PrintPolicy", "PAGES", StringUtils2.describe(th3));
                    writeResultCallback.onWriteFailed(th3.toString());
                } finally {
                    if (printedPdfDocument2 != null) {
                        printedPdfDocument2.close();
                    }
                    ByteUtils2.closeDescriptor(parcelFileDescriptor);
                }
                return;
            }
            default: {
                // Mode 1 draws the one stored bitmap on a single page, whatever ranges were
                // requested.
                Bitmap bitmap3 = (Bitmap) this.source;
                PrintedPdfDocument printedPdfDocument = null;
                try {
                    printedPdfDocument = new PrintedPdfDocument(this.activity, this.attributes);
                    PdfDocument.Page startPage3 = printedPdfDocument.startPage(1);
                    RectF rectF3 = new RectF(startPage3.getInfo().getContentRect());
                    Matrix m2 = ByteCodec.fitToRect(bitmap3.getWidth(), bitmap3.getHeight(), rectF3);
                    startPage3.getCanvas().drawBitmap(bitmap3, m2, null);
                    printedPdfDocument.finishPage(startPage3);
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                        try {
                            printedPdfDocument.writeTo(fileOutputStream);
                        } finally {
                            ByteUtils2.closeStream(fileOutputStream);
                        }
                        writeResultCallback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                    } catch (IOException e) {
                        java.lang.Object lock = AppLog.lock;
                        Log.v("MiX", "", e);
                        AppLog.record("V", "MiX", "", e);
                        writeResultCallback.onWriteFailed("Failed to print image");
                    }
                } catch (Throwable th5) {
                    if (printedPdfDocument != null) {
                        printedPdfDocument.close();
                    }
                    ByteUtils2.closeDescriptor(parcelFileDescriptor);
                    throw th5;
                }
                printedPdfDocument.close();
                ByteUtils2.closeDescriptor(parcelFileDescriptor);
                return;
            }
        }
    }

    @Override
    public void onStart() {
        if (this.mode != 0) {
            super.onStart();
        }
    }

    /**
     * Recycles the bitmap in mode 1 once printing ends; mode 0 leaves its source untouched.
     */
    @Override
    public final void onFinish() {
        if (this.mode == 0) {
            return;
        }
        ((Bitmap) this.source).recycle();
    }
}
