/*
 * A BaseOptions whose constructor always passes the fixed value 0xe0 to its superclass.
 */
package libs;

public class DefaultBaseOptions extends BaseOptions {

	public DefaultBaseOptions() {
		super(0xe0);
	}

}
