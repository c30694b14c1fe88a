// Part of the plain stand-in for the native analytics engine (see README); not the engine itself.
package com.cynotix.KxModelJni;

public interface IKxenContext {
    int stopCallBack(String iSource, BooleanHolder oResult);

    int userAskOne(String iSource, String iEntry, boolean iHide, StringHolder oResult);

    int userConfirm(String iSource, String iMessage, BooleanHolder oResult);

    int userMessage(String iSource, String iMessage, int iType);
}
