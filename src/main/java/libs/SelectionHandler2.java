package libs;

import java.nio.channels.SelectionKey;

public
interface SelectionHandler2 {
	public java.lang.String	getName			();
		   /**
		    * This is public like every interface method, even without the modifier.
		    */
		   void		handleKey		(SelectionKey key);
}
