/*
 * Declares an empty final class with no members.
 */
package libs;

public final class EmptyHolder2 {
}
