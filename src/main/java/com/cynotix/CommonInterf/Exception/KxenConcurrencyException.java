package com.cynotix.CommonInterf.Exception;

/**
 * Thrown when a newer version was saved by someone else.
 */
public class KxenConcurrencyException extends KxenRuntimeException {
    public KxenConcurrencyException() {
        super();
    }
}
