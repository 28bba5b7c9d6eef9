package libs;

import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * Base class for animations that can be started, cancelled and have listeners added to them.
 */
public abstract class Animator implements Cloneable {
    /**
     * The current set of listeners on this animation. It is lazily
     * instantiated in the addListener() method.
     */
    public ArrayList listeners = null;

    /**
     * Starts this animation.
     */
    public abstract void start();

    /**
     * Cancels this animation.
     */
    public abstract void cancel();

    /**
     * Adds a listener to the set of listeners of this animation.
     *
     * @param listener the listener to be added to the current set of listeners for this animation.
     */
    public final void addListener(final FileOperationListener2 listener) {
        // Created on the first add, so an animation that never gets a listener keeps a null list.
        if (this.listeners == null) {
            this.listeners = new ArrayList();
        }
        this.listeners.add(listener);
    }

    /**
     * Removes a listener from the set listening to this animation.
     *
     * @param listener the listener to be removed from the current set of listeners for this
     *                 animation.
     */
    public final void removeListener(final FileOperationListener2 listener) {
        if (this.listeners != null) {
            this.listeners.remove(listener);
            // Dropping the list after the last removal keeps null as the only "no listeners"
            // state.
            if (this.listeners.size() == 0) {
                this.listeners = null;
            }
        }
    }

    /**
     * Sets the length of the animation.
     *
     * @param duration The length of the animation.
     */
    public abstract Animator setDuration(long duration);

    /**
     * Sets the time interpolator of the animation to the given interpolator.
     *
     * @param value The time interpolator to be used by the animation.
     */
    public abstract void setInterpolator(Interpolator value);

    /**
     * Returns a copy of this Animator with its own copy of the listener list.
     *
     * @return The copy of this Animator.
     */
    public Animator copy() {
        Animator anim;
        try {
            // super.clone copies fields shallowly, so the listener list would be shared. It is
            // replaced below with a new list holding the same listener objects.
            anim = (Animator) super.clone();

            if (this.listeners != null) {
                anim.listeners = new ArrayList();
                final int size = this.listeners.size();
                for (int i = 0; i < size; ++i) {
                    // Entries are cast back to FileOperationListener2. Anything else placed in the
                    // public list would throw ClassCastException here.
                    anim.listeners.add((FileOperationListener2) this.listeners.get(i));
                }
            }
            return anim;
        } catch (CloneNotSupportedException e) {
            // Cannot happen while Animator implements Cloneable. If ErrorLog.unexpected returns,
            // copy yields null.
            ErrorLog.unexpected();
        }
        return null;
    }

    /**
     * Resets the animation.
     */
    public abstract void reset();
}
