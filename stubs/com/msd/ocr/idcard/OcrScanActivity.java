// Stand-in for the MSD ID card OCR library's camera scan screen (com.msd.ocr.idcard). It shows
// nothing: it takes the card held in the "outside.idcard" setting (see outside.idcard.HeldIdCard),
// returns RESULT_OK with "OCRResult" (JSON: name, sex, folk, birt, addr, num, headPath), or
// RESULT_CANCELED with no data when no card is held, and closes.
package com.msd.ocr.idcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Properties;

import outside.idcard.HeldIdCard;

public class OcrScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Properties card = HeldIdCard.load();
        if (card == null) {
            setResult(RESULT_CANCELED);
        } else {
            try {
                JSONObject result = new JSONObject();
                result.put("name", card.getProperty("name", ""));
                result.put("sex", card.getProperty("gender", ""));
                result.put("folk", card.getProperty("nation", ""));
                result.put("birt", card.getProperty("birthday", ""));
                result.put("addr", card.getProperty("address", ""));
                result.put("num", card.getProperty("idNumber", ""));
                result.put("headPath", card.getProperty("photo", ""));
                Intent data = new Intent();
                data.putExtra("OCRResult", result.toString());
                setResult(RESULT_OK, data);
            } catch (JSONException e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }
}
