/*
 * Prints the text of a file as a paginated PDF through Android's print framework. onStart reads
 * the content into lines and sets up the paint and the size of one character cell. onLayout turns
 * the page size into lines per page and characters per line, wraps long lines and reports the page
 * count. onWrite then draws the wrapped lines page by page, with a title and a page number on each
 * page. The fields lines, paint, lineBox, attributes and wrappedLines carry state between these
 * callbacks, so they rely on the framework calling onStart before onLayout and onLayout before
 * onWrite.
 */
package libs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * Print document adapter for printing the text content of a file with a given text size
 */
public final class TextPrintAdapter extends PrintDocumentAdapter {

  /**
   * Current activity
   */
  public final Activity activity;

  /**
   * Text file to print
   */
  public final FileInfo fileInfo;

  /**
   * Print text size to use
   */
  public final float textSize;

  /**
   * Print margin
   */
  public final int margin;

  /**
   * Provides the text content
   */
  public final FormatContext formatContext;

  /**
   * All the lines with the text content to print
   */
  public ArrayList lines;
  /**
   * Set by onLayout and reused by onWrite to size the PDF and its printable area; paint and
   * lineBox are built in onStart, where lineBox holds the width and height of one character cell.
   */
  public PrintAttributes attributes;
  public Paint paint;
  public RectF lineBox;

  /**
   * The lines after wrapping those that are longer than the printable width
   */
  public ArrayList wrappedLines;

  /**
   * @param activity Current activity
   * @param fileInfo Text file to print
   * @param context  Text file content provider
   * @param textSize Print text size to use
   */
  public TextPrintAdapter(Activity activity, FileInfo fileInfo, FormatContext context, float textSize) {
    this.fileInfo = fileInfo;
    // The adapter's own margin, used in computePrintableArea as a floor under the printer's
    // minimum margins.
    this.margin = ScreenUtil.padding5;
    this.formatContext = context;
    this.activity = activity;
    this.textSize = textSize;
  }

  /**
   * Converts the media size and minimum margins from mils (thousandths of an inch) to PDF points
   * at 72 per inch, then insets each side by the larger of the printer margin and this.margin; for
   * example an 8500-mil wide page is 8.5 * 72 = 612 points wide.
   */
  public final Rect computePrintableArea(PrintAttributes attributes) {
    PrintAttributes.MediaSize mediaSize = attributes.getMediaSize();
    int pageWidth = (int) (mediaSize.getWidthMils() / 1000f * 72);
    int pageHeight = (int) (mediaSize.getHeightMils() / 1000f * 72);
    PrintAttributes.Margins mins = attributes.getMinMargins();
    int leftMargin = (int) (mins.getLeftMils() / 1000f * 72);
    int topMargin = (int) (mins.getTopMils() / 1000f * 72);
    int rightMargin = (int) (mins.getRightMils() / 1000f * 72);
    int bottomMargin = (int) (mins.getBottomMils() / 1000f * 72);
    int margin2 = this.margin;
    return new Rect(Math.max(leftMargin, margin2),
      Math.max(topMargin, margin2),
      pageWidth - Math.max(rightMargin, margin2),
      pageHeight - Math.max(bottomMargin, margin2));
  }

  public final void drawPageNumber(PdfDocument.Page page, Rect printableArea, int pageNo) {
    java.lang.String pageNumber = StringHelper.prefixInt(pageNo, "");
    // Centres the number horizontally and places its baseline one line height above the bottom of
    // the printable area.
    float x = printableArea.width() / 2.0F - paint.measureText(pageNumber) / 2;
    float y = printableArea.bottom - lineBox.height();
    page.getCanvas().drawText(pageNumber, x, y, paint);
  }

  public final void drawTitle(PdfDocument.Page page, Rect printableArea, int charsPerLine) {
    java.lang.String title = fileInfo.getFileName();
    // A title that would not fit is cut so that, with the ellipsis, it is charsPerLine long: with
    // 20 chars per line a 25-character name keeps 17 characters plus "...". The title's baseline
    // is one line height below the printable top.
    if (title.length() >= charsPerLine) {
      title = title.substring(0, Math.max(0, charsPerLine - 3)) + "...";
    }
    page.getCanvas().drawText(title, printableArea.width() / 2.0F - paint.measureText(title) / 2, printableArea.top + lineBox.height(), paint);
  }

