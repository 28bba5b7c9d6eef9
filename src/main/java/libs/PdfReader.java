/*
 * Adapts a document viewer to two backends, chosen per instance by useWebViewer: a pager-based
 * viewer whose tokens are ReaderTouchHandler objects, and a Pdfium one whose tokens are IoHelper
 * holders carrying the engine, LoadOptions and SliderView in contextWrapper. A caller gets a token
 * from openDocument, opens the file with openPdf or builds the view with setupView, queries pages,
 * text, links, sizes, outline or bitmaps through that token, and ends with release. exportText
 * runs that whole sequence to dump metadata and page text into a file. writeTextPdf works in the
 * other direction, laying plain text out into a paginated PDF with an embedded TrueType font.
 * Pdfium calls on a loaded document run inside synchronized blocks on PdfiumEngine lock objects.
 */
package libs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.fenbemex.libs.pdf.Pdfium;
import com.fenbemex.providers.FileProvider;
import com.fenbemex.widgets.MiViewPager;

import exceptions.IllegalCharsException;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.Bidi;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each instance method checks useWebViewer first and then casts the token without testing its
 * type, so the token must come from openDocument on an instance in the same mode.
 */
public final class PdfReader extends ArchiveLoader {
   /**
    * When true, tokens are ReaderTouchHandler objects; when false, they are IoHelper holders over
    * Pdfium. Nothing in this class assigns it, and a Java boolean field starts false.
    */
   public boolean useWebViewer;

   /** The same as exportText. */
   public static void extractText(FileInfo path, String outputPath, String charset, String password, Thread thread) throws Exception { exportText(path, outputPath, charset, password, thread); }

   /** The same as writeTextPdf. */
   public final void write(InputStream is, BufferedOutput os, String charset, String fontChoice, int pageSize, float fontSize, String extraFooter, Thread thread) { writeTextPdf(is, os, charset, fontChoice, pageSize, fontSize, extraFooter, thread); }

   /**
    * The text file is built under the temp directory and moved to outputPath only after both
    * streams are closed, so an error or interrupt before the move leaves outputPath as it was. Any
    * Throwable is rethrown through ViewUtils.asException.
    */
   public static void exportText(FileInfo path, String outputPath, String charset, String password, Thread thread) throws Exception {
      Addon addon = AddonRegistry.pdf;
      // Export runs only when the PDF add-on reports itself installed; otherwise it fails with the
      // localized install message.
      if(!addon.checkInstalled(null)) {
         throw new Exception(ResHelper.getString(StringIds.install_update_addon));
      }

      // This is a fresh reader in mode 1, separate from any reader the caller may hold.
      PdfReader handler = new PdfReader((byte) 1);
      Object out = null;
      Object pdf = null;
      Writer writer = null;
      BufferedOutput os = null;

      try {
         // The "application/pdf" type makes openDocument build an IoHelper token rather than use
         // the reflective createDocument route.
         out = handler.openDocument(AppContext.context, "application/pdf");
         Uri uri = FileProvider.buildUri(path);
         // openPdf returns null when the engine cannot open the file (for example, a wrong
         // password). The NullPointerException raised here then goes through the catch and
         // asException like any other failure.
         pdf = handler.openPdf(out, uri, password);
         if(pdf == null) {
            throw new NullPointerException("DOC NULL!");
         }

         int pageCount = 0;
         // pageCount stays 0 when there is no Pdfium token, and any error while counting also
         // resets it to 0. The file then holds only the metadata block.
         if(!handler.useWebViewer && out != null) {
            try {
               PdfiumEngine engine = (PdfiumEngine)((IoHelper)out).contextWrapper.engine;
               FileDescriptorHolder document = (FileDescriptorHolder)pdf;
               synchronized(PdfiumEngine.LOCK) {
                  // The page count is read from the holder's offset while holding the engine's
                  // LOCK, so it cannot interleave with other Pdfium calls that use that lock.
                  pageCount = ((Pdfium)engine.pdfium).getPageCount(document.offset);
               }
            } catch (Throwable ignored) {
               pageCount = 0;
            }
         }

         // The file name includes the current time in milliseconds so that each export gets its
         // own temporary file.
         File file = new File(ShareUtils.getTempDir(), "pdf-" + System.currentTimeMillis());
         os = new BufferedOutput(SdStorage.openOutput(file, false), SdStorage.bufferSize);
         // The writer encodes in the caller's charset. An unknown charset name throws here and is
         // reported through the outer catch.
         writer = new OutputStreamWriter(os, charset);

         try {
            // Metadata is optional. Any failure while reading or writing it is swallowed, so page
            // text is still exported.
            String[] metadata = handler.readMetadata(out, uri, password);
            if(metadata != null && metadata.length > 0) {
               String meta = new DialogHost((byte) 9).join(metadata).toString();
               writer.write(meta.toCharArray(), 0, meta.length());
               writer.write("\n\n");
            }
         } catch (Throwable ignored) {
         }

         // Each page is written as a separator line with its 1-based number, then its text and a
         // blank line. The interrupt flag is checked before each page so that a cancelled export
         // stops between pages.
         int i = 0;
         while(i < pageCount) {
            if(thread.isInterrupted()) {
               throw new InterruptedException();
            }

            String text = handler.getPageText(out, pdf, i) + "\n\n";
            // The index is advanced before the header is written, so page index 0 is labelled "1
            // ---…".
            ++i;
            writer.write(i + " -----------------------------------\n\n");
            writer.write(text.toCharArray(), 0, text.length());
         }

         // The writer and stream are closed here to flush everything to disk before the move. The
         // finally block closes them again on the error path.
         ByteUtils2.closeStream(writer);
         ByteUtils2.closeStream(os);
         ArchiveWalker.moveFile(SdStorage.getPath(file), outputPath, true);
      } catch (Throwable e) {
         throw ViewUtils.asException(e);
      } finally {
         ByteUtils2.closeStream(writer);
         ByteUtils2.closeStream(os);
         // The document openPdf gave is closed by the engine of the token it was opened with.
         try {
            ((PdfiumEngine)((IoHelper)out).contextWrapper.engine).closeDocument((FileDescriptorHolder)pdf);
         } catch (Throwable ignored) {
         }

         // release hands the IoHelper token to PdfUtils.close, after the document opened from it
         // has been closed above.
         handler.release(out);
      }
   }

