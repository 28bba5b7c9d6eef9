package libs;

import java.nio.channels.SelectionKey;

public
interface SelectionKeyHandler {
	public java.lang.String	getName			();
		   /**
		    * This is public like every interface method, even without the modifier.
		    */
		   void		handleKey		(SelectionKey key);
}
