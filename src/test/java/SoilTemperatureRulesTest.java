/*
 * Checks the pure rules the window relies on, with no window open: the parameters derived in
 * TemperatureParameters, Tools.formatDouble's rounding and padding, Util's date arithmetic, its
 * NODATA-skipping statistics, and that dashed-line drawing ends on small areas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** The rules that the jobs rest on: the model's parameters, number formatting, dates, statistics and dashed lines. */
public class SoilTemperatureRulesTest {
    /**
     * One year as an angle per day, 2π / 365.
     */
    private static final double W = 2 * Math.PI / 365;

    @Test
    public void temperatureParametersFollowFromTheInputs() {
        // Amplitude is half the range, (30 − 10) / 2 = 10, and the mean is 20. The damping depth
        // is √(2·0.07/W) ≈ 2.85, and the phase constant is π/2 plus W times the lag of 10 days.
        // Month index 1, day 15 gives 31 + 15 = 46, and index 11, day 31 gives 365.
        TemperatureParameters p = new TemperatureParameters(30, 10, 0.07, 10, 0.5, 1, 15);
        assertEquals(10, p.amplitude, 1e-12);
        assertEquals(20, p.avgTemp, 1e-12);
        assertEquals(Math.sqrt(2 * 0.07 / W), p.dampingDepth, 1e-9);
        assertEquals(Math.PI / 2 + W * 10, p.phaseConst, 1e-9);
        assertEquals(46, p.dayOfInterest);
        assertEquals(365, new TemperatureParameters(30, 10, 0.07, 10, 0.5, 11, 31).dayOfInterest);
    }

    @Test
    public void formatDoubleRoundsPadsAndSigns() {
        assertEquals("3.14", Tools.formatDouble(3.14159, 2, 1));
        // Halves round away from zero, so 0.125 becomes "0.13".
        assertEquals("0.13", Tools.formatDouble(0.125, 2, 1));
        // The third argument is a minimum width, padded with spaces on the left: 6 gives "   5.0".
        assertEquals("   5.0", Tools.formatDouble(5, 1, 6));
        assertEquals("-2.5", Tools.formatDouble(-2.5, 1, 1));
        assertEquals("10", Tools.formatDouble(9.6, 0, 1));
        assertEquals("0.0700", Tools.formatDouble(0.07, 4, 1));
        // With an exponent letter the value is written as a mantissa plus a signed three-digit
        // exponent. An empty letter gives plain form.
        assertEquals("1.23E+004", Tools.formatDouble(12345.0, 2, 1, "E"));
        assertEquals("1.23e-003", Tools.formatDouble(0.00123, 2, 1, "e"));
        assertEquals("1.5", Tools.formatDouble(1.5, 1, 1, ""));
    }

    @Test
    public void dateArithmetic() {
        // Util's months count from 1. A day past 365 returns −1 from both getMonth and getDay.
        assertEquals(2, Util.getMonth(32));
        assertEquals(1, Util.getDay(32));
        assertEquals(12, Util.getMonth(365));
        assertEquals(31, Util.getDay(365));
        assertEquals(-1, Util.getMonth(366));
        assertEquals(-1, Util.getDay(366));
        assertEquals(60, Util.getDayOfYear(3, 1));
        assertTrue(Util.isLeapYear(2004));
        assertTrue(Util.isLeapYear(2000));
        assertFalse(Util.isLeapYear(1900));
        assertFalse(Util.isLeapYear(2003));
        assertEquals(365 + 10, Util.timeLag(2003, 5, 2004, 15));
        // The gap adds each whole year's length, 366 for 2004, then the difference of the day
        // numbers: 366 + 365 + (5 − 8).
        assertEquals(366 + 365 - 3, Util.timeLag(2004, 8, 2006, 5));
    }

    @Test
    public void minimumMaximumAndMedianSkipNoData() {
        double n = Util.NODATA;
        double[][] data = {{n, 5, 2}, {9, n, 7}};
        // Row and column bounds are inclusive, and NODATA cells are skipped. Here the rows hold 5,
        // 2, 9 and 7, so the minimum is 2 and the maximum is 9.
        assertEquals(2, Util.minimum(data, 0, 1, 0, 2), 0);
        assertEquals(9, Util.maximum(data, 0, 1, 0, 2), 0);
        assertEquals(n, Util.minimum(new double[][] {{n, n}}, 0, 0, 0, 1), 0);
        assertEquals(7, Util.maximum(data, 1, 1, 1, 2), 0);
        assertEquals(2, Util.median(new double[][] {{3, 1, 2}}, 0, 0, 0, 2), 0);
        assertEquals(2.5, Util.median(new double[][] {{4, 1}, {3, 2}}, 0, 1, 0, 1), 0);
        // With an even count the two middle values are averaged: 5 and 7 give 6, and 1, 2, 3, 4
        // give 2.5.
        assertEquals(6, Util.median(data, 0, 1, 0, 2), 0);
        assertEquals(n, Util.median(new double[][] {{n, n}}, 0, 0, 0, 1), 0);
        double[][] month = new double[1][31];
        for (int day = 0; day < 31; day++) month[0][day] = day + 1;
        // With 31 values from 1 to 31 the middle one is 16.
        assertEquals(16, Util.median(month, 0, 0, 0, 30), 0);
    }

    /**
     * The timeout makes a dashing loop that never ends fail instead of hanging.
     */
    @Test(timeout = 5000)
    public void dashedLinesEndOnSmallPlots() {
        Graphics g = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB).getGraphics();
        Tools.drawVerticalDashedLine(5, 0, 10, 5, 5, new Rectangle(0, 0, 60, 30), g);
        Tools.drawHorizontalDashedLine(5, 0, 10, 5, 5, new Rectangle(0, 0, 40, 60), g);
    }
}
