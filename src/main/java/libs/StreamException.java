/*
 * Checked IOException subtype that adds nothing and has only the implicit no-argument constructor.
 */
package libs;

import java.io.IOException;

public final class StreamException extends IOException
{
}
