// Part of the plain stand-in for the native analytics engine (see README); not the engine itself.
package com.cynotix.KxModelJni;

public enum KxenModeTag {
    LEARN, APPLY;

    public int value() {
        return ordinal();
    }

    public static KxenModeTag from_int(int iValue) {
        return values()[iValue];
    }
}
