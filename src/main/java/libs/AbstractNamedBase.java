/*
 * An abstract class with no members, usable only as a common supertype.
 */
package libs;


public abstract class AbstractNamedBase {


}
