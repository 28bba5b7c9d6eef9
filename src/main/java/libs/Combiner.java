/*
 * Callback interface that merges two values into one result object.
 */
package libs;

public interface Combiner {

  Object apply( Object v1, Object v2 );
}