   /**
    * Uses Android's built-in PdfRenderer instead of Pdfium, so it works without the add-on. source
    * must be a Uri (opened through the content resolver) or a String path; any other type gives
    * null.
    */
   public static Bitmap renderThumbnail(Object source, int reqWidth, int reqHeight) {
      ParcelFileDescriptor fd = null;
      PdfRenderer renderer = null;
      PdfRenderer.Page page = null;

      try {
         if(source instanceof Uri) {
            fd = AppContext.resolver.openFileDescriptor((Uri)source, "r");
            renderer = new PdfRenderer(fd);
         } else if(source instanceof String) {
            fd = SdStorage.openDescriptor((String)source, "r", null, null, null);
            renderer = new PdfRenderer(fd);
         }

         if(renderer != null && renderer.getPageCount() > 0) {
            page = renderer.openPage(0);
            PointF pageSize = new PointF(page.getWidth(), page.getHeight());
            // The larger of the two scale ratios is used, so the bitmap covers both requested
            // sides and may exceed one of them. A 600×800 page asked for 300×300 gets max(0.5,
            // 0.375) = 0.5, which gives 300×400.
            float power = Math.max(reqWidth / pageSize.x, reqHeight / pageSize.y);
            Point renderSize = new Point((int)(pageSize.x * power), (int)(pageSize.y * power));
            Bitmap bmp = Bitmap.createBitmap(renderSize.x, renderSize.y, Bitmap.Config.ARGB_8888);
            // Null clip and transform draw the whole page scaled to the bitmap. Mode 1 is
            // PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY.
            page.render(bmp, null, null, 1);
            return bmp;
         }
      } catch (Throwable e) {
         AppLog.errorTagged("PDF", StringUtils2.describe(e));
      } finally {
         // The page is closed before the renderer because PdfRenderer refuses to close while a
         // page is still open.
         ByteUtils2.closeAutoCloseable(page);
         ByteUtils2.closeDescriptor(fd);
         ByteUtils2.closeAutoCloseable(renderer);
      }

      // Reached when the source type is unknown, the PDF has no pages, or opening or rendering
      // failed; failures are logged under the "PDF" tag.
      return null;
   }

   /** Same as {@link #export(Object, int, int, int, OutputStream, String)}. */
   public final void renderPage(Object token, int page, int width, int height, OutputStream os, String type) throws Exception { export(token, page, width, height, os, type); }

   /** The tag this reader's log lines carry, the one its own errors are logged under. */
   public final String getLogTag() { return "PDF"; }

   /**
    * Writes page `page` into os in the format named by type, matched case-insensitively: "TXT"
    * gives page text, "HTML"/"HTM" copy an empty-built stream, and anything else gives an image.
    * Each Pdfium branch closes os before it returns or throws. A null token writes nothing and
    * leaves os open.
    */
   public final void export(Object token, int page, int width, int height, OutputStream os, String type) throws Exception {
      // In the web viewer the getClass call only serves to throw a NullPointerException for a null
      // token; nothing is written.
      if(this.useWebViewer) {
         ((ReaderTouchHandler)token).getClass();
         return;
      }

      if(token != null) {
         FileOperation loader = ((IoHelper)token).contextWrapper;
         if("TXT".equalsIgnoreCase(type)) {
            PageProvider platformPdfLoader = ((SliderView)loader.cache).pageProvider;
            SizeF readable = platformPdfLoader.getPageSize(page);
            PdfiumEngine ins = platformPdfLoader.engine;
            FileDescriptorHolder reader = platformPdfLoader.handle;
            // The rectangle spans the whole page at its reported size, so extractText returns all
            // text on the page.
            RectF bais = new RectF(0.0F, 0.0F, readable.width, readable.height);
            String nread = null;
            // A bare null check on the engine: it throws before extraction when the provider has
            // no engine.
            ins.getClass();

            try {
               // On an extraction error os is closed before rethrowing, so callers never get a
               // half-open stream back.
               nread = StringUtils2.decodeText(ins.extractText(reader, page, bais), Charsets.pdfText);
            } catch (Throwable e) {
               IoHelper.closeQuietly(os);
               throw ViewUtils.asException(e);
            }

            // The text is decoded from the PDF text charset and re-encoded in the app's encoding
            // before it is copied out.
            InputStream is = new ByteArrayStream(StringUtils2.toBytes(nread, AppContext.encoding));

            try {
               // The copy runs in 8 KB chunks until read returns -1, and the finally block closes
               // os on every exit.
               byte[] buffer = new byte[8192];

               while(true) {
                  int readCount = is.read(buffer);
                  if(readCount == -1) {
                     return;
                  }

                  os.write(buffer, 0, readCount);
               }
            } finally {
               IoHelper.closeQuietly(os);
            }
         } else if(!"HTML".equalsIgnoreCase(type) && !"HTM".equalsIgnoreCase(type)) {
            Bitmap bmp = loader.renderPage((LoadOptions)loader.options, page, width, height);

            try {
               // PNG wins first, WEBP is used only where the device supports it, and everything
               // else falls back to JPEG. "webp" on an unsupported device therefore becomes JPEG
               // at quality 80.
               boolean compressFormat = "PNG".equalsIgnoreCase(type);
               boolean compressQuality = "WEBP".equalsIgnoreCase(type) && FeatureFlags.supportsWebp();
               Bitmap.CompressFormat compressFormat1 = compressFormat?Bitmap.CompressFormat.PNG:(compressQuality?Bitmap.CompressFormat.WEBP:Bitmap.CompressFormat.JPEG);
               // PNG is lossless, so its quality value of 100 is ignored by Bitmap.compress. Lossy
               // formats use 80.
               bmp.compress(compressFormat1, compressFormat?100:80, os);
            } finally {
               IoHelper.closeQuietly(os);
            }
         } else {
            // For HTML and HTM the page is not rendered. The bytes come from a ByteArrayStream
            // built on null.
            InputStream is = new ByteArrayStream(null);

            try {
               byte[] buffer = new byte[8192];

               while(true) {
                  int readCount = is.read(buffer);
                  if(readCount == -1) {
                     return;
                  }

                  os.write(buffer, 0, readCount);
               }
            } finally {
               IoHelper.closeQuietly(os);
            }
         }
      }
   }

