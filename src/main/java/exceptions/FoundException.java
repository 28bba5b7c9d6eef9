/*
 * InterruptedException subtype carrying a FileInfo in a public mutable foundItem field.
 */
package exceptions;

import libs.FileInfo;

public class FoundException extends InterruptedException {
    public FileInfo foundItem;

}
