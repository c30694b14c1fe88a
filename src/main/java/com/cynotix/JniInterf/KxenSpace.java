/*
 * Wraps a native data space (IKxenSpace) as the common KxenSpace type, using the same pattern as
 * the parameter wrapper: holder objects for out-values, a native call, then
 * KxenClassFactory.processResult on the returned code. It covers parameter access, description
 * handling (guessing, reading and saving, the description pool), statistics, connector saving and
 * line-based data transfer. Reading goes through beginRead, then nextRead or readLines, then
 * endRead, and writing through beginWrite or beginAppend, then nextWrite or writeLines, then
 * endWrite. No session state is kept here, so that sequencing rests with the caller and the native
 * object. Parameters obtained here are wrapped as KxenParameter with this space as parent and the
 * same factory.
 */
package com.cynotix.JniInterf;

import com.cynotix.CommonInterf.DataTable;
import com.cynotix.CommonInterf.DefaultDataTable;
import com.cynotix.CommonInterf.KxenObject;
import com.cynotix.KxModelJni.BooleanHolder;
import com.cynotix.KxModelJni.IKxenParameterHolder;
import com.cynotix.KxModelJni.IKxenSpace;
import com.cynotix.KxModelJni.KxObject;
import com.cynotix.KxModelJni.StringHolder;
import com.cynotix.Utils.StringUtilities;

import java.util.ArrayList;

/**
 * Implement com.cynotix.CommonInterf.KxenSpace, based on the KxModelJni JNI interface.
 * 
 */
public class KxenSpace extends com.cynotix.CommonInterf.KxenSpace implements JniObject {

    /**
     * Native handle that every method delegates to, and that getObject exposes.
     */
    private IKxenSpace mObject;

    /*
     * The class factory which created this instance, and therefore is responsible for deleting its
     * "internal" resources.
     */
    private KxenClassFactory mFactory;

