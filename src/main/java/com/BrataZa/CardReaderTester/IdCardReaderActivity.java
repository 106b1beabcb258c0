/*
 * Reads a Chinese ID card through a serial-port reader and returns the card's fields to the
 * calling screen. getLayoutId calls loadConfig, which loads a raw resource into rawData and sets
 * the port, reader type and baud rate. initContent reads those fields, so getLayoutId must run
 * before it. initContent wires the buttons and creates an A9LCardReader only when the type is
 * "A9L", and openReader then opens and initializes it with rawData. The read button fills the
 * screen, formData and the photo extra from the card; the confirm button returns them with result
 * code 1; onDestroy closes the reader.
 */
package com.BrataZa.CardReaderTester;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import com.BrataZa.CardReaders.IDCardReader;
import com.BrataZa.CardReaders.A9LCardReader;
import com.BrataZa.CardReaders.IdCardInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class IdCardReaderActivity extends BaseActivity {
    private String portName;
    private String readerType;
    private int baudRate;
    private LinearLayout contentLayout;
    private BaseTitleView titleView;
    private ImageView popImage;
    private ExpandText birthdayText;
    /**
     * Handed to the reader's initialize; loadConfig replaces it with an array sized to the raw
     * resource.
     */
    private byte[] rawData = new byte[96];
    /**
     * Filled by readIdCard and returned by the confirm button; it is never cleared, so each
     * successful read overwrites the same keys, and confirming before any read returns an empty
     * map.
     */
    private Map<String, String> formData = new HashMap<>();
    private IDCardReader cardReader = null;

    /**
     * Gets the "photo" extra on each successful read and the "data" extra when the user confirms.
     */
    private Intent resultIntent = new Intent();

    @Override
    protected void initContent() {
        initReaderViews();
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        // portName is only non-null after loadConfig has run. For any type other than "A9L" an
        // error is shown and cardReader stays null, which makes initCardReader and readIdCard
        // return early.
        if (portName.length() != 0) {
            if (baudRate != -1) {
                if (readerType.equals("A9L")) {
                    cardReader = new A9LCardReader(this, portName, baudRate);
                } else {
                    TipsToast.showShortError(context, "读卡器初始化错误");
                }
            }
        } // end if
    }

    private void loadConfig() {
        // 把资源文件加载到内存
        try {
            InputStream is = this.getResources().openRawResource(
                    R.raw.netmyidse);
            DataInputStream dis = new DataInputStream(is);
            // available() is used as the resource's full length, and readFully then reads exactly
            // that many bytes into the new array.
            rawData = new byte[is.available()];
            dis.readFully(rawData);
            dis.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        portName = "/dev/ttyMT1";
        readerType = "A9L";
        // Integer.decode reads this as the decimal 115200; a leading "0x" or "#" would be read as
        // hex.
        baudRate = Integer.decode("115200");
    }

    private void initCardReader() {
        if (cardReader == null) {
            return;
        }
        cardReader.open();

        // On a failed initialize the activity finishes; the reader that was opened is closed later
        // in onDestroy.
        if (!cardReader.initialize(rawData)) {
            Toast.makeText(context, "您的设备不具备身份证读取功能", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(context, "读卡器初始化成功", Toast.LENGTH_SHORT).show();
        }
    }

    private void readIdCard() {
        if (cardReader == null) {
            return;
        }
        // readCard receives a one-element array; whatever it places there is not used here.
        String[] sam = new String[1];
        IdCardInfo info = cardReader.readCard(sam);
        if (info != null) {
            StringBuffer idinfo = new StringBuffer();
            idinfo.append("姓名：").append(info.getName()).append("\n");
            idinfo.append("证件号码：").append(info.getIdNumber()).append("\n");
            idinfo.append("性别：").append(info.getGender()).append("\n");
            idinfo.append("民族：").append(info.getNation()).append("\n");
            idinfo.append("生日：").append(info.getBirthday()).append("\n");
            idinfo.append("签发机关：").append(info.getIssuingAuthority()).append("\n");
            idinfo.append("有效期：").append(info.getValidFrom()).append("-")
                    .append(info.getValidTo()).append("\n");
            if (info.getNewAddress() != null && info.getNewAddress().length() > 0) {
                idinfo.append("最新地址：").append(info.getNewAddress()).append("\n");
            }
            if (info.getFingerprint() != null) {
                idinfo.append("指纹：证件中含有指纹信息").append("\n");
            }

            // The photo goes on screen here and is also sent back as the "photo" extra at the end
            // of a successful read.
            popImage = (ImageView) findViewById(R.id.popImage);
            popImage.setImageBitmap(info.getPhoto());

            formData.put("name", info.getName());
            formData.put("gender", info.getGender());
            formData.put("identityCard", info.getIdNumber());
            // The nation value gets "族" appended, so "汉" is stored as "汉族".
            formData.put("nation", info.getNation() + "族");
            formData.put("office", info.getIssuingAuthority());
            String dateStart = info.getValidFrom();
            String dateEnd = info.getValidTo();

            // The start date must be at least 8 characters in yyyyMMdd form, or substring
            // throws; an end date that is not a yyyyMMdd date is shown as read; e.g. 20150101 and
            // 20350101 give "2015-01-01 - 2035-01-01".
            String endText = dateEnd.length() >= 8
                    ? dateEnd.substring(0, 4) + "-" + dateEnd.substring(4, 6)
                    + "-" + dateEnd.substring(6, 8)
                    : dateEnd;
            formData.put("date", dateStart.substring(0, 4) + "-"
                    + dateStart.substring(4, 6) + "-"
                    + dateStart.substring(6, 8) + " - "
                    + endText);
            // A non-empty new address takes priority over the card's printed address as the
            // residence.
            if (info.getNewAddress() != null && info.getNewAddress().length() > 0) {
                formData.put("residence", info.getNewAddress());
            } else {
                formData.put("residence", info.getAddress());
            }
            // "birthday" is added to formData only after this call, so it is shown through
            // birthdayText instead of the form, yet it is still in the returned map.
            FormDataCollector.setValuesFromMap(contentLayout, formData);
            String birthdayStr = info.getBirthday();
            // The birthday must be at least 8 characters in yyyyMMdd form, or substring throws;
            // 19900105 becomes "1990-01-05".
            String year = birthdayStr.substring(0, 4);
            String month = birthdayStr.substring(4, 6);
            String day = birthdayStr.substring(6, 8);
            birthdayText.setValue(year + "-" + month + "-" + day);

            formData.put("birthday", year + "-" + month + "-" + day);
            resultIntent.putExtra("photo", info.getPhoto());
        } else {
            TipsToast.showShortToast(context, "将身份证放在读卡器位置点击读卡按钮");
        }
    }

    private void initReaderViews() {
        titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setTitletText("身份证识别");
        titleView.setLeftButtonVisibility(View.GONE);
        titleView.setRightButtonVisibility(View.GONE);

        Button btn_readcardbase = (Button) findViewById(R.id.btn_readcardbase);
        btn_readcardbase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readIdCard();
            }
        });

        Button btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast works because HashMap implements Serializable.
                resultIntent.putExtra("data", (Serializable) formData);
                setResult(1, resultIntent);
                finish();
            }
        });

        Button btn_exit = (Button) findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // readIdCard writes to this field, so it must be set before the read button can be
        // pressed.
        birthdayText = (ExpandText) findViewById(R.id.birthday);
    }

    @Override
    protected void openReader() {
        initCardReader();
    }

    @Override
    protected void onDestroy() {
        // cardReader is null when the reader type was not supported.
        if (cardReader != null) {
            cardReader.close();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        // This sets the fields that initContent reads.
        loadConfig();
        return R.layout.idcardreader_main;
    }

}
