/*
 * Abstract holder of one shared logger named psd.objects.
 */
package libs;

import java.util.logging.Logger;

public abstract class PsdObjects {

	public static final Logger log = Logger.getLogger("psd.objects");

}
