package libs;

import java.util.ArrayList;

/**
 * Gathers the fields of an HTML form, form-URL-encoded as they are added, and gives them as a
 * {@link FormBody}. The callers make it with kind 1, a form of name and value pairs.
 */
public final class FormBuilder {

    /** The characters a form encodes besides the controls and non-ASCII ones. */
    private static final java.lang.String FORM_ENCODE_SET = " \"':;<=>@[]^`{}|/\\?#&!$(),~";

    /** What the builder gathers: 1, a form's fields. */
    public final byte kind;

    private final ArrayList names = new ArrayList();
    private final ArrayList values = new ArrayList();

    public FormBuilder(byte kind) {
        this.kind = kind;
    }

    /** Adds a field; a space becomes "+", as forms send it. */
    public FormBuilder add(java.lang.String name, java.lang.String value) {
        names.add(UrlPercentEncoder.encode(name, 0, name.length(), FORM_ENCODE_SET, false, false, true, true));
        values.add(UrlPercentEncoder.encode(value, 0, value.length(), FORM_ENCODE_SET, false, false, true, true));
        return this;
    }

    /** The form body of the fields added so far. */
    public FormBody build() {
        return new FormBody(names, values);
    }
}
