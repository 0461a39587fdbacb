import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;

import javax.jnlp.BasicService;
import javax.jnlp.FileContents;
import javax.jnlp.FileSaveService;
import javax.jnlp.PrintService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * The current inputs live in static fields, so a rebuilt Temperature panel starts from the last
 * values.
 */
public class SoilTemperature  {

  private static final int MAXPOINTS = 50;
  private static final int MAXLINES  = 5;

  static Color currentColor = new Color(225,225,225);

  static JPanel labelPanel, labelPanel2;
  static JPanel messagePanel;
  static JPanel textSbrPanel, textSbrPanel2;
  static JPanel upLeftPanel, upRightPanel;
  static JPanel mainPanel;
  static JPanel northPanel;
  static JPanel topPanel;
  static JPanel graphPanel;
  static JPanel middlePanel;
  static JPanel buttonPanel;

  static JButton bSave,bClear;

  static boolean celsiusUnits = true;
  static String message1;
  private static ButtonGroup buttonGroupMenu = new ButtonGroup();
  
  static double maxTemp  = 30.0;
  static double minTemp  =  0.0;
  /**
   * Fahrenheit defaults derived from the Celsius ones: 30 C gives 86 F and 0 C gives 32 F.
   */
  static double maxTempF = 32.0 + 9.0*maxTemp/5.0;
  static double minTempF = 32.0 + 9.0*minTemp/5.0;
  static double thermalDif = 0.070;
  static int timeLag = 10;
  static double depth = 0.0;
  /**
   * month2 is a 0-based month index and date2 a 1-based day.
   */
  static int month2 = 0;
  static int date2  = 1;
  /**
   * The slot that edits write to, 0..MAXLINES-1.
   */
  static int jLines = 0;
  /**
   * The number of plotting intervals. The x, y and result arrays hold MAXPOINTS + 1 entries, so
   * this must never exceed MAXPOINTS.
   */
  static int maxpoints = MAXPOINTS;

  static JLabel lMessage;
  
  /**
   * One colour per slot. The length must equal MAXLINES, since the graphs index this by slot.
   */
  private static final Color[] colorLine = {Color.red, Color.darkGray, Color.green,
                                            Color.magenta,Color.blue};
  static TemperatureParameters[] params = new TemperatureParameters[MAXLINES];

  /**
   *  Main program.
   *
   */
  public static void main(String[] args) { 
    new forPrinting();
  }

  static class forPrinting extends JFrame  {

    private PageFormat mPageFormat;

    public forPrinting()    {
      super("Soil Temperature");
      createUI();
      setVisible(true);
      // The window stays at 640 x 540 because the panels use absolute positions sized for that
      // width.
      setResizable(false);
    }

    protected void createUI() {
      // Set the size of the window.
      setSize(640, 540);
      // Center the window on the user's screen.
      center();

      // Main object for the menu bar for this frame.
      JMenuBar mb = new JMenuBar();

      // Define the drop-down menu for executing various functions.
      JMenu file = new JMenu("File", true);
      file.add(new FilePageSetupAction(this));
      file.add(new screenPrintAction(this));
      file.add(new screenSaveAction());

      // Define the drop-down menu for setting background color.
      JMenu bgMenu = new JMenu("Preferences", true);
      bgMenu.add(new bgColorAction());

      JMenu TempUnit = new JMenu("Select temperature unit");
      bgMenu.add(TempUnit);

      JRadioButton rbCelsius = new JRadioButton("Celsius",true);
      JRadioButton rbFah = new JRadioButton("Fahrenheit",false);
      buttonGroupMenu.add(rbCelsius);
      buttonGroupMenu.add(rbFah);

      TempUnit.add(rbCelsius);
      TempUnit.add(rbFah);
      rbCelsius.addItemListener(new temperatureAction("Celsius"));
      rbFah.addItemListener(new temperatureAction("Fahrenheit"));

      // Define the drop-down menu for help.
      JMenu helpMenu = new JMenu("Help", true);
      helpMenu.add(new docAction());
      helpMenu.add(new dialogAction(this));

      // Construct the menu bar
      file.addSeparator();
      file.add(new FileQuitAction());
      mb.add(file);
      mb.add(bgMenu);
      mb.add(helpMenu);
      setJMenuBar(mb);

      // Define the main panel.
      mainPanel = new Temperature();
      getContentPane().add(mainPanel);

      addWindowListener(new ExitOnClose());

    }  // End createUI()

    /**
     * Must run after setSize, since it centres using the current size.
     */
    protected void center() {
      // Center the window on the user's screen.

      // First determine the screen size.
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Next find the reported size of the window.
      Dimension frameSize = getSize();
      // Center the window on the screen.
      setLocation((screenSize.width - frameSize.width)/2,
                  (screenSize.height - frameSize.height)/2);
    }

    static class FilePageSetupAction extends AbstractAction  {
        
      private final forPrinting printing;

      public FilePageSetupAction(forPrinting printing) {
        super("Page Setup...");
        this.printing = printing;
      }

      public void actionPerformed(ActionEvent e) {
        PrintService ps;

        try {
          // Only a JNLP client provides these services. Elsewhere the lookup throws, ps stays null
          // and the item does nothing. The same holds for printing and saving.
          ps = (PrintService)ServiceManager.lookup("javax.jnlp.PrintService");
        } catch (UnavailableServiceException use) {
          ps = null;
        }
   
        if (ps!=null) {
          try {
            printing.mPageFormat = ps.getDefaultPage();
            ps.showPageFormatDialog(printing.mPageFormat);
          } catch (Exception ioe) {
            ioe.printStackTrace();
          }
        }
      }
    }

    static class screenPrintAction extends AbstractAction  {

      private final forPrinting printing;

      public screenPrintAction(forPrinting printing) {
        super("Print Screen");
        this.printing = printing;
      }

      public void actionPerformed(ActionEvent event) {
        PrintService ps;

        try {
          ps = (PrintService)ServiceManager.lookup("javax.jnlp.PrintService");
        } catch (UnavailableServiceException use) {
          ps = null;
        }

        if (ps!=null) {
          try {
           printing.mPageFormat = ps.getDefaultPage();
           ps.print(new ComponentPrintable(printing.getContentPane()));
           } catch (Exception exception) {
            exception.printStackTrace();
           }
        }
      }
    }

    static class screenSaveAction extends AbstractAction {

      public screenSaveAction() {
        super("Save screen");
      }

      public void actionPerformed(ActionEvent e) {
        FileSaveService fss;
        FileContents fc;

        try {
          fss = (FileSaveService)ServiceManager.lookup("javax.jnlp.FileSaveService");
        } catch (UnavailableServiceException use) {
          fss = null;
        }
  
        if (fss!=null) {
          try {
              
            // Ask the user where to save the image.
            fc = fss.saveFileDialog( /* directory */ null, /* extensions */ null, 
                        /* contents*/ new ByteArrayInputStream( new byte[1000]),  
                        /* name */ null );
            // If the user cancels, saveFileDialog returns null and the exception raised here is
            // caught and printed below. The granted length caps the JPEG, and writes past it fail
            // the same way.
            fc.setMaxLength(80000);

            // Obtain an image of window and save in the requested file.
            Dimension theSize = mainPanel.getSize();
            BufferedImage bufferedImg = new 
                 BufferedImage(theSize.width,theSize.height,BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = bufferedImg.createGraphics();
            // A new TYPE_INT_RGB image starts black, so the panel background is painted first.
            g2d.setPaint(mainPanel.getBackground());
            Dimension size = mainPanel.getSize();
            g2d.fillRect(0,0,size.width,size.height);
            g2d.setPaint(mainPanel.getForeground());
            // Paints the current mainPanel, which each unit switch replaces.
            mainPanel.paint(g2d);

            // Save final version of fc, i.e., get OutputStream and write.
            OutputStream outStr = fc.getOutputStream(true);
            // getOutputStream(true) overwrites the 1000 zero bytes passed to the dialog.
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(outStr);
            encoder.encode(bufferedImg);
            outStr.close();

          } catch (Exception exception) {
            exception.printStackTrace();                
          }
        }
      }
    }

    static class docAction extends AbstractAction {

      public docAction() {
        super("Documentation");
      }

      public void actionPerformed(ActionEvent e) {
        // Show the online documentation.
        URL myPage = null;
        try {
        myPage = new URL("http://docs.example/software/SoilTemperature/document.html");
        } catch (Exception exception) {};
        BasicService bs = null;
        try {
          bs = (BasicService)ServiceManager.lookup("javax.jnlp.BasicService");
          bs.showDocument(myPage);
        } catch (UnavailableServiceException use) {}
      }
    }
      
    class temperatureAction implements ItemListener  {

      String name;

      public temperatureAction(String name) {
        this.name = name;
      }