  /**
   * Partition the pages
   *
   * @param oldAttributes Old attributes
   * @param newAttributes New attributes
   * @param cancellationSignal Signal that returns true if printing was cancelled
   * @param callback Callback for when pages are split
   * @param params Extra bundled information
   */
  @Override
  public final void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
    android.os.CancellationSignal cancellationSignal, LayoutResultCallback callback,
    android.os.Bundle params) {
    if (cancellationSignal.isCanceled()) {
      callback.onLayoutCancelled();
      return;
    }
    // Stored for onWrite, which builds the PDF with these same attributes.
    this.attributes = newAttributes;

    Rect printableArea = computePrintableArea(newAttributes);

    // Four line heights are held back for the title and page number, so a 720-point tall area with
    // 12-point lines gives 60 - 4 = 56 text lines; charsPerLine assumes every character is as wide
    // as '#', which fits a monospaced font.
    int linesPerPage = (int) (printableArea.height() / lineBox.height() - 4);
    int charsPerLine = (int) (printableArea.width() / lineBox.width());

    // Wrapping works on a copy, so the lines from onStart stay intact across repeated layouts. A
    // line that is too long is split and its remainder inserted right after it, so the next
    // iteration checks the remainder again and a very long line becomes several.
    wrappedLines = new ArrayList(lines);
    for (int a = 0; a < wrappedLines.size(); a++) {
      java.lang.String line = (java.lang.String) wrappedLines.get(a);
      if (line.length() > charsPerLine) {
        java.lang.String line1;
        java.lang.String line2;
        // Prefers breaking after the last space at or before charsPerLine, keeping the space at
        // the end of the first part; a line with no such space is cut hard at charsPerLine.
        int index = line.lastIndexOf(" ", charsPerLine);
        if (index != -1) {
          ++index;
          line1 = line.substring(0, index);
          line2 = line.substring(index);
        } else {
          line1 = line.substring(0, charsPerLine);
          line2 = line.substring(charsPerLine);
        }
        wrappedLines.set(a, line1);
        wrappedLines.add(a + 1, line2);
      }
    }

    PrintDocumentInfo.Builder infoBuilder = new PrintDocumentInfo.Builder(fileInfo.getFileName()).
      setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT);
    // Ceiling division: 113 wrapped lines at 56 per page give (113 + 55) / 56 = 3 pages.
    int pageCount = (wrappedLines.size() + linesPerPage - 1) / linesPerPage;
    // With no lines the division gives 0, which is reported as
    // PrintDocumentInfo.PAGE_COUNT_UNKNOWN (-1).
    if (pageCount <= 0) {
      pageCount = -1;
    }
    PrintDocumentInfo info = infoBuilder.setPageCount(pageCount).build();
    // The second argument tells the framework the layout changed whenever the new attributes
    // differ from the previous ones.
    callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
  }

  /**
   * Start the print
   */
  @Override
  public final void onStart() {
    super.onStart();
    // Falls back to the monospaced typeface when no editor font is set.
    Typeface tf = AppFonts.editorFont;
    tf = tf != null ? tf : AppFonts.monoTypeface;
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setTypeface(tf);
    // The configured size is divided by the display's scaled density before being used as the text
    // size on the PDF canvas.
    paint.setTextSize(textSize / ScreenUtil.getDisplayMetrics().scaledDensity);
    paint.setColor(Color.BLACK);
    lineBox = new RectF();
    // One character cell: the width of '#', and a height from the font metrics, where ascent is
    // negative, so descent minus ascent plus leading is the full line height.
    lineBox.right = paint.measureText(new char[]{'#'}, 0, 1);
    lineBox.bottom = paint.getFontMetrics().descent - paint.getFontMetrics().ascent + paint.getFontMetrics().leading;
    wrappedLines = new ArrayList();
    FormatContext formatContext = this.formatContext;
    final ArrayList result = new ArrayList();
    LineReader br = null;
    // If reading fails, the error is logged and the lines read before the failure are still kept,
    // so printing goes ahead with partial or empty content.
    try {
      CharSequence textContent = (CharSequence) formatContext.content;
      java.lang.String text;
      // LazyText content is asked for its full text through getText; any other content is turned
      // into a string directly.
      if (textContent instanceof LazyText) {
        text = ((LazyText) textContent).getText();
      } else {
        text = textContent.toString();
      }
      br = new LineReader(new StringReader(text), 8192);
      java.lang.String str;
      while((str = br.nextLine()) != null) {
        result.add(str);
      }
    } catch(Throwable e) {
      AppLog.errorFormat("PrintPolicy", "Failed to read " + ((FileInfo)formatContext.source).getDisplayPath(), StringUtils2.describeError(e));
    } finally {
      // Runs whether or not reading succeeded; br is still null here if the failure came before
      // the reader was created.
      ByteUtils2.closeStream(br);
    }
    this.lines = result;
  }

  /**
   * Write the document
   *
   * @param pages All the pages to print
   * @param destination File the PDF is written to
   * @param cancellationSignal Signal that returns true if printing was cancelled
   * @param callback Result of the print
   */
  @Override
  public final void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
    CancellationSignal cancellationSignal, WriteResultCallback callback) {
    PrintedPdfDocument pdfDocument = new PrintedPdfDocument(activity, attributes);
    try {
      PdfDocument.Page page;
      // Recomputes the same area and line counts as onLayout from the stored attributes, so the
      // pages drawn match the reported page count.
      Rect printableArea = computePrintableArea(attributes);
      int charsPerLine = (int) (printableArea.width() / lineBox.width());
      int linesPerPage = (int) (printableArea.height() / lineBox.height() - 4);
      // Text starts below the title: the first line's baseline is y plus one line height, three
      // line heights under the printable top, while the title sits at one line height.
      float y = printableArea.top + 2 * lineBox.height();
      int pageCount = 1;
      int lineCount = 0;
      if (wrappedLines.size() > 0) {
        page = pdfDocument.startPage(0);
        drawTitle(page, printableArea, charsPerLine);
        for (java.lang.Object wrappedLine : wrappedLines) {
          java.lang.String line = (java.lang.String) wrappedLine;
          lineCount += 1;
          page.getCanvas().drawText(line, printableArea.left, y + lineBox.height() * lineCount, paint);
          // A full page gets its number and is finished, and a new page with the next index and a
          // fresh title is started; pageCount is the number of the page being filled.
          if (lineCount >= linesPerPage) {
            drawPageNumber(page, printableArea, pageCount);
            pdfDocument.finishPage(page);
            page = pdfDocument.startPage(pageCount);
            drawTitle(page, printableArea, charsPerLine);
            pageCount += 1;
            lineCount = 0;
          }
        }
      } else {
        // With no lines, a single page carrying only the title and the number 0 is produced.
        pageCount = 0;
        page = pdfDocument.startPage(1);
        drawTitle(page, printableArea, charsPerLine);
      }
      // The last page, full or not, is numbered and finished here before the document is written.
      drawPageNumber(page, printableArea, pageCount);
      pdfDocument.finishPage(page);
      try {
        pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
        // The whole document is reported as written, whatever page ranges were requested.
        callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
      } catch (Throwable e) {
        java.lang.Object lock = AppLog.lock;
        Log.v("MiX", "", e);
        AppLog.log("V", "MiX", "", e);
        callback.onWriteFailed("Failed to print image");
      }
    } finally {
      // The descriptor and the PDF are closed in every case, including when drawing throws; an
      // IOException from closing the descriptor is dropped.
      if (destination != null) {
        try {
          destination.close();
        } catch (IOException e) {
          // Ignore
        }
      }
      pdfDocument.close();
    }
  }
}
