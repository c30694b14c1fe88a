package com.cynotix.Utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Times a call and logs how long it took at FINE.
 */
public class Chrono {
    private static final Logger sLogger = Logger.getLogger(Chrono.class.getName());
    private final String mLabel;
    private final long mStart;

    public Chrono(String iLabel) {
        mLabel = iLabel;
        mStart = System.nanoTime();
    }

    public void stop() {
        sLogger.log(Level.FINE, mLabel + ": " + (System.nanoTime() - mStart) / 1000000 + " ms");
    }
}
