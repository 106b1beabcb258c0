package captcha;

import android.graphics.Bitmap;

import cn.welravia.wisdom.lorritor.utils.CaptchaGenerator;

/**
 * 图片验证码：可设位数和字符集，画图沿用 CaptchaGenerator
 */
public class CaptchaManager extends CaptchaGenerator {
    private static CaptchaManager instance = null;
    private final java.util.Random random = new java.util.Random();
    private int codeLength = 6;
    private char[] charSet = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    public static CaptchaManager getInstance() {
        if (instance == null) {
            instance = new CaptchaManager();
        }
        return instance;
    }

    public void setCodeLength(int codeLength) {
        this.codeLength = codeLength;
    }

    public void setCharSet(char[] charSet) {
        this.charSet = charSet;
    }

    /**
     * 生成新的验证码图片，getCode 返回图上的验证码
     */
    public Bitmap createBitmap() {
        return createImage();
    }

    @Override
    public String generateCode() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < codeLength; i++) {
            builder.append(charSet[random.nextInt(charSet.length)]);
        }
        return builder.toString();
    }
}
