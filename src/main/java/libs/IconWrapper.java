package libs;

/**
 * Adds no behaviour; hands the object straight to Icon.
 */
public class IconWrapper extends Icon {

    public IconWrapper(Object object) {
        super(object);
    }

}
