/*
 * Wraps a native container handle and exposes its name, version, saving, serialization and
 * parameter access as Java calls. Each call sends its status code to the factory's static
 * processResult, which throws on failure, before any holder is read. Parameters fetched here get
 * this container as parent and the factory as owner. Releasing the container hands it back to the
 * factory's deleteInstance, which reaches the handle through getObject.
 */
package com.cynotix.JniInterf;

import com.cynotix.CommonInterf.DataTable;
import com.cynotix.CommonInterf.DefaultDataTable;
import com.cynotix.CommonInterf.KxenObject;
import com.cynotix.KxModelJni.IKxenContainer;
import com.cynotix.KxModelJni.IKxenParameterHolder;
import com.cynotix.KxModelJni.IntHolder;
import com.cynotix.KxModelJni.KxObject;
import com.cynotix.KxModelJni.StringHolder;
import com.cynotix.Utils.StringUtilities;

public class KxenContainer extends com.cynotix.CommonInterf.KxenContainer implements JniObject {

    /**
     * This handle is also returned by getObject, so the factory can delete it.
     */
    private IKxenContainer mObject;
    /**
     * This owner is given to parameter wrappers and is used by freeResources to release this
     * container.
     */
    private KxenClassFactory mFactory;

    protected KxenContainer(IKxenContainer iContainer, KxenObject iParent,
            KxenClassFactory iFactory) {
        super(iParent);
        mObject = iContainer;
        mFactory = iFactory;
    }

    /**
     * Delegates to the factory's mapping, so containers raise the same exceptions as the factory.
     */
    private void processResult(int iCode, String iCall, String iArgs) {
        KxenClassFactory.processResult(iCode, iCall, iArgs);
    }

    private void processResult(int iCode, String iCall) {
        processResult(iCode, iCall, "");
    }

    public void setName(String iName) {
        int lErr = mObject.setName(iName);
        processResult(lErr, "setName");
    }

    public String getName() {
        StringHolder lName = new StringHolder();
        int lErr = mObject.getName(lName);
        processResult(lErr, "getName");
        return lName.value;
    }

    public String getClassName() {
        StringHolder lName = new StringHolder();
        int lErr = mObject.getClassName(lName);
        processResult(lErr, "getClassName");
        return lName.value;
    }

    public String getClassVersion() {
        StringHolder lString = new StringHolder();
        int lErr = mObject.getClassVersion(lString);
        processResult(lErr, "getClassVersion");
        return lString.value;
    }

    public int getVersion() {
        IntHolder lInt = new IntHolder();
        int lErr = mObject.getVersion(lInt);
        processResult(lErr, "getVersion");
        return lInt.value;
    }

    public String getDate() {
        StringHolder lString = new StringHolder();
        int lErr = mObject.getDate(lString);
        processResult(lErr, "getDate");
        return lString.value;
    }

    /**
     * Neither save call puts its arguments into a failure message; saveContainerExt differs only
     * in also passing a properties string.
     */
    public void saveContainer(String iSaveSpaceName, String iComment) {
        int lErr = mObject.saveContainer(iSaveSpaceName, iComment);
        processResult(lErr, "saveContainer");
    }

    public void saveContainerExt(String iSaveSpaceName, String iComment, String iProperties) {
        int lErr = mObject.saveContainerExt(iSaveSpaceName, iComment, iProperties);
        processResult(lErr, "saveContainerExt");
    }

    /**
     * serialize and deserialize exchange the container as a single string, and a text the native
     * side rejects surfaces as an exception from processResult.
     */
    public String serialize() {
        StringHolder lString = new StringHolder();
        int lErr = mObject.serialize(lString);
        processResult(lErr, "serialize");
        return lString.value;
    }

    public void deserialize(String iSerialized) {
        int lErr = mObject.deserialize(iSerialized);
        processResult(lErr, "deserialize");
    }

    public void changeParameter(String iParameterPath, String iNewValue) {
        int lErr = mObject.changeParameter(iParameterPath, iNewValue);
        processResult(lErr, "changeParameter");
    }

    /**
     * The new parameter's parent is this container, while the factory stays the owner that
     * releases it.
     */
    public com.cynotix.CommonInterf.KxenParameter getParameter(String iParameterPath) {
        IKxenParameterHolder lParameter = new IKxenParameterHolder();
        int lErr = mObject.getParameter(iParameterPath, lParameter);
        processResult(lErr, "getParameter");
        return new KxenParameter(lParameter.value, this, getFactory());
    }

    public void validateParameter() {
        int lErr = mObject.validateParameter();
        processResult(lErr, "validateParameter");
    }

    /**
     * The sub-item names are joined with tab characters, so "a" and "b" become a, tab, b. That
     * joined string appears in a failure message and is passed to DefaultDataTable together with
     * the names and values from the holders.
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

    public KxObject getObject() {
        return mObject;
    }

    private KxenClassFactory getFactory() {
        return mFactory;
    }

    /**
     * Hands this container to the factory, which casts it back and deletes its native handle.
     */
    @Override
    protected void freeResources() {
        getFactory().deleteInstance(this);
    }
}
