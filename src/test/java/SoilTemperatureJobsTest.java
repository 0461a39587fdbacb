/*
 * Drives the running Soil Temperature window job by job through its menus, fields, scroll bars and
 * buttons, and checks the curves it computes against the sine-wave formulas. The class setup
 * installs a JNLP ServiceManager stub built from recording proxies and then opens the window once.
 * Every test then shares that frame and SoilTemperature's static state, which the per-test setup
 * resets before each test. Swing work is run on the event thread through onEdt. Dialogs that
 * appear after a click are found by polling with waitFor.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.imageio.ImageIO;
import javax.jnlp.FileContents;
import javax.jnlp.ServiceManager;
import javax.jnlp.ServiceManagerStub;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** One test a job, driving the window that SoilTemperature.main opens. */
public class SoilTemperatureJobsTest {
    /**
     * One year as an angle per day: 2π over 365 days, so W times a day number is that day's phase
     * in the yearly sine.
     */
    private static final double W = 2 * Math.PI / 365;

    /**
     * Shared by every test; found by title once the program has started, so it stays null, and
     * each test fails, if no frame has that title.
     */
    static SoilTemperature.forPrinting frame;

    // The Web Start host's part: services that record what they are given.
    static final Map<String, Object[]> calls = new HashMap<>();
    /**
     * Returned by the stubbed getDefaultPage, so the page-setup and print tests can check that
     * this very object reached the host.
     */
    static final PageFormat defaultPage = new PageFormat();
    /**
     * Replaced on each getOutputStream call, so it holds only the bytes of the latest save.
     */
    static ByteArrayOutputStream saved;

