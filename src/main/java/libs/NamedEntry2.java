/*
 * Pairs a name string with an ActionHandler2, both as public mutable fields.
 */
package libs;

public class NamedEntry2 {
    public String name;
    public ActionHandler2 handler;
}
