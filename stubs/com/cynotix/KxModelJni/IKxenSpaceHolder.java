// Part of the plain stand-in for the native analytics engine (see README); not the engine itself.
package com.cynotix.KxModelJni;

public class IKxenSpaceHolder {
    public IKxenSpace value;
}
