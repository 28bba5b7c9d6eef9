package libs;

import android.graphics.PointF;

import com.fenbemex.addons.Reader$ReaderListener;

public final class ReaderTouchHandler implements ReaderPageListener {

   public final android.content.Context context;
   /**
    * Allocated once with the handler. gestureDetector and listener stay null until assigned.
    */
   public final PointF lastTouch = new PointF();
   public ReaderView gestureDetector;
   public Reader$ReaderListener listener;


   public ReaderTouchHandler(android.content.Context context) {
      this.context = context;
   }

   /** Shows page n of the pager, following a link to path; the same as its goTo. */
   public void setStyle(int n, String path) { gestureDetector.goTo(n, path); }

   /** The orientation of the screen the reader is shown on (a Configuration ORIENTATION_ value). */
   public int getOrientation() {
      return context.getResources().getConfiguration().orientation;
   }
}