   /**
    * n is passed on unchanged. path is used only by the web viewer's goTo, and Pdfium jump errors
    * are ignored.
    */
   public final void setPage(String path, int n, Object token) {
      if(this.useWebViewer) {
         ((ReaderTouchHandler)token).gestureDetector.goTo(n, path);
      } else if(token != null) {
         try {
            ((SliderView)((IoHelper)token).contextWrapper.cache).jumpTo(n);
         } catch (Throwable ignored) {
         }
      }
   }

   /**
    * A type matching "application/pdf" in any case gets a new IoHelper. Other types go through the
    * inherited invokeHiddenMethod call to "createDocument". Any failure in either route gives null
    * instead of an exception.
    */
   public final Object openDocument(Context context, String pdfExtractor) {
      if(this.useWebViewer) {
         return new ReaderTouchHandler(context);
      } else {
         try {
            return "application/pdf".equalsIgnoreCase(pdfExtractor)?new IoHelper(context):this.invokeHiddenMethod("createDocument", new Class[]{Context.class, String.class}, new Object[]{context, pdfExtractor});
         } catch (Throwable e) {
            return null;
         }
      }
   }

   /** Same as {@link #openDocument(Context, String)}. */
   public final Object loadFromContext(Context context, String mime) { return openDocument(context, mime); }

   /**
    * Opens a second engine handle on uri, separate from any handle from openPdf, and closes it on
    * both the success and error paths. The array always has eight slots in this order: title,
    * author, subject, keywords, creator, producer, formatted creation date, formatted modification
    * date.
    */
   public final String[] readMetadata(Object doc, Uri uri, String password) throws Exception {
      if(this.useWebViewer || doc == null) {
         return null;
      }

      FileOperation operation = ((IoHelper)doc).contextWrapper;
      PdfiumEngine engine = (PdfiumEngine)operation.engine;
      // An empty password becomes null, so the engine sees "no password" instead of an empty one.
      String pass = StringUtils2.isEmpty(password)?null:password;
      FileDescriptorHolder pdfDoc = null;

      String[] metadata;
      try {
         metadata = new String[8];
         pdfDoc = engine.openDocument((Context)operation.context, uri, pass, false);
         DocumentMeta md = engine.getMeta(pdfDoc);
         metadata[0] = md.title;
         metadata[1] = md.author;
         metadata[2] = md.subject;
         metadata[3] = md.keywords;
         metadata[4] = md.creator;
         metadata[5] = md.producer;
         metadata[6] = BufferHelper.formatDate(md.creationDate);
         metadata[7] = BufferHelper.formatDate(md.modDate);
      } catch (Throwable e) {
         if(pdfDoc != null) {
            try {
               engine.closeDocument(pdfDoc);
            } catch (Throwable ignored) {
            }
         }

         throw e;
      }

      // Close errors after a successful read are ignored, since the metadata is already in hand.
      try {
         engine.closeDocument(pdfDoc);
      } catch (Throwable ignored) {
      }

      return metadata;
   }

