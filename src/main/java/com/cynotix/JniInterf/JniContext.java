/*
 * Adapts a user KxenContext to the IKxenContext callback interface. Each callback forwards to the
 * user object, writes any answer into the holder it was given and returns 0.
 */
package com.cynotix.JniInterf;

import com.cynotix.CommonInterf.KxenContext;
import com.cynotix.KxModelJni.BooleanHolder;
import com.cynotix.KxModelJni.IKxenContext;
import com.cynotix.KxModelJni.StringHolder;

public class JniContext implements IKxenContext {
	private KxenContext mUserContext;
	
	protected JniContext(KxenContext iContext) {
		mUserContext = iContext;
	}
	
	/**
	 * Returns 0 whatever the user answers, so the answer reaches the caller only through oResult.
	 */
	public int stopCallBack(String iSource,BooleanHolder oResult) {
		oResult.value = mUserContext.stopCallBack(iSource);
		return 0;
	}

	public int userAskOne(String iSource, String iEntry, boolean iHide, StringHolder oResult) {
		oResult.value = mUserContext.userAskOne(iSource, iEntry, iHide);
		return 0;
	}

	public int userConfirm(String iSource, String iMessage, BooleanHolder oResult) {
		oResult.value = mUserContext.userConfirm(iSource, iMessage);
		return 0;
	}

	public int userMessage(String iSource, String iMessage, int iType) {
		mUserContext.userMessage(iSource, iMessage, iType);
		return 0;
	}
}
