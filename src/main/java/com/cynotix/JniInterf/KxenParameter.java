/*
 * Wraps a native parameter node (IKxenParameter) so it can be used as the common KxenParameter
 * type. Each method creates holder objects for the native out-values, calls the native method, and
 * hands the returned int code and the call name to KxenClassFactory.processResult before reading
 * the holders. Methods that reach another node (goUp, goDown, lsDirGet, lsEnumGet, insert,
 * getSubParameter) wrap it in a new KxenParameter whose parent is this instance and whose factory
 * is this instance's factory, so a whole tree of wrappers is released through one factory. Lists
 * cross the native boundary as single strings, newline-joined for paths, values and enums and
 * tab-joined for sub-entry items.
 */
package com.cynotix.JniInterf;

import com.cynotix.CommonInterf.DataTable;
import com.cynotix.CommonInterf.DefaultDataTable;
import com.cynotix.CommonInterf.KxenObject;
import com.cynotix.KxModelJni.BooleanHolder;
import com.cynotix.KxModelJni.IKxenParameter;
import com.cynotix.KxModelJni.IKxenParameterHolder;
import com.cynotix.KxModelJni.IntHolder;
import com.cynotix.KxModelJni.KxObject;
import com.cynotix.KxModelJni.StringHolder;
import com.cynotix.Utils.StringUtilities;

/**
 * Implement com.cynotix.CommonInterf.KxenParameter, based on the KxModelJni JNI interface.
 * 
 */
public class KxenParameter extends com.cynotix.CommonInterf.KxenParameter implements JniObject {

    /**
     * Native handle that every method delegates to; getObject exposes it to the rest of the JNI
     * layer.
     */
    private IKxenParameter mObject;

    /*
     * The class factory which created this instance, and therefore is responsible for deleting its
     * "internal" resources.
     */
    private KxenClassFactory mFactory;

