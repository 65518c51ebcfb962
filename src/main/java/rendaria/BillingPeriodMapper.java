package rendaria;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An ISO 8601 billing period of the store ("P1W", "P3D", "P1M", "P1Y", "P1Y2M"...), split into its
 * years, months, weeks and days.
 */
public final class BillingPeriodMapper {

    private static final Pattern PERIOD = Pattern.compile("P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?");

    public final int years;
    public final int months;
    public final int weeks;
    private final int dayCount;

    private BillingPeriodMapper(int years, int months, int weeks, int dayCount) {
        this.years = years;
        this.months = months;
        this.weeks = weeks;
        this.dayCount = dayCount;
    }

    /**
     * Throws IllegalArgumentException for text that is not such a period.
     */
    public static BillingPeriodMapper parse(String isoPeriod) {
        Matcher matcher = PERIOD.matcher(isoPeriod);
        if (!matcher.matches() || isoPeriod.equals("P")) {
            throw new IllegalArgumentException("Not an ISO 8601 period: " + isoPeriod);
        }
        return new BillingPeriodMapper(group(matcher, 1), group(matcher, 2), group(matcher, 3), group(matcher, 4));
    }

    private static int group(Matcher matcher, int index) {
        String value = matcher.group(index);
        return value == null ? 0 : Integer.parseInt(value);
    }

    /**
     * The whole period in days, counting a year as 365 days and a month as 30.
     */
    public int getDays() {
        return years * 365 + months * 30 + weeks * 7 + dayCount;
    }
}
