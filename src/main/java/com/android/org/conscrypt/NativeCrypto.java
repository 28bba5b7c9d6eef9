/*
 * A package-private final class with only a public no-argument constructor and no other members.
 */
package com.android.org.conscrypt;

final class NativeCrypto {
    public NativeCrypto() {
    }
}
