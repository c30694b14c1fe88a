/*
 * Adapts a user KxenLogger to the IKxenLogger callback interface and returns the user logger's
 * code unchanged.
 */
package com.cynotix.JniInterf;

import com.cynotix.CommonInterf.KxenLogger;
import com.cynotix.KxModelJni.IKxenLogger;

public class JniLogger implements IKxenLogger {
	private KxenLogger mUserLogger;
	
	protected JniLogger(KxenLogger iLogger) {
		mUserLogger = iLogger;
	}
	public int logEvent(String iSource, String iMessage, int iSeverity, int iContextId) {
		return mUserLogger.logEvent(iSource, iMessage, iSeverity, iContextId);
	}
}
