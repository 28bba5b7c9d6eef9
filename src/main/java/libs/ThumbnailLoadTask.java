package libs;

import android.graphics.Bitmap;

import com.fenbemex.AppImpl;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;

/**
 * Loads one image for a holder: disk thumbnail first, then the loader, saving thumbnails when
 * enabled. Results reach the holder only while it still points at this task.
 */
public final class ThumbnailLoadTask extends AsyncTaskBase {
   public final ImageLoader loader;
   public final DataSource request;
   public final ImageLoadCallback holder;

   public ThumbnailLoadTask(ImageLoader loader, DataSource request, ImageLoadCallback holder) {
      this.loader = loader;
      this.request = request;
      this.holder = holder;
   }

   @Override
   public final Object doInBackground(Object[] params) {
      BitmapHolder holder = null;

      try {
         Thread e = Thread.currentThread();
         String key = this.request.getPath();
         // A positive value is appended to the path, so variants of one file get separate cache
         // keys, for example path plus 2.
         if(this.request.value > 0) {
            key = key + this.request.value;
         }

         // waits until the loader releases its lock
         synchronized(this.loader.lock) {
         }

         // The same metadata hash goes with every thumbnail read and save.
         String hash = this.request.getMetadata().computeHash();
         BitmapHolder result = null;
         ImageLoadCallback diskCache;
         MultiTypeHolder container;
         ThumbnailLoadTask loader;
         if(!this.cancelled.get()) {
            diskCache = this.holder;
            container = (MultiTypeHolder)diskCache.second;
            // The holder counts only while its weak reference resolves to this task; a holder
            // reused by another task gives null and the work is skipped.
            loader = container != null?(ThumbnailLoadTask)((WeakReference)container.payload).get():null;
            diskCache = this == loader?diskCache:(ImageLoadCallback)null;
            if(diskCache != null && !this.loader.stopped) {
               UsbHelper diskCache1 = UsbHelper.getInstance();
               Integer diskCache2 = this.request.getIndex();
               ColorType colorType = ColorType.DEFAULT;
               File e2 = diskCache1.getFile(key);
               if(e2 != null) {
                  FileInputStream inputStream = null;
                  try {
                     inputStream = UsbHelper.openFileStream(e2, hash);
                     DecodeOptions e1 = new DecodeOptions();
                     long length = e2.length();
                     result = ImageUtils.decodeWith(e1, inputStream, length, diskCache2, 0, 0, colorType, 0, null);
                  } catch (Throwable ignored) {
                     // A failed cache read leaves result null, so the full load below runs.
                     ByteUtils2.closeStream(inputStream);
                  }
               }
            }
         }

         // An interrupt after a bitmap exists recycles it before aborting.
         if(result != null && e.isInterrupted()) {
            ImageUtils.recycleBitmap(result.bitmap);
            throw new InterruptedException();
         }

         // Ownership is checked again, as the holder may have been rebound during the disk read.
         if(!this.cancelled.get()) {
            diskCache = this.holder;
            container = (MultiTypeHolder)diskCache.second;
            loader = container != null?(ThumbnailLoadTask)((WeakReference)container.payload).get():null;
            diskCache = this == loader?diskCache:(ImageLoadCallback)null;
            if(diskCache != null) {
               // A stopped loader cancels the task instead of loading.
               if(this.loader.stopped) {
                  this.cancelled.set(true);
                  future.cancel(false);
               } else if(result == null) {
                  result = ImageLoader.loadImage(this.request, key);
                  if(result == null) {
                     // Nothing loaded: null reaches onPostExecute, which reports an error.
                     return null;
                  }

                  if(this.request.isSeekable()) {
                     // Seekable requests are center cropped before caching.
                     result = ImageUtils.centerCropNode(result);
                  }

                  // Ownership is checked once more: a load whose streams a recycle closed while it
                  // read is cut off, and its result, perhaps partial, must not become the cached copy.
                  if(AppImpl.preferences.cacheThumbnails() && this.holder.second == container) {
                     UsbHelper diskCache3 = UsbHelper.getInstance();
                     diskCache3.saveThumbnail(key, result.bitmap, hash);
                     Bitmap[] multi = result.frames;
                     // Each frame is square-cropped and saved under key-tN with N from 1, like
                     // photo-t1, photo-t2; null or recycled frames are skipped but still use a
                     // number.
                     if(multi.length > 0) {
                        AppLog.debugTagged("Engine", "has multiple images: " + multi.length);
                        int index = 0;
                        Bitmap[] thumb = multi;
                        int length = multi.length;

                        for(int i = 0; i < length; ++i) {
                           Bitmap bitmap = thumb[i];
                           ++index;
                           if(bitmap != null) {
                              // A failed frame save does not stop the remaining frames.
                              try {
                                 if(!bitmap.isRecycled()) {
                                    Bitmap thumbnail = ImageUtils.cropSquare(bitmap, false);
                                    String tPath = key + "-t" + index;
                                    UsbHelper.getInstance().saveThumbnail(tPath, thumbnail, hash);
                                 }
                              } catch (Throwable ignored) {
                              }
                           }
                        }
                     }
                  }

                  if(result != null && e.isInterrupted()) {
                     ImageUtils.recycleBitmap(result.bitmap);
                     throw new InterruptedException();
                  }
               }
            }
         }

         holder = result;
      } catch (Throwable t) {
         // Any failure is logged and the task yields null.
         AppLog.errorTagged("Engine", StringUtils2.errorToString(t));
      }

      return holder;
   }

   @Override
   public final void onCancelled(Object bitmaps) {
      BitmapHolder bmp = (BitmapHolder)bitmaps;
      if(bmp != null) {
         // A cancelled result is recycled, since no holder will receive it.
         ImageUtils.recycleBitmap(bmp.bitmap);
      }

      ImageLoadCallback holder = this.holder;
      MultiTypeHolder container = (MultiTypeHolder)holder.second;
      ThumbnailLoadTask loader = container != null?(ThumbnailLoadTask)((WeakReference)container.payload).get():null;
      holder = this == loader?holder:(ImageLoadCallback)null;
      if(holder != null) {
         // Clears the task link only if the holder still belongs to this task.
         holder.second = null;
      }

      synchronized(this.loader.lock) {
         // Wakes threads waiting on the loader lock.
         this.loader.lock.notifyAll();
      }
   }

   @Override
   public final void onPostExecute(Object bitmaps) {
      BitmapHolder bmp = (BitmapHolder)bitmaps;
      ImageLoadCallback holder = this.holder;
      MultiTypeHolder container = (MultiTypeHolder)holder.second;
      ThumbnailLoadTask loader = container != null?(ThumbnailLoadTask)((WeakReference)container.payload).get():null;
      holder = this == loader?holder:(ImageLoadCallback)null;
      if(holder != null) {
         if(bmp != null) {
            // The bitmap is stored in the holder before onLoaded runs.
            holder.first = bmp;
            holder.onLoaded(bmp);
         } else {
            holder.onError(new Exception("RESOURCE NULL"));
         }

         holder.second = null;
      } else if(bmp != null) {
         // A result for a holder now owned by another task is recycled.
         ImageUtils.recycleBitmap(bmp.bitmap);
      }

   }
}