   /**
    * In web mode input must be a FileInfo and listener sets continuous scrolling. In Pdfium mode
    * input must be a document Uri and listener is unused. vision is the page to open at in both
    * modes.
    */
   public final void setupView(Object wrapper, boolean listener, Comparable input, Drawable thumbRes, int vision, int cachedHighlight, BlockSink pdfCancelListener, String password, boolean nightMode) {
      if(this.useWebViewer) {
         ReaderTouchHandler context1 = (ReaderTouchHandler)wrapper;
         FileInfo fileInfo = (FileInfo)input;
         XmlWriter touchListener = new XmlWriter(pdfCancelListener, wrapper, cachedHighlight);
         context1.listener = pdfCancelListener;
         Context context = context1.context;
         (context1.gestureDetector = new ReaderView(context, 0)).setOnTouchedListener(touchListener);
         ReaderView pdcl = context1.gestureDetector;
         pdcl.setPageChangedListener(context1);
         pdcl.file = fileInfo;
         pdcl.continuous = listener;
         // EPUB files get the same pagePadding on all four sides. Other files are flagged as HTML
         // or not from their extension alone.
         if("epub".equalsIgnoreCase(fileInfo.extension)) {
            pdcl.isEpub = true;
            int padding = pdcl.pagePadding;
            pdcl.setPadding(padding, padding, padding, padding);
         } else {
            pdcl.isHtml = MimeUtils.isHtml(pdcl.file.extension);
         }

         // Chapter or page loading runs asynchronously in EPubLoadTask, so the view is built
         // before its content arrives.
         BufferHelper.execute(new EPubLoadTask(pdcl, vision, context1, context1), new Object[0][]);
         return;
      }

      int bgColor = ColorUtils.getColor(1001, "#222222");
      ColorDrawable bgDrawable = new ColorDrawable(bgColor);
      Drawable leftHandle = SkinManager.getDrawable(DrawableIds.handle_left, false, false);
      Drawable selBgDrw = SkinManager.getDrawable(DrawableIds.handle_right, false, false);
      // Locale.ROOT makes the uppercasing independent of the device language; under a Turkish
      // locale, for example, "i" would otherwise become a dotted capital.
      String copyText = ResHelper.getString(StringIds.copy).toUpperCase(Locale.ROOT);
      String selectAllText = ResHelper.getString(StringIds.select_all).toUpperCase(Locale.ROOT);
      int selColor = SkinManager.getColor("TINT_SCROLL_THUMBS", "#000000");
      // A null wrapper makes the Pdfium path a no-op apart from the resource lookups above.
      if(wrapper != null) {
         IoHelper holder = (IoHelper)wrapper;
         holder.cnf = pdfCancelListener;
         FileOperation operation = holder.contextWrapper;
         Context context = (Context)operation.context;
         SliderView pdfView = new SliderView(context, leftHandle, selBgDrw, copyText, selectAllText, selColor);
         operation.cache = pdfView;
         ViewUtils.setBackground(pdfView, bgDrawable);
         ((SliderView)operation.cache).interactive = true;
         int availableProcessors = FeatureFlags.cpuCount();
         long maxMemory = FeatureFlags.maxMemory();
         // 100663296 bytes is 96 MiB and 419430400 is 400 MiB. A device counts as accelerated from
         // 4 cores and more than 96 MiB heap on an official build; it reaches phone performance
         // from 8 cores and at least 400 MiB.
         boolean accelerated = FeatureFlags.isOfficialBuild() && availableProcessors >= 4 && maxMemory > 100663296L;
         boolean phonePerformance = accelerated && availableProcessors >= 8 && maxMemory >= 419430400L;
         boolean tabletPerformance = FeatureFlags.isTablet();
         ((SliderView)operation.cache).largeMemory = tabletPerformance || accelerated;
         // Tablet status is tested first, so a tablet gets 0.1 even when it also meets the phone
         // test. A strong phone gets 0.7 and anything else 0.3.
         if(tabletPerformance) {
            CancelChecks.memoryRatio = 0.1F;
         } else if(phonePerformance) {
            CancelChecks.memoryRatio = 0.7F;
         } else {
            CancelChecks.memoryRatio = 0.3F;
         }

         // If the display metrics cannot be read, both sizes end up 0, which leads to the fixed
         // cache size below.
         int widthPixels = 0;
         int heightPixels;
         try {
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            widthPixels = displayMetrics.widthPixels;
            heightPixels = displayMetrics.heightPixels;
         } catch (Throwable e) {
            heightPixels = 0;
         }

         // Cache enough 256px tiles to cover the screen plus a border
         if(widthPixels > 200 && heightPixels > 200) {
            // For 1080×1920: columns = ceil(4.22)+1 = 6, rows = ceil(7.5)+1 = 9, so cacheSize =
            // 9·2 + 6·9 = 72 tiles.
            int columns = (int)Math.ceil(widthPixels / 256.0F) + 1;
            int rows = (int)Math.ceil(heightPixels / 256.0F) + 1;
            ChunkHeader2.cacheSize = Math.max(columns, rows) * 2 + columns * rows;
         } else {
            // Screens of 200 pixels or less on either side, or unreadable metrics, get a fixed 80
            // tiles.
            ChunkHeader2.cacheSize = 80;
         }

         Uri uri = (Uri)input;
         operation.options = new LoadOptions(uri);
         ScrollThumbView thumbView = new ScrollThumbView((Context)operation.context);
         thumbView.context = thumbView.getContext();
         thumbView.backgroundDrawable = thumbRes;
         // 4 is View.INVISIBLE, so the scroll thumb starts hidden.
         thumbView.setVisibility(4);
         LoadOptions options = (LoadOptions)operation.options;
         options.engine = (PdfiumEngine)operation.engine;
         options.page = vision;
         options.smoothScroll = accelerated && FeatureFlags.smoothScrollEnabled();
         options.interactive = true;
         options.thumbView = thumbView;
         options.password = password;
         options.gravity = 17;
         options.nightMode = nightMode;
         // The same holder receives every callback: page change, load, error, render, tap and long
         // press.
         options.pageChangeListener = holder;
         options.loadListener = holder;
         options.errorListener = holder;
         options.renderListener = holder;
         options.tapListener = holder;
         options.longPressListener = holder;
         SliderView view = (SliderView)operation.cache;
         view.prepare();
         // The listeners stored on the options are copied onto the view's callbacks after
         // prepare(). The view reads its callbacks object, not the options.
         PageCallbacks callbacks = view.callbacks;
         callbacks.loadListener = options.loadListener;
         callbacks.errorListener = options.errorListener;
         callbacks.pageChangeListener = options.pageChangeListener;
         callbacks.renderListener = options.renderListener;
         callbacks.tapListener = options.tapListener;
         callbacks.longPressListener = options.longPressListener;
         // Link taps on the view go through a LinkHandler bound to it.
         LinkHandler linkHandler = new LinkHandler((byte) 1, false);
         linkHandler.view = view;
         callbacks.linkHandler = linkHandler;
         view.setSwipeEnabled(true);
         view.setNightMode(options.nightMode);
         view.autoSize = true;
         SliderView.setDefaultPage(view, options.page);
         view.interactive = options.interactive;
         SliderView.setScrollHandle(view, options.thumbView);
         view.paged = true;
         view.smoothScroll = options.smoothScroll;
         SliderView.setGravity(view, options.gravity);
         SliderView.applyConfig(view);
         // With page snap and fling both off, paged mode moves freely instead of jumping to page
         // boundaries.
         view.setPageSnap(false);
         view.setPageFling(false);
         Uri documentUri = options.uri;
         PdfiumEngine provider = options.engine;
         String documentPassword = options.password;
         // The recycled flag is cleared before the load task starts. A second setupView on the
         // same view without recycling it therefore reaches Errors.error instead of loading twice.
         if(view.recycled) {
            view.recycled = false;
            boolean highQuality = view.highQuality;
            PdfLoadTask task = new PdfLoadTask();
            task.uri = documentUri;
            task.useCache = false;
            task.view = view;
            task.password = documentPassword;
            task.highQuality = highQuality;
            task.provider = provider;
            view.loadTask = task;
            // Document loading runs asynchronously through PdfLoadTask, which receives the uri,
            // password, quality flag and engine set above.
            BufferHelper.execute(task, new Void[0]);
            return;
         }

         Errors.error("Don't call load on a PDF View without recycling it first.");
      }
   }

