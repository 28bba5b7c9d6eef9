/*
 * Package-private final class whose only member is a public no-argument constructor.
 */
package org.conscrypt.android;

final class NativeCrypto {
    public NativeCrypto() { }
}
