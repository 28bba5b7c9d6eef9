package libs;

import android.graphics.PointF;

import com.fenbemex.addons.Reader$ReaderListener;

public final class ReaderTouchHandler implements Marker16 {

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
}
