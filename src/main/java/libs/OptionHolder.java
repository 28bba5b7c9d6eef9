package libs;

/** Something that carries an optional value, such as the prefix of a qualified name. */
public class OptionHolder {
    public final Option option;

    public OptionHolder(Option option) {
        this.option = option;
    }
}
