package com.cynotix.JniInterf;

import com.cynotix.CommonInterf.DataTable;
import com.cynotix.CommonInterf.DefaultDataTable;
import com.cynotix.CommonInterf.KxenObject;
import com.cynotix.KxModelJni.IKxenParameterHolder;
import com.cynotix.KxModelJni.IKxenProtocol;
import com.cynotix.KxModelJni.KxObject;
import com.cynotix.KxModelJni.StringHolder;
import com.cynotix.Utils.StringUtilities;

/**
 * Implement com.cynotix.CommonInterf.KxenProtocol, based on the KxModelJni JNI interface.
 * 
 */
public class KxenProtocol extends com.cynotix.CommonInterf.KxenProtocol implements JniObject {

    /**
     * The native protocol object. Every call's int code is passed to processResult before any
     * output holder is read.
     */
    private IKxenProtocol mObject;

    /*
     * The class factory which created this instance, and therefore is responsible for deleting its
     * "internal" resources.
     */
    private KxenClassFactory mFactory;

    /**
     * The factory given here is reused for every parameter wrapper this protocol creates, and it
     * also deletes this wrapper.
     */
    protected KxenProtocol(IKxenProtocol iProtocol, KxenObject iParent, KxenClassFactory iFactory) {
        super(iParent);
        mObject = iProtocol;
        mFactory = iFactory;
    }

    /**
     * Process the result returned by a method call on an object.
     * 
     * @param iCode The result code returned by the call.
     * @param iCall The name of the method called.
     * @param iArgs The arguments (as a string) passed to the called method.
     */
    private static void processResult(int iCode, String iCall, String iArgs) {
        KxenClassFactory.processResult(iCode, iCall, iArgs);
    }

    /**
     * Process the result returned by a method call on an object (calls the other
     * processResult(int,String,String).
     * 
     * @param iCode The result code returned by the call.
     * @param iCall The name of the method called.
     */
    private static void processResult(int iCode, String iCall) {
        processResult(iCode, iCall, "");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void changeParameter(String iParameterPath, String iNewValue) {
        int lErr = mObject.changeParameter(iParameterPath, iNewValue);
        processResult(lErr, "changeParameter");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public com.cynotix.CommonInterf.KxenParameter getParameter(String iParameterPath) {
        IKxenParameterHolder lParameter = new IKxenParameterHolder();

        int lErr = mObject.getParameter(iParameterPath, lParameter);
        // The requested path is passed along so a result message names the parameter that was
        // asked for.
        processResult(lErr, "getParameter", iParameterPath);

        // The parameter wrapper takes this protocol as parent and shares its factory.
        return new KxenParameter(lParameter.value, this, getFactory());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void validateParameter() {
        int lErr = mObject.validateParameter();
        processResult(lErr, "validateParameter");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DataTable getParameterSubEntries(String iParameterPath, final String[] iSubItems) {
        // Sub-items are joined with a tab. The same string gives error context and serves as the
        // DataTable column list.
        String lSubItems = StringUtilities.join(iSubItems, '\t');
        StringHolder lNames = new StringHolder();
        StringHolder lValues = new StringHolder();

        int lErr = mObject.getParameterSubEntries(iParameterPath, lSubItems, lNames, lValues);
        processResult(lErr, "getParameterSubEntries", lSubItems);

        return new DefaultDataTable(lNames.value, lSubItems, lValues.value);
    }

    /**
     * Returns the curve as the string filled by the native call. The curve type crosses the
     * boundary by its integer value, so both KxenCurveTag enums must keep matching numbers.
     */
    @Override
    public String getProfitCurve2(String iVarName, String iTargetVarName, String iTargetKeyName,
                                  int iPointCount, KxenCurveTag iCurveType, String iDataSetName,
                                  boolean iBasedOnFrequency, boolean iUsingWeight,
                                  boolean iUsingGroups) {
        StringHolder lResult = new StringHolder();

        int lErr = mObject.getProfitCurve2(iVarName,
                                           iTargetVarName,
                                           iTargetKeyName,
                                           iPointCount,
                                           com.cynotix.KxModelJni.KxenCurveTag.from_int(iCurveType.value()),
                                           iDataSetName,
                                           iBasedOnFrequency,
                                           iUsingWeight,
                                           iUsingGroups,
                                           lResult);
        processResult(lErr, "getProfitCurve2");

        return lResult.value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public KxObject getObject() {
        return mObject;
    }

    /**
     * Get the KxenClassFactory for this instance.
     * 
     * @return The class factory used to create the current instance.
     */
    private KxenClassFactory getFactory() {
        return mFactory;
    }

    /**
     * Free the internal resources used by this instance.
     */
    @Override
    protected void freeResources() {
        // Deletion goes through the factory that created this wrapper.
        this.getFactory().deleteInstance(this);
    }
}
