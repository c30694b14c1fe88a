package com.cynotix.CommonInterf;

/**
 * The modes of a model. The numbers match the engine's own tags.
 */
public enum KxenModeTag {
    LEARN(0), APPLY(1);

    private final int mValue;

    KxenModeTag(int iValue) {
        mValue = iValue;
    }

    public int value() {
        return mValue;
    }
}
