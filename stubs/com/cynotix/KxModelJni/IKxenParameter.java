// Part of the plain stand-in for the native analytics engine (see README); not the engine itself.
package com.cynotix.KxModelJni;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IKxenParameter extends KxObject {
    String mName;
    String mValue;
    boolean mReadOnly;
    String[] mAllowed;
    IKxenParameter mTemplate;
    IKxenParameter mParent;
    final List<IKxenParameter> mChildren = new ArrayList<IKxenParameter>();

    IKxenParameter(IKxenParameter iParent, String iName, String iValue) {
        mParent = iParent;
        mName = iName;
        mValue = iValue;
        if (iParent != null) {
            iParent.mChildren.add(this);
        }
    }

    // Deletion leaves parameter nodes as they are.
    @Override
    synchronized void drop() {
    }

    IKxenParameter child(String iName) {
        for (IKxenParameter lChild : mChildren) {
            if (lChild.mName.equals(iName)) {
                return lChild;
            }
        }
        return null;
    }

    // The node at a relative '/'-separated path, null when missing; with iCreate, missing nodes are made,
    // from the parent's template when it has one.
    IKxenParameter find(String iPath, boolean iCreate) {
        IKxenParameter lNode = this;
        for (String lPart : iPath.split("/")) {
            if (lPart.isEmpty()) {
                continue;
            }
            IKxenParameter lNext = lNode.child(lPart);
            if (lNext == null && iCreate) {
                lNext = lNode.mTemplate != null ? lNode.mTemplate.copy(lNode, lPart)
                        : new IKxenParameter(lNode, lPart, "");
            }
            if (lNext == null) {
                return null;
            }
            lNode = lNext;
        }
        return lNode;
    }

    IKxenParameter find(String iPath) {
        return find(iPath, false);
    }

    // Sets a value as the engine itself does: no read-only check, nodes made when missing.
    IKxenParameter put(String iPath, String iValue) {
        IKxenParameter lNode = find(iPath, true);
        lNode.mValue = iValue;
        return lNode;
    }

    String get(String iPath) {
        IKxenParameter lNode = find(iPath);
        return lNode == null ? null : lNode.mValue;
    }

    IKxenParameter copy(IKxenParameter iParent, String iName) {
        IKxenParameter lCopy = new IKxenParameter(iParent, iName, mValue);
        lCopy.mReadOnly = mReadOnly;
        lCopy.mAllowed = mAllowed;
        lCopy.mTemplate = mTemplate;
        for (IKxenParameter lChild : mChildren) {
            lChild.copy(lCopy, lChild.mName);
        }
        return lCopy;
    }

    void lock() {
        mReadOnly = true;
        for (IKxenParameter lChild : mChildren) {
            lChild.lock();
        }
    }

    // One line per node below this one, "path\tvalue"; in Xml, nested Parameter elements.
    void write(StringBuilder oText, String iPrefix, boolean iXml, boolean iExtended) {
        for (IKxenParameter lChild : mChildren) {
            if (lChild.mReadOnly && !iExtended) {
                continue;
            }
            if (iXml) {
                oText.append("<Parameter name=\"").append(xml(lChild.mName)).append("\" value=\"")
                        .append(xml(lChild.mValue)).append("\">");
                lChild.write(oText, "", true, iExtended);
                oText.append("</Parameter>");
            } else {
                oText.append(oText.length() > 0 ? "\n" : "").append(iPrefix).append(lChild.mName)
                        .append('\t').append(lChild.mValue);
                lChild.write(oText, iPrefix + lChild.mName + "/", false, iExtended);
            }
        }
    }

    private static String xml(String iText) {
        return iText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    String tree() {
        StringBuilder lText = new StringBuilder();
        write(lText, "", false, true);
        return lText.toString();
    }

    void readTree(String iText) {
        for (String lLine : iText.split("\n")) {
            int lTab = lLine.indexOf('\t');
            if (lTab > 0) {
                put(lLine.substring(0, lTab), lLine.substring(lTab + 1));
            }
        }
    }

    public int goUp(IKxenParameterHolder oParameter) {
        oParameter.value = mParent;
        return mParent == null ? INVALIDARG : 0;
    }

    public int goDown(String iName, IKxenParameterHolder oParameter) {
        oParameter.value = child(iName);
        return oParameter.value == null ? INVALIDARG : 0;
    }

    public int lsDirCount(IntHolder oCount) {
        oCount.value = mChildren.size();
        return 0;
    }

    public int lsDirGet(int iIdx, IKxenParameterHolder oParameter) {
        if (iIdx < 0 || iIdx >= mChildren.size()) {
            return INVALIDARG;
        }
        oParameter.value = mChildren.get(iIdx);
        return 0;
    }

    public int lsEnumCount(IntHolder oCount) {
        oCount.value = mAllowed == null ? 0 : mAllowed.length;
        return 0;
    }

    public int lsEnumGet(int iIdx, IKxenParameterHolder oParameter) {
        if (mAllowed == null || iIdx < 0 || iIdx >= mAllowed.length) {
            return INVALIDARG;
        }
        IKxenParameter lLeaf = new IKxenParameter(null, mAllowed[iIdx], mAllowed[iIdx]);
        lLeaf.mParent = this;
        lLeaf.mReadOnly = true;
        oParameter.value = lLeaf;
        return 0;
    }

    public int lsEnums(StringHolder oEnums) {
        oEnums.value = mAllowed == null ? "" : String.join("\n", mAllowed);
        return 0;
    }

    public int setValue(String iValue) {
        if (mReadOnly) {
            return INVALIDST;
        }
        if (mAllowed != null && !Arrays.asList(mAllowed).contains(iValue)) {
            return INVALIDARG;
        }
        mValue = iValue;
        return 0;
    }

    public int getNameValue(StringHolder oName, StringHolder oValue, BooleanHolder oReadOnly) {
        oName.value = mName;
        oValue.value = mValue;
        oReadOnly.value = mReadOnly;
        return 0;
    }

    public int hasTemplate(BooleanHolder oResult) {
        oResult.value = mTemplate != null;
        return 0;
    }

    public int insert(String iName, IKxenParameterHolder oParameter) {
        if (mTemplate == null) {
            return INVALIDST;
        }
        if (child(iName) != null) {
            return INVALIDARG;
        }
        oParameter.value = mTemplate.copy(this, iName);
        return 0;
    }

    public int remove(String iName) {
        return mChildren.remove(child(iName)) ? 0 : INVALIDARG;
    }

    public int removeAll() {
        mChildren.clear();
        return 0;
    }

    public int setSubValue(String iPath, String iValue) {
        IKxenParameter lNode = find(iPath);
        return lNode == null ? INVALIDARG : lNode.setValue(iValue);
    }

    public int getSubValue(String iPath, StringHolder oValue) {
        oValue.value = get(iPath);
        return oValue.value == null ? INVALIDARG : 0;
    }

    public int getSubParameter(String iPath, IKxenParameterHolder oParameter) {
        oParameter.value = find(iPath);
        return oParameter.value == null ? INVALIDARG : 0;
    }

    public int setSubValues(String iPaths, String iValues) {
        String[] lPaths = iPaths.split("\n", -1);
        String[] lValues = iValues.split("\n", -1);
        if (lPaths.length != lValues.length) {
            return INVALIDARG;
        }
        for (int i = 0; i < lPaths.length; i++) {
            int lErr = setSubValue(lPaths[i], lValues[i]);
            if (lErr != 0) {
                return lErr;
            }
        }
        return 0;
    }

    public int setAllValues(String iPath, String iValue) {
        for (IKxenParameter lChild : mChildren) {
            int lErr = lChild.setSubValue(iPath, iValue);
            if (lErr != 0) {
                return lErr;
            }
        }
        return 0;
    }

    public int getSubEntries(String iItems, StringHolder oNames, StringHolder oValues) {
        String[] lItems = iItems.split("\t", -1);
        StringBuilder lNames = new StringBuilder();
        StringBuilder lValues = new StringBuilder();
        for (IKxenParameter lChild : mChildren) {
            String lSeparator = lChild != mChildren.get(0) ? "\n" : "";
            lNames.append(lSeparator).append(lChild.mName);
            lValues.append(lSeparator);
            for (int i = 0; i < lItems.length; i++) {
                String lValue = lChild.get(lItems[i]);
                lValues.append(i > 0 ? "\t" : "").append(lValue == null ? "" : lValue);
            }
        }
        oNames.value = lNames.toString();
        oValues.value = lValues.toString();
        return 0;
    }

    public int getSubTree(StringHolder oTree) {
        oTree.value = tree();
        return 0;
    }
}
