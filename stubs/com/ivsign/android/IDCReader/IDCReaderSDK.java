// Stand-in for the IVSign ID card photo decoder (com.ivsign.android.IDCReader.IDCReaderSDK), which
// turns the card's compressed photo into <dir>/zp.bmp. The compressed photo format has no decoder
// here: wltInit checks the library folder, wltGetBMP reports a failed decode.
package com.ivsign.android.IDCReader;

import java.io.File;

public class IDCReaderSDK {

    private static File libraryDir;

    /** 0 when the decoder's folder (with its base.dat and license.lic) is there, else -1. */
    public static int wltInit(String dir) {
        File folder = dir == null ? null : new File(dir);
        if (folder != null && new File(folder, "base.dat").exists() && new File(folder, "license.lic").exists()) {
            libraryDir = folder;
            return 0;
        }
        libraryDir = null;
        return -1;
    }

    /** 1 when the photo was decoded to zp.bmp; the stand-in cannot decode it and returns -1. */
    public static int wltGetBMP(byte[] wlt, byte[] key) {
        if (libraryDir == null || wlt == null || key == null) {
            return -2;
        }
        return -1;
    }
}
