/*
 * Runnable that hands info, the cancellation signal and the first descriptor to
 * PipeHelper.writeToPipe, with null as the first argument and false as the last.
 */
package libs;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

public final class PipeWriterTask2 implements Runnable {
  public final byte mode;
  public final FileInfo info;
  public final CancellationSignal signal;
  public final ParcelFileDescriptor[] descriptors;

  public PipeWriterTask2(
      FileInfo info,
      CancellationSignal signal,
      ParcelFileDescriptor[] descriptors,
      byte mode) {
    this.mode = mode;
    this.info = info;
    this.signal = signal;
    this.descriptors = descriptors;
  }

  @Override
  public final void run() {
    byte mode = this.mode;
    ParcelFileDescriptor[] descriptors = this.descriptors;
    CancellationSignal signal = this.signal;
    FileInfo info = this.info;
    switch (mode) {
      case 0:
        // Requires descriptors to hold at least one element; only index 0 is read.
        PipeHelper.writeToPipe(null, info, signal, descriptors[0], false);
        return;
      default:
        PipeHelper.writeToPipe(null, info, signal, descriptors[0], false);
        return;
    }
  }
}
