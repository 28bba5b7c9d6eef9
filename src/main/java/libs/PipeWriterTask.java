/*
 * Background task that runs a ContentProvider.PipeDataWriter on the write end of a descriptor
 * pair. The constructor only stores the writer and its arguments. doInBackground later passes them
 * to writeDataToPipe together with descriptors[1].
 */
package libs;

import android.content.ContentProvider;
import android.os.ParcelFileDescriptor;

/**
 * Task that writes data to a pipe for a ContentProvider.
 */
public final class PipeWriterTask extends AsyncTaskBase
{
    /**
     * Pipe pair; index 1 is the write end that this task uses and closes, and index 0 is not
     * touched here.
     */
    public final ParcelFileDescriptor[] descriptors;
    public final ContentProvider.PipeDataWriter writer;
    public final android.net.Uri           uri;
    public final java.lang.String        mimeType;
    public final android.os.Bundle        extras;
    public final java.lang.Object        argument;


    /**
     * Initialises writer task with parameters
     */
    public PipeWriterTask(ContentProvider.PipeDataWriter writer, ParcelFileDescriptor[] descriptors, android.net.Uri uri, java.lang.String mimeType, android.os.Bundle extras,
                   java.lang.Object args)
    {
        this.writer      = writer;
        this.descriptors = descriptors;
        this.uri         = uri;
        this.mimeType    = mimeType;
        this.extras      = extras;
        this.argument    = args;
    }


    // writes the data to the pipe's write end, then closes it
    @Override
    public java.lang.Object doInBackground(java.lang.Object... params)
    {
        try
        {
            writer.writeDataToPipe(descriptors[1], uri, mimeType, extras, argument);
        }
        catch (Throwable t)
        {
            // Any failure in the writer, errors included, is logged under the FileProvider tag
            // instead of escaping the task.
            AppLog.errorFormat("FileProvider", "PIPE", StringUtils2.describe(t));
        }
        finally
        {
            // The write end is closed even after a failure, so the reading side sees the end of
            // the stream rather than waiting.
            ByteUtils2.closeDescriptor(descriptors[1]);
        }

        return null;
    }
}
