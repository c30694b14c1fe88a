package com.cynotix.CommonInterf;

/**
 * Base of every object handed out by a class factory. Its engine resources are freed once, by the
 * first call to release.
 */
public abstract class KxenObject {
    private final KxenObject mParent;
    private boolean mReleased = false;

    protected KxenObject(KxenObject iParent) {
        mParent = iParent;
    }

    public KxenObject getParent() {
        return mParent;
    }

    public void release() {
        if (!mReleased) {
            mReleased = true;
            freeResources();
        }
    }

    protected abstract void freeResources();

    /**
     * This object or its nearest parent that is a KxenWithContext, else null.
     */
    protected KxenWithContext getWithContext() {
        for (KxenObject lObject = this; lObject != null; lObject = lObject.getParent()) {
            if (lObject instanceof KxenWithContext) {
                return (KxenWithContext) lObject;
            }
        }
        return null;
    }
}