    protected KxenSpace(IKxenSpace iSpace, KxenObject iParent, KxenClassFactory iFactory) {
        super(iParent);
        mObject = iSpace;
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
        // The parameter path is passed as the argument text, so an error report names the path
        // that failed.
        processResult(lErr, "getParameter", iParameterPath);

        // The parameter wrapper takes this space as its parent and shares its factory for later
        // deletion.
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
    public DataTable getParameterSubEntries(String iParameterPath, final String[] iSubItems) {
        // Sub-items are tab-joined exactly as in KxenParameter.getSubEntries, and the joined
        // string doubles as the column list for the resulting table.
        String lSubItems = StringUtilities.join(iSubItems, '\t');
        StringHolder lNames = new StringHolder();
        StringHolder lValues = new StringHolder();

        int lErr = mObject.getParameterSubEntries(iParameterPath, lSubItems, lNames, lValues);
        processResult(lErr, "getParameterSubEntries", lSubItems);

        return new DefaultDataTable(lNames.value, lSubItems, lValues.value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void guessDescription() {
        int lErr = mObject.guessDescription();
        processResult(lErr, "guessDescription");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fillStatistics(int iMaxLineCount) {
        // The line limit is forwarded unchecked, so its range is whatever the native side accepts.
        int lErr = mObject.fillStatistics(iMaxLineCount);
        processResult(lErr, "fillStatistics");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readDescription(String iDescriptionOpenName, String iStoreClass, String iStoreOpen,
                                String iUser, String iPassword) {
        // The description name, store class, store location and credentials are all forwarded
        // unchanged to the native call.
        int lErr = mObject.readDescription(iDescriptionOpenName,
                                           iStoreClass,
                                           iStoreOpen,
                                           iUser,
                                           iPassword);
        processResult(lErr, "readDescription");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveDescription(String iDescriptionOpenName, String iStoreClass, String iStoreOpen,
                                String iUser, String iPassword) {
        int lErr = mObject.saveDescription(iDescriptionOpenName,
                                           iStoreClass,
                                           iStoreOpen,
                                           iUser,
                                           iPassword);
        processResult(lErr, "saveDescription");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveDescriptionInPool() {
        int lErr = mObject.saveDescriptionInPool();
        processResult(lErr, "saveDescriptionInPool");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveVariableDescriptionInPool(String[] iVariableNames, boolean iOverwriteOldDesc) {
        // Names are sent as one newline-joined string, e.g. {"age", "income"} becomes
        // "age\nincome".
        String lVariableNames = StringUtilities.join(iVariableNames, '\n');
        int lErr = mObject.saveVariableDescriptionInPool(lVariableNames, iOverwriteOldDesc);
        processResult(lErr, "saveVariableDescriptionInPool");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeVariableDescriptionFromPool(String[] iVariableNames) {
        // Same newline-joined encoding as saveVariableDescriptionInPool.
        String lVariableNames = StringUtilities.join(iVariableNames, '\n');
        int lErr = mObject.removeVariableDescriptionFromPool(lVariableNames);
        processResult(lErr, "removeVariableDescriptionFromPool");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] lsVariableDescriptionsInPool() {
        StringHolder lNames = new StringHolder();
        int lErr = mObject.lsVariableDescriptionsInPool(lNames);
        processResult(lErr, "lsVariableDescriptionsInPool");

        // Only the exact empty string maps to an empty array; a null value is not tested here and
        // goes on to StringUtilities.split.
        if ("".equals(lNames.value)) {
            return new String[0]; // no description
        } else {
            return StringUtilities.split(lNames.value, '\n');
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beginRead(String iFieldSeparator) {
        int lErr = mObject.beginRead(iFieldSeparator);
        processResult(lErr, "beginRead");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String nextRead() {
        StringHolder lString = new StringHolder();
        BooleanHolder lEndReached = new BooleanHolder();

        // The end-of-data checks come before processResult so that KXEN_E_NOMOREDATA is never
        // reported as an error.
        int lErr = mObject.nextRead(lString, lEndReached);

        // This error code, like lEndReached, ends the reading without an error.
        if (lErr == KxenClassFactory.KXEN_E_NOMOREDATA || lEndReached.value == true) {
            // Null is the end marker, so a caller loops on nextRead until it gets null.
            return null;
        }

        processResult(lErr, "nextRead");

        return lString.value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] readLines(final int iNbLines) {
        // The outstanding count shrinks by the number of lines each native call returns, so later
        // calls ask only for what is still missing.
        int lLinesToRequest = iNbLines;
        ArrayList<String> lAllLines = new ArrayList<String>();
        BooleanHolder lEndReached = new BooleanHolder();
        lEndReached.value = false;

        // The loop ends once enough lines are gathered or the end flag is set; with iNbLines of
        // zero or less it never runs and an empty array is returned.
        while (lAllLines.size() < iNbLines && lEndReached.value == false) {
            StringHolder lLines = new StringHolder();

            int lErr = mObject.readLines(lLinesToRequest, lLines, lEndReached);
            // As in nextRead, end of data leaves the loop without calling processResult, so a
            // short or empty array signals the end.
            if (lErr == KxenClassFactory.KXEN_E_NOMOREDATA || lEndReached.value == true) {
                break;
            }
            processResult(lErr, "readLines");

            // Each native call returns its batch as one newline-separated string.
            String[] lBuffer = StringUtilities.split(lLines.value, '\n');

            // Grow the list once for all the new lines.
            lAllLines.ensureCapacity(lAllLines.size() + lBuffer.length);
            for (String lLine : lBuffer) {
                lAllLines.add(lLine);
            }

            // For example, with iNbLines 100 and a first batch of 60 lines, the next call requests
            // 40.
            lLinesToRequest -= lBuffer.length;
        }

        // Converting ArrayList to String array.
        return lAllLines.toArray(new String[lAllLines.size()]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endRead() {
        int lErr = mObject.endRead();
        processResult(lErr, "endRead");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addVariableDesc(String iVarName, String iStorage, String iValueType, int iKeyLevel,
                                int iOrderLevel, String iMissingString, String iGroupName,
                                String iDescription) {
        // All eight description values are forwarded unchanged in one native call.
        int lErr = mObject.addVariableDesc(iVarName,
                                           iStorage,
                                           iValueType,
                                           iKeyLevel,
                                           iOrderLevel,
                                           iMissingString,
                                           iGroupName,
                                           iDescription);
        processResult(lErr, "addVariableDesc");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endDescription() {
        int lErr = mObject.endDescription();
        processResult(lErr, "endDescription");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startDescription() {
        int lErr = mObject.startDescription();
        processResult(lErr, "startDescription");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beginWrite(String iFieldSeparator) {
        int lErr = mObject.beginWrite(iFieldSeparator);
        processResult(lErr, "beginWrite");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beginAppend(String iFieldSeparator) {
        // Takes the same arguments as beginWrite but opens the session with the native beginAppend
        // call.
        int lErr = mObject.beginAppend(iFieldSeparator);
        processResult(lErr, "beginAppend");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void nextWrite(String iLine) {
        int lErr = mObject.nextWrite(iLine);
        processResult(lErr, "nextWrite");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endWrite() {
        int lErr = mObject.endWrite();
        processResult(lErr, "endWrite");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeLines(final String[] iLines) {
        // The whole batch is sent in one native call, e.g. {"1;a", "2;b"} becomes "1;a\n2;b",
        // instead of one nextWrite call per line.
        String lLines = StringUtilities.join(iLines, '\n');
        int lErr = mObject.writeLines(lLines);
        processResult(lErr, "writeLines");

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveConnector(String iConnector, String iSaveSpaceName, String iComment) {
        int lErr = mObject.saveConnector(iConnector, iSaveSpaceName, iComment);
        processResult(lErr, "saveConnector");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveConnectorExt(String iConnector, String iSaveSpaceName, String iComment,
                                 String iProperties) {
        // Same as saveConnector, plus a properties string passed through unchanged.
        int lErr = mObject.saveConnectorExt(iConnector, iSaveSpaceName, iComment, iProperties);
        processResult(lErr, "saveConnectorExt");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stopRequest() {
        // Only forwards the request and processes the returned code.
        int lErr = mObject.stopRequest();
        processResult(lErr, "stopRequest");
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
        // Deletion goes through the factory that created this space, as with every wrapper in this
        // layer.
        this.getFactory().deleteInstance(this);
    }

}
