/*
 * Groups a ParcelFileDescriptor and a long offset with three SelectionState objects that each
 * holder creates once; the descriptor and offset can be reassigned, but the three state references
 * cannot.
 */
package libs;

import android.os.ParcelFileDescriptor;

public final class FileDescriptorHolder {

    public final SelectionState inputBuffer;
    public ParcelFileDescriptor descriptor;
    public long offset;
    public final SelectionState outputBuffer;
    public final SelectionState eventBuffer;

    public FileDescriptorHolder() {
        this.inputBuffer = new SelectionState();
        this.outputBuffer = new SelectionState();
        this.eventBuffer = new SelectionState();
    }
}
