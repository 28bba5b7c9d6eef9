/*
 * Handles Handler messages whose what is 1 by calling process on the BitmapHolder in message.obj.
 * Any other message returns false, so the Handler deals with it itself.
 */
package libs;

import android.os.Handler;
import android.os.Message;

public final class RunnableMessageCallback
    implements Handler.Callback
{

    @Override
    public final boolean handleMessage(Message message)
    {
        if (message.what != 1)
        {
            return false;
        } else
        {
            ((BitmapHolder)message.obj).process();
            return true;
        }
    }

    public RunnableMessageCallback()
    {
    }
}
