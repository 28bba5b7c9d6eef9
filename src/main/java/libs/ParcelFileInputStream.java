/*
 * A FileInputStream that also closes the ParcelFileDescriptor it came with. The constructor used
 * sets mode, and close picks the order from it. Mode 0 closes the parcel first and the stream in a
 * finally block. Mode 1 closes the stream first and then passes the parcel to
 * IoUtils.closeDescriptor. In both modes the second close runs even if the first one throws.
 */
package libs;

import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public final class ParcelFileInputStream extends FileInputStream
{
    public final byte mode;
    public final ParcelFileDescriptor parcel;

    public ParcelFileInputStream(final ParcelFileDescriptor parcelFileDescriptor) {
        super(parcelFileDescriptor.getFileDescriptor());
        this.mode = 0;
        this.parcel = parcelFileDescriptor;
    }

    public ParcelFileInputStream(final FileDescriptor fileDescriptor, final ParcelFileDescriptor parcel) {
        super(fileDescriptor);
        this.mode = 1;
        this.parcel = parcel;
    }

    @Override
    public final void close() throws IOException {
        final ParcelFileDescriptor parcel = this.parcel;
        switch (this.mode) {
            default: {
                try {
                    super.close();
                    return;
                }
                finally {
                    IoUtils.closeDescriptor(parcel);
                }
            }
            case 0: {
                try {
                    parcel.close();
                }
                finally {
                    super.close();
                }
            }
        }
    }
}
