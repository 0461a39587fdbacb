/*
 * Window listener that, when the user closes the dialog's window, marks the owning action canceled
 * and then dismisses its dialog.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CancelOnClose extends WindowAdapter {
    private final SoilTemperature.forPrinting.bgColorAction owner;
    CancelOnClose(SoilTemperature.forPrinting.bgColorAction b) {
        owner = b;
    }
    public void windowClosing(WindowEvent e) {
        owner.canceled = true;
        owner.dismissDialog();
    }
}
