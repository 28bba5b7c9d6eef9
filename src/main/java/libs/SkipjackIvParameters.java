/*
 * IV parameters class whose only own behavior is naming itself "Skipjack IV" in string form.
 */
package libs;

public class SkipjackIvParameters extends ParametersBase {
    @Override
    public final String engineToString() {
        return "Skipjack IV";
    }
}
