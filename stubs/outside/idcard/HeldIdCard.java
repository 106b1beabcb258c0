// Not a stand-in itself: the ID card that the card reader and OCR stand-ins (com.BrataZa.CardReaders,
// com.msd.ocr.idcard, com.kernal.passportreader.sdk) "read". There is no reader or camera here; the
// card is a UTF-8 properties file named by the system property "outside.idcard", with the keys
// name, gender (男/女), nation (e.g. 汉), birthday (yyyyMMdd), address, idNumber, issuingAuthority,
// validFrom and validTo (yyyyMMdd), and optionally newAddress and photo (path of a picture file).
package outside.idcard;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public final class HeldIdCard {

    /** System property naming the card file. */
    public static final String SETTING = "outside.idcard";

    private HeldIdCard() {
    }

    /** Whether a card file is set and readable. */
    public static boolean present() {
        File file = file();
        return file != null && file.canRead();
    }

    /** The card's fields, or null when no card is held. */
    public static Properties load() {
        File file = file();
        if (file == null || !file.canRead()) {
            return null;
        }
        Properties card = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            card.load(new InputStreamReader(in, "UTF-8"));
            return card;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static File file() {
        String path = System.getProperty(SETTING);
        return path == null || path.trim().length() == 0 ? null : new File(path.trim());
    }
}