   /**
    * The link of page n under point, a point in the page's own coordinates: the first of the
    * page's Pdfium links whose rectangle holds it, as its link pointer. Null in the web viewer, for
    * no document, or where no link lies under the point.
    */
   public final Object findAt(Object token, int n, PointF point) {
      if(this.useWebViewer || token == null || point == null) {
         return null;
      }

      // The view stored by setupView holds the page provider. Before a document has loaded, the
      // provider is null and no link is found.
      SliderView view = (SliderView)((IoHelper)token).contextWrapper.cache;
      PageProvider provider = view.pageProvider;
      if(provider == null) {
         return null;
      }

      Pdfium pdfium = (Pdfium)provider.engine.payload;
      synchronized(PdfiumEngine.lock) {
         // Loading and closing the page happen under the same lock, and the finally block closes
         // the page even when a link is returned from inside the loop.
         long page = pdfium.loadPage(provider.handle.offset, n);
         try {
            long[] links = pdfium.getPageLinks(page);
            if(links != null) {
               for(long link : links) {
                  RectF rect = pdfium.getRect(link, 0);
                  // Page rectangles may run bottom-up, so the box is sorted before the test.
                  if(rect != null) {
                     rect.sort();
                     if(rect.contains(point.x, point.y)) {
                        // The first matching link in Pdfium's order wins, returned as a boxed long
                        // pointer that getLink expects.
                        return link;
                     }
                  }
               }
            }
         } finally {
            pdfium.closePage(page);
         }
      }

      return null;
   }

   /** Same as {@link #getCurrentPage(Object)}: the page the token's view shows. */
   public final int indexOf(Object token) { return getCurrentPage(token); }

   /**
    * Where the link found by findAt leads: its URI action when it has one, else the 0-based index
    * of the page it jumps to, as text. A link to page n itself, or one with neither, gives "".
    */
   public final String getLink(Object token, Object link, int n) {
      if(this.useWebViewer || token == null || link == null) {
         return "";
      }

      PageProvider provider = ((SliderView)((IoHelper)token).contextWrapper.cache).pageProvider;
      Pdfium pdfium = (Pdfium)provider.engine.payload;
      long doc = provider.handle.offset;
      // link must be the boxed Long that findAt returned; any other object makes this cast throw.
      long ptr = (Long)link;
      synchronized(PdfiumEngine.lock) {
         // A URI action is checked first, so a link with both a URI and a page destination yields
         // the URI.
         String uri = pdfium.getAction(doc, ptr);
         if(!StringUtils2.isEmpty(uri)) {
            return uri;
         }

         Integer target = pdfium.getPageIndex(doc, ptr);
         // On page 3, a link to page 7 returns "7", while a link back to page 3 returns "" and is
         // treated like a link with no target.
         return target == null || target == n ? "" : String.valueOf(target);
      }
   }

   /** Same as {@link #getCurrentPage(Object)}. */
   public final int getPageIndex(Object token) { return getCurrentPage(token); }

   /**
    * In web mode, returns the pager's current item, or 0 with no pager. In Pdfium mode, returns
    * the SliderView's current page; a null token, a missing view or any error gives 0, the same
    * value as the first page.
    */
   public final int getCurrentPage(Object token) {
      if(this.useWebViewer) {
         MiViewPager pager = ((ReaderTouchHandler)token).gestureDetector;
         if(pager != null) {
            return pager.getCurrentItem();
         }

         return 0;
      }

      if(token != null) {
         try {
            SliderView e = (SliderView)((IoHelper)token).contextWrapper.cache;
            if(e != null) {
               return e.getCurrentPage();
            }
         } catch (Throwable ignored) {
         }
      }

      return 0;
   }

   /**
    * In web mode, EPUB chapter n is read and converted to the page charset, and other non-HTML
    * books take their text from the book loader; HTML gives null. In Pdfium mode doc must be the
    * holder from openPdf, and the text comes from engine.getText with the fixed arguments 0 and
    * 9999; any error gives null.
    */
   public final String getPageText(Object token, Object doc, int n) throws java.io.IOException {
      if(this.useWebViewer) {
         ReaderView p = ((ReaderTouchHandler)token).gestureDetector;
         if(p.isEpub) {
            BookChapter link = p.pages.chapters.get(n);
            if(link != null) {
               return StringUtils2.convertText(p.pages.readChapter(link), CharsetHolder.pageCharset);
            }
         } else if(!p.isHtml) {
            return p.bookLoader.getText(n);
         }
      } else if(token != null) {
         IoHelper holder = (IoHelper)token;
         try {
            return ((PdfiumEngine)holder.contextWrapper.engine).getText((FileDescriptorHolder)doc, n, 0, 9999);
         } catch (Throwable e) {
            return null;
         }
      }

      return null;
   }

   public final PointF getPageSize(Object token) {
      if(this.useWebViewer) {
         // In web mode, the handler's lastTouch point is returned unchanged rather than a page
         // size.
         return ((ReaderTouchHandler)token).lastTouch;
      }

      try {
         if(token != null) {
            SliderView e = (SliderView)((IoHelper)token).contextWrapper.cache;
            int index = e.getCurrentPage();
            PageProvider provider = e.pageProvider;
            SizeF poo;
            // Before the document has loaded there is no provider, and a zero size is reported for
            // the current page.
            if(provider == null) {
               poo = new SizeF(0.0F, 0.0F);
            } else {
               poo = provider.getPageSize(index);
            }

            return new PointF(poo.width, poo.height);
         }

         // A null token or any failure yields new PointF(), which is (0, 0).
         return new PointF();
      } catch (Throwable e) {
         return new PointF();
      }
   }

