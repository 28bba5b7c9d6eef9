/*
 * Declares an abstract IOException subtype with no members of its own.
 */
package libs;

import java.io.IOException;

public abstract class MediaException extends IOException {
}
