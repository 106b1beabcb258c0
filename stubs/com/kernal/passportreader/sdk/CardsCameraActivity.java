// Stand-in for the Kernal ID card OCR SDK's camera scan screen
// (com.kernal.passportreader.sdk.CardsCameraActivity). There is no camera or OCR engine here: it
// takes the card held in the "outside.idcard" setting (see outside.idcard.HeldIdCard) and returns
// RESULT_OK with the bundle "resultbundle" holding "resultMessage" (a ResultMessage with the fields
// 姓名, 性别, 民族, 出生, 住址, 公民身份号码) and "picpath" (full page, cropped page, head photo: the
// card's photo file where one is given). With no card held it returns RESULT_OK with "error".
package com.kernal.passportreader.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Properties;

import kernal.idcard.android.ResultMessage;
import kernal.idcard.camera.CardOcrRecogConfigure;
import outside.idcard.HeldIdCard;

public class CardsCameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        Properties card = HeldIdCard.load();
        if (card == null) {
            data.putExtra("error", "未识别到证件");
        } else {
            ResultMessage message = new ResultMessage();
            message.fieldNames = new String[] {"姓名", "性别", "民族", "出生", "住址", "公民身份号码"};
            message.fieldValues = new String[] {
                    card.getProperty("name", ""),
                    card.getProperty("gender", ""),
                    card.getProperty("nation", ""),
                    card.getProperty("birthday", ""),
                    card.getProperty("address", ""),
                    card.getProperty("idNumber", "")};
            String photo = card.getProperty("photo", "");
            CardOcrRecogConfigure configure = CardOcrRecogConfigure.getInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("resultMessage", message);
            bundle.putStringArray("picpath", new String[] {
                    photo, configure.saveCut ? photo : "", configure.saveHeadPic ? photo : ""});
            data.putExtra("resultbundle", bundle);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
