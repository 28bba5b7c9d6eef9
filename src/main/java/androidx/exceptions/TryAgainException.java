/*
 * Checked exception type that adds nothing to Exception; only its class carries meaning.
 */
package androidx.exceptions;

public class TryAgainException extends Exception
{
    
}
