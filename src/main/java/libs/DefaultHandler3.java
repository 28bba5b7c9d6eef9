/*
 * Empty final subclass of BaseHandler with no behaviour of its own.
 */
package libs;

public final class DefaultHandler3 extends BaseHandler {
}
