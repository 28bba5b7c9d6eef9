/*
 * Single-method contract that maps an OpenRequest to a result of any type.
 */
package libs;

public interface Resolver
{
	public abstract java.lang.Object resolve(OpenRequest request);

}