      public void itemStateChanged(ItemEvent event) {
        // Acts on the button's name without checking event.getStateChange(), so it runs for the
        // deselected button as well as the newly selected one.
        if (name.equals("Celsius")) {
          celsiusUnits = true;

          // Completely redraw the main window.
          getContentPane().removeAll();  
          // The Temperature constructor reads celsiusUnits to choose which labels, fields and bars
          // to add, so the flag must be set before this rebuild. The rebuild also resets jLines to
          // 0 and drops all retained lines.
          Temperature tVsT = new Temperature();
          getContentPane().add(tVsT);
          mainPanel = tVsT;
   
        } else if (name.equals("Fahrenheit")) {

          celsiusUnits = false;
          // Refresh the Fahrenheit values from the current Celsius ones before the new panel
          // formats them into its fields and bars, e.g. 30 C gives 86.0 F.
          maxTempF = 32.0 + 9.0*maxTemp/5.0;
          minTempF = 32.0 + 9.0*minTemp/5.0;

          // Remove all existing canvases and reinitialize to make sure that
          // preferences now in force are being used.
          getContentPane().removeAll();
          Temperature tVsT = new Temperature();
          getContentPane().add(tVsT);
          mainPanel = tVsT;
  
        }
          updateMessage();  
      if (celsiusUnits) {
        // params here is the static SoilTemperature array. The graphs read the new Temperature's
        // own params, which its constructor has already filled from the same globals.
        params[jLines] = new TemperatureParameters(maxTemp,minTemp,thermalDif,
                                                   timeLag,depth,month2,date2);
      } else {
        maxTemp = (maxTempF-32.0)*5.0/9.0;
        minTemp = (minTempF-32.0)*5.0/9.0;
        params[jLines] = new TemperatureParameters(maxTemp,minTemp,thermalDif,
                                                   timeLag,depth,month2,date2);
      }
      repaint();
     }  // End itemStateChanged().
    }  // end class temperatureAction.
  
    static class dialogAction extends AbstractAction  {
        
      private final forPrinting printing;

      public dialogAction(forPrinting printing) {
        super("About...");
        this.printing = printing;
      }

      public void actionPerformed(ActionEvent event) {
        JOptionPane.showMessageDialog(printing.getContentPane(), "SoilTemperature\n" +
         "    Version 2003.08.19\n" +
         "    Copyright \u00a9 2002\n" +
         "    Example Research Institute\n" +
         "    Example University\n" +
         "    Sampletown, Exampleland\n\n" +
         "Authors:\n" +
         "    A. B. Author and C. D. Writer\n" +  
         "Programmers:\n" +
         "    A. B. Author, E. F. Coder, and C. D. Writer\n\n" +
         "Contact:\n" +
         "    A. B. Author, Professor\n" +
         "    Example Department\n" +
         "    Example University\n" +
         "    Sampletown, EX 00000\n" +
         "    E-mail: author@mail.example",
         "About SoilTemperature",               
         JOptionPane.INFORMATION_MESSAGE );
      }
    }

    static class bgColorAction extends AbstractAction implements Runnable {

        protected ColorSelectDialog dialog;
        protected boolean showingDialog;
        public boolean canceled;

        /*
         * Actions contain all the information necessary
         * to define a menu item. This menu item sets the
         * background color.
         */
        public bgColorAction() {
          super("Change background color");
          createDialog();
        }

        /*
         * Create the dialog if it does not exist yet.
         */
        protected void createDialog() {
          if (dialog == null) {
            // Built once, eagerly, with an invisible Frame as owner. Every later opening reuses
            // it, and run() reloads it with currentColor.
            dialog = new ColorSelectDialog(new Frame("Dummy"),this);
            dialog.addWindowListener(new CancelOnClose(this));
          }
        }
        
        /*
         * Brings up the dialog.
         */
        protected void showDialog() {
          if (!showingDialog) {
            // A modal show() blocks until the dialog is hidden, so it runs on its own thread and
            // the menu handler returns at once. showingDialog stops a second click from starting
            // another thread.
            Thread dialogThread = new Thread(this);
            showingDialog = true;
            dialogThread.start();
          }
        }

        /*
         * Called to hide the dialog.
         */
        protected void dismissDialog() {
          if (showingDialog) {
            dialog.hide();
            showingDialog = false;
          }
        }

        // Methods declared in Runnable
        public void run() {
          dialog.setValue(currentColor);
          canceled = false;
          // Returns only after dismissDialog(), called from the button handler, hides the dialog.
          dialog.show();  // The dialog is modal, therefore wait till user reads.
        }  // End run().

        /**
         * This one action serves both as the menu item and as the listener of the dialog's two
         * buttons.
         */
        public void actionPerformed(ActionEvent event) {
          try {
            showDialog();
            // From the menu the source is a JMenuItem, so this cast throws just after showDialog()
            // has started the dialog thread, and the empty catch ends the call. From the dialog's
            // OK or Cancel button the cast succeeds and showDialog() does nothing, since
            // showingDialog is still true. The OK label in ColorSelectDialog must stay exactly
            // this string, because a JButton's action command defaults to its text.
            if (((JButton)event.getSource()).getActionCommand() == "    OK    ")  {
              currentColor = dialog.getValue();
              canceled = false;
            } else {
              canceled = true; 
            }
            // The static panel fields point at the panels of the most recently built Temperature,
            // so only the window now shown is recoloured. Cancel reapplies the unchanged
            // currentColor. The scroll bars keep their fixed grey.
            SoilTemperature.labelPanel.setBackground(currentColor);
	    SoilTemperature.labelPanel.repaint();
            SoilTemperature.labelPanel2.setBackground(currentColor);
	    SoilTemperature.labelPanel2.repaint();
            SoilTemperature.upLeftPanel.setBackground(currentColor);
	    SoilTemperature.upLeftPanel.repaint();
            SoilTemperature.upRightPanel.setBackground(currentColor);
	    SoilTemperature.upRightPanel.repaint();
            SoilTemperature.mainPanel.setBackground(currentColor);
	    SoilTemperature.mainPanel.repaint();
            SoilTemperature.northPanel.setBackground(currentColor);
	    SoilTemperature.northPanel.repaint();
            SoilTemperature.messagePanel.setBackground(currentColor);
	    SoilTemperature.messagePanel.repaint();
            SoilTemperature.middlePanel.setBackground(currentColor);
	    SoilTemperature.middlePanel.repaint();
            SoilTemperature.graphPanel.setBackground(currentColor);
	    SoilTemperature.graphPanel.repaint();
            SoilTemperature.textSbrPanel.setBackground(currentColor);
	    SoilTemperature.textSbrPanel.repaint();
            SoilTemperature.textSbrPanel2.setBackground(currentColor);
	    SoilTemperature.textSbrPanel2.repaint();
            SoilTemperature.topPanel.setBackground(currentColor);
	    SoilTemperature.topPanel.repaint();
            SoilTemperature.buttonPanel.setBackground(currentColor);
	    SoilTemperature.buttonPanel.repaint();
            SoilTemperature.bSave.setBackground(currentColor);
	    SoilTemperature.bSave.repaint();
            SoilTemperature.bClear.setBackground(currentColor);
	    SoilTemperature.bClear.repaint();
            dismissDialog();
          } catch (Exception e) { }
        } // End actionPerformed().
    }     // end bgColorAction.

    /*
     * How the ColorSelectDialog is defined.
     */
    static class ColorSelectDialog extends JDialog  {
      protected JColorChooser chooser;
      protected JButton okButton;
      protected JButton cancelButton;

      /**
       * Modal dialog whose two buttons report to one listener, which tells them apart by action
       * command.
       */
      public ColorSelectDialog(Frame owner,ActionListener listener) {
        super(owner, "Choose a  background color...", true);
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createEtchedBorder());
        chooser = new JColorChooser();
        mainPanel.add(chooser, BorderLayout.CENTER);
        okButton = new JButton("    OK    ");
        okButton.setBorder(new BevelBorder(BevelBorder.RAISED));
        cancelButton = new JButton("Cancel");
        cancelButton.setBorder(new BevelBorder(BevelBorder.RAISED));
        okButton.addActionListener(listener);
        cancelButton.addActionListener(listener);     
        JPanel panel = new JPanel();
        panel.add(okButton);
        panel.add(cancelButton);
        mainPanel.add(panel,BorderLayout.SOUTH);
        getContentPane().add(mainPanel);
        pack();
      }

      public void setValue(Color c) {
        chooser.setColor(c);
      }
        
      public Color getValue() {
        return chooser.getColor();
      }
    }
    
    static class FileQuitAction extends AbstractAction  {

      public FileQuitAction() {
        super("Exit");
      }

      public void actionPerformed(ActionEvent e) {
      	System.exit(0);
      }
    }

  }  // end forPrinting.

  /**
   * Panel with all inputs and both graphs. It is rebuilt whenever the units change, and its
   * constructor republishes the static panel fields used for recolouring.
   */
  static class Temperature extends JPanel implements Printable  {

    double xmax2 = 0, xmin2 = 0;
    double ymax2 = 0, ymin2 = 0;

