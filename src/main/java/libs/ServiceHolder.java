/*
 * Mutable holder for one FontSampleView reference, which is null until assigned.
 */
package libs;

public final class ServiceHolder {
    public FontSampleView service;

    public ServiceHolder() {
    }
}
