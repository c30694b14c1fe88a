package com.cynotix.CommonInterf;

/**
 * Implemented by callers: the engine asks it to stop, to answer, to confirm, and shows it messages.
 */
public interface KxenContext {
    boolean stopCallBack(String iSource);

    String userAskOne(String iSource, String iEntry, boolean iHide);

    boolean userConfirm(String iSource, String iMessage);

    void userMessage(String iSource, String iMessage, int iLevel);
}