    JComboBox month, date;
    JLabel lMaxTemp  = new JLabel("Max Temperature (\u00B0C) ");
    JLabel lMinTemp  = new JLabel("Min Temperature (\u00B0C) ");
    JLabel lMaxTempF = new JLabel("Max Temperature (\u00B0F) ");
    JLabel lMinTempF = new JLabel("Min Temperature (\u00B0F) ");
    JLabel lThermalDif  = new JLabel("    Thermal Diffusivity (m  /day)");
    JLabel lThermalDif2 = new JLabel("2");
    JLabel lTimeLag  = new JLabel("    Time Lag (days)");
    JLabel lDepth = new JLabel("Graph of Temperature vs. Time ");
    JLabel lDepth2 = new JLabel("  at Depth (meters) ");
    JLabel lTime = new JLabel("Graph of Temperature vs. Depth ");
    JLabel lTime2 = new JLabel("             at Time (month/day)");

    JTextField tfMaxTemp  = new JTextField(Tools.formatDouble(maxTemp,1,1),4);
    JTextField tfMinTemp  = new JTextField(Tools.formatDouble(minTemp,1,1),4);
    JTextField tfMaxTempF  = new JTextField(Tools.formatDouble(maxTempF,1,1),4);
    JTextField tfMinTempF  = new JTextField(Tools.formatDouble(minTempF,1,1),4);
    JTextField tfThermalDif  = new JTextField(Tools.formatDouble(thermalDif,4,1),4);
    JTextField tfTimeLag  = new JTextField(Tools.formatDouble(timeLag,0,1),4);
    JTextField tfDepth  = new JTextField(Tools.formatDouble(depth,2,1),4);

    /**
     * The bars hold scaled integers, here tenths of a degree: 50..500 is 5.0..50.0 C. A
     * JScrollBar's top value is maximum minus extent, so 501 with extent 1 stops at 500. These
     * limits match the checks in performed().
     */
    JScrollBar sbrMaxTemp = new JScrollBar(JScrollBar.HORIZONTAL,
                                   (int)(maxTemp*10.0), 1, 50, 501);
    /**
     * Tenths again: -300..400 is -30.0..40.0 C.
     */
    JScrollBar sbrMinTemp = new JScrollBar(JScrollBar.HORIZONTAL,
                                   (int)(minTemp*10.0), 1, -300, 401);
    /**
     * 410..1220 tenths is 41.0..122.0 F.
     */
    JScrollBar sbrMaxTempF = new JScrollBar(JScrollBar.HORIZONTAL,
                                   (int)(maxTempF*10.0), 1, 410, 1221);
    /**
     * -220..1040 tenths is -22.0..104.0 F.
     */
    JScrollBar sbrMinTempF = new JScrollBar(JScrollBar.HORIZONTAL,
                                   (int)(minTempF*10.0), 1, -220, 1041);

    /**
     * Thousandths: 1..500 is 0.001..0.5 m2/day.
     */
    JScrollBar sbrThermalDif = new JScrollBar(JScrollBar.HORIZONTAL,
                                   (int)(thermalDif*1000.0), 1, 1, 501);
    /**
     * Whole days, 0..365.
     */
    JScrollBar sbrTimeLag = new JScrollBar(JScrollBar.HORIZONTAL,
                                    timeLag, 1, 0, 366);
    /**
     * Hundredths of a metre: 0..2000 is 0.00..20.00 m. Its unit increment of 100, set below, steps
     * 1 m.
     */
    JScrollBar sbrDepth = new JScrollBar(JScrollBar.HORIZONTAL,
                                    (int)(depth*100.0), 1, 0, 2001);

    FontMetrics fm;

    /**
     * This per-panel array, not the static SoilTemperature.params, is what both graphs read and
     * what forEvent writes. There are five slots, one per colour in colorLine.
     */
    TemperatureParameters params[] = new TemperatureParameters[MAXLINES];

    /**
     * x spans 0..365 days and y 0..20 m. DefineIndependentVariables fills both once.
     */
    double [] x = new double[MAXPOINTS + 1];    // Time (day of year).
    double [] y = new double[MAXPOINTS + 1];    // Depth (meter).
  
    double [] tVt = new double[MAXPOINTS + 1];  // Temperature vs. Time.
    double [] tVd = new double[MAXPOINTS + 1];  // Temperature vs. Depth.
    double [] tVtF = new double[MAXPOINTS + 1]; // Temperature vs. Time(Fah).
    double [] tVdF = new double[MAXPOINTS + 1]; // Temperature vs. Depth(Fah).

    int j;

    // Border of the buttons when the mouse is not over them.
    Border etched = BorderFactory.createEtchedBorder();


    /**
     * Two canvases 300 wide sit side by side in the 640-pixel window.
     */
    int gW = 300;  // Width of graph.
    int gH = 255;  // Height of graph.

