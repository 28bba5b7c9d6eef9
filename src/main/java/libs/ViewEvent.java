/*
 * Holds, in final fields set once, a view, its parameter map and a byte type code.
 */
package libs;

import java.util.HashMap;

public final class ViewEvent {
	public final byte type;
	public final HashMap params;
	public final android.view.View view;
	
	public ViewEvent( HashMap paramMap, android.view.View target, byte type ) {
		this.type = type;
		this.params = paramMap;
		this.view = target;
	}
}
