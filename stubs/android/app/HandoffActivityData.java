package android.app;

import android.content.ComponentName;
import android.net.Uri;
import android.os.PersistableBundle;

/**
 * A stand-in for the platform's HandoffActivityData (newer than the Android API the project
 * builds against): what another device needs to continue an activity, the component to start
 * with its extras and a link to open when the app is not installed there.
 */
public final class HandoffActivityData {
    private final ComponentName componentName;
    private final PersistableBundle extras;
    private final Uri fallbackUri;

    private HandoffActivityData(ComponentName componentName, PersistableBundle extras, Uri fallbackUri) {
        this.componentName = componentName;
        this.extras = extras;
        this.fallbackUri = fallbackUri;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public PersistableBundle getExtras() {
        return extras;
    }

    public Uri getFallbackUri() {
        return fallbackUri;
    }

    public static final class Builder {
        private final ComponentName componentName;
        private PersistableBundle extras = new PersistableBundle();
        private Uri fallbackUri;

        public Builder(ComponentName componentName) {
            this.componentName = componentName;
        }

        public Builder setExtras(PersistableBundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setFallbackUri(Uri fallbackUri) {
            this.fallbackUri = fallbackUri;
            return this;
        }

        public HandoffActivityData build() {
            return new HandoffActivityData(componentName, extras, fallbackUri);
        }
    }
}
