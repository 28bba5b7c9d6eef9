/*
 * Opens a PDF document in the background. Afterwards it either reports the failure to the view's
 * listeners or installs the page layout, render handler and scroll handle and announces the load.
 * doInBackground returns the Throwable or null, and the built layout reaches onPostExecute through
 * _result. Listener methods are called by name, through reflection on the listener's cnf target.
 */
package libs;

import android.os.HandlerThread;
import android.util.Log;

import com.fenbemex.libs.pdf.Pdfium;

public final class PdfLoadTask extends AsyncTaskBase {
   public PdfLayout _result;
   public boolean cancelled;
   public PdfiumEngine provider;
   public java.lang.String password;
   public SliderView view;
   public boolean useCache;
   /** Whether the pages are rendered at high quality. */
   public boolean highQuality;
   public android.net.Uri uri;

   @Override
   public final java.lang.Object doInBackground(java.lang.Object[] params) {
      SliderView view = this.view;

      try {
         // Any failure while opening or laying out is returned as the result instead of thrown, so
         // onPostExecute can report it.
         FileDescriptorHolder document = this.provider.openDocument(view.getContext(), this.uri, this.password, this.useCache);
         int[] size = new int[2];
         PdfiumEngine provider = this.provider;
         size[0] = view.getWidth();
         size[1] = view.getHeight();
         int spacingPx = view.getSpacingPx();
         boolean autoSpacing = view.autoSpacing;
         this._result = new PdfLayout(provider, document, size, spacingPx, autoSpacing);
         return null;
      } catch (Throwable e) {
         return e;
      }
   }

   @Override
   public final void onCancelled() {
      this.cancelled = true;
   }

   @Override
   public final void onPostExecute(java.lang.Object result) {
      Throwable error = (Throwable) result;
      SliderView view = this.view;
      if (error != null) {
         // The view is set to state 4 and recycled before listeners run. With no error listener,
         // the error is only logged.
         view.state = 4;
         IoHelper callbacks = (IoHelper) view.callbacks.errorListener;
         view.recycle();
         view.invalidate();
         if (callbacks == null) {
            Log.e("PDFView", "PDF", error);
            return;
         }

         // A password error calls onCheckPassword with no arguments, and any other error calls
         // onError with the Throwable. Exceptions from either call are swallowed.
         if (error instanceof Pdfium.PdfPasswordException) {
            Log.w("MiXPDF", error.toString());
            java.lang.Object target = callbacks.cnf;
            if (target != null) {
               try {
                  IoHelper.invokeDeclaredMethod(target, "onCheckPassword", null, null);
               } catch (Throwable ignored) {
               }
            }
         } else {
            java.lang.Object target = callbacks.cnf;
            if (target != null) {
               try {
                  IoHelper.invokeDeclaredMethod(target, "onError", new Class[]{Throwable.class}, new java.lang.Object[]{error});
               } catch (Throwable ignored) {
               }
            }
         }
      } else if (!this.cancelled) {
         PdfLayout layout = this._result;
         view.state = 2;
         view.pdfFile = layout;
         HandlerThread thread = view.renderThread;
         // A thread can only be started once: the render handler's thread is reused while the view
         // keeps it, and a render thread quit at detach is replaced.
         android.os.Looper looper = view.renderHandler != null ? view.renderHandler.getLooper() : null;
         if (looper == null) {
            if (thread.getState() != Thread.State.NEW) {
               thread = new HandlerThread("PDF renderer");
            }
            thread.start();
            looper = thread.getLooper();
         }

         // Rendering is bound to the looper chosen above, and the handler is marked running as it
         // is installed on the view.
         PageRenderHandler handler = new PageRenderHandler(looper, view);
         view.renderHandler = handler;
         handler.running = true;
         ScrollThumbView scrollHandle = view.scrollHandle;
         if (scrollHandle != null) {
            scrollHandle.setupLayout(view);
            view.hasScrollHandle = true;
         }

         // Touch handling is enabled only after the layout and render handler are in place.
         view.touchHandler.enabled = true;
         PageCallbacks listeners = view.callbacks;
         IoHelper callbacks = (IoHelper) listeners.loadListener;
         if (callbacks != null) {
            java.lang.Object target = callbacks.cnf;
            if (target != null) {
               try {
                  // onLoaded receives the view cached in the listener's context wrapper.
                  IoHelper.invokeDeclaredMethod(target, "onLoaded", new Class[]{android.view.View.class},
                        new java.lang.Object[]{(SliderView) callbacks.contextWrapper.cache});
               } catch (Throwable ignored) {
               }
            }
         }

         // Page sizes are recomputed for the current view size before the jump to the default
         // page.
         layout.recalculate(new int[]{view.getViewWidth(), view.getViewHeight()});
         view.jumpTo(view.defaultPage, true);
      }
   }
}
