package com.cynotix.CommonInterf;

/**
 * A profit curve: column names on the first line, then one line per point.
 */
public class DefaultProfitCurve extends DefaultDataTable {
    public DefaultProfitCurve(String iText) {
        super(iText);
    }
}
