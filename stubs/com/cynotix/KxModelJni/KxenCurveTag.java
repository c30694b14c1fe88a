// Part of the plain stand-in for the native analytics engine (see README); not the engine itself.
package com.cynotix.KxModelJni;

public enum KxenCurveTag {
    DETECTED, LIFT;

    public int value() {
        return ordinal();
    }

    public static KxenCurveTag from_int(int iValue) {
        return values()[iValue];
    }
}
