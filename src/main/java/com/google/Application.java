package com.google;

/**
 * The base of the app's Application class. It keeps the variant the subclass was built with and
 * leaves all lifecycle work to the platform class and the subclass.
 */
public class Application extends android.app.Application {
    /** The build variant handed over by the subclass' constructor (0 for the main app). */
    public final int variant;

    public Application(int variant) {
        this.variant = variant;
    }
}
