package libs;

import android.view.View;

import java.lang.Object;
import java.util.Arrays;
import java.util.Objects;

/**
 * In this base class, setters ignore their input and the state getters return fixed defaults.
 * equals and hashCode go through the getters, so they reflect any overrides.
 */
public class InsetsImplBase {
    public final WindowInsetsCompat insets;
    
    /**
     * Built once, during class initialization.
     */
    public static final WindowInsetsCompat EMPTY = ((InsetsBuilder) new ActionBridge((byte) 8).target).build()
            .mImpl.getInsets().mImpl.getSystemInsets().mImpl.getStableInsets();

    /** Same as {@link #EMPTY}: insets with everything consumed. */
    public static final WindowInsetsCompat CONSUMED = EMPTY;
    
    public InsetsImplBase(WindowInsetsCompat insets) {
        this.insets = insets;
    }
    
    public void setInsets(EdgeInsets stableInsets) {
    }
    
    public WindowInsetsCompat getInsets() {
        return insets;
    }
    
    public void applyTo(View view){
    }
    
    public boolean isVisible() {
        return false;
    }
    
    public boolean isConsumed() {
        return false;
    }
    
    public void setFlags(int flags) {
    }
    
    public EdgeInsets getPadding() {
        return EdgeInsets.EMPTY;
    }
    
    public void setPadding(EdgeInsets edgeInsets){
    }
    
    public EdgeInsets getMargin() {
        return EdgeInsets.EMPTY;
    }
    
    public android.view.DisplayCutout getCutout() {
        return null;
    }
    
    /**
     * The system and stable insets are the same snapshot that getInsets returns.
     */
    public WindowInsetsCompat getSystemInsets() {
        return insets;
    }
    
    public WindowInsetsCompat getStableInsets() {
        return insets;
    }
    
    public void reset() {}

    /** Forgets what was set; nothing is held in this base class. */
    public void clear() {}

    /** Told the insets of the root view; this base class keeps none. */
    public void setRootWindowInsets(WindowInsetsCompat rootInsets) {
    }

    /** Told the root view; this base class keeps none. */
    public void setRootViewData(View rootView) {
    }

    /** Told the window's system UI visibility flags; this base class keeps none. */
    public void setSystemUiVisibility(int visibility) {
    }

    /** Told the builder has built these insets; this base class has nothing to finish. */
    public void onBuilt() {
    }

    /** Takes the root view's bounds from the view; this base class keeps none. */
    public void copyRootViewBounds(View view) {
    }
    
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof InsetsImplBase)) {
            return false;
        }
        InsetsImplBase other = (InsetsImplBase) object;
        // The insets snapshot itself is not compared, so two instances that differ only in insets
        // are equal.
        return this.isVisible() == other.isVisible() &&
                this.isConsumed() == other.isConsumed() &&
                ColorUtils.equal(this.getMargin(), other.getMargin()) &&
                ColorUtils.equal(this.getPadding(), other.getPadding()) &&
                ColorUtils.equal(this.getCutout(), other.getCutout());
    }
    
    @Override
    public int hashCode() {
        Object[] values;
        // Both branches hash the same values. Objects.hash delegates to Arrays.hashCode, so they
        // give the same result.
        if(FeatureFlags.supportsObjectsHash()){
            values = new Object[]{isVisible(), isConsumed(), getMargin(), getPadding(), getCutout()};
            return Objects.hash(values);
        }
        else {
            values = new Object[]{isVisible(), isConsumed(), getMargin(), getPadding(), getCutout()};
            return Arrays.hashCode(values);
        }
    }
}
