/*
 * Its static initializer puts this class's name into a local Vector when the class loads.
 */
package libs;

import java.util.Vector;

public final class NameRegistry {
static{final Vector authorizedClasses=new Vector();authorizedClasses.addElement(NameRegistry.class.getName());}

}
