/*
 * Constructs a VersionedBase with the argument 2 and adds nothing else.
 */
package libs;

public class Version2Base extends VersionedBase {

    public Version2Base() {
        super(2);
    }
}
