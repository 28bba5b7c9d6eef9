/*
 * Declares an empty class with no fields, methods or behavior.
 */
package libs;

public class Placeholder {
}
