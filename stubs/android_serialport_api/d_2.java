// Stand-in for the serial port manager of android_serialport_api that the app names in a shortened
// form (d_2): a single shared port. c() opens it, d() closes it. The port is the device named by
// the system property "outside.serial.port" at the speed "outside.serial.baud" (default 115200).
package android_serialport_api;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;

public class d_2 {

    public static final String SETTING_PORT = "outside.serial.port";
    public static final String SETTING_BAUD = "outside.serial.baud";

    private static d_2 instance;

    private SerialPort port;

    public static synchronized d_2 a() {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    /** Opens the configured port (once) and returns it. */
    public SerialPort c() throws SecurityException, IOException, InvalidParameterException {
        if (port == null) {
            String path = System.getProperty(SETTING_PORT);
            if (path == null || path.length() == 0) {
                throw new InvalidParameterException("no serial port configured (" + SETTING_PORT + ")");
            }
            int baud;
            try {
                baud = Integer.parseInt(System.getProperty(SETTING_BAUD, "115200"));
            } catch (NumberFormatException e) {
                throw new InvalidParameterException("bad baud rate");
            }
            port = new SerialPort(new File(path), baud, 0);
        }
        return port;
    }

    /** Closes the port. */
    public void d() {
        if (port != null) {
            port.close();
            port = null;
        }
    }
}
