/*
 * Pairs a computed curve with a table of indicators; the factory's computeProfitCurveStatistics
 * returns one, and callers read both by row and column.
 */
package com.cynotix.CommonInterf;

/**
 * A profit curve with its indicators.
 */
public class ProfitCurveStatistics {
    private final DefaultProfitCurve mCurve;
    private final DataTable mIndicators;

    public ProfitCurveStatistics(DefaultProfitCurve iCurve, DataTable iIndicators) {
        mCurve = iCurve;
        mIndicators = iIndicators;
    }

    public DefaultProfitCurve getCurve() {
        return mCurve;
    }

    public DataTable getIndicators() {
        return mIndicators;
    }
}
