/*
 * Maps a parsed ISO period to one of five coarse labels, checking years, then months, then weeks;
 * zero in all three throws.
 */
package rendaria;

public class PeriodClassifier {

    public static final String PERIOD_WEEK = "week";
    public static final String PERIOD_MONTH = "month";
    public static final String PERIOD_QUARTER = "quarter";
    public static final String PERIOD_HALF_YEAR = "halfyear";
    public static final String PERIOD_YEAR = "year";


    public static String classifyPeriod(final String isoPeriod) {
        final BillingPeriodMapper period = BillingPeriodMapper.parse(isoPeriod);
        if (period.years >= 1) {
            return PERIOD_YEAR;
        } else if (period.months >= 5) {
            return PERIOD_HALF_YEAR;
        } else if (period.months >= 2) {
            return PERIOD_QUARTER;
        } else if (period.months >= 1) {
            return PERIOD_MONTH;
        } else if (period.weeks >= 1) {
            return PERIOD_WEEK;
        }

        throw new IllegalStateException("Not supported " + isoPeriod);
    }
}
