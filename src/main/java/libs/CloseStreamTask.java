/*
 * Background task that closes the Closeable in params[1] when params[0] is the type code 0, and
 * always returns null.
 */
package libs;

import java.io.Closeable;

public final class CloseStreamTask extends AsyncTaskBase
    {

      @Override
        public final java.lang.Object doInBackground(java.lang.Object... params)
        {
          try
          {
            // params[0] must be an Integer, and params[1] is read only when it is 0; a bad cast, a
            // missing argument or a failed close is swallowed by the catch below.
            int type = ((Integer) params[0]).intValue();
            if (type == 0)
            {
              Closeable closeable = (Closeable)params[1];
              ByteUtils2.closeStream(closeable);
            }
          } catch (Throwable ignore)
          {
          }
          return null;
        }
    }