    public Temperature()  {
    
      // Only slots whose dayOfInterest is non-negative are drawn. Slot 0 is filled from the
      // current globals, and jLines is reset so editing starts there.
      for(int i=0; i<MAXLINES; i++) params[i] = new TemperatureParameters();
      jLines = 0;
      params[0] = new TemperatureParameters(maxTemp,minTemp,thermalDif,timeLag,
                                               depth,month2,date2);

      String[] monthString = { "January", "February", "March", "April", "May",
                               "June", "July", "August", "September",
                               "October", "November", "December" };

      month = new JComboBox(monthString);
      month.setSelectedIndex(month2);

      //Create the combo box.
      String[] dateString = {"1", "2", "3", "4", "5", "6", "7", "8", "9",
                              "10", "11", "12", "13", "14", "15", "16", "17",
                              "18", "19", "20", "21", "22", "23", "24", "25",
                              "26", "27", "28", "29", "30", "31"};
      // The date list is cut to the chosen month's length from Util.daysInMonth. date2 is 1-based,
      // so index date2 - 1 selects it.
      date = new JComboBox(Arrays.copyOf(dateString, Util.daysInMonth[month2]));
      date.setSelectedIndex(date2 - 1);

      lMessage = new JLabel("", JLabel.CENTER);


      // Create the label panel for setting max and min temperatures.
      labelPanel = new JPanel();
      labelPanel.setLayout( new GridLayout(2,1));
      labelPanel.setBackground(currentColor);
      if(celsiusUnits) {
        labelPanel.add(lMaxTemp);
        lMaxTemp.setForeground(Color.blue);
        lMaxTemp.setFont( new Font("Serif",Font.PLAIN,14) );
        labelPanel.add(lMinTemp);
        lMinTemp.setForeground(Color.blue);
        lMinTemp.setFont( new Font("Serif",Font.PLAIN,14) );
      } else {
        labelPanel.add(lMaxTempF);
        lMaxTempF.setForeground(Color.blue);
        lMaxTempF.setFont( new Font("Serif",Font.PLAIN,14) );
        labelPanel.add(lMinTempF);
        lMinTempF.setForeground(Color.blue);
        lMinTempF.setFont( new Font("Serif",Font.PLAIN,14) );
      }

      // Create the text-scrollbar panel for setting max and min temperatures.
      textSbrPanel = new JPanel();
      textSbrPanel.setLayout( new GridLayout(2,2,5,0));
      textSbrPanel.setBackground(currentColor);
      if(celsiusUnits) {
        textSbrPanel.add(tfMaxTemp);
        textSbrPanel.add(sbrMaxTemp);
        // An increment of 10 tenths makes one arrow click move 1.0 degree.
        sbrMaxTemp.setUnitIncrement(10);
        sbrMaxTemp.setBackground(new Color(225,225,225));
        textSbrPanel.add(tfMinTemp);
        textSbrPanel.add(sbrMinTemp);
        sbrMinTemp.setUnitIncrement(10);
        sbrMinTemp.setBackground(new Color(225,225,225));
      } else {
        textSbrPanel.add(tfMaxTempF);
        textSbrPanel.add(sbrMaxTempF);
        sbrMaxTempF.setUnitIncrement(10);
        sbrMaxTempF.setBackground(new Color(225,225,225));
        textSbrPanel.add(tfMinTempF);
        textSbrPanel.add(sbrMinTempF);
        sbrMinTempF.setUnitIncrement(10);
        sbrMinTempF.setBackground(new Color(225,225,225));
      }

      // Put the label and text appropriately into the upLeftPanel.
      upLeftPanel = new JPanel();
      upLeftPanel.setLayout( new FlowLayout() );
      upLeftPanel.setBackground(currentColor);
      upLeftPanel.add(labelPanel);
      upLeftPanel.add(textSbrPanel);
      lThermalDif2.setForeground(Color.blue);
      lThermalDif2.setFont( new Font("Serif",Font.BOLD,10) );
      lThermalDif2.setBounds(447,9,8,20);
      // Added while this panel still has its default FlowLayout. The BorderLayout installed
      // further down never learns of it, so the label keeps these absolute bounds and supplies the
      // exponent for the gap in "m  /day". Keep this add before the setLayout call.
      add(lThermalDif2);


      // Create the label panel for setting other parameters.
      labelPanel2 = new JPanel();
      labelPanel2.setLayout( new GridLayout(2,1));
      labelPanel2.setBackground(currentColor);
      labelPanel2.add(lThermalDif);
      lThermalDif.setForeground(Color.blue);
      lThermalDif.setFont( new Font("Serif",Font.PLAIN,14) );
      labelPanel2.add(lTimeLag);
      lTimeLag.setForeground(Color.blue);
      lTimeLag.setFont( new Font("Serif",Font.PLAIN,14) );

      // Create the text-scrollbar panel for setting other parameters.
      textSbrPanel2 = new JPanel();
      textSbrPanel2.setLayout( new GridLayout(2,2,5,0));
      textSbrPanel2.setBackground(currentColor);
      textSbrPanel2.add(tfThermalDif);
      textSbrPanel2.add(sbrThermalDif);
      sbrThermalDif.setUnitIncrement(10);
      sbrThermalDif.setBackground(new Color(225,225,225));
      textSbrPanel2.add(tfTimeLag);
      textSbrPanel2.add(sbrTimeLag);
      sbrTimeLag.setBackground(new Color(225,225,225));

      // Put the label and text appropriately into the upRightPanel.
      upRightPanel = new JPanel();
      upRightPanel.setLayout( new FlowLayout() );
      upRightPanel.setBackground(currentColor);
      upRightPanel.add(labelPanel2);
      upRightPanel.add(textSbrPanel2);

      topPanel = new JPanel();
      topPanel.setLayout( new FlowLayout() );
      topPanel.setPreferredSize(new Dimension(640,116));
      topPanel.setBackground(currentColor);
      topPanel.add(upLeftPanel);
      topPanel.add(upRightPanel);

      messagePanel = new JPanel();
      // With a null layout the panel has no preferred size of its own. The size set here is what
      // BorderLayout gives it, and children sit at their fixed bounds. The same holds for the
      // middle and button panels.
      messagePanel.setLayout(null);
      messagePanel.setPreferredSize(new Dimension(640,20));
      messagePanel.setBackground(currentColor);
      lMessage.setForeground(Color.red);
      lMessage.setFont( new Font("Serif",Font.PLAIN,14) );
      lMessage.setBounds(60,0,550,20);
      messagePanel.add(lMessage);

      middlePanel = new JPanel();
      middlePanel.setLayout(null);
      middlePanel.setPreferredSize(new Dimension(640,45));
      middlePanel.setBackground(currentColor);
      lDepth.setBounds(20,0,250,20);
      lDepth.setForeground(Color.blue);
      lDepth.setFont( new Font("Serif",Font.PLAIN,14) );
      middlePanel.add(lDepth);
      lTime.setBounds(313,0,350,20);
      lTime.setForeground(Color.blue);
      lTime.setFont( new Font("Serif",Font.PLAIN,14) );
      middlePanel.add(lTime);
      lDepth2.setBounds(30,20,120,23);
      lDepth2.setForeground(Color.blue);
      lDepth2.setFont( new Font("Serif",Font.PLAIN,14) );
      middlePanel.add(lDepth2);
      tfDepth.setBounds(155,20,60,23);
      middlePanel.add(tfDepth);
      sbrDepth.setBounds(220,20,60,23);
      middlePanel.add(sbrDepth);
      sbrDepth.setUnitIncrement(100);
      sbrDepth.setBackground(new Color(225,225,225));
      lTime2.setForeground(Color.blue);
      lTime2.setFont( new Font("Serif",Font.PLAIN,14) );
      lTime2.setBounds(280,20,190,23);
      middlePanel.add(lTime2);
      month.setBounds(467,20,95,23);
      month.setFont( new Font("Serif",Font.PLAIN,14) );
      month.setBackground(Color.white);
      middlePanel.add(month);
      date.setBounds(562,20,50,23);
      date.setFont( new Font("Serif",Font.PLAIN,14) );
      date.setBackground(Color.white);
      middlePanel.add(date);

      northPanel = new JPanel();
      northPanel.setBackground(currentColor);
      northPanel.setLayout(new BorderLayout());
      northPanel.add("North",topPanel);
      northPanel.add("Center",messagePanel);
      northPanel.add("South",middlePanel);

      buttonPanel = new JPanel();
      buttonPanel.setLayout(null);
      buttonPanel.setPreferredSize(new Dimension(640,40));
      buttonPanel.setBackground(currentColor);
      bSave  = new JButton("Retain Line");
      bSave.setFont( new Font("Serif",Font.PLAIN,14) );
      bSave.setForeground(Color.black);
      bSave.setBounds(230,20,97,20);
      bSave.setBackground(currentColor);
      bClear = new JButton("Clear Line");
      bClear.setFont( new Font("Serif",Font.PLAIN,14) );
      bClear.setForeground(Color.black);
      bClear.setBounds(350,20,97,20);
      bClear.setBackground(currentColor);
      buttonPanel.add(bSave);
      buttonPanel.add(bClear);

      // Put the buttons and the two graphs appropriately
      // into the graphPanel.
      graphPanel = new JPanel();
      graphPanel.setLayout(new BorderLayout());
      graphPanel.setBackground(currentColor);
      // Both canvases get this panel so they can read its params, its arrays and the rounded axis
      // ranges.
      GraphCanvas cvsTempVsTime = new GraphCanvas(this);
      GraphCanvas2 cvsTempVsDepth = new GraphCanvas2(this);
      graphPanel.add("North",buttonPanel);
      graphPanel.add("West",cvsTempVsTime);             //bring in graph.
      graphPanel.add("East",cvsTempVsDepth);

      setLayout(new BorderLayout());
      setBackground(currentColor);
      add("North",northPanel);
      add("South",graphPanel);

      // Take care of one variable change (such as maxTemp or minTemp).
      sbrMaxTemp.addAdjustmentListener(new forEvent("MaxTemp"));
      sbrMinTemp.addAdjustmentListener(new forEvent("MinTemp"));
      sbrMaxTempF.addAdjustmentListener(new forEvent("MaxTempF"));
      sbrMinTempF.addAdjustmentListener(new forEvent("MinTempF"));
      sbrThermalDif.addAdjustmentListener(new forEvent("ThermalDif"));
      sbrTimeLag.addAdjustmentListener(new forEvent("TimeLag"));
      sbrDepth.addAdjustmentListener(new forEvent("Depth"));
      // Take care of a variable change from a text field.
      tfMaxTemp.addActionListener(new forEvent("MaxTemp"));
      tfMinTemp.addActionListener(new forEvent("MinTemp"));
      tfMaxTempF.addActionListener(new forEvent("MaxTempF"));
      tfMinTempF.addActionListener(new forEvent("MinTempF"));
      tfThermalDif.addActionListener(new forEvent("ThermalDif"));
      tfTimeLag.addActionListener(new forEvent("TimeLag"));
      tfDepth.addActionListener(new forEvent("Depth"));
      // Save the current temperatures for the graph.
      bSave.addMouseListener(new forEvent("Save"));
      bSave.addActionListener(new forEvent("SaveImage"));
      // Clear the existing image.
      bClear.addMouseListener(new forEvent("Clear"));
      bClear.addActionListener(new forEvent("ClearImage"));
      // Take care of a variable change from a text field, after focus is lost.
      tfMaxTemp.addFocusListener(new forEvent("MaxTemp"));
      tfMinTemp.addFocusListener(new forEvent("MinTemp"));
      tfMaxTempF.addFocusListener(new forEvent("MaxTempF"));
      tfMinTempF.addFocusListener(new forEvent("MinTempF"));
      tfThermalDif.addFocusListener(new forEvent("ThermalDif"));
      tfTimeLag.addFocusListener(new forEvent("TimeLag"));
      tfDepth.addFocusListener(new forEvent("Depth"));
      // Listener for the combo Box.
      month.addItemListener(new forEvent("month"));
      date.addItemListener(new forEvent("date"));

      DefineIndependentVariables();

      cvsTempVsTime.repaint();
      cvsTempVsDepth.repaint();
      
    }

    /**************************************************************************
     *            The canvas for the 2D temperature vs. time graph.        *
     **************************************************************************/
    static class GraphCanvas extends JPanel {
   
      double maxT, minT, maxTF, minTF;

      private final Temperature temperature;

      public GraphCanvas(Temperature temperature)  {
        this.temperature = temperature;
        setPreferredSize(new Dimension(temperature.gW,temperature.gH));
      }

