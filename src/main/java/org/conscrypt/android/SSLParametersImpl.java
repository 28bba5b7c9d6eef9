/*
 * Its only member, static getDefault, always throws a RuntimeException instead of returning
 * parameters.
 */
package org.conscrypt.android;

public final class SSLParametersImpl {

    public static SSLParametersImpl getDefault() {
        throw new RuntimeException("Stub!");
    }

}
