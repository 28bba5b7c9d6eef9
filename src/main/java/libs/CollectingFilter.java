/*
 * Collects matching files as a side effect of filtering. isGvType adds each file that
 * FileListLoader.isListable accepts (with the negated flag) to the shared list, then returns false
 * every time.
 */
package libs;

import java.util.ArrayList;

public final class CollectingFilter extends ItemType{

    public final boolean negate;
    public final ArrayList collected;

    public CollectingFilter(ArrayList collected,boolean showAny) {
            negate=showAny;
            this.collected = collected;
    }

	@Override
	public boolean isGvType(FileInfo file) {
		  if(FileListLoader.isListable(file, !negate)){
         	 collected.add(file);
          }		
	return false;}
}
