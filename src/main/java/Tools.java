/*
 * Converts data values to pixel positions inside a bounding rectangle and draws plots with them:
 * borders, linear and logarithmic axis tic marks with labels, dashed reference lines and
 * polylines. scaleX and scaleY hold the linear mapping that the tic, dashed-line and plot methods
 * all rely on; each works inside a rectangle shrunk by margins, and y is inverted so larger values
 * sit higher. Tic labels come from formatDouble, which rounds to a fixed number of decimals and
 * left-pads with spaces; its E/e variant adds a three-digit exponent. All methods are static and
 * draw straight onto the given Graphics, using its current color except where the multi-set plotXY
 * picks one per data set.
 */
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A class for 2 dimensional scaling and plotting.
 */
public final class Tools {
    /**
     * number format
     */
    public static String formatDouble(double x, int decimals, int minLength) {
        // Shifts the wanted decimals into the integer part, e.g. 3.14159 with 2 decimals becomes
        // 314.159.
        for (int n = 0; n < decimals; n++) {
            x *= 10.0;
        }
        // Rounds the magnitude half up and keeps only its digits; the sign is added back from x at
        // the end, so -2.345 with 2 decimals gives digits "235" and finally "-2.35".
        String digits = String.valueOf((long)(Math.abs(x) + 0.5));
        // Left-pads with zeros until at least one digit sits before the point, e.g. 0.05 with 2
        // decimals gives digits "5", padded to "005", which becomes "0.05".
        while (digits.length() <= decimals) {
            digits = "0" + digits;
        }
        String leftString = digits.substring(0, digits.length() - decimals);
        if (leftString.length() == 0) {
            leftString += "0";
        }
        // Holds exactly the last decimals digits; when decimals is 0 it is empty and no point is
        // printed.
        String rightString = digits.substring(digits.length() - decimals);
        String sign = x < 0.0 ? "-" : "";
        String result =
            decimals > 0 ? sign + leftString + "." + rightString
            : sign + leftString;
        // Pads with leading spaces so columns of numbers right-align; a result longer than
        // minLength is kept whole.
        while (result.length() < minLength) {
            result = " " + result;
        }
        return result;
    }
    /**
     * number format
     */
    public static String formatDouble(double x, int decimals, int minLength,
                                      String plusPower) {
        String result;
        // Only "E" or "e" selects scientific notation; any other string gives plain notation and
        // plusPower is not printed.
        if (plusPower.equals("E") ||
            plusPower.equals("e")) { //scientific notation
            String exponentSign = "+";
            double a = Math.abs(x);
            int p = 0;
            // A zero value skips normalisation, since the lower loop would never reach 1, and
            // prints the exponent "+000".
            if (a > 0.0) {
                // Normalises the mantissa into [1, 10), scaling the signed x in step and counting
                // shifts in p, e.g. 12345 becomes 1.2345 with p = 4.
                while (a >= 10.0) {
                    a /= 10.0;
                    x /= 10.0;
                    p++;
                }
                // For magnitudes below 1, p counts shifts the other way and the exponent sign
                // becomes "-", e.g. 0.0042 becomes 4.2 with p = 3.
                while (a < 1.0) {
                    exponentSign = "-";
                    a *= 10.0;
                    x *= 10.0;
                    p++;
                }
            }
            // Keeps the last three digits of the zero-padded exponent, e.g. p = 4 gives "0004" and
            // then "004".
            String paddedExponent = "000" + p;
            String exponent =
                paddedExponent.substring(paddedExponent.length() - 3);
            // The mantissa is formatted with minLength equal to decimals, e.g. 12345 with 2
            // decimals and "E" gives "1.23E+004", and 0.0042 gives "4.20E-003".
            result = formatDouble(x, decimals, decimals) + plusPower +
                exponentSign + exponent;
            while (result.length() < minLength) {
                result = " " + result;
            }
        } else {  //normal  notation
            result = formatDouble(x, decimals, minLength);
        }
        return result;
    }
    /**
     * draw border for a rectangle of a specified thickness
     */
    public static void drawBorder(Rectangle pageBounds, int thickness,
                                  Graphics g) {
        // Draws thickness nested rectangles, from pageBounds itself (n = 0) outward one pixel at a
        // time; thickness 3 draws offsets 2, 1 and 0 pixels outside the bounds, and thickness 0 or
        // less draws nothing.
        for (int n = -thickness + 1; n <= 0; n++) {
            g.drawRect(pageBounds.x + n, pageBounds.y + n,
                       pageBounds.width - (2 * n), pageBounds.height - (2 * n));
        }
    }
    /**
     * draw tic marks on x axis
     */
    public static void drawTicMarksOnX(double lowerX, double upperX,
                                       int xleftMargin,
                                       int xrightMargin,
                                       int numberOfIntervals,
                                       int numberOfDecimalsToPrint,
                                       int minNumberLength,
                                       int ticLength,
                                       FontMetrics fmNumber, Rectangle bounds,
                                       Graphics g) {
        // scaleX is called with a count of 1, so only index 0 of these arrays is read and written.
        double[] xi = new double[2];
        int[] xc = new int[2];
        // Gives numberOfIntervals + 1 evenly spaced ticks including both ends, e.g. 0 to 10 with 5
        // intervals puts ticks at 0, 2, 4, 6, 8 and 10.
        double deltaX = (upperX - lowerX) / numberOfIntervals;
        for (int n = 0; n <= numberOfIntervals; n++) {
            xi[0] = lowerX + (n * deltaX);
            scaleX(xi, lowerX, upperX, 1, xc, bounds.width, bounds.x,
                   xleftMargin, xrightMargin);
            // Each tick is drawn inward from both the bottom and the top edge of bounds.
            g.drawLine(xc[0], bounds.y + bounds.height, xc[0],
                       bounds.y + bounds.height - ticLength);
            g.drawLine(xc[0], bounds.y, xc[0], bounds.y + ticLength);
            String xil =
                formatDouble(xi[0], numberOfDecimalsToPrint,
                             minNumberLength);
            // Centers the label horizontally on the tick with its baseline 15 pixels below the
            // bottom edge.
            g.drawString(xil, xc[0] - (fmNumber.stringWidth(xil) / 2),
                         bounds.y + bounds.height + 15);
        }
    }
    /**
     * draw tic marks on y axis
     */
    public static void drawTicMarksOnY(double lowerY, double upperY,
                                       int ytopMargin,
                                       int ybottomMargin,
                                       int numberOfIntervals,
                                       int numberOfDecimalsToPrint,
                                       int minNumberLength,
                                       int ticLength,
                                       FontMetrics fmNumber, Rectangle bounds,
                                       Graphics g) {
        double[] yi = new double[2];
        int[] yc = new int[2];
        double deltaY = ((upperY) - (lowerY)) / numberOfIntervals;
        for (int n = 0; n <= numberOfIntervals; n++) {
            yi[0] = lowerY + (n * deltaY);
            scaleY(yi, lowerY, upperY, 1, yc, bounds.height, bounds.y,
                   ytopMargin, ybottomMargin);
            // Each tick is drawn inward from both the left and the right edge of bounds.
            g.drawLine(bounds.x, yc[0], bounds.x + ticLength, yc[0]);
            g.drawLine(bounds.x + bounds.width, yc[0], bounds.x +
                       bounds.width - ticLength, yc[0]);
            String yil =
                formatDouble(yi[0], numberOfDecimalsToPrint,
                             minNumberLength);
            // Right-aligns the label 3 pixels left of the left edge; the +4 lowers the baseline so
            // the text sits roughly centered on the tick.
            g.drawString(yil, bounds.x - fmNumber.stringWidth(yil) -
                         3, yc[0] + 4);
        }
    }
    /**
     * draw tic marks on y axis
     */
    public static void drawTicMarksOnLogY(double lowerY, double upperY,
                                          int numberOfIntervals,
                                          double deltaYintervalExponent,
                                          int ytopMargin,
                                          int ybottomMargin,
                                          int ticLength,
                                          FontMetrics fmNumber,
                                          Rectangle bounds, Graphics g) {
        double[] yi = new double[2];
        int[] yc = new int[2];
        // Here y values are base-10 exponents: each major tick sits at lowerY + n *
        // deltaYintervalExponent and is labeled as a power of ten.
        for (int n = 0; n <= numberOfIntervals; n++) {
            yi[0] = lowerY + (n * deltaYintervalExponent);
            scaleY(yi, lowerY, upperY, 1, yc, bounds.height, bounds.y,
                   ytopMargin, ybottomMargin);
            g.drawLine(bounds.x, yc[0], bounds.x + ticLength, yc[0]);
            g.drawLine(bounds.x + bounds.width, yc[0], bounds.x +
                       bounds.width - ticLength, yc[0]);
            // The exponent label is rounded to a whole number with no padding.
            String yil = formatDouble(yi[0], 0, 1);
            // Places "10" so that it and the exponent together end 3 pixels left of the edge; the
            // exponent is drawn 4 pixels higher than "10" to read as a superscript.
            g.drawString("10", bounds.x -
                         fmNumber.stringWidth("10" + yil) - 3,
                         yc[0] + 4);
            g.drawString(yil, bounds.x - fmNumber.stringWidth(yil) -
                         3, yc[0]);
        }
        double decade = 1.0;
        double log10 = Math.log(10.0);
        // Unlabeled minor ticks at 2 to 9 times each decade are added only when there are at most
        // three intervals of exactly one decade each.
        if (numberOfIntervals <= 3 && deltaYintervalExponent == 1) {
            for (int n = 0; n < numberOfIntervals; n++) {
                if (n > 0) {
                    decade *= 10.0;
                }
                for (int j = 2; j < 10; j++) {
                    // For decade n this gives lowerY + log10(j) + n, e.g. n = 1 and j = 2 gives
                    // lowerY + 1.301, between the ticks at lowerY + 1 and lowerY + 2.
                    yi[0] = lowerY + (Math.log(j * decade) / log10);
                    scaleY(yi, lowerY, upperY, 1, yc, bounds.height, bounds.y,
                           ytopMargin, ybottomMargin);
                    g.drawLine(bounds.x, yc[0], bounds.x + ticLength,
                               yc[0]);
                    g.drawLine(bounds.x + bounds.width, yc[0],
                               bounds.x + bounds.width - ticLength, yc[0]);
                }
            }
        }
    }
    /**
     * draw a vertical dashed line at the given x value
     */
    public static void drawVerticalDashedLine(double xValue,
                                              double lowerX, double upperX,
                                              int xleftMargin,
                                              int xrightMargin,
                                              Rectangle bounds, Graphics g) {
        double[] xi = new double[2];
        xi[0] = xValue;
        int[] xc = new int[2];
        scaleX(xi, lowerX, upperX, 1, xc, bounds.width, bounds.x,
               xleftMargin, xrightMargin);
        // Dashes are 1/40 of the bounds height, at least one pixel, with gaps of equal length, and
        // the first starts half a dash below the top; a height of 400 gives 10-pixel dashes
        // starting at bounds.y + 5.
        int dashLength = Math.max(1, bounds.height / 40);
        int y = bounds.y + (dashLength / 2);
        // The last dash may start at the bottom edge and reach up to dashLength beyond it.
        while (y <= bounds.y + bounds.height) {
            g.drawLine(xc[0], y, xc[0], y + dashLength);
            y += 2 * dashLength;
        }
    }
    /**
     * Horizontal counterpart of drawVerticalDashedLine, with dashes 1/50 of the bounds width that
     * begin half a dash right of the left edge.
     */
    public static void drawHorizontalDashedLine(double yValue,
                                                double lowerY, double upperY,
                                                int ytopMargin,
                                                int ybottomMargin,
                                                Rectangle bounds, Graphics g) {
        double[] yi = new double[2];
        yi[0] = yValue;
        int[] yc = new int[2];
        scaleY(yi, lowerY, upperY, 1, yc, bounds.height, bounds.y,
               ytopMargin, ybottomMargin);
        int dashLength = Math.max(1, (int)(bounds.width / 50.0));
        int x = bounds.x + (dashLength / 2);
        while (x <= bounds.x + bounds.width) {
            g.drawLine(x, yc[0], x + dashLength, yc[0]);
            x += 2 * dashLength;
        }
    }
    public static void getLogLimits(double lowerLimit, double upperLimit,
                                    double[] limits) {
        // Rounds the exponent range outward to whole numbers, then writes the lower limit, upper
        // limit, interval count and step into limits[0] to limits[3], so limits must hold at least
        // four elements.
        double upperBound = Math.ceil(upperLimit);
        double lowerBound = Math.floor(lowerLimit);
        int diff = (int)(upperBound - lowerBound);
        int delta = diff;
        // When both limits round to the same whole number, one interval is still used and the
        // lower limit becomes upper - 1.
        if (diff < 1) {
            delta = 1;
        }
        int subDelta = 1;
        int n;
        // Raises the step until ceil(diff / step) intervals number at most five; for -3.2 to 4.5
        // the bounds are -4 and 5, diff is 9, and step 2 needs 5 intervals, so limits becomes {-5,
        // 5, 5, 2}.
        while (delta > 5) {
            n = 0;
            subDelta++;
            while (n * subDelta < diff) {
                n++;
            }
            delta = n;
        }
        // The lower limit is derived from the upper one so the span is an exact multiple of the
        // step, and it can fall below floor(lowerLimit), as -5 does in the example above.
        limits[0] = upperBound - (delta * subDelta);
        limits[1] = upperBound;
        limits[2] = delta;
        limits[3] = subDelta;
    }
    /**
     * plot points in x-y coordinates
     */
    public static void plotXY(int numberOfDataPoints, int dataSetNumber,
                              double[][] x, double[][] y,
                              double lowerX, double upperX,
                              double lowerY, double upperY,
                              int xleftMargin, int xrightMargin,
                              int ytopMargin, int ybottomMargin,
                              Rectangle bounds, Graphics g) {
        double[] xi;
        double[] yi;
        xi = new double[numberOfDataPoints + 1];
        yi = new double[numberOfDataPoints + 1];
        // Colors are chosen by data set index, so dataSetNumber must not exceed the seven entries
        // here.
        Color[] colorArray = {
                             Color.darkGray,
                             Color.blue,
                             Color.black,
                             Color.magenta,
                             Color.blue,
                             Color.black,
                             Color.magenta
        };
        // Each row n is copied into the shared buffers and drawn as one polyline, so every row of
        // x and y must hold at least numberOfDataPoints + 1 values.
        for (int n = 0; n < dataSetNumber; n++) {
            for (int j = 0; j <= numberOfDataPoints; j++) {
                g.setColor(colorArray[n]);
                xi[j] = x[n][j];
                yi[j] = y[n][j];
            }
            plotXY(numberOfDataPoints, xi, yi, lowerX,
                   upperX, lowerY, upperY, xleftMargin, xrightMargin,
                   ytopMargin, ybottomMargin, bounds, g);
        }
    }
    /**
     * plot points in x-y coordinates
     */
    public static void plotXY(int numberOfDataPoints, double[] x1, double[] y1,
                              double lowerX, double upperX, double lowerY,
                              double upperY, int xleftMargin, int xrightMargin,
                              int ytopMargin, int ybottomMargin,
                              Rectangle bounds, Graphics g) {
        // numberOfDataPoints is the index of the last point: the arrays hold numberOfDataPoints +
        // 1 points joined by numberOfDataPoints segments.
        int[] xc, yc;
        xc = new int[numberOfDataPoints + 1];
        yc = new int[numberOfDataPoints + 1];
        scaleX(x1, lowerX, upperX, numberOfDataPoints + 1, xc,
               bounds.width, bounds.x, xleftMargin, xrightMargin);
        scaleY(y1, lowerY, upperY, numberOfDataPoints + 1, yc,
               bounds.height, bounds.y, ytopMargin, ybottomMargin);
        // clipRect intersects the current clip of g with bounds and is not undone, so later
        // drawing with the same Graphics stays clipped to bounds.
        g.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
        for (int n = 0; n < numberOfDataPoints; n++) {
            g.drawLine(xc[n], yc[n], xc[n + 1], yc[n + 1]);
        }
    }
    /**
     * scale 2 dimensions
     */
    public static void scaleX(double[] x, double lowerX, double upperX,
                              int numberOfDataPoints, int[] xc,
                              int boundsWidth, int boundsX, int xleftMargin,
                              int xrightMargin) {
        // Maps lowerX to the left margin edge and upperX to the right margin edge, truncating
        // toward zero; with bounds.x 0, width 500, margins 50 and 50 and a range of 0 to 10, x =
        // 2.5 maps to 50 + 0.25 * 400 = 150.
        int xwidth = boundsWidth - xleftMargin - xrightMargin;
        int xZero = boundsX + xleftMargin;
        for (int n = 0; n < numberOfDataPoints; n++) {
            xc[n] = xZero + (int)(((x[n] - lowerX) / (upperX - lowerX)) * xwidth);
        }
    }
    /**
     * scale 2 dimensions
     */
    public static void scaleY(double[] y, double lowerY, double upperY,
                              int numberOfDataPoints, int[] yc,
                              int boundsHeight, int boundsY, int ytopMargin,
                              int ybottomMargin) {
        // Inverted so that upperY maps to the top margin edge and lowerY to the bottom one; with
        // boundsY 0, height 300 and margins 20 and 30, yheight is 250, so upperY maps to 20,
        // lowerY to 270 and the midpoint to 145.
        int yheight = boundsHeight - ytopMargin - ybottomMargin;
        int yZero = boundsY + ytopMargin;
        for (int n = 0; n < numberOfDataPoints; n++) {
            yc[n] = yZero + (int)(((upperY - y[n]) / (upperY - lowerY)) * yheight);
        }
    }
}
