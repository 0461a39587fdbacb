/*
 * Calendar and statistics helpers: a fixed-decimal number formatter, a non-leap month table with
 * conversions between month/day and day of year, AWT Choice builders for month and day pickers,
 * year-span day counts, and minimum, maximum and median over a rectangular block of a 2-D array
 * that skip NODATA cells. Shared constants also live here, including integer codes and the year
 * range FIRST_YEAR to LAST_YEAR. Method arguments number months from 1, while daysInMonth and
 * monthsName are indexed from 0.
 */
import java.awt.Choice;

/** 
 * A class for numbers, counting days, years, etc..
 */
public final class Util {
    /* number format */
    public static String formatDouble(double x, int decimals, int minLength) {
        for (int n = 0; n < decimals; n++) {
            x *= 10.0;
        }
        // Same rounding as Tools.formatDouble: the magnitude is rounded half up, zero-padded so a
        // digit precedes the point, and space-padded to minLength, e.g. 0.05 with 2 decimals gives
        // "0.05".
        String digits = String.valueOf((long)(Math.abs(x) + 0.5));
        while (digits.length() <= decimals) {
            digits = "0" + digits;
        }
        String leftString = digits.substring(0, digits.length() - decimals);
        if (leftString.length() == 0) {
            leftString += "0";
        }
        String rightString = digits.substring(digits.length() - decimals);
        String sign = x < 0.0 ? "-" : "";
        String result =
            decimals > 0 ? sign + leftString + "." + rightString
            : sign + leftString;
        while (result.length() < minLength) {
            result = " " + result;
        }
        return result;
    }
    /* constants */
    public static final int[] daysInMonth =
        { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30,
        31 };
    public static final String[] monthsName = { "January", "February", "March",
        "April", "May", "June", "July", "August", "September", "October",
        "November", "December" };
    public static final int SPECIFIED_TIME = 0;
    public static final int SPECIFIED_DEPTH = 1;
    public static final int DEPTH_AT_TIME = 10;
    public static final int TIME_TO_DEPTH = 11;
    public static final int AMOUNT_PASSING_DEPTH = 12;
    public static final int GWHAZARD = 13;
    public static final int RAINFALL = 14;
    public static final int ET = 15;
    public static final int IRRIGATION = 16;
    public static final int DRAINAGE = 17;
    /**
     * Marks a missing cell; minimum, maximum and median skip it and return it when the block holds
     * no other value.
     */
    public static final double NODATA = -999.;
    public static final int MIN = 100;
    public static final int MAX = 101;
    public static final int MEDIAN = 102;
    public static final int SPECIFIC_YEAR = 103;
    public static final int YEARS_EXCEEDED = 104;
    public static final int POE = 105;
    public static final int FIRST_YEAR = 1978;
    public static final int LAST_YEAR = 1987;
    public static final Choice populateMonth(Choice m) {
        // The passed Choice is replaced by a new one, so callers must use the return value.
        m = new Choice();
        m.addItem("January");
        m.addItem("February");
        m.addItem("March");
        m.addItem("April");
        m.addItem("May");
        m.addItem("June");
        m.addItem("July");
        m.addItem("August");
        m.addItem("September");
        m.addItem("October");
        m.addItem("November");
        m.addItem("December");
        return m;
    }
    public static final Choice populateDaysInMonth(int month, Choice d) {
        d = new Choice();
        // month is 1-based; February always gets items "1" to "28", since the table has no leap
        // day.
        for (int k = 0; k < daysInMonth[month - 1]; k++) {
            d.addItem("" + (k + 1));
        }
        return d;
    }
    public static int getMonth(int j) {
        int k = 0;
        int dayCount = j;
        int month = 0;
        // j is a 1-based day of year; month lengths are subtracted until the remainder fits, e.g.
        // 45 - 31 = 14 fits February, giving 2; values above 365 run past December and give -1,
        // and values of zero or below land in January.
        while (k <= 11 && month == 0) {
            if (dayCount <= daysInMonth[k]) {
                month = k + 1;
            } else {
                dayCount -= daysInMonth[k];
                k++;
            }
        }
        if (k > 11) {
            month = -1;
        }
        return month;
    }
    public static int getDay(int j) {
        int k = 0;
        int dayCount = j;
        int dayOfMonth = 0;
        // Same walk as getMonth but returns the remainder, e.g. day 45 gives 14; values above 365
        // give -1.
        while (k <= 11 && dayOfMonth == 0) {
            if (dayCount <= daysInMonth[k]) {
                dayOfMonth = dayCount;
                break;
            } else {
                dayCount -= daysInMonth[k];
                k++;
            }
        }
        if (k > 11) {
            dayOfMonth = -1;
        }
        return dayOfMonth;
    }
    public static final String getMonthName(int m) {
        // m must be 1 to 12.
        return monthsName[m - 1];
    }
    public static final int getDayOfYear(int month, int day) {
        // Adds the lengths of all earlier months, e.g. March 1 gives 1 + 31 + 28 = 60; leap days
        // are never counted.
        int result = day;
        for (int k = 1; k < month; k++) {
            result += daysInMonth[k - 1];
        }
        return result;
    }
    public static boolean isLeapYear(int y) {
        // Gregorian rule: 1900 is not a leap year, 2000 is.
        if ((y % 4 == 0 && y % 100 != 0) || y % 400 == 0) {
            return true;
        } else {
            return false;
        }
    }
    public static int timeLag(int startOne, int endOne, int startTwo,
                              int endTwo) {
        int result = 0;
        int dayCount = 0;
        // Counts each full year from startOne up to startTwo - 1 at 365 or 366 days, then adds
        // endTwo - endOne; for 1979 to 1981 that is 365 + 366 = 731, and with endOne 100 and
        // endTwo 50 the result is 681.
        for (int y = startOne; y < startTwo; y++) {
            if (isLeapYear(y)) {
                dayCount += 366;
            } else {
                dayCount += 365;
            }
        }
        result = dayCount + (endTwo - endOne);
        return result;
    }
    public static double minimum(double[][] array, int i1, int i2, int j1,
                                 int j2) {
        double min = NODATA;
        int i = i1;
        int j = j1;
        // Seeds min with the first non-NODATA cell in row-major order over the inclusive block, so
        // a missing value never wins; if every cell is NODATA the result stays NODATA.
        for (i = i1; i <= i2 && min == NODATA; i++) {
            for (j = j1; j <= j2 && min == NODATA; j++) {
                if (array[i][j] != NODATA) {
                    min = array[i][j];
                }
            }
        }
        for (i = i1; i <= i2; i++) {
            for (j = j1; j <= j2; j++) {
                if (array[i][j] != NODATA && array[i][j] < min) {
                    min = array[i][j];
                }
            }
        }
        return min;
    }
    public static double maximum(double[][] array, int i1, int i2, int j1,
                                 int j2) {
        double max = NODATA;
        int i = i1;
        int j = j1;
        // Same seeding as minimum, using the first non-NODATA cell as the starting maximum.
        for (i = i1; i <= i2 && max == NODATA; i++) {
            for (j = j1; j <= j2 && max == NODATA; j++) {
                if (array[i][j] != NODATA) {
                    max = array[i][j];
                }
            }
        }
        for (i = i1; i <= i2; i++) {
            for (j = j1; j <= j2; j++) {
                if (array[i][j] != NODATA && array[i][j] > max) {
                    max = array[i][j];
                }
            }
        }
        return max;
    }
    public static double median(double[][] array, int i1, int i2, int j1,
                                int j2) {
        // Sized for the whole block and at least one element, so xx[n / 2] below is readable even
        // when no value was kept.
        double[] xx = new double[Math.max(1, (i2 - i1 + 1) * (j2 - j1 + 1))];
        int n = 0;
        for (int i = i1; i <= i2; i++) {
            for (int j = j1; j <= j2; j++) {
                if (array[i][j] == NODATA) {
                    continue;
                }
                xx[n] = array[i][j];
                // Diagnostic output goes to standard output on every call.
                System.out.println("median original " + n +
                                   formatDouble(xx[n], 2, 10));
                n++;
            }
        }
        // Sorts the kept values into descending order; the middle position is the same in either
        // order.
        Util.sortDouble(xx, n);
        for (int k = 0; k < n; k++) {
            System.out.println("sorted " + n +
                               formatDouble(xx[k], 2, 10));
        }
        System.out.println("k/2=" + (n / 2) +
                           formatDouble(xx[n / 2], 2, 10));
        // An odd count takes the middle value, an even count averages the two middle values, and
        // no values gives NODATA; e.g. 4, 1, 3, 2 sorts to 4, 3, 2, 1, giving (3 + 2) / 2 = 2.5.
        double med =
            (n % 2) == 1 ? xx[n / 2] : n == 0 ? NODATA :
            (xx[(n / 2) - 1] + xx[n / 2]) / 2.0;
        return med;
    }
    /** Bubble sort in descending order of the first len elements. */
    public static void sortDouble(double[] ary, int len) {
        // Reads ary[0], so the array must have at least one element even when len is 0.
        double tempA = ary[0];
        int nswap = 1;
        int jj = 0;
        // Each pass moves the smallest remaining value to the end of the unsorted part, stopping
        // after a pass with no swaps; {1, 3, 2} becomes {3, 2, 1} in the first pass.
        while (jj < len && nswap > 0) {
            nswap = 0;
            for (int ii = 1; ii < len - jj; ii++) {
                if (ary[ii - 1] < ary[ii]) {
                    tempA = ary[ii];
                    ary[ii] = ary[ii - 1];
                    ary[ii - 1] = tempA;
                    nswap++;
                }
            }
            jj++;
        }
    }
}
