import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

class SoilTemperatureClosure2 extends WindowAdapter {
    private final SoilTemperature.forPrinting.bgColorAction owner;
    SoilTemperatureClosure2(SoilTemperature.forPrinting.bgColorAction b) {
        owner = b;
    }
    public void windowClosing(WindowEvent e) {
        JDialog jd = (JDialog)e.getSource();
        owner.canceled = true;
        owner.dismissDialog();
    }
}