      public void paint(Graphics g)  {

        Graphics2D g2 = (Graphics2D) g;
        g.setColor(Color.red);
        g.setFont( new Font("Serif",Font.PLAIN,14) );

        // Every field is replaced, giving a 220 x 185 pixel plot area at (55,20) in the 300 x 255
        // canvas.
        Rectangle bounds = getBounds();
        bounds.x = 55;           // left empty space to leave room for ticks.
        bounds.y = 20;          // top empty space to leave room for ticks.
        bounds.width = temperature.gW - bounds.x - 25;      // right empty space to leave at right.
        bounds.height = temperature.gH - bounds.y - 50;      // empty space to leave at bottom.

        // Stored on the shared panel for the tick methods, which centre their labels with it.
        temperature.fm = getFontMetrics(getFont()); // Get a FontMetrics object.

        Tools.drawBorder(bounds,2,g);

        // The minimum and maximum temperatures.
        maxT = -50.0;
        // Start values that any stored slot replaces. Accepted inputs keep maxima within 5..50 C
        // and minima within -30..40 C.
        minT =  50.0;
        for(int i=0; i<MAXLINES; i++) {
        if(temperature.params[i].dayOfInterest >= 0) {
          if(temperature.params[i].maxTemp > maxT) maxT = temperature.params[i].maxTemp;
          if(temperature.params[i].minTemp < minT) minT = temperature.params[i].minTemp;
        }
        }
        // Calibrate and draw the tic marks on both axes.
        Tools.drawTicMarksOnX(0.0, 365.0, 0, 0, 5, 0, 2, 8, temperature.fm, bounds, g);
        if(celsiusUnits) {
          // This must run before the plot below. It rounds the range and stores it in ymin2 and
          // ymax2, which plotXY then uses as the vertical scale. The 10,10 adjustments match those
          // passed to plotXY so the ticks line up with the curves.
          temperature.drawTicMarksOnY2(minT, maxT, 10, 10, 5, 1, 2, 8, temperature.fm, bounds, g);
        } else {
          // The extremes stay in Celsius from the slots and are converted only for the axis, e.g.
          // 0..30 C becomes 32..86 F.
          minTF = 9.0*minT/5.0 + 32.0;
          maxTF = 9.0*maxT/5.0 + 32.0;
          temperature.drawTicMarksOnY2F(minTF, maxTF, 10, 10, 5, 1, 2, 8, temperature.fm, bounds, g);
        }

        // Put labels on axes.
        String s2 = "Time (day of year)";
        g.drawString(s2,bounds.x + bounds.width/4, bounds.y + bounds.height + 35);

        g2.translate(bounds.x-40, bounds.y + 130);
        g2.rotate(-Math.PI/2);
        if(celsiusUnits) {
          g2.drawString("Temperature (\u00b0C)",0,0);
        } else {
          g2.drawString("Temperature (\u00b0F)",0,0);
        }
        g2.rotate(Math.PI/2);
        g2.translate(-(bounds.x-40),-(bounds.y+130));

        // Draw the temperature vs. time graph.
        for(int i=MAXLINES-1; i>=0; i--) {
         // The enclosing loop runs from the last slot down to 0, so slot 0 is drawn last and lies
         // on top.
         if(temperature.params[i].dayOfInterest >= 0) {
           if(celsiusUnits) temperature.CalculateTempVsTime(temperature.params[i]);
           else temperature.CalculateTempVsTimeF(temperature.params[i]);
           g.setColor(colorLine[i]); // Display it in a specific color.
           if(celsiusUnits) {
             Tools.plotXY(maxpoints, temperature.x, temperature.tVt, 0.0, 365.0,
                         temperature.ymin2, temperature.ymax2, 0, 0,
                         10, 10, bounds, g);
           } else {
             Tools.plotXY(maxpoints, temperature.x, temperature.tVtF, 0.0, 365.0,
                         temperature.ymin2, temperature.ymax2, 0, 0,
                         10, 10, bounds, g);
           }
         }
        }
 
      }

    }
 
    /*************************** Canvas2 ***************************************
     *           The canvas for the 2D temperature vs. depth graph.         *
     ***************************************************************************/
    static class GraphCanvas2 extends JPanel  {

      double maxT, minT, maxTF, minTF;

      private final Temperature temperature;

      public GraphCanvas2(Temperature temperature)  {
        this.temperature = temperature;
        setPreferredSize(new Dimension(temperature.gW,temperature.gH));
      }

      public void paint(Graphics g) {

        Graphics2D g2 = (Graphics2D) g;
        g.setColor(Color.red);
        g.setFont( new Font("Serif",Font.PLAIN,14) );

        // Every field is replaced, giving a 220 x 175 pixel plot area at (55,40).
        Rectangle bounds = getBounds();
        bounds.x = 55;           // left empty space to leave room for ticks.
        bounds.y = 40;          // top empty space to leave room for ticks.
        bounds.width = temperature.gW - bounds.x - 25;      // right empty space to leave at right.
        bounds.height = temperature.gH - bounds.y - 40;      // empty space to leave at bottom.

        temperature.fm = getFontMetrics(getFont()); // Get a FontMetrics object.

        Tools.drawBorder(bounds,2,g);

        // The minimum and maximum temperatures.
        maxT = -50.0;
        minT =  50.0;
        for(int i=0; i<MAXLINES; i++) {
        if(temperature.params[i].dayOfInterest >= 0) {   
          if(temperature.params[i].maxTemp > maxT) maxT = temperature.params[i].maxTemp;
          if(temperature.params[i].minTemp < minT) minT = temperature.params[i].minTemp;
        }
        }
        // Calibrate and draw the tic marks on both axes.
        if(celsiusUnits) {
          // The same ordering applies on the horizontal axis. This stores the rounded range in
          // xmin2 and xmax2 for plotXY below, with matching 10,10 adjustments.
          temperature.drawTicMarksOnX(minT, maxT, 10, 10, 5, 1, 2, 8, temperature.fm, bounds, g);
        } else {
          minTF = 9.0*minT/5.0 + 32.0;
          maxTF = 9.0*maxT/5.0 + 32.0;
          temperature.drawTicMarksOnXF(minTF, maxTF, 10, 10, 5, 1, 2, 8, temperature.fm, bounds, g);
        }
        // Depth axis from 0 to 20 m in five steps of 4 m.
        temperature.drawTicMarksOnY(0.0, 20.0, 0, 0, 5, 0, 2, 8, temperature.fm, bounds, g);

        // Put labels on the axes.
        g2.translate(bounds.x - 30,bounds.y + 100);
        g2.rotate(-Math.PI/2);
        g2.drawString("Depth (m)",0,0);
        g2.rotate(Math.PI/2);
        g2.translate(-(bounds.x - 30),-(bounds.y + 100));

        if(celsiusUnits) {
          g.drawString("Temperature (\u00b0C)",bounds.x + 68,bounds.y - 27);
        } else {
          g.drawString("Temperature (\u00b0F)",bounds.x + 68,bounds.y - 27);
        }

        // Draw the temperature vs. depth graph.
        for(int i=MAXLINES-1; i>=0; i--) {
         if(temperature.params[i].dayOfInterest >= 0) {
           if(celsiusUnits) temperature.CalculateTempVsDepth(temperature.params[i]);
           else temperature.CalculateTempVsDepthF(temperature.params[i]);
           g.setColor(colorLine[i]); // Display it in a specific color.
           if(celsiusUnits) {
             Tools.plotXY(maxpoints, temperature.tVd, temperature.y, temperature.xmin2,
                         temperature.xmax2, 20.0, 0.0, 10, 10,
                         0, 0, bounds, g);
           } else {
             Tools.plotXY(maxpoints, temperature.tVdF, temperature.y, temperature.xmin2,
                         temperature.xmax2, 20.0, 0.0, 10, 10,
                         0, 0, bounds, g);
           }
         }
        }

      }  // end paint.

    }  // end Canvas2.

    /**************************************************************************
     *          Functions for evaluating the soil temperature.               *
     **************************************************************************/
    private double TempVsTime(double time, TemperatureParameters params) {

      // Annual temperature wave damped with depth (2*pi/365 radians per day).
      return params.avgTemp + params.amplitude *
             Math.exp(-params.depth/params.dampingDepth) *
             Math.sin(0.01721420632103996 * time -
               params.depth/params.dampingDepth - params.phaseConst);
    }  // End TempVsTime.

    /**
     * Both functions share one wave. At a depth equal to dampingDepth the swing shrinks to e^-1,
     * about 0.37 of the surface amplitude, and the peak comes one radian later, about 58 days
     * (365/(2*pi) = 58.1).
     */
    private double TempVsDepth(double depth, TemperatureParameters params) {
      // Annual temperature wave damped with depth (2*pi/365 radians per day).
      return params.avgTemp + params.amplitude *
             Math.exp(-depth/params.dampingDepth) *
             Math.sin(0.01721420632103996 * params.dayOfInterest -
               depth/params.dampingDepth - params.phaseConst);
    }  // End TempVsDepth.

    private void DefineIndependentVariables() {
        
      x[0] = 0.0;     // Initialize the first value of x.
      y[0] = 0.0;     // Initialize the first value of y.
      // With 50 intervals each step is 365/50 = 7.3 days and 20/50 = 0.4 m. The loop fills 51
      // points covering both ends.
      double dx = 365.0/maxpoints;
      double dy = 20.0/maxpoints;

      // Set up the x and y arrays.
      for(j=0; j<maxpoints+1; j++) {
        x[j] = j*dx;
        y[j] = j*dy;
      }
 
    }  // End DefineIndependentVariables.

      /**
       * These fill shared arrays in place, so each line must be plotted before the next one is
       * calculated, as the paint loops do.
       */
      private void CalculateTempVsTime(TemperatureParameters params)
      {
        for(int i=0; i<=maxpoints; i++) {
          tVt[i] = TempVsTime(x[i], params);
        }
      }

