/*
 * Abstract node of a parameter tree. It moves to its parent with goUp or to a named child with
 * goDown, and lists child directories and enumerated values by index. Values are read or written
 * either on the node itself or by a path relative to it. NameValue returns the name, value and
 * read-only flag together from one call.
 */
package com.cynotix.CommonInterf;

/**
 * A node of an object's parameter tree.
 */
public abstract class KxenParameter extends KxenObject {

    /**
     * A node's name, value and read-only flag, read at once.
     */
    public static class NameValue {
        /**
         * The node this snapshot was read from.
         */
        private final KxenParameter mParameter;
        private final String mName;
        private final String mValue;
        private final boolean mReadOnly;

        public NameValue(KxenParameter iParameter, String iName, String iValue, boolean iReadOnly) {
            mParameter = iParameter;
            mName = iName;
            mValue = iValue;
            mReadOnly = iReadOnly;
        }

        public KxenParameter getParameter() {
            return mParameter;
        }

        public String getName() {
            return mName;
        }

        public String getValue() {
            return mValue;
        }

        public boolean getReadOnly() {
            return mReadOnly;
        }
    }

    protected KxenParameter(KxenObject iParent) {
        super(iParent);
    }

    public abstract KxenParameter goUp();

    public abstract KxenParameter goDown(String iName);

    public abstract int lsDirCount();

    public abstract KxenParameter lsDirGet(int iDirIdx);

    public abstract int lsEnumCount();

    public abstract KxenParameter lsEnumGet(int iEnumIdx);

    public abstract String[] lsEnums();

    public abstract void setValue(String iValue);

    public abstract NameValue getNameValue();

    public abstract String getName();

    public abstract String getValue();

    public abstract boolean getReadOnly();

    public abstract boolean hasTemplate();

    public abstract KxenParameter insert(String iName);

    public abstract void remove(String iName);

    public abstract void removeAll();

    /**
     * Path variants reach a descendant in one call instead of a chain of goDown calls.
     */
    public abstract void setSubValue(String iParameterPath, String iNewValue);

    public abstract void setSubValues(String[] iParameterPaths, String[] iNewValues);

    public abstract void setAllValues(String iParameterPath, String iNewValue);

    public abstract String getSubValue(String iParameterPath);

    public abstract KxenParameter getSubParameter(String iParameterPath);

    public abstract String getSubTree();

    /**
     * Returns the entries as a DataTable, read through row and column indexes.
     */
    public abstract DataTable getSubEntries(String[] iSubItems);
}