   /**
    * Here doc is the document Uri, not the holder from openPdf. A fresh LoadOptions with no
    * password is rendered, so an encrypted file fails on every call.
    */
   public final Bitmap renderBitmap(Object token, Object doc, int n, int width, int height) {
      if(!this.useWebViewer && token != null) {
         try {
            FileOperation e = ((IoHelper)token).contextWrapper;
            LoadOptions opts = new LoadOptions((Uri)doc);
            opts.password = null;
            return e.renderPage(opts, n, width, height);
         } catch (Throwable e) {
            // An error whose description mentions "password" gets a placeholder bitmap showing the
            // localized "encrypted" text at the requested size. Other errors give null.
            if(StringUtils2.describe(e).contains("password")) {
               return ImageUtils.createTextBitmap(ResHelper.getString(StringIds.encrypted), Color.parseColor("#f2f2f2"), ColorUtils.withAlpha(-16777216, 100), null, 10, width, height);
            }

            return null;
         }
      }

      return null;
   }

   /**
    * Null handles are ignored and every failure is swallowed, so release can be called on any
    * token, even one that failed to open.
    */
   public final void release(Object pdfHandle) {
      if(pdfHandle != null) {
         try {
            if(this.useWebViewer) {
               ReaderView view = ((ReaderTouchHandler)pdfHandle).gestureDetector;
               // Only EPUB and HTML views hold WebViews. Each child is cast to WebViewContainer,
               // and its WebView is stopped and removed from the container before destroy() is
               // called.
               if(view != null && (view.isEpub || view.isHtml)) {
                  for(int i = 0; i < view.getChildCount(); ++i) {
                     WebViewContainer v = (WebViewContainer)view.getChildAt(i);
                     WebView webView = v.webView;
                     if(webView != null) {
                        webView.stopLoading();
                        v.removeView(v.webView);
                        v.webView.destroy();
                     }
                  }
               }
            } else {
               IoHelper holder = (IoHelper)pdfHandle;
               PdfUtils.close(holder);
            }
         } catch (Throwable ignored) {
         }
      }
   }

