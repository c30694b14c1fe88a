// Part of the plain stand-in for the native analytics engine (see README); not the engine itself.
package com.cynotix.KxModelJni;

public abstract class KxObject {
    public static final int INVALIDARG = -2147024809;
    public static final int INVALIDST = -2147220535;
    public static final int NOMOREDATA = -2147220788;
    public static final int ABORT = -2147467260;
    public static final int BUSY = -2147220782;
    public static final int CONCURRENCY = -2147220778;
    public static final int ALREADYRELEASED = -1966;

    private int mReferences = 0;
    protected volatile boolean mReleased = false;

    // Counts one more holder of this object and answers it.
    synchronized <T extends KxObject> T keep() {
        mReferences++;
        @SuppressWarnings("unchecked")
        T lThis = (T) this;
        return lThis;
    }

    synchronized void drop() {
        if (!mReleased && --mReferences <= 0) {
            mReleased = true;
            freeResources();
        }
    }

    protected void freeResources() {
    }
}
