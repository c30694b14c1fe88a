/*
 * Wraps a native external-executable handle, covering parameter setup, execution, status queries
 * and message retrieval. Each call passes holders to the handle and sends the status code to the
 * factory's processResult before reading them. The exception is getMessage, which treats the
 * no-more-data code as the end of the messages. Parameters are wrapped with this object as parent,
 * and release goes back through the factory's deleteInstance.
 */
package com.cynotix.JniInterf;

import com.cynotix.CommonInterf.DataTable;
import com.cynotix.CommonInterf.DefaultDataTable;
import com.cynotix.CommonInterf.KxenContext;
import com.cynotix.CommonInterf.KxenObject;
import com.cynotix.CommonInterf.Message;
import com.cynotix.CommonInterf.ProductInformation;
import com.cynotix.KxModelJni.BooleanHolder;
import com.cynotix.KxModelJni.IKxenExternalExecutable;
import com.cynotix.KxModelJni.IKxenParameterHolder;
import com.cynotix.KxModelJni.IntHolder;
import com.cynotix.KxModelJni.KxObject;
import com.cynotix.KxModelJni.StringHolder;
import com.cynotix.Utils.StringUtilities;

public class KxenExternalExecutable extends com.cynotix.CommonInterf.KxenExternalExecutable implements
        JniObject {

    /**
     * This handle is also exposed through getObject, so the factory can delete it.
     */
    private IKxenExternalExecutable mObject;
    /**
     * This owner is given to parameter wrappers and is used by freeResources to release this
     * object.
     */
    private KxenClassFactory mFactory;

    protected KxenExternalExecutable(IKxenExternalExecutable iExternalExecutable,
            KxenObject iParent, KxenClassFactory iFactory) {
        super(iParent);
        mObject = iExternalExecutable;
        mFactory = iFactory;
    }

    /**
     * Static delegate to the factory's mapping, so the same codes raise the same exceptions here.
     */
    private static void processResult(int iCode, String iCall, String iArgs) {
        KxenClassFactory.processResult(iCode, iCall, iArgs);
    }

    private static void processResult(int iCode, String iCall) {
        processResult(iCode, iCall, "");
    }

    public void changeParameter(String iParameterPath, String iNewValue) {
        int lErr = mObject.changeParameter(iParameterPath, iNewValue);
        processResult(lErr, "changeParameter");
    }

    /**
     * Unlike KxenContainer.getParameter, the path is included in a failure message, e.g.
     * "getParameter(P):code".
     */
    public com.cynotix.CommonInterf.KxenParameter getParameter(String iParameterPath) {
        IKxenParameterHolder lParameter = new IKxenParameterHolder();
        int lErr = mObject.getParameter(iParameterPath, lParameter);
        processResult(lErr, "getParameter", iParameterPath);
        return new KxenParameter(lParameter.value, this, getFactory());
    }

    public void validateParameter() {
        int lErr = mObject.validateParameter();
        processResult(lErr, "validateParameter");
    }

    /**
     * The sub-items are joined by tabs before the call, and that joined string is both the
     * failure-message argument and the middle argument of the returned DefaultDataTable.
     */
    public DataTable getParameterSubEntries(String iParameterPath, String[] iSubItems) {
        String lSubItems = StringUtilities.join(iSubItems, '\t');
        StringHolder lNames = new StringHolder();
        StringHolder lValues = new StringHolder();
        int lErr = mObject.getParameterSubEntries(iParameterPath, lSubItems, lNames,
                lValues);

        processResult(lErr, "getParameterSubEntries", lSubItems);
        return new DefaultDataTable(lNames.value, lSubItems, lValues.value);
    }

    /**
     * Does nothing; in this wrapper, messages are read one at a time through getMessage.
     */
    @Override
    public void processMessages() {       
    }

    /**
     * Returns null rather than throwing when the code is KXEN_E_NOMOREDATA, so callers can loop
     * until null. This test must come before processResult, which would otherwise turn that
     * unmapped negative code into a KxenRuntimeException.
     */
    public Message getMessage(int iMaxLevel, String iLocale) {
        StringHolder lMessage = new StringHolder();
        StringHolder lSource = new StringHolder();
        IntHolder lLevel = new IntHolder();
        int lErr = mObject.getMessage(iMaxLevel, iLocale, lMessage, lSource, lLevel);
        if (lErr == KxenClassFactory.KXEN_E_NOMOREDATA) {
            return null;
        }
        processResult(lErr, "getMessage");
        return new Message(
                lMessage.value,
                lSource.value,
                lLevel.value);
    }

    public void setContextInfo(String iLocale, int iLevel) {
        int lErr = mObject.setContextInfo(iLocale, iLevel);
        processResult(lErr, "setContextInfo", iLocale + "," + iLevel);
    }

    /**
     * All three settings appear in a failure message; for example, true, 3 and 100 give
     * "setBusyInfo(true,3,100):code".
     */
    public void setBusyInfo(boolean iRetry, int iRetryCount, int iRetryDelay) {
        int lErr = mObject.setBusyInfo(iRetry, iRetryCount, iRetryDelay);
        processResult(lErr, "setBusyInfo", iRetry + "," + iRetryCount + "," + iRetryDelay);
    }

    /**
     * The user context is wrapped in a JniContext so that native callbacks reach it. Any Exception
     * raised here, from the native call or from processResult, is printed and rethrown as the
     * cause of a new RuntimeException, so callers must inspect the cause to find the original
     * type.
     */
    public void setContext(KxenContext iContext,
            String iLocale, int iLevel, boolean iAutoConfirm) {
        JniContext lContext = new JniContext(iContext);
        try {
            int lErr = mObject.setContext(lContext, iLocale, iLevel, iAutoConfirm);
            processResult(lErr, "setContext");
        }  catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public ProductInformation getInfo() {
        StringHolder lName = new StringHolder();
        StringHolder lVersion = new StringHolder();
        StringHolder lInfo = new StringHolder();
        int lErr = mObject.getInfo(lName, lVersion, lInfo);
        processResult(lErr, "getInfo");
        return new ProductInformation(lName.value, lVersion.value, lInfo.value);
    }

    public String getName() {
        StringHolder lName = new StringHolder();
        int lErr = mObject.getName(lName);
        processResult(lErr, "getName");
        return lName.value;
    }

    public void setName(String iName) {
        int lErr = mObject.setName(iName);
        processResult(lErr, "setName", iName);
    }

    public boolean isRunning() {
        BooleanHolder lBoolean = new BooleanHolder();
        int lErr = mObject.isRunning(lBoolean);
        processResult(lErr, "isRunning");
        return lBoolean.value;
    }

    /**
     * Failures of execute and postExecute surface only as exceptions from processResult; the
     * integer outcome is read separately through getResult.
     */
    public void execute() {
        int lErr = mObject.execute();
        processResult(lErr, "execute");
    }

    public void postExecute() {
        int lErr = mObject.postExecute();
        processResult(lErr, "postExecute");
    }

    public int getResult() {
        IntHolder lResult = new IntHolder();
        int lErr = mObject.getResult(lResult);
        processResult(lErr, "getResult");
        return lResult.value;
    }

    public ExternalExecutableData getStreamData(String iStream){
        StringHolder lOutput = new StringHolder();
        int lErr = mObject.getStreamData(iStream, lOutput);
        processResult(lErr, "getStreamData");
        return new ExternalExecutableData(lOutput.value, false);
    }

    public KxObject getObject() {
        return mObject;
    }

    private KxenClassFactory getFactory() {
        return mFactory;
    }

    /**
     * Hands this object to the factory, which casts it back and deletes its native handle.
     */
    @Override
    protected void freeResources() {
        getFactory().deleteInstance(this);
    }
}
