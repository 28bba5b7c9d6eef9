package libs;

/**
 * Tells whether text needs the bidirectional algorithm: that is so when it holds a right-to-left
 * letter or an explicit direction mark.
 */
public final class BidiChecker {

    private BidiChecker() {
    }

    /** Whether the first length chars of text need bidirectional layout. */
    public static boolean requiresBidi(char[] text, int length) {
        for (int i = 0; i < length; i++) {
            switch (Character.getDirectionality(text[i])) {
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                case Character.DIRECTIONALITY_ARABIC_NUMBER:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ISOLATE:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_ISOLATE:
                case Character.DIRECTIONALITY_FIRST_STRONG_ISOLATE:
                case Character.DIRECTIONALITY_POP_DIRECTIONAL_ISOLATE:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }
}