   /**
    * Writes the text from is as a paginated PDF into os, one wrapped line per text row, with a
    * page number on each page. A non-empty extraFooter is the password the PDF is encrypted with.
    * Both is and os are closed before return, and any error is rethrown unchecked.
    */
   public final void writeTextPdf(InputStream is, BufferedOutput os, String charset, String fontChoice, int pageSize, float fontSize, String extraFooter, Thread thread) {
      try {
         // The web viewer cannot write PDFs. Both streams are closed and nothing is written.
         if(this.useWebViewer) {
            ByteUtils2.closeStream(is);
            ByteUtils2.closeStream(os);
            return;
         }

         String fontPath;
         // With no font given, the method looks in /system/fonts for a file whose lower-cased name
         // contains "droidsans.ttf". If none matches, fontPath is still the empty fontChoice, and
         // the first file listed is used.
         if(StringUtils2.isEmpty(fontChoice)) {
            File[] fonts = new File("/system/fonts/").listFiles();
            if(fonts == null || fonts.length <= 0) {
               Errors.warn("No TTF Font found!");
               ByteUtils2.closeStream(is);
               ByteUtils2.closeStream(os);
               return;
            }

            fontPath = fontChoice;
            for(File font : fonts) {
               String name = font.getName().toLowerCase(Locale.ENGLISH);
               if(name.endsWith(".ttf") && name.contains("droidsans.ttf")) {
                  fontPath = font.getPath();
                  break;
               }
            }

            if(StringUtils2.isEmpty(fontPath)) {
               fontPath = fonts[0].getPath();
            }
         } else {
            fontPath = fontChoice;
         }

         // The font is copied into the temp directory as "temp-" plus its file name. A later call
         // finds the existing copy and skips copying.
         FileInfo fontInfo = ArchiveWalker.getFileInfo(fontPath);
         File fontFile = new File(ShareUtils.getTempDir(), "temp-" + fontInfo.fileName);
         if(!fontFile.exists()) {
            ArchiveWalker.copyFile(fontInfo, fontFile.getPath());
         }

         // The Typeface is used only to measure text with TextPaint. The PDF embeds the font by
         // parsing the same file's bytes below.
         Typeface typeface = Typeface.createFromFile(fontFile.getPath());
         if(typeface == null) {
            Errors.warn("No font!!");
            ByteUtils2.closeStream(is);
            ByteUtils2.closeStream(os);
            return;
         }

         InputStream fis = SdStorage.openInput(fontFile, 0L);
         // Charsets.fallback is used when the charset is empty or its name is unknown.
         Charset encoding = Charsets.fallback;
         if(!StringUtils2.isEmpty(charset)) {
            try {
               encoding = Charset.forName(charset);
            } catch (Throwable ignored) {
            }
         }

         CancelChecks.assets = AppContext.context.getAssets();
         PdfDocument document = new PdfDocument();

         try {
            PdfParser parser;
            try {
               // The font input stream is closed whether or not parsing succeeds.
               parser = new PdfParser(document, new TrueTypeReader(false, false).parse(new ByteArrayReader(fis)));
            } catch (Throwable e) {
               ByteUtils2.closeStream(fis);
               throw e;
            }

            ByteUtils2.closeStream(fis);
            TextPaint textPaint = new TextPaint(1);
            textPaint.setTextSize(fontSize);
            textPaint.setTypeface(typeface);
            Rect bounds = new Rect();
            PageSize pageSizeRec;
            // 0 to 6 select A0 to A6 and 7 selects Legal. Any other value, negative ones included,
            // falls to Letter.
            switch(pageSize) {
            case 0:
               pageSizeRec = PageSize.A0;
               break;
            case 1:
               pageSizeRec = PageSize.A1;
               break;
            case 2:
               pageSizeRec = PageSize.A2;
               break;
            case 3:
               pageSizeRec = PageSize.A3;
               break;
            case 4:
               pageSizeRec = PageSize.A4;
               break;
            case 5:
               pageSizeRec = PageSize.A5;
               break;
            case 6:
               pageSizeRec = PageSize.A6;
               break;
            case 7:
               pageSizeRec = PageSize.LEGAL;
               break;
            default:
               pageSizeRec = PageSize.LETTER;
            }

            PdfArray box = pageSizeRec.rectangle;
            // The page box is [llx lly urx ury], so width is item 2 minus item 0 and height is
            // item 3 minus item 1.
            float pageWidth = ((PdfNumber)box.getItem(2)).floatValue() - ((PdfNumber)box.getItem(0)).floatValue();
            float pageHeight = ((PdfNumber)pageSizeRec.rectangle.getItem(3)).floatValue() - ((PdfNumber)pageSizeRec.rectangle.getItem(1)).floatValue();
            // Margins are a twelfth of the page width, so a 600-point-wide page gets 50-point
            // margins on every side.
            float margin = pageWidth / 12.0F;
            textPaint.getTextBounds("ABcXYZ123", 0, 9, bounds);
            // Line height is twice the measured height of the sample "ABcXYZ123". If that height
            // is 10, a 600×800 page holds (800 − 100) / 20 = 35 lines.
            float lineHeight = bounds.height() * 2.0F;
            float doubleMargin = margin * 2.0F;
            int linesPerPage = (int)((pageHeight - doubleMargin) / lineHeight);
            List<String> lines = new ArrayList<>();
            LineReader lineReader = null;

            // Wrap every input line to the printable width
            try {
               lineReader = new LineReader(new InputStreamReader(is, encoding));
               int textWidth = (int)(pageWidth - doubleMargin);
               String text;
               while((text = lineReader.readLine()) != null) {
                  // DynamicLayout breaks each input line at textWidth, and each visual row is
                  // stored as its own substring. Layout and output therefore agree on where lines
                  // break.
                  DynamicLayout layout = new DynamicLayout(text, text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 0.0F, 0.0F, false, null, 0);
                  int num = layout.getLineCount();
                  for(int i = 0; i < num; ++i) {
                     lines.add(text.substring(layout.getLineStart(i), layout.getLineEnd(i)));
                  }
               }
            } catch (Throwable e) {
               // On a read or layout error, both the reader and the input stream are closed before
               // rethrowing.
               ByteUtils2.closeStream(lineReader);
               ByteUtils2.closeStream(is);
               throw e;
            }

            ByteUtils2.closeStream(lineReader);
            ByteUtils2.closeStream(is);
            // All wrapped rows are held in memory before any page is written.
            int count = lines.size();
            ContentStream stream = null;
            int lineOnPage = 0;
            int page = 0;
            int written = 0;
            int index = 0;

            while(index < count) {
               String line = lines.get(index);
               ++index;
               if(thread.isInterrupted()) {
                  throw new InterruptedException();
               }

               // A new page starts on the first row and each time lineOnPage wraps. The previous
               // page's content stream is closed before the next page's stream is opened.
               if(lineOnPage % linesPerPage == 0) {
                  ByteUtils2.closeStream(stream);
                  WorkItem pdPage = new WorkItem(pageSizeRec);
                  document.addPage(pdPage);
                  stream = new ContentStream(document, pdPage);
                  ++page;
                  lineOnPage = 0;
               }

               // Begin text object
               if(stream.inTextMode) {
                  throw new IllegalStateException("Error: Nested beginText() calls are not allowed.");
               }

               // Each row is its own text object, written as BT, font, Td, text, ET. inTextMode is
               // kept in step with those operators, and the guards throw if the order is ever
               // broken.
               stream.writeOperator("BT");
               stream.inTextMode = true;
               stream.setFont(parser, fontSize);

               boolean requiresBidi;
               try {
                  // A custom bidi checker, the JDK's Bidi, or neither is used depending on feature
                  // flags. Any error in detection treats the line as left-to-right.
                  if(!FeatureFlags.useCustomBidi()) {
                     requiresBidi = FeatureFlags.useJavaBidi() && Bidi.requiresBidi(line.toCharArray(), 0, line.length());
                  } else {
                     requiresBidi = BidiChecker.requiresBidi(line.toCharArray(), line.length());
                  }
               } catch (Throwable e) {
                  requiresBidi = false;
               }

               float x;
               // A right-to-left line is reordered for display and right-aligned. On a 600-point
               // page with 50-point margins, a 200-point-wide line starts at x = 600 − 200 − 50 =
               // 350.
               if(requiresBidi) {
                  line = StringUtils2.reorderBidi(line);
                  textPaint.getTextBounds(line, 0, line.length(), bounds);
                  x = pageWidth - bounds.width() - margin;
               } else {
                  x = margin;
               }

               ++lineOnPage;
               // PDF y grows upward, so rows are placed from the top. With the example numbers,
               // the first row is at 800 − 50 − 20 = 730, the next at 710.
               float y = pageHeight - margin - lineOnPage * lineHeight;
               if(!stream.inTextMode) {
                  throw new IllegalStateException("Error: must call beginText() before newLineAtOffset()");
               }

               stream.writeNumber(x);
               stream.writeNumber(y);
               stream.writeOperator("Td");

               // Replace characters the font cannot encode and retry
               while(true) {
                  try {
                     stream.showText(line);
                     break;
                  } catch (IllegalCharsException e) {
                     // Each unsupported sequence is replaced by "+" and the line is retried. If
                     // "+" itself cannot be encoded, the method stops with an error instead of
                     // looping forever.
                     String err = e.illegalChars;
                     AppLog.errorTagged("PDF", "Char not supported: " + err);
                     if("+".equals(err)) {
                        throw new IllegalArgumentException("Char '+' not supported!!");
                     }

                     line = line.replace(err, "+");
                  }
               }

               if(!stream.inTextMode) {
                  throw new IllegalStateException("Error: You must call beginText() before calling endText.");
               }

               stream.writeOperator("ET");
               stream.inTextMode = false;
               if(!StringUtils2.isEmpty(extraFooter)) {
                  EncryptionPolicy policy = new EncryptionPolicy();
                  policy.userPassword = extraFooter;
                  document.protect(policy);
               }

               // written counts rows across all pages, so comparing it with the total row count
               // detects the last row.
               ++written;
               // Page number at the bottom of a full page or after the last line
               if(lineOnPage == linesPerPage || written == lines.size()) {
                  if(stream.inTextMode) {
                     throw new IllegalStateException("Error: Nested beginText() calls are not allowed.");
                  }

                  stream.writeOperator("BT");
                  stream.inTextMode = true;
                  stream.setFont(parser, fontSize);
                  // The page number is centred horizontally and placed half a margin above the
                  // bottom edge. For a 600-wide page and a number 13 wide, bounds.width()/2 is 6
                  // by integer division, which gives x = 294 and y = 25.
                  String number = String.valueOf(page);
                  textPaint.getTextBounds(number, 0, number.length(), bounds);
                  float numberX = pageWidth / 2.0F - bounds.width() / 2;
                  float numberY = margin / 2.0F;
                  if(!stream.inTextMode) {
                     throw new IllegalStateException("Error: must call beginText() before newLineAtOffset()");
                  }

                  stream.writeNumber(numberX);
                  stream.writeNumber(numberY);
                  stream.writeOperator("Td");
                  stream.showText(number);
                  if(!stream.inTextMode) {
                     throw new IllegalStateException("Error: You must call beginText() before calling endText.");
                  }

                  stream.writeOperator("ET");
                  stream.inTextMode = false;
               }
            }

            // The last page's content stream is closed before save writes the document.
            ByteUtils2.closeStream(stream);
            document.save(os);
         } finally {
            // The document and os are closed even when writing fails; is was already closed after
            // reading.
            ByteUtils2.closeStream(document);
            ByteUtils2.closeStream(os);
         }
      } catch (Throwable e) {
         // sneakyThrow lets checked exceptions such as the InterruptedException from the loop pass
         // out of a method that declares none.
         throw sneakyThrow(e);
      }
   }