    /**
     * Each call on the proxy records its method name and arguments in calls, and a later call of
     * the same name overwrites the earlier record. A lookup resolves the named interface to
     * another recording proxy, so any service the program asks for is answered this way.
     */
    static Object service(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> {
            calls.put(m.getName(), args);
            switch (m.getName()) {
                case "lookup": return service(Class.forName((String) args[0]));
                case "getDefaultPage": return defaultPage;
                case "saveFileDialog": return service(FileContents.class);
                case "getOutputStream": return saved = new ByteArrayOutputStream();
                // Echoing the first argument acts as if the user accepted the page unchanged, or
                // as if the host granted exactly the length asked for.
                case "showPageFormatDialog": case "setMaxLength": return args[0];
                default: return true;  // print, showDocument
            }
        });
    }

    /**
     * The stub must be in place before main runs, so that every service lookup the program makes
     * reaches the recording proxies.
     */
    @BeforeClass
    public static void start() {
        ServiceManager.setServiceManagerStub((ServiceManagerStub) service(ServiceManagerStub.class));
        SoilTemperature.main(new String[0]);
        for (Frame f : Frame.getFrames()) {
            // The cast requires the titled window to be a SoilTemperature.forPrinting.
            if ("Soil Temperature".equals(f.getTitle())) frame = (SoilTemperature.forPrinting) f;
        }
    }

    /** The default parameters on a new Celsius panel, as the unit switch builds it. */
    @Before
    public void defaults() throws Exception {
        // The reset runs on the event thread because rebuilding the panel touches Swing
        // components. Because invokeAndWait blocks until that work is done, the test sees the new
        // panel. The Celsius and Fahrenheit pairs agree: 30 °C is 86 °F and 0 °C is 32 °F.
        onEdt(() -> {
            SoilTemperature.maxTemp = 30.0;
            SoilTemperature.minTemp = 0.0;
            SoilTemperature.maxTempF = 86.0;
            SoilTemperature.minTempF = 32.0;
            SoilTemperature.thermalDif = 0.070;
            SoilTemperature.timeLag = 10;
            SoilTemperature.depth = 0.0;
            SoilTemperature.month2 = 0;
            SoilTemperature.date2 = 1;
            SoilTemperature.jLines = 0;
            // Calling the unit action directly rebuilds mainPanel from the statics just set.
            // Validating lays the new panel out, so its parts have sizes before tests paint or
            // read them.
            frame.new temperatureAction("Celsius").itemStateChanged(null);
            frame.validate();
        });
        // Cleared after the rebuild, so each test reads only the service calls its own clicks
        // made.
        calls.clear();
    }

    /**
     * Exceptions thrown inside r reach the test wrapped in an InvocationTargetException. This must
     * not be called from the event thread itself, where invokeAndWait throws.
     */
    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Polls up to 100 times, 50 ms apart, about 5 s in all. A result counts as found when it is
     * neither null nor Boolean.FALSE, so the same helper serves a Boolean condition such as
     * isShowing and a search that returns null until it finds something.
     */
    static <T> T waitFor(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            T t = found.get();
            if (t != null && !Boolean.FALSE.equals(t)) return t;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    static SoilTemperature.Temperature panel() {
        // The unit switch replaces mainPanel, so call this again after a switch instead of keeping
        // an older panel.
        return (SoilTemperature.Temperature) SoilTemperature.mainPanel;
    }

    static JMenuItem item(int menu, int index) {
        // getItem returns null for a separator; for example, item(0, 3) is the separator before
        // Exit.
        return frame.getJMenuBar().getMenu(menu).getItem(index);
    }

    static void enter(JTextField field, String text) {
        // Setting the text alone notifies no one; postActionEvent then fires the field's action
        // listeners as Enter would. Callers wrap this in onEdt.
        field.setText(text);
        field.postActionEvent();
    }

    static String message() {
        return SoilTemperature.lMessage.getText();
    }

    /** Paints both graphs, as the screen does, which computes their curves. */
    static void paintGraphs() {
        // Painting is what fills the curve arrays, so tests paint offscreen before reading them.
        // Each component gets its own g.create() copy, so clip or colour changes made by one graph
        // do not carry over to the next.
        Graphics g = new BufferedImage(640, 540, BufferedImage.TYPE_INT_RGB).getGraphics();
        for (Component c : SoilTemperature.graphPanel.getComponents()) c.paint(g.create());
    }

    @Test
    public void startOpensTheWindowWithMenusAndBothGraphs() {
        assertTrue(frame.isShowing());
        assertEquals(new Dimension(640, 540), frame.getSize());
        // A null entry marks where a separator is expected, and it still counts in getItemCount.
        String[][] menus = {
            {"File", "Page Setup...", "Print Screen", "Save screen", null, "Exit"},
            {"Preferences", "Change background color", "Select temperature unit"},
            {"Help", "Documentation", "About..."}};
        JMenuBar bar = frame.getJMenuBar();
        assertEquals(menus.length, bar.getMenuCount());
        for (int m = 0; m < menus.length; m++) {
            JMenu menu = bar.getMenu(m);
            assertEquals(menus[m][0], menu.getText());
            assertEquals(menus[m].length - 1, menu.getItemCount());
            for (int i = 1; i < menus[m].length; i++) {
                JMenuItem it = menu.getItem(i - 1);
                assertEquals(menus[m][i], it == null ? null : it.getText());
            }
        }
        assertSame(SoilTemperature.mainPanel, frame.getContentPane().getComponent(0));
        Component[] graphs = SoilTemperature.graphPanel.getComponents();
        // The two graphs sit at indices 1 and 2 of graphPanel.
        assertTrue(graphs[1] instanceof SoilTemperature.Temperature.GraphCanvas);
        assertTrue(graphs[2] instanceof SoilTemperature.Temperature.GraphCanvas2);
        assertTrue(graphs[1].isShowing() && graphs[2].isShowing());
        paintGraphs();
        SoilTemperature.Temperature t = panel();
        // 30/0 C at the surface: the year's wave swings between 0 and 30.
        double low = 30, high = 0;
        for (double temp : t.tVt) {
            low = Math.min(low, temp);
            high = Math.max(high, temp);
        }
        // The tolerance allows for the yearly samples missing the exact peak and trough by a
        // little.
        assertEquals(0, low, 0.05);
        assertEquals(30, high, 0.05);
        // tVd[0] is the surface value on January 1: mean 15 plus amplitude 15 times sin(W·1 −
        // phaseConst).
        assertEquals(15 + 15 * Math.sin(W * 1 - t.params[0].phaseConst), t.tVd[0], 1e-9);
    }

    @Test
    public void fieldsAndScrollBarsChangeTheCurrentLine() throws Exception {
        SoilTemperature.Temperature t = panel();
        onEdt(() -> {
            enter(t.tfMaxTemp, "25");
            // The scroll bar counts in thousandths, so 100 gives a diffusivity of 0.1, shown as
            // "0.1000". The max-temperature bar counts in tenths, so 25 °C is 250.
            t.sbrThermalDif.setValue(100);
            t.tfTimeLag.setText("30");
            // The time lag is applied when focus is lost. Only the panel's own forEvent listener
            // is called, with a null event; the field's other focus listeners are skipped.
            for (FocusListener l : t.tfTimeLag.getFocusListeners()) {
                if (l instanceof SoilTemperature.Temperature.forEvent) l.focusLost(null);
            }
        });
        TemperatureParameters p = t.params[0];
        assertEquals(25.0, p.maxTemp, 0);
        assertEquals("25.0", t.tfMaxTemp.getText());
        assertEquals(250, t.sbrMaxTemp.getValue());
        assertEquals(0.1, p.thermalDiff, 1e-12);
        assertEquals("0.1000", t.tfThermalDif.getText());
        assertEquals(30, p.timeLag);
        // A single space, not an empty string, is the message when nothing is wrong.
        assertEquals(" ", message());
    }

    @Test
    public void wrongValuesAreRefusedWithAMessage() throws Exception {
        SoilTemperature.Temperature t = panel();
        TemperatureParameters before = t.params[0];
        onEdt(() -> enter(t.tfMaxTemp, "60"));
        assertEquals("Illegal Value:  The maximum temperature value must be between 5.0 and 50.0 deg C.",
                     message());
        onEdt(() -> enter(t.tfMaxTemp, "abc"));
        assertEquals("Error in number format", message());
        onEdt(() -> enter(t.tfMinTemp, "35"));
        assertEquals("Illegal Value:  The maximum temperature value must be greater than minimum temperature.",
                     message());
        // A refused value leaves the same object in params[0].
        assertSame(before, t.params[0]);
        // After the switch, the Fahrenheit pair alone decides: 86 F above 50 F.
        JMenu unit = (JMenu) item(1, 1);
        onEdt(((AbstractButton) unit.getMenuComponent(1))::doClick);
        onEdt(() -> enter(panel().tfMinTempF, "50"));
        assertEquals(" ", message());
        // The minimum is stored in Celsius: (50 − 32) × 5 / 9 = 10.
        assertEquals(10.0, panel().params[0].minTemp, 1e-9);
        // Switching back keeps the unit choice from carrying into other tests.
        onEdt(((AbstractButton) unit.getMenuComponent(0))::doClick);
    }

    @Test
    public void theWaveIsDampedWithDepth() throws Exception {
        SoilTemperature.Temperature t = panel();
        onEdt(() -> enter(t.tfDepth, "2"));
        paintGraphs();
        TemperatureParameters p = t.params[0];
        assertEquals(2.0, p.depth, 0);
        double d = p.dampingDepth;
        for (int i = 0; i < t.x.length; i++) {
            // With d = √(2·0.07/W) ≈ 2.85, a depth of 2 cuts the amplitude to 15·e^(−0.70) ≈ 7.4
            // and delays the wave by 0.70 rad.
            assertEquals(15 + 15 * Math.exp(-2 / d) * Math.sin(W * t.x[i] - 2 / d - p.phaseConst), t.tVt[i], 1e-9);
        }
        // On January 1: the surface follows the air, 20 m down stays at the mean.
        assertEquals(15 + 15 * Math.sin(W - p.phaseConst), t.tVd[0], 1e-9);
        // The tolerance is 15·e^(−20/d) ≈ 0.014, the largest swing the wave can keep at 20 m.
        assertEquals(15, t.tVd[t.y.length - 1], 15 * Math.exp(-20 / d));
    }

    @Test
    public void aNewMonthRefillsTheDayList() throws Exception {
        SoilTemperature.Temperature t = panel();
        onEdt(() -> {
            // The day is chosen before the month, to show that a month change resets the day list
            // to its first day.
            t.date.setSelectedIndex(9);
            t.month.setSelectedIndex(1);
        });
        assertEquals(28, t.date.getItemCount());
        assertEquals(0, t.date.getSelectedIndex());
        // February 1 is day 31 + 1 = 32; February 15 gives 31 + 15 = 46.
        assertEquals(32, t.params[0].dayOfInterest);
        onEdt(() -> t.date.setSelectedIndex(14));
        TemperatureParameters p = t.params[0];
        assertEquals(46, p.dayOfInterest);
        paintGraphs();
        assertEquals(15 + 15 * Math.sin(W * 46 - p.phaseConst), t.tVd[0], 1e-9);
    }

    @Test
    public void retainLineMovesOnAndClearLineDropsAll() throws Exception {
        SoilTemperature.Temperature t = panel();
        onEdt(() -> {
            SoilTemperature.bSave.doClick();
            enter(t.tfMaxTemp, "20");
        });
        // The retained line stays at 30 in params[0], and later edits go to params[1].
        assertEquals(1, SoilTemperature.jLines);
        assertEquals(30.0, t.params[0].maxTemp, 0);
        assertEquals(20.0, t.params[1].maxTemp, 0);
        onEdt(() -> {
            // One click plus these four makes five, and the counter wraps back to 0.
            for (int i = 0; i < 4; i++) SoilTemperature.bSave.doClick();
        });
        assertEquals(0, SoilTemperature.jLines);
        onEdt(() -> {
            SoilTemperature.bSave.doClick();
            SoilTemperature.bClear.doClick();
        });
        assertEquals(0, SoilTemperature.jLines);
        assertTrue(t.params[0].dayOfInterest >= 0);
        // A dayOfInterest of −1 marks an unused line.
        for (int i = 1; i < t.params.length; i++) assertEquals(-1, t.params[i].dayOfInterest);
    }

    @Test
    public void fahrenheitShowsLabelsFieldsAndCurvesInF() throws Exception {
        onEdt(() -> {
            panel().month.setSelectedIndex(1);
            panel().date.setSelectedIndex(27);
            SoilTemperature.bSave.doClick();
        });
        paintGraphs();
        double[] celsius = panel().tVt.clone();
        JMenu unit = (JMenu) item(1, 1);
        onEdt(((AbstractButton) unit.getMenuComponent(1))::doClick);
        assertFalse(SoilTemperature.celsiusUnits);
        SoilTemperature.Temperature t = panel();
        assertSame(t, frame.getContentPane().getComponent(0));
        // The day shown is the day graphed, and the edits go to the one line shown.
        assertEquals(1, t.month.getSelectedIndex());
        assertEquals(28, t.date.getItemCount());
        assertEquals("28", t.date.getSelectedItem());
        // February 28 is day 31 + 28 = 59.
        assertEquals(59, t.params[0].dayOfInterest);
        assertEquals("Max Temperature (\u00B0F) ", ((JLabel) SoilTemperature.labelPanel.getComponent(0)).getText());
        assertSame(t.tfMaxTempF, SoilTemperature.textSbrPanel.getComponent(0));
        assertEquals("86.0", t.tfMaxTempF.getText());
        paintGraphs();
        // Each Fahrenheit curve value is 32 + 9C/5 of the Celsius value painted before the switch.
        for (int i = 0; i < celsius.length; i++) assertEquals(32 + 9 * celsius[i] / 5, t.tVtF[i], 1e-9);
        onEdt(() -> enter(t.tfMaxTempF, "130"));
        // The Fahrenheit limits are the Celsius limits converted: 5 °C is 41 °F and 50 °C is 122
        // °F.
        assertEquals("Illegal Value:  The maximum temperature value must be between 41 and 122.", message());
        onEdt(() -> enter(t.tfMaxTempF, "68"));
        // 68 °F is (68 − 32) × 5 / 9 = 20 °C.
        assertEquals(20.0, t.params[0].maxTemp, 1e-9);
        onEdt(((AbstractButton) unit.getMenuComponent(0))::doClick);
        assertTrue(SoilTemperature.celsiusUnits);
        assertEquals("Max Temperature (\u00B0C) ", ((JLabel) SoilTemperature.labelPanel.getComponent(0)).getText());
    }

    @Test
    public void backgroundColourOkAppliesCancelKeeps() throws Exception {
        JMenuItem menuItem = item(1, 0);
        SoilTemperature.forPrinting.ColorSelectDialog dialog =
            ((SoilTemperature.forPrinting.bgColorAction) menuItem.getAction()).dialog;
        Color chosen = new Color(200, 230, 120);
        onEdt(menuItem::doClick);
        // Polling is used because the dialog may show only after the click has returned.
        waitFor(dialog::isShowing);
        onEdt(() -> {
            dialog.setValue(chosen);
            dialog.okButton.doClick();
        });
        assertFalse(dialog.isShowing());
        assertEquals(chosen, SoilTemperature.mainPanel.getBackground());
        assertEquals(chosen, SoilTemperature.topPanel.getBackground());
        // Cancel, and closing the dialog's window, keep the colour; the menu opens it again.
        onEdt(menuItem::doClick);
        waitFor(dialog::isShowing);
        onEdt(() -> {
            dialog.setValue(Color.blue);
            // The closing event is dispatched synchronously on the event thread, as a click on the
            // window's close box would be.
            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
        });
        onEdt(menuItem::doClick);
        waitFor(dialog::isShowing);
        onEdt(dialog.cancelButton::doClick);
        assertFalse(dialog.isShowing());
        assertEquals(chosen, SoilTemperature.mainPanel.getBackground());
    }

    @Test
    public void pageSetupShowsTheHostsPageDialog() throws Exception {
        onEdt(item(0, 0)::doClick);
        // The page passed to the host's dialog is the one getDefaultPage returned.
        assertSame(defaultPage, calls.get("showPageFormatDialog")[0]);
    }

    @Test
    public void printScreenHandsTheHostOneScaledPage() throws Exception {
        onEdt(item(0, 1)::doClick);
        // The Printable handed to the host's print call is called here directly, as a printer
        // would call it.
        Printable printable = (Printable) calls.get("print")[0];
        BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
        Graphics g = page.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 612, 792);
        assertEquals(Printable.PAGE_EXISTS, printable.print(g, defaultPage, 0));
        assertEquals(Printable.NO_SUCH_PAGE, printable.print(g, defaultPage, 1));
        // The default PageFormat is a 612 × 792 point Letter page with one-inch margins, so right
        // is 540 and top is 72.
        int right = (int) (defaultPage.getImageableX() + defaultPage.getImageableWidth());
        int top = (int) defaultPage.getImageableY();
        // A pixel just inside the top-right corner of the imageable area shows the panel colour,
        // and one just outside stays white. This shows the panel is scaled to reach the right
        // margin and no further.
        assertEquals(SoilTemperature.mainPanel.getBackground().getRGB(), page.getRGB(right - 2, top + 2));
        assertEquals(Color.white.getRGB(), page.getRGB(right + 2, top + 2));
    }

    @Test
    public void saveScreenWritesAJpegOfThePanel() throws Exception {
        onEdt(item(0, 2)::doClick);
        // saveFileDialog yields FileContents, whose getOutputStream is saved. JPEG is lossy, so
        // only the decoded image's size is checked.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(saved.toByteArray()));
        assertEquals(SoilTemperature.mainPanel.getSize(), new Dimension(image.getWidth(), image.getHeight()));
    }

    @Test
    public void documentationAsksTheHostToShowThePage() throws Exception {
        onEdt(item(2, 0)::doClick);
        assertEquals("http://docs.example/software/SoilTemperature/document.html",
                     calls.get("showDocument")[0].toString());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        // invokeLater is used because the about box is a JOptionPane dialog that can block the
        // event thread until it closes, which would hang invokeAndWait.
        SwingUtilities.invokeLater(item(2, 1)::doClick);
        JDialog about = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog
                    && "About SoilTemperature".equals(((JDialog) w).getTitle())) return (JDialog) w;
            }
            return null;
        });
        String text = (String) ((JOptionPane) about.getContentPane().getComponent(0)).getMessage();
        // The dialog is disposed before the assertion, so a failing check does not leave it open.
        onEdt(about::dispose);
        assertTrue(text.startsWith("SoilTemperature\n    Version 2003.08.19\n"));
    }
}
