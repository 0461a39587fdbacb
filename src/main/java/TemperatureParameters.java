/** 
 * A data class for the independent parameters of the soil temperature model.
*/
public class TemperatureParameters {
    public double maxTemp, minTemp, thermalDiff, depth, dampingDepth, phaseConst,
        amplitude, avgTemp;
    public int timeLag, month, day, dayOfInterest;
    public TemperatureParameters() {
        dayOfInterest = -1;
    }
    public TemperatureParameters(double ma, double mi, double d, int t,
                                 double de, int m, int da) {
        maxTemp = ma;
        minTemp = mi;
        thermalDiff = d;
        timeLag = t;
        depth = de;
        month = m;
        day = da;
        amplitude = (maxTemp - minTemp) / 2.0;
        avgTemp = (maxTemp + minTemp) / 2.0;
        dampingDepth = DampDepth();
        phaseConst = PhaseConst();
        dayOfInterest = DateCalc();
    }
    /** Phase constant; 0.01721420632103996 is the annual angular frequency (2 pi / 365) per day. */
    private double PhaseConst() {
        return Math.PI / 2.0 + 0.01721420632103996 * timeLag;
    }
    /** Damping depth. */    
    private double DampDepth() {
        return Math.sqrt(2.0 * thermalDiff / 0.01721420632103996);
    }
    /** Calculate the day of year. */
    private int DateCalc() {
        int dayOfYear = 0;
        for (int m = 0; m < month; m++) {
            dayOfYear += Util.daysInMonth[m];
        }
        return dayOfYear + day;
    }
}