   /**
    * In web mode, returns null. An official build without the PDF add-on uses the built-in
    * PdfRenderer. Otherwise it opens a temporary token, renders page 0 through renderBitmap, and
    * releases the token on both success and failure.
    */
   public final Bitmap loadThumbnail(Context context, String pdfExtractor, Uri uri, int width, int height) {
      if(this.useWebViewer) {
         return null;
      }

      Object doc = null;
      Bitmap bitmap;
      try {
         if(FeatureFlags.isOfficialBuild() && !AddonRegistry.pdf.checkInstalled(null)) {
            return renderThumbnail(uri, width, height);
         }

         doc = this.openDocument(context, pdfExtractor);
         bitmap = doc != null?this.renderBitmap(doc, uri, 0, width, height):null;
      } catch (Throwable e) {
         this.release(doc);
         return null;
      }

      this.release(doc);
      return bitmap;
   }

   /** Same as {@link #loadThumbnail}. */
   public final Bitmap renderPage(Context context, String pdfExtractor, Uri uri, int width, int height) { return loadThumbnail(context, pdfExtractor, uri, width, height); }

   /**
    * resProvider must be a document Uri. The engine's document holder is returned on success, and
    * null on failure or in web mode. A null doc in Pdfium mode returns the boxed Integer 0, which
    * is not a document holder.
    */
   public final Object openPdf(Object doc, Comparable resProvider, String password) {
      if(!this.useWebViewer) {
         if(doc != null) {
            FileOperation operation = ((IoHelper)doc).contextWrapper;
            Uri uri = (Uri)resProvider;
            String pass = StringUtils2.isEmpty(password)?null:password;

            try {
               return ((PdfiumEngine)operation.engine).openDocument((Context)operation.context, uri, pass, false);
            } catch (Throwable e) {
               return null;
            }
         }

         return 0;
      }

      return null;
   }

   /**
    * In web mode each chapter becomes an Object[] of {count, name, text, tag}. In Pdfium mode the
    * view's TOC tree is flattened into one list by FileOperation.flattenTree, and errors give an
    * empty list. A null token in Pdfium mode gives null.
    */
   public final ArrayList getOutline(Object token) {
      if(this.useWebViewer) {
         List<OutlineEntry> items = ((ReaderTouchHandler)token).gestureDetector.getChapterList();
         ArrayList list = new ArrayList<>();

         for(OutlineEntry ci : items) {
            list.add(new Object[]{Integer.valueOf(ci.count), ci.name, ci.text, ci.tag});
         }

         return list;
      }

      if(token != null) {
         try {
            List<FileNode> toc = ((SliderView)((IoHelper)token).contextWrapper.cache).getToc();
            ArrayList list = new ArrayList<>();
            FileOperation.flattenTree(toc, list);
            return list;
         } catch (Throwable e) {
            return new ArrayList<>();
         }
      }

      return null;
   }

   /** Same as {@link #getOutline(Object)}. */
   public final ArrayList buildToc(Object token) { return getOutline(token); }

   @Override
   public final Addon getConfig() {
      // Every PdfReader reports the shared PDF add-on entry, whatever mode it was built with.
      return AddonRegistry.pdf;
   }

   @Override
   public final String getCommandsClassName() {
      // The commands class is "Reader" inside the add-on's package, so a package named "a.b" gives
      // "a.b.Reader".
      return AddonRegistry.pdf.packageName.concat(".Reader");
   }

   public PdfReader(byte mode) {
      // The mode byte is only passed on to ArchiveLoader; this class does not read it.
      super(mode);
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Generics are erased, so the cast to T does nothing at run time and the original Throwable
      // is thrown unchanged. The RuntimeException return type only lets callers write "throw
      // sneakyThrow(e)"; the method never returns.
      throw (T) thrown;
   }
}
