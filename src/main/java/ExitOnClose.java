/*
 * Ends the whole program with status 0 when a listened window starts closing.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitOnClose extends WindowAdapter {
    public void windowClosing(WindowEvent e) {
        System.exit(0);
    }
}
