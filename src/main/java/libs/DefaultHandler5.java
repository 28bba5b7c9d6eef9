/*
 * Empty final subclass of BaseHandler that adds nothing to its parent.
 */
package libs;

public final class DefaultHandler5 extends BaseHandler {
}