      /**
       * The Fahrenheit variant fills both arrays, converting each Celsius point, e.g. 20 C gives
       * 68 F.
       */
      private void CalculateTempVsTimeF(TemperatureParameters params)
      {
        for(int i=0; i<=maxpoints; i++) {
          tVt[i] = TempVsTime(x[i],params);
          tVtF[i] = 32.0 + 9.0*tVt[i]/5.0;
        }
      }

      private void CalculateTempVsDepth(TemperatureParameters params)
      {
        for(int i=0; i<=maxpoints; i++) {
          tVd[i] = TempVsDepth(y[i], params);
        }
      }

      private void CalculateTempVsDepthF(TemperatureParameters params)
      {
        for(int i=0; i<=maxpoints; i++) {
          tVd[i] = TempVsDepth(y[i], params);
          tVdF[i] = 32.0 + 9.0*tVd[i]/5.0;
        }
      }

    /***************************************************************************
     *   Handles scroll bar, text field, button and combo box events.          *
     ***************************************************************************/
    class forEvent implements AdjustmentListener,ActionListener,
                              FocusListener,ItemListener,
                              MouseListener {
      int iTemp;
      double dTemp;
      String sTemp;
      String name;

      /**
       * One instance per control. The name selects the branch, and a field's bar, text and focus
       * listeners share one name.
       */
      public forEvent(String name)
       {
        this.name = name;
       }

      // Scroll bar.
      public void adjustmentValueChanged(AdjustmentEvent event)
       {
        // Clears any earlier error before the new value is checked.
        SoilTemperature.lMessage.setText(" ");
       if (name.equals("MaxTemp")){
        iTemp = sbrMaxTemp.getValue();
        maxTemp = iTemp/10.0;
        tfMaxTemp.setText(Tools.formatDouble(maxTemp,1,1));          
       }else if (name.equals("MinTemp")){
        iTemp = sbrMinTemp.getValue();
        minTemp = iTemp/10.0;
        tfMinTemp.setText(Tools.formatDouble(minTemp,1,1));
       }else if (name.equals("MaxTempF")){
        iTemp = sbrMaxTempF.getValue();
        maxTempF = iTemp/10.0;
        tfMaxTempF.setText(Tools.formatDouble(maxTempF,1,1));          
       }else if (name.equals("MinTempF")){
        iTemp = sbrMinTempF.getValue();
        minTempF = iTemp/10.0;
        tfMinTempF.setText(Tools.formatDouble(minTempF,1,1));
       }else if (name.equals("ThermalDif")){
        iTemp = sbrThermalDif.getValue();
        thermalDif = iTemp/1000.0;
        tfThermalDif.setText(Tools.formatDouble(thermalDif,4,1));
       }else if (name.equals("TimeLag")){
        iTemp = sbrTimeLag.getValue();
        timeLag = iTemp;
        tfTimeLag.setText(Tools.formatDouble(timeLag,0,1));
       }else if (name.equals("Depth")){
        iTemp = sbrDepth.getValue();
        depth = iTemp/100.0;
        tfDepth.setText(Tools.formatDouble(depth,2,1));
       }
             
       performed();
      }

      // Combo box.
      public void itemStateChanged(ItemEvent event)
       {
        // Runs without checking the event's state change, so it also acts on deselection. date2
        // resets to 1 and the date list is rebuilt for the new month. Changing those items also
        // fires the date listener.
        if (name.equals("month")){
        month2 = month.getSelectedIndex();
        date2 = 1;
        date.removeAllItems();
        for(int i=0; i< Util.daysInMonth[month2]; i++)  date.addItem(i+1+"");
       } else if (name.equals("date")){
        date2 = date.getSelectedIndex()+1;
       }
        performed();
       }
 
      // Button click.
      public void actionPerformed(ActionEvent event)
       {
      // "Retain Line" only advances the slot. The line just edited stays, and the next accepted
      // change goes to the new slot. After the last slot it wraps to 0, and the next change
      // overwrites the oldest line.
      if (name.equals("SaveImage"))
       {
        // Start with the next curve.
        jLines++;
        // jLines = 0,...,MAXLINES-1
        if(jLines > MAXLINES-1) jLines = 0;              
       }

      else if (name.equals("ClearImage"))
       {
        // Erase all current images.
        for(int i=0; i<MAXLINES; i++) params[i] = new TemperatureParameters();
        // Start with the 0 index.
        jLines = 0;
        // performed() at once refills slot 0 from the current globals, so the current line stays
        // and only the retained lines disappear.
        performed();
       }
       
       else  performed();

       }

      public void mousePressed(MouseEvent e) { }
      public void mouseReleased(MouseEvent e) { }
      public void mouseClicked(MouseEvent e) { }

      public void mouseEntered(MouseEvent e) {
        if(e.getSource() == bSave) {
          // BevelBorder(0) is a raised bevel shown while the pointer is over the button.
          // mouseExited restores the etched border.
          bSave.setBorder(new BevelBorder(0));
        } else if(e.getSource() == bClear) {
          bClear.setBorder(new BevelBorder(0));
        }
      }

      public void mouseExited(MouseEvent e) {
        if(e.getSource() == bSave) {
          bSave.setBorder(etched);
        } else if(e.getSource() == bClear) {
          bClear.setBorder(etched);
        }
      }

      /**
       * Text-field edits are also applied when focus leaves, not only on Enter.
       */
      public void focusLost(FocusEvent event)
       {
       performed();
      }
      
      public void focusGained(FocusEvent event) { }

      private void performed()
       {
        try
         {

      // Names with no branch here ("month", "date", "ClearImage") fall through to the cross check
      // and the slot update.
      if(name.equals("MaxTemp"))
        {
         sTemp = tfMaxTemp.getText();
         dTemp = Double.parseDouble(sTemp);
         // The text is normalised before the range check, so a rejected value still shows
         // formatted while the global keeps the last accepted one.
         tfMaxTemp.setText(Tools.formatDouble(dTemp,1,1));
         if((dTemp < 5.0) || (dTemp > 50.0)) throw
          new IllegalValueException(
            "Illegal Value:  " +
            "The maximum temperature value must be between 5.0 and 50.0 deg C.");
         // When the value changes, setValue fires this field's adjustment listener. That handler
         // rewrites the global and the text from the truncated tenths and re-enters performed().
         // The assignment below then restores the full parsed value, so "12.34" leaves the bar at
         // 123 while maxTemp keeps 12.34.
         sbrMaxTemp.setValue((int)(dTemp*10.0));
         maxTemp = dTemp;
         tfMaxTemp.setText(Tools.formatDouble(dTemp,1,1));
        }
      else if(name.equals("MinTemp"))
        {
         sTemp = tfMinTemp.getText();
         dTemp = Double.parseDouble(sTemp);
         tfMinTemp.setText(Tools.formatDouble(dTemp,1,1));
         if((dTemp < -30.0) || (dTemp > 40.0)) throw
          new IllegalValueException(
            "Illegal Value:  " +
            "The minimum temperature value must be between -30.0 and 40.0 deg C.");
         sbrMinTemp.setValue((int)(dTemp*10.0));
         minTemp = dTemp;
         tfMinTemp.setText(Tools.formatDouble(dTemp,1,1));
        }
      else if(name.equals("MaxTempF"))
        {
         sTemp = tfMaxTempF.getText();
         dTemp = Double.parseDouble(sTemp);
         tfMaxTempF.setText(Tools.formatDouble(dTemp,1,1));
         if((dTemp < 41) || (dTemp > 122)) throw
          new IllegalValueException(
            "Illegal Value:  " +
            "The maximum temperature value must be between 41 and 122.");
         sbrMaxTempF.setValue((int)(dTemp*10.0));
         maxTempF = dTemp;
         tfMaxTempF.setText(Tools.formatDouble(dTemp,1,1));
        }
      else if(name.equals("MinTempF"))
        {
         sTemp = tfMinTempF.getText();
         dTemp = Double.parseDouble(sTemp);
         tfMinTempF.setText(Tools.formatDouble(dTemp,1,1));
         if((dTemp < -22) || (dTemp > 104)) throw
          new IllegalValueException(
            "Illegal Value:  " +
            "The minimum temperature value must be between -22 and 104.");
         sbrMinTempF.setValue((int)(dTemp*10.0));
         minTempF = dTemp;
         tfMinTempF.setText(Tools.formatDouble(dTemp,1,1));
        }
      else if(name.equals("ThermalDif"))
        {
         sTemp = tfThermalDif.getText();
         dTemp = Double.parseDouble(sTemp);
         tfThermalDif.setText(Tools.formatDouble(dTemp,4,1));
         if((dTemp < 0.001) || (dTemp > 0.5)) throw
          new IllegalValueException(
            "Illegal Value:  " +
            "The thermal diffusivity value must be between 0.001 and 0.5.");
         sbrThermalDif.setValue((int)(dTemp*1000.0));
         thermalDif = dTemp;  
         tfThermalDif.setText(Tools.formatDouble(dTemp,4,1));
        }
      else if(name.equals("TimeLag"))
        {
         sTemp = tfTimeLag.getText();
         dTemp = Double.parseDouble(sTemp);
         tfTimeLag.setText(Tools.formatDouble(dTemp,0,1));
         if((dTemp < 0.0) || (dTemp > 365.0)) throw
          new IllegalValueException(
            "Illegal Value:  " +
            "The time lag value must be between 0 and 365.");
         sbrTimeLag.setValue((int)dTemp);
         // Time lag is stored as whole days, and the fractional part is dropped.
         timeLag = (int)dTemp;
        }
      else if(name.equals("Depth"))
        {
         sTemp = tfDepth.getText();
         dTemp = Double.parseDouble(sTemp);
         tfDepth.setText(Tools.formatDouble(dTemp,2,1));
         if((dTemp < 0.0) || (dTemp > 20.0) ) throw
          new IllegalValueException(
            "Illegal Value:  " +
            "The depth for the Temp Vs Time graph must be between 0.00 and 20.00.");
         sbrDepth.setValue((int)(dTemp*100.0));
         depth = dTemp;
         tfDepth.setText(Tools.formatDouble(depth,2,1));
        }
      // Compares the pair in the units being shown. The field just edited is already stored when
      // this throws, so the globals may hold max <= min while the graph keeps the last accepted
      // slot.
      if((celsiusUnits ? (maxTemp <= minTemp) : (maxTempF <= minTempF)) ) throw
                new IllegalValueException(
                "Illegal Value:  " +
                "The maximum temperature value must be greater than minimum temperature.");
      if(celsiusUnits) {
        // Writes the line being edited. Slots always hold Celsius, and the graphs convert them for
        // display.
        params[jLines] = new TemperatureParameters(maxTemp,minTemp,thermalDif,
                          timeLag,depth,month2,date2);
      } else {
        // In Fahrenheit mode the Celsius globals are rederived from the Fahrenheit ones on every
        // change, e.g. 86 F gives 30 C and 32 F gives 0 C.
        maxTemp = (maxTempF-32.0)*5.0/9.0;
        minTemp = (minTempF-32.0)*5.0/9.0;
        params[jLines] = new TemperatureParameters(maxTemp,minTemp,
                          thermalDif,timeLag,depth,month2,date2);
      }
      updateMessage();
      repaint();

        } catch (Exception e)  {  
            // Anything else, including a NumberFormatException from parseDouble, shows the generic
            // format message. The slot and the graphs stay unchanged.
            if(e instanceof IllegalValueException)
             {
              SoilTemperature.lMessage.setText(e.getMessage());
             }
            else
             {
              SoilTemperature.lMessage.setText("Error in number format");
             }
         }

      } // end performed().

    } // end class forEvent.

