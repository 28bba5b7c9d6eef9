/*
 * getDefault never returns normally: every call throws CryptoRuntimeException, so no default
 * instance is obtainable.
 */
package com.android.org.conscrypt;

final class SSLParametersImpl {
    public SSLParametersImpl() {
    }

    public static SSLParametersImpl getDefault() {
        throw new CryptoRuntimeException("Stub!");
    }
}
