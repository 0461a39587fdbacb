/*
 * Renders a component onto page 0 only, moving the origin to the imageable area and shrinking the
 * drawing, never enlarging it, so it fits.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * Prints a component on one page, scaled down to fit the imageable area.
 */
public class ComponentPrintable implements Printable {
    private final Component component;
    public ComponentPrintable(Component c) {
        component = c;
    }
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        // Any index past 0 reports NO_SUCH_PAGE, which ends the print job after one page.
        if (pageIndex != 0) return NO_SUCH_PAGE;
        Graphics2D g2 = (Graphics2D) g;
        g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        // For example, a 1000x500 component on a 500x700 area gives min(0.5, 1.4) = 0.5; smaller
        // components stay at 1.0.
        double scale = Math.min(1.0,
            Math.min(pageFormat.getImageableWidth() / component.getWidth(),
                     pageFormat.getImageableHeight() / component.getHeight()));
        g2.scale(scale, scale);
        component.printAll(g2);
        return PAGE_EXISTS;
    }
}