   /*************************************************************************
    *             Defines an exception for an illegal value.         *
    *************************************************************************/
    static class IllegalValueException extends Exception  {

      public IllegalValueException() {
        super();
      } 
      public IllegalValueException(String s) {
        super(s);
      }

    }

    /*************************************************************************
    *            Handles print control flow to print graphs.         *
    *************************************************************************/
    public int print(Graphics grx, PageFormat pageFormat, int pageIndex) {  

      // Single page: any other index tells the printer there is nothing more.
      if (pageIndex != 0) return NO_SUCH_PAGE;
      paintComponent(grx);
      return PAGE_EXISTS;
    }

    /**
     * Draws the tic marks on the x-axis. The x-axis could be
     * the vertical or the horizontal axis.
     *
     * @param xmin2      The minimum value of interest along the axis.
     * @param xmax2      The maximum value of interest along the axis.
     * @param iAdjusts   The number of pixels to move the axis on the canvas.
     * @param iAdjuste   The number of pixels to move the axis on the canvas.
     * @param iTics      The number of tic marks to draw.
     * @param Prec       The number of digits after the decimal point.
     * @param iLth       The length of string for the label.
     * @param iTicLth    The length of the tic marks.
     * @param fm         The FontMetrics for this object.
     * @param bounds     Defines the region on the canvas to for the axis.
     * @param g          Graphics instance to draw on.
     */
    private void drawTicMarksOnX(double xmin2, double xmax2, int iAdjusts, int iAdjuste,
                                 int iTics, int Prec, int iLth,
                                 int iTicLth,  FontMetrics fm,
                                 Rectangle bounds, Graphics g)
    {
      double[] xPoint = new double[2];
      int[] iPix = new int[2];

      // Round the maxium x up to a multiple of 5.
      if( (int)(xmax2*10.0)%25 != 0 ) {
        // The test is on multiples of 2.5, not 5. A value like 32.5 (325 % 25 == 0) is kept, while
        // 32.3 becomes 35. The search covers 10..55, enough for the 50 C upper limit.
        for(int i=2; i<=11; i++)
        if(i*5 > xmax2) { 
           this.xmax2 = i*5;
           break;
        }
      } else {
        this.xmax2 = xmax2;
      }
      // Round the minimum x down to a multiple of 5.
      if( (int)(xmin2*10.0)%25 != 0 ) {
        // Searches from 35 down to -35 for the first multiple of 5 below the value, e.g. -12.3
        // gives -15. Multiples of 2.5 such as 0 are kept.
        for(int i=7; i>=-7; i--)
        if(i*5 < xmin2) { 
           this.xmin2 = i*5;
           break;
        }
      } else {
        this.xmin2 = xmin2;
      }
      // Compares the raw arguments, not the rounded fields. Equal inputs fall back to a 5..10
      // range.
      if(xmax2 == xmin2) {
        this.xmax2 = 10.0;
        this.xmin2 = 5.0;
      }

      // Get increment value based on number of tic marks.
      double deltaX = (this.xmax2-this.xmin2)/iTics;

      // Draws iTics + 1 labels, e.g. 0..30 with 5 tics gives steps of 6: 0, 6, ..., 30.
      for(int i=0; i<=iTics; i++)
       {
        xPoint[0] = this.xmin2+i*deltaX;
        // Convert from the x Cartesian value to a pixel value.
        Tools.scaleX(xPoint, this.xmin2, this.xmax2, 1, iPix, bounds.width, bounds.x,
               iAdjusts, iAdjuste);
        // Draw a tic mark on the bottom horizontal axis.
        g.drawLine(iPix[0], bounds.y + bounds.height, iPix[0], 
                   bounds.y + bounds.height - iTicLth);
        // Draw a tic mark on the top horizontal axis.
        g.drawLine(iPix[0], bounds.y, iPix[0], bounds.y + iTicLth);

        // Print out the x value, for each tic mark.
        String buffer = Tools.formatDouble(xPoint[0],Prec,iLth);
        g.drawString(buffer, iPix[0]-fm.stringWidth(buffer)/2, bounds.y - 10);
       }

    }  // End drawTicMarksOnX.
    
    /**
     * Draws the tic marks on the x-axis in Fahrenheit. 
     * The x-axis could be the vertical or the horizontal axis.
     *
     * @param xmin2      The minimum value of interest along the axis.
     * @param xmax2      The maximum value of interest along the axis.
     * @param iAdjusts   The number of pixels to move the axis on the canvas.
     * @param iAdjuste   The number of pixels to move the axis on the canvas.
     * @param iTics      The number of tic marks to draw.
     * @param Prec       The number of digits after the decimal point.
     * @param iLth       The length of string for the label.
     * @param iTicLth    The length of the tic marks.
     * @param fm         The FontMetrics for this object.
     * @param bounds     Defines the region on the canvas to for the axis.
     * @param g          Graphics instance to draw on.
     */
    private void drawTicMarksOnXF(double xmin2, double xmax2, int iAdjusts, int iAdjuste,
                                  int iTics, int Prec, int iLth,
                                  int iTicLth,  FontMetrics fm,
                                  Rectangle bounds, Graphics g)
    {
      double[] xPoint = new double[2];
      int[] iPix = new int[2];

      // Round the maxium x up to a multiple of 5.
      if( (int)(xmax2*10.0)%25 != 0 ) {
        // The Fahrenheit search covers 45..125, enough for the 122 F limit, e.g. 86 becomes 90.
        for(int i=9; i<=25; i++)
        if(i*5 > xmax2) { 
           this.xmax2 = i*5;
           break;
        }
      } else {
        this.xmax2 = xmax2;
      }
      // Round the minimum x down to a multiple of 5.
      if( (int)(xmin2*10.0)%25 != 0 ) {
        // Searches 100 down to -25, enough for the -22 F limit, e.g. 32 becomes 30.
        for(int i=20; i>=-5; i--)
        if(i*5 < xmin2) { 
           this.xmin2 = i*5;
           break;
        }
      } else {
        this.xmin2 = xmin2;
      }

      if(xmax2 == xmin2) {
        this.xmax2 = 10.0;
        this.xmin2 = 5.0;
      }

      // Get increment value based on number of tic marks.
      double deltaX = (this.xmax2-this.xmin2)/iTics;

      for(int i=0; i<=iTics; i++)
       {
        xPoint[0] = this.xmin2+i*deltaX;
        // Convert from the x Cartesian value to a pixel value.
        Tools.scaleX(xPoint, this.xmin2, this.xmax2, 1, iPix, bounds.width, bounds.x,
               iAdjusts, iAdjuste);
        // Draw a tic mark on the bottom horizontal axis.
        g.drawLine(iPix[0], bounds.y + bounds.height, iPix[0], 
                   bounds.y + bounds.height - iTicLth);
        // Draw a tic mark on the top horizontal axis.
        g.drawLine(iPix[0], bounds.y, iPix[0], bounds.y + iTicLth);

        // Print out the x value, for each tic mark.
        String buffer = Tools.formatDouble(xPoint[0],Prec,iLth);
        g.drawString(buffer, iPix[0]-fm.stringWidth(buffer)/2, bounds.y - 10);
       }

    }  // End drawTicMarksOnXF.
    
