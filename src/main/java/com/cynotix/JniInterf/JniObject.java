/*
 * Lets JNI wrappers hand the factory's deleteInstance their KxObject handle.
 */
package com.cynotix.JniInterf;

import com.cynotix.KxModelJni.KxObject;

public interface JniObject {
    KxObject getObject();
}
