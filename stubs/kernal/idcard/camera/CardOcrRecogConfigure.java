// Stand-in for the Kernal ID card OCR SDK's CardOcrRecogConfigure (kernal.idcard.camera): the
// settings of the next scan, read by the stand-in CardsCameraActivity.
package kernal.idcard.camera;

import android.content.Context;

public class CardOcrRecogConfigure {

    private static CardOcrRecogConfigure instance;

    public String language = "zh";
    public boolean saveCut;
    public boolean saveHeadPic;
    public int nMainId = 2;
    public int nSubID;
    public int flag;
    public int nCropType;
    public SavePath savePath;

    public static synchronized CardOcrRecogConfigure getInstance() {
        if (instance == null) {
            instance = new CardOcrRecogConfigure();
        }
        return instance;
    }

    public CardOcrRecogConfigure initLanguage(Context context) {
        language = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
        return this;
    }

    public CardOcrRecogConfigure setSaveCut(boolean saveCut) {
        this.saveCut = saveCut;
        return this;
    }

    public CardOcrRecogConfigure setSaveHeadPic(boolean saveHeadPic) {
        this.saveHeadPic = saveHeadPic;
        return this;
    }

    public CardOcrRecogConfigure setnMainId(int nMainId) {
        this.nMainId = nMainId;
        return this;
    }

    public CardOcrRecogConfigure setnSubID(int nSubID) {
        this.nSubID = nSubID;
        return this;
    }

    public CardOcrRecogConfigure setFlag(int flag) {
        this.flag = flag;
        return this;
    }

    public CardOcrRecogConfigure setnCropType(int nCropType) {
        this.nCropType = nCropType;
        return this;
    }

    public CardOcrRecogConfigure setSavePath(SavePath savePath) {
        this.savePath = savePath;
        return this;
    }
}
