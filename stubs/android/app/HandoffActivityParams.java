package android.app;

/**
 * A stand-in for the platform's HandoffActivityParams (newer than the Android API the project
 * builds against): the options an activity gives when it offers to continue on another device.
 */
public final class HandoffActivityParams {
    private final boolean allowHandoffWithoutPackageInstalled;

    private HandoffActivityParams(boolean allowHandoffWithoutPackageInstalled) {
        this.allowHandoffWithoutPackageInstalled = allowHandoffWithoutPackageInstalled;
    }

    /** Whether the other device may continue through the fallback link when the app is missing. */
    public boolean isAllowHandoffWithoutPackageInstalled() {
        return allowHandoffWithoutPackageInstalled;
    }

    public static final class Builder {
        private boolean allowHandoffWithoutPackageInstalled;

        public Builder setAllowHandoffWithoutPackageInstalled(boolean allow) {
            this.allowHandoffWithoutPackageInstalled = allow;
            return this;
        }

        public HandoffActivityParams build() {
            return new HandoffActivityParams(allowHandoffWithoutPackageInstalled);
        }
    }
}
