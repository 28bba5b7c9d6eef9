/*
 * Contract for named sources that read entry lists from a ScrollerCompat.
 */
package libs;

import java.util.List;

public interface EntrySource {

	List readEntries(ScrollerCompat start);

	String getName();
}
