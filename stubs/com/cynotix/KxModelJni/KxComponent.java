// Part of the plain stand-in for the native analytics engine (see README); not the engine itself.
package com.cynotix.KxModelJni;

import java.util.ArrayList;
import java.util.List;

// What stores, models, spaces, protocols, transforms, containers and external executables share:
// name, parameters, messages, context and busy info.
public abstract class KxComponent extends KxObject {
    final CKxenClassFactory mFactory;
    final String mClassName;
    final int mId;
    String mName;
    IKxenParameter mRoot = new IKxenParameter(null, "", "");
    private final List<String[]> mPending = new ArrayList<String[]>();
    private final List<Object[]> mMessages = new ArrayList<Object[]>();
    IKxenContext mContext;
    int mLevel;
    boolean mAutoConfirm;
    private boolean mRetry;
    private int mRetryCount;
    private int mRetryDelay;
    volatile Thread mRun;
    volatile boolean mStop;

    KxComponent(CKxenClassFactory iFactory, String iClassName) {
        mFactory = iFactory;
        mClassName = iClassName;
        mName = iClassName;
        mId = iFactory.nextId();
    }

    // Queues a message, shows it to the context and hands it to the external logger.
    void message(int iLevel, String iText) {
        synchronized (mMessages) {
            mMessages.add(new Object[] {iText, iLevel});
        }
        IKxenContext lContext = mContext;
        if (lContext != null && iLevel <= mLevel) {
            lContext.userMessage(mClassName, iText, iLevel);
        }
        mFactory.log(mClassName, iText, iLevel, mId);
    }

    int fail(int iCode, String iWhy) {
        message(1, iWhy);
        return iCode;
    }

    boolean stopped() {
        BooleanHolder lStop = new BooleanHolder();
        IKxenContext lContext = mContext;
        if (lContext != null) {
            lContext.stopCallBack(mClassName, lStop);
        }
        return mStop || lStop.value;
    }

    boolean confirm(String iText) {
        BooleanHolder lAnswer = new BooleanHolder();
        lAnswer.value = true;
        if (mContext != null && !mAutoConfirm) {
            mContext.userConfirm(mClassName, iText, lAnswer);
        }
        return lAnswer.value;
    }

    // BUSY while a background run goes on, after the waits that setBusyInfo allows.
    int busy() {
        Thread lRun = mRun;
        if (lRun != null && mRetry) {
            try {
                lRun.join((long) mRetryCount * mRetryDelay + 1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return running() ? fail(BUSY, "still running") : 0;
    }

    interface Job {
        int run();
    }

    boolean running() {
        Thread lRun = mRun;
        return lRun != null && lRun.isAlive();
    }

    // Runs a job now, unless the object is busy.
    int send(Job iJob) {
        int lErr = busy();
        if (lErr == 0) {
            mStop = false;
            lErr = iJob.run();
        }
        return lErr;
    }

    // Runs a job on a background thread, unless the object is busy.
    int post(Job iJob) {
        int lErr = busy();
        if (lErr == 0) {
            mStop = false;
            mRun = new Thread(() -> {
                iJob.run();
                mRun = null;
            });
            mRun.start();
        }
        return lErr;
    }

    // Called before the parameters are read or changed.
    void beforeParameters() {
    }

    int released() {
        return mReleased ? ALREADYRELEASED : 0;
    }

    public int setName(String iName) {
        if (mReleased) {
            return ALREADYRELEASED;
        }
        mName = iName;
        return 0;
    }

    public int getName(StringHolder oName) {
        oName.value = mName;
        return released();
    }

    public int changeParameter(String iPath, String iValue) {
        if (mReleased) {
            return ALREADYRELEASED;
        }
        beforeParameters();
        IKxenParameter lNode = mRoot.find(iPath);
        if (lNode == null) {
            return fail(INVALIDARG, "no parameter " + iPath);
        }
        if (lNode.mReadOnly) {
            return fail(INVALIDST, "parameter " + iPath + " is read-only");
        }
        mPending.add(new String[] {iPath, iValue});
        return 0;
    }

    public int validateParameter() {
        if (mReleased) {
            return ALREADYRELEASED;
        }
        for (String[] lChange : mPending) {
            IKxenParameter lNode = mRoot.find(lChange[0]);
            int lErr = lNode == null ? INVALIDARG : lNode.setValue(lChange[1]);
            if (lErr != 0) {
                mPending.clear();
                return fail(lErr, "cannot set " + lChange[0] + " to " + lChange[1]);
            }
        }
        mPending.clear();
        return 0;
    }

    public int getParameter(String iPath, IKxenParameterHolder oParameter) {
        if (mReleased) {
            return ALREADYRELEASED;
        }
        beforeParameters();
        oParameter.value = mRoot.find(iPath);
        return oParameter.value == null ? fail(INVALIDARG, "no parameter " + iPath) : 0;
    }

    public int getParameterSubEntries(String iPath, String iItems, StringHolder oNames, StringHolder oValues) {
        IKxenParameterHolder lNode = new IKxenParameterHolder();
        int lErr = getParameter(iPath, lNode);
        return lErr != 0 ? lErr : lNode.value.getSubEntries(iItems, oNames, oValues);
    }

    public int setContext(IKxenContext iContext, String iLocale, int iLevel, boolean iAutoConfirm) {
        mContext = iContext;
        mAutoConfirm = iAutoConfirm;
        return setContextInfo(iLocale, iLevel);
    }

    public int setContextInfo(String iLocale, int iLevel) {
        mLevel = iLevel;
        return released();
    }

    public int setBusyInfo(boolean iRetry, int iRetryCount, int iRetryDelay) {
        mRetry = iRetry;
        mRetryCount = iRetryCount;
        mRetryDelay = iRetryDelay;
        return released();
    }

    // Hands out the oldest queued message at or under iMaxLevel, dropping those above it.
    public int getMessage(int iMaxLevel, String iLocale, StringHolder oMessage, StringHolder oSource,
            IntHolder oLevel) {
        if (mReleased) {
            return ALREADYRELEASED;
        }
        synchronized (mMessages) {
            while (!mMessages.isEmpty()) {
                Object[] lMessage = mMessages.remove(0);
                if ((Integer) lMessage[1] <= iMaxLevel) {
                    oMessage.value = (String) lMessage[0];
                    oSource.value = mClassName;
                    oLevel.value = (Integer) lMessage[1];
                    return 0;
                }
            }
        }
        return NOMOREDATA;
    }

    public int getInfo(StringHolder oName, StringHolder oVersion, StringHolder oInfo) {
        oName.value = "KxModelJni stand-in";
        oVersion.value = "1.0";
        oInfo.value = mClassName;
        return released();
    }
}
