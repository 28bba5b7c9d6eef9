/*
 * Parameter type whose engine string form is the fixed label "AES IV".
 */
package libs;

public class AesIvParameters extends ParametersBase {
    @Override
    public final String engineToString() {
        return "AES IV";
    }
}
