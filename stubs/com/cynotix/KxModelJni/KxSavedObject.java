// Part of the plain stand-in for the native analytics engine (see README); not the engine itself.
package com.cynotix.KxModelJni;

// What models and containers share: a class, and the version and date of their last save or restore.
public abstract class KxSavedObject extends KxComponent {
    int mVersion = 0;
    String mDate = "";
    String mSaveSpace;

    KxSavedObject(CKxenClassFactory iFactory, String iClassName) {
        super(iFactory, iClassName);
    }

    // Takes the name, version, date and space of a saved record, then its parameter text.
    int restore(String[] iRecord) {
        mName = iRecord[0];
        mVersion = Integer.parseInt(iRecord[1]);
        mDate = iRecord[5];
        mSaveSpace = iRecord[4];
        return deserialize(iRecord[8]);
    }

    int save(IKxenStore iStore, String iKind, String iClassName, String iSpace, String iComment, String iProperties) {
        if (iStore == null || iStore.mDir == null) {
            return fail(INVALIDARG, "no open store to save " + mName);
        }
        String[] lRecord = iStore.save(iKind, mName, iClassName, iSpace, iComment, iProperties, mRoot.tree());
        if (lRecord == null) {
            return fail(INVALIDARG, "cannot save " + mName);
        }
        mVersion = Integer.parseInt(lRecord[1]);
        mDate = lRecord[5];
        mSaveSpace = iSpace;
        return 0;
    }

    public abstract int deserialize(String iText);

    public int getClassName(StringHolder oName) {
        oName.value = mClassName;
        return 0;
    }

    public int getClassVersion(StringHolder oVersion) {
        oVersion.value = "1";
        return 0;
    }

    public int getVersion(IntHolder oVersion) {
        oVersion.value = mVersion;
        return 0;
    }

    public int getDate(StringHolder oDate) {
        oDate.value = mDate;
        return 0;
    }
}