    /**
     * Draws the tic marks on the y-axis, labelled from the top down.
     *
     *
     * @param ymin2      The minimum value of interest along the axis.
     * @param ymax2      The maximum value of interest along the axis.
     * @param iAdjusts   The pixels to move the "y-Left" axis on the canvas.
     * @param iAdjuste   The pixels to move the "y-Left" axis on the canvas.
     * @param iTics      The number of tic marks to draw.
     * @param Prec       The number of digits after the decimal point.
     * @param iLth       The length of string for the label.
     * @param iTicLth    The length of the tic marks.
     * @param fm         The FontMetrics for this object.
     * @param bounds     Defines the region on the canvas to for the axis.
     * @param g          Graphics instance to draw on.
     */
    private void drawTicMarksOnY(double ymin2, double ymax2, int iAdjusts, int iAdjuste,
                                 int iTics, int Prec, int iLth,
                                 int iTicLth,  FontMetrics fm,
                                 Rectangle bounds, Graphics g)
    {
      double[] yPoint = new double[2];
      double[] yPointx = new double[2];
      int[] iPix = new int[2];

      // Get increment value based on number of tic marks.
      double deltaY = (ymax2-ymin2)/iTics;

      for(int i=0; i<=iTics; i++)
       {
        yPoint[0] = ymin2 + i*deltaY;
        // Positions step up from ymin2 while labels step down from ymax2, so the scale reads in
        // reverse. This matches the 20.0, 0.0 depth range given to plotXY.
        yPointx[0] = ymax2 - i*deltaY;
        // Convert from the y Cartesian value to a pixel value.
        Tools.scaleY(yPoint, ymin2, ymax2, 1, iPix, bounds.height, bounds.y, iAdjusts,
               iAdjuste);
        // Draw a tic mark on the left vertical axis.
        g.drawLine(bounds.x, iPix[0], bounds.x + iTicLth, iPix[0]);

        // Draw a tic mark on the right vertical axis.
        g.drawLine(bounds.x + bounds.width, iPix[0], bounds.x + bounds.width - iTicLth, iPix[0]);

        // Print out the y value, for each tic mark.
        String buffer = Tools.formatDouble(yPointx[0],Prec,iLth);
        g.drawString(buffer, bounds.x - fm.stringWidth(buffer)-3, iPix[0]+4);
       }
       
    }  // End drawTicMarksOnY.
   
    /**
     * Draws the tic marks on the y-axis, rounding the range to multiples of 5.
     *
     *
     * @param ymin2      The minimum value of interest along the axis.
     * @param ymax2      The maximum value of interest along the axis.
     * @param iAdjusts   The pixels to move the "y-Left" axis on the canvas.
     * @param iAdjuste   The pixels to move the "y-Left" axis on the canvas.
     * @param iTics      The number of tic marks to draw.
     * @param Prec       The number of digits after the decimal point.
     * @param iLth       The length of string for the label.
     * @param iTicLth    The length of the tic marks.
     * @param fm         The FontMetrics for this object.
     * @param bounds     Defines the region on the canvas to for the axis.
     * @param g          Graphics instance to draw on.
     */
    private void drawTicMarksOnY2(double ymin2, double ymax2, int iAdjusts, int iAdjuste,
                                 int iTics, int Prec, int iLth,
                                 int iTicLth,  FontMetrics fm,
                                 Rectangle bounds, Graphics g)
    {
      double[] yPoint = new double[2];
      int[] iPix = new int[2];

      // Round the maxium y up to a multiple of 5.
      if( (int)(ymax2*10.0)%25 != 0 ) {
        // Same rounding as drawTicMarksOnX, but stored in ymax2 and ymin2.
        for(int i=2; i<=11; i++)
        if(i*5 > ymax2) { 
           this.ymax2 = i*5;
           break;
        }
      } else {
        this.ymax2 = ymax2;
      }
      // Round the minimum y down to a multiple of 5.
      if( (int)(ymin2*10.0)%25 != 0 ) {
        for(int i=7; i>=-7; i--)
        if(i*5 < ymin2) { 
           this.ymin2 = i*5;
           break;
        }
      } else {
        this.ymin2 = ymin2;
      }

      if(ymax2 == ymin2) {
        this.ymax2 = 10.0;
        this.ymin2 = 5.0;
      }

      // Get increment value based on number of tic marks.
      double deltaY = (this.ymax2-this.ymin2)/iTics;

      for(int i=0; i<=iTics; i++)
       {
        yPoint[0] = this.ymin2 + i*deltaY;
        // Convert from the y Cartesian value to a pixel value.
        Tools.scaleY(yPoint, this.ymin2, this.ymax2, 1, iPix, bounds.height, bounds.y,
               iAdjusts, iAdjuste);
        // Draw a tic mark on the left vertical axis.
        g.drawLine(bounds.x, iPix[0], bounds.x + iTicLth, iPix[0]);

        // Draw a tic mark on the right vertical axis.
        g.drawLine(bounds.x + bounds.width, iPix[0], bounds.x + bounds.width - iTicLth,
             iPix[0]);

        // Print out the y value, for each tic mark.
        String buffer = Tools.formatDouble(yPoint[0],Prec,iLth);
        g.drawString(buffer, bounds.x - fm.stringWidth(buffer)-3, iPix[0]+4);
       }
       
    }  // End drawTicMarksOnY2.
    
    /**
     * Draws the tic marks on the y-axis in Fahrenheit, rounding the range
     * to multiples of 5.
     *
     *
     * @param ymin2      The minimum value of interest along the axis.
     * @param ymax2      The maximum value of interest along the axis.
     * @param iAdjusts   The pixels to move the "y-Left" axis on the canvas.
     * @param iAdjuste   The pixels to move the "y-Left" axis on the canvas.
     * @param iTics      The number of tic marks to draw.
     * @param Prec       The number of digits after the decimal point.
     * @param iLth       The length of string for the label.
     * @param iTicLth    The length of the tic marks.
     * @param fm         The FontMetrics for this object.
     * @param bounds     Defines the region on the canvas to for the axis.
     * @param g          Graphics instance to draw on.
     */
    private void drawTicMarksOnY2F(double ymin2, double ymax2, int iAdjusts, int iAdjuste,
                                  int iTics, int Prec, int iLth,
                                  int iTicLth,  FontMetrics fm,
                                  Rectangle bounds, Graphics g)
    {
      double[] yPoint = new double[2];
      int[] iPix = new int[2];

      // Round the maxium y up to a multiple of 5.
      if( (int)(ymax2*10.0)%25 != 0 ) {
        // Same Fahrenheit rounding as drawTicMarksOnXF, but stored in ymax2 and ymin2.
        for(int i=9; i<=25; i++)
        if(i*5 > ymax2) { 
           this.ymax2 = i*5;
           break;
        }
      } else {
        this.ymax2 = ymax2;
      }
      // Round the minimum y down to a multiple of 5.
      if( (int)(ymin2*10.0)%25 != 0 ) {
        for(int i=20; i>=-5; i--)
        if(i*5 < ymin2) { 
           this.ymin2 = i*5;
           break;
        }
      } else {
        this.ymin2 = ymin2;
      }

      if(ymax2 == ymin2) {
        this.ymax2 = 10.0;
        this.ymin2 = 5.0;
      }

      // Get increment value based on number of tic marks.
      double deltaY = (this.ymax2-this.ymin2)/iTics;

      for(int i=0; i<=iTics; i++)
       {
        yPoint[0] = this.ymin2 + i*deltaY;
        // Convert from the y Cartesian value to a pixel value.
        Tools.scaleY(yPoint, this.ymin2, this.ymax2, 1, iPix, bounds.height, bounds.y,
               iAdjusts, iAdjuste);
        // Draw a tic mark on the left vertical axis.
        g.drawLine(bounds.x, iPix[0], bounds.x + iTicLth, iPix[0]);

        // Draw a tic mark on the right vertical axis.
        g.drawLine(bounds.x + bounds.width, iPix[0], bounds.x + bounds.width - iTicLth,
             iPix[0]);

        // Print out the y value, for each tic mark.
        String buffer = Tools.formatDouble(yPoint[0],Prec,iLth);
        g.drawString(buffer, bounds.x - fm.stringWidth(buffer)-3, iPix[0]+4);
       }
       
    }  // End drawTicMarksOnY2F.
    
 }

  /**
   * Clears the error line after an accepted change.
   */
  public static void updateMessage()
   {
    message1 = " ";
    lMessage.setText(message1);
    lMessage.setVisible(true);
   }

}
