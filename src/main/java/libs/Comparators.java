package libs;

import java.util.Comparator;

/**
 * Orders used to put values in a canonical sequence.
 */
public final class Comparators {
    private Comparators() {
    }

    /**
     * Orders the attribute values of a multi-valued relative distinguished name for its RFC 2253
     * canonical name: values whose type has an RFC 2253 keyword come before those written as an
     * object identifier, and values of the same group follow their canonical forms.
     */
    public static final Comparator<AttributeValue> ATTRIBUTE_VALUE = (first, second) -> {
        String firstForm = first.canonicalForm();
        String secondForm = second.canonicalForm();
        // A canonical form starts with the lower-case keyword, or with the identifier's digits.
        boolean firstHasKeyword = !Character.isDigit(firstForm.charAt(0));
        boolean secondHasKeyword = !Character.isDigit(secondForm.charAt(0));
        if (firstHasKeyword != secondHasKeyword) {
            return firstHasKeyword ? -1 : 1;
        }
        return firstForm.compareTo(secondForm);
    };
}
