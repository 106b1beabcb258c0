// Stand-in for the MSD ID card OCR library's LibraryInitOCR (com.msd.ocr.idcard). There is no camera
// or OCR engine here: startScan opens the stand-in scan screen OcrScanActivity, which "recognises"
// the card held in the "outside.idcard" setting (see outside.idcard.HeldIdCard) and returns it to
// the fragment as the extra "OCRResult" (JSON: name, sex, folk, birt, addr, num, headPath).
package com.msd.ocr.idcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class LibraryInitOCR {

    private static boolean initialised;

    public static void initOCR(Context context) {
        initialised = context != null;
    }

    /** Starts a scan; bundle holds "requestCode" (the result's request code), "type", "saveImage". */
    public static void startScan(Fragment fragment, Bundle bundle) {
        if (!initialised) {
            initOCR(fragment.getActivity());
        }
        Intent intent = new Intent(fragment.getActivity(), OcrScanActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        int requestCode = bundle == null ? 0 : bundle.getInt("requestCode", 0);
        fragment.startActivityForResult(intent, requestCode);
    }
}
