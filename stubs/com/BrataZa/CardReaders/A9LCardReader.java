// Stand-in for the BrataZa card reader SDK's A9LCardReader (com.BrataZa.CardReaders). There is no
// reader on a serial port here: the reader counts as attached when the "outside.idcard" setting
// names a card file (see outside.idcard.HeldIdCard), and readCard returns that card.
package com.BrataZa.CardReaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Properties;

import outside.idcard.HeldIdCard;

public class A9LCardReader implements IDCardReader {

    private final Context context;
    private final String portName;
    private final int baudRate;
    private boolean opened;
    private boolean initialised;

    public A9LCardReader(Context context, String portName, int baudRate) {
        this.context = context;
        this.portName = portName;
        this.baudRate = baudRate;
    }

    @Override
    public boolean open() {
        opened = HeldIdCard.present();
        return opened;
    }

    @Override
    public boolean initialize(byte[] data) {
        initialised = opened && data != null && data.length > 0;
        return initialised;
    }

    @Override
    public IdCardInfo readCard(String[] sam) {
        if (!initialised) {
            return null;
        }
        Properties card = HeldIdCard.load();
        if (card == null) {
            return null;
        }
        if (sam != null && sam.length > 0) {
            sam[0] = portName;
        }
        IdCardInfo info = new IdCardInfo();
        info.setName(card.getProperty("name"));
        info.setGender(card.getProperty("gender"));
        info.setNation(card.getProperty("nation"));
        info.setBirthday(card.getProperty("birthday"));
        info.setAddress(card.getProperty("address"));
        info.setIdNumber(card.getProperty("idNumber"));
        info.setIssuingAuthority(card.getProperty("issuingAuthority"));
        info.setValidFrom(card.getProperty("validFrom"));
        info.setValidTo(card.getProperty("validTo"));
        info.setNewAddress(card.getProperty("newAddress"));
        String photo = card.getProperty("photo");
        if (photo != null && photo.length() > 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(photo);
            info.setPhoto(bitmap);
        }
        return info;
    }

    @Override
    public void close() {
        opened = false;
        initialised = false;
    }
}
