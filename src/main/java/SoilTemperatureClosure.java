import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SoilTemperatureClosure extends WindowAdapter {
    private final SoilTemperature.forPrinting owner;
    SoilTemperatureClosure(SoilTemperature.forPrinting p) {
        owner = p;
    }
    public void windowClosing(WindowEvent e) {
        System.exit(0);
    }
}
