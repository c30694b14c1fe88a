/*
 * Holds three strings that the constructor sets once and the getters return; the tests read an
 * engine object's name and info through it.
 */
package com.cynotix.CommonInterf;

/**
 * What the engine tells of itself.
 */
public class ProductInformation {
    private final String mName;
    private final String mVersion;
    private final String mInfo;

    public ProductInformation(String iName, String iVersion, String iInfo) {
        mName = iName;
        mVersion = iVersion;
        mInfo = iInfo;
    }

    public String getName() {
        return mName;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getInfo() {
        return mInfo;
    }
}
