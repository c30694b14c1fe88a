package com.cynotix.Utils;

import java.util.ArrayList;

/**
 * Joins and splits the lists that cross over to the engine, and reads command-line arguments.
 */
public final class StringUtilities {
    private StringUtilities() {
    }

    /**
     * The element after the first one equal to iName; null when iArgs is null, iName is absent or
     * it is the last element.
     */
    public static String getArgument(String[] iArgs, String iName) {
        if (iArgs == null) {
            return null;
        }
        for (int i = 0; i < iArgs.length - 1; i++) {
            if (iName.equals(iArgs[i])) {
                return iArgs[i + 1];
            }
        }
        return null;
    }

    public static String join(String[] iItems, char iSeparator) {
        return join(iItems, String.valueOf(iSeparator));
    }

    public static String join(String[] iItems, String iSeparator) {
        return String.join(iSeparator, iItems);
    }

    /**
     * The exact inverse of join: n separators give n + 1 items, empty items kept.
     */
    public static String[] split(String iText, char iSeparator) {
        ArrayList<String> lItems = new ArrayList<String>();
        int lStart = 0;
        for (int lEnd = iText.indexOf(iSeparator); lEnd >= 0; lEnd = iText.indexOf(iSeparator, lStart)) {
            lItems.add(iText.substring(lStart, lEnd));
            lStart = lEnd + 1;
        }
        lItems.add(iText.substring(lStart));
        return lItems.toArray(new String[lItems.size()]);
    }
}
