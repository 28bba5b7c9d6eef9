/*
 * Interface for any object that can supply its CipherParams.
 */
package libs;

public interface ParamsHolder {
    CipherParams getParams();
}
