package com.cynotix.JniInterf;

import com.cynotix.CommonInterf.KxenContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A caller's context for the tests: answers as set, and records the messages it is shown.
 */
class TestContext implements KxenContext {
    volatile boolean mStop = false;
    boolean mConfirm = true;
    String mAnswer;
    final List<String> mMessages = new CopyOnWriteArrayList<String>();

    public boolean stopCallBack(String iSource) {
        return mStop;
    }

    public String userAskOne(String iSource, String iEntry, boolean iHide) {
        return mAnswer;
    }

    public boolean userConfirm(String iSource, String iMessage) {
        return mConfirm;
    }

    public void userMessage(String iSource, String iMessage, int iLevel) {
        mMessages.add(iLevel + ":" + iMessage);
    }
}
