package com.cynotix.CommonInterf;

/**
 * An object that talks to its caller: context callbacks, messages and product information.
 */
public interface KxenWithContext {
    void setContext(KxenContext iContext, String iLocale, int iLevel, boolean iAutoConfirm);

    void setContextInfo(String iLocale, int iLevel);

    void setBusyInfo(boolean iRetry, int iRetryCount, int iRetryDelay);

    Message getMessage(int iMaxLevel, String iLocale);

    void processMessages();

    ProductInformation getInfo();
}
