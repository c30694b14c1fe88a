package com.cynotix.CommonInterf;

/**
 * Implemented by callers: receives the engine's log events.
 */
public interface KxenLogger {
    int logEvent(String iSource, String iMessage, int iSeverity, int iContextId);
}
