/*
 * Final NamedBase subclass whose single constructor hands the name to the superclass.
 */
package libs;

public final class MessageException3 extends NamedBase {


    public MessageException3(String name) {
        super(name);
    }

}