    /**
     * Protected, so instances come from the factory or from the navigation methods below; iParent
     * goes to the common superclass, which keeps the wrapper hierarchy.
     */
    protected KxenParameter(IKxenParameter iParameter, KxenObject iParent,
                            KxenClassFactory iFactory) {
        super(iParent);
        mObject = iParameter;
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
        // All wrapper classes route their codes through the factory's shared handler, so a native
        // error is reported the same way whichever object raised it.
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
        // An empty argument string is used when the call's arguments are not worth reporting.
        processResult(iCode, iCall, "");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public com.cynotix.CommonInterf.KxenParameter goUp() {
        IKxenParameterHolder lParameter = new IKxenParameterHolder();

        int lErr = mObject.goUp(lParameter);
        processResult(lErr, "goUp");

        // A new wrapper is built on every call, even when the same native node was reached before;
        // like the other navigation methods, it records this instance as its parent.
        return new KxenParameter(lParameter.value, this, getFactory());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public com.cynotix.CommonInterf.KxenParameter goDown(String iName) {
        IKxenParameterHolder lParameter = new IKxenParameterHolder();

        int lErr = mObject.goDown(iName, lParameter);
        processResult(lErr, "goDown");

        return new KxenParameter(lParameter.value, this, getFactory());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int lsDirCount() {
        IntHolder lInt = new IntHolder();

        // The count comes back through an out-holder because the native return value is kept for
        // the status code.
        int lErr = mObject.lsDirCount(lInt);
        processResult(lErr, "lsDirCount");

        return lInt.value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public com.cynotix.CommonInterf.KxenParameter lsDirGet(int iDirIdx) {
        IKxenParameterHolder lParameter = new IKxenParameterHolder();

        int lErr = mObject.lsDirGet(iDirIdx, lParameter);
        processResult(lErr, "lsDirGet");

        return new KxenParameter(lParameter.value, this, getFactory());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int lsEnumCount() {
        IntHolder lInt = new IntHolder();

        int lErr = mObject.lsEnumCount(lInt);
        processResult(lErr, "lsEnumCount");

        return lInt.value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public com.cynotix.CommonInterf.KxenParameter lsEnumGet(int iEnumIdx) {
        IKxenParameterHolder lParameter = new IKxenParameterHolder();

        int lErr = mObject.lsEnumGet(iEnumIdx, lParameter);
        processResult(lErr, "lsEnumGet");

        return new KxenParameter(lParameter.value, this, getFactory());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] lsEnums() {
        StringHolder lEnums = new StringHolder();

        int lErr = mObject.lsEnums(lEnums);
        processResult(lErr, "lsEnums");

        // A null or empty native string gives an empty array, so callers never see a one-element
        // array holding ""; otherwise "a\nb" becomes {"a", "b"}.
        if (lEnums.value == null || lEnums.value.length() == 0) {
            return new String[0];
        } else {
            return StringUtilities.split(lEnums.value, '\n');
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValue(String iValue) {
        int lErr = mObject.setValue(iValue);
        processResult(lErr, "setValue");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NameValue getNameValue() {
        StringHolder lName = new StringHolder();
        StringHolder lValue = new StringHolder();
        BooleanHolder lReadOnly = new BooleanHolder();

        // One native call yields the name, the value and the read-only flag together, which is
        // cheaper than the three getters below.
        int lErr = mObject.getNameValue(lName, lValue, lReadOnly);
        processResult(lErr, "getNameValue");

        return new NameValue(this, lName.value, lValue.value, lReadOnly.value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        // getName, getValue and getReadOnly each repeat the full getNameValue native call and keep
        // one of the three results, so reading all three separately costs three native calls.
        StringHolder lName = new StringHolder();
        StringHolder lValue = new StringHolder();
        BooleanHolder lReadOnly = new BooleanHolder();

        int lErr = mObject.getNameValue(lName, lValue, lReadOnly);
        processResult(lErr, "getNameValue");

        return lName.value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getValue() {
        StringHolder lName = new StringHolder();
        StringHolder lValue = new StringHolder();
        BooleanHolder lReadOnly = new BooleanHolder();

        int lErr = mObject.getNameValue(lName, lValue, lReadOnly);
        processResult(lErr, "getNameValue");

        return lValue.value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getReadOnly() {
        StringHolder lName = new StringHolder();
        StringHolder lValue = new StringHolder();
        BooleanHolder lReadOnly = new BooleanHolder();

        int lErr = mObject.getNameValue(lName, lValue, lReadOnly);
        processResult(lErr, "getNameValue");

        return lReadOnly.value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasTemplate() {
        BooleanHolder lBoolean = new BooleanHolder();

        // The flag is returned from the holder as-is once the code has been processed.
        int lErr = mObject.hasTemplate(lBoolean);
        processResult(lErr, "hasTemplate");

        return lBoolean.value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public com.cynotix.CommonInterf.KxenParameter insert(String iName) {
        IKxenParameterHolder lParameter = new IKxenParameterHolder();

        int lErr = mObject.insert(iName, lParameter);
        processResult(lErr, "insert");

        // The inserted child is wrapped like any navigated node, with this instance as its parent.
        return new KxenParameter(lParameter.value, this, getFactory());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void remove(String iName) {
        int lErr = mObject.remove(iName);
        processResult(lErr, "remove");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeAll() {
        int lErr = mObject.removeAll();
        processResult(lErr, "removeAll");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSubValue(String iParameterPath, String iNewValue) {
        int lErr = mObject.setSubValue(iParameterPath, iNewValue);
        processResult(lErr, "setSubValue");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSubValues(String[] iParameterPaths, String[] iNewValues) {
        // Both arrays are flattened the same way, e.g. paths {"a/b", "c"} and values {"1", "2"}
        // become "a/b\nc" and "1\n2" for one native call.
        String lParameterPaths = StringUtilities.join(iParameterPaths, '\n');
        String lNewValues = StringUtilities.join(iNewValues, '\n');

        int lErr = mObject.setSubValues(lParameterPaths, lNewValues);
        processResult(lErr, "setSubValues");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAllValues(String iParameterPath, String iNewValue) {
        int lErr = mObject.setAllValues(iParameterPath, iNewValue);
        processResult(lErr, "setAllValues");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSubValue(String iParameterPath) {
        StringHolder lValue = new StringHolder();

        // The path is relative to this node and is passed through unchecked; only the call name is
        // reported with the code.
        int lErr = mObject.getSubValue(iParameterPath, lValue);
        processResult(lErr, "getSubValue");

        return lValue.value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public com.cynotix.CommonInterf.KxenParameter getSubParameter(String iParameterPath) {
        IKxenParameterHolder lParameter = new IKxenParameterHolder();

        int lErr = mObject.getSubParameter(iParameterPath, lParameter);
        processResult(lErr, "getSubParameter");

        return new KxenParameter(lParameter.value, this, getFactory());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSubTree() {
        StringHolder lString = new StringHolder();

        int lErr = mObject.getSubTree(lString);
        processResult(lErr, "getSubTree");

        return lString.value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public KxObject getObject() {
        return mObject;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DataTable getSubEntries(final String[] iSubItems) {
        // Items are tab-joined, e.g. {"Value", "KeyLevel"} becomes "Value\tKeyLevel"; that same
        // string is passed to processResult as the argument text and to DefaultDataTable as the
        // column list.
        String lSubItems = StringUtilities.join(iSubItems, '\t');
        StringHolder lNames = new StringHolder();
        StringHolder lValues = new StringHolder();

        int lErr = mObject.getSubEntries(lSubItems, lNames, lValues);
        processResult(lErr, "getSubEntries", lSubItems);

        // The native side returns names and values as flat strings, and splitting them into rows
        // and columns is left to DefaultDataTable.
        return new DefaultDataTable(lNames.value, lSubItems, lValues.value);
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
        // The factory that created this wrapper is the one asked to delete it, which also holds
        // for wrappers made by the navigation methods since they inherit the same factory.
        this.getFactory().deleteInstance(this);
    }

}
