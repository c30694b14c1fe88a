package com.cynotix.CommonInterf.Exception;

/**
 * Thrown when the object was already released.
 */
public class KxenAlreadyReleasedException extends KxenRuntimeException {
    public KxenAlreadyReleasedException() {
        super();
    }
}
