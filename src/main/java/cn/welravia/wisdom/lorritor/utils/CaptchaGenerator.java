/*
 * Draws a 300x100 bitmap holding a random six-digit code. Each digit gets its own random color,
 * boldness, skew and position, and five random lines are drawn over the digits. createImage
 * generates the code, keeps it in a field and returns the image. getCode returns that stored code,
 * so it matches the image only after createImage has run. One StringBuilder and one Random are
 * shared by code generation and color generation.
 */
package cn.welravia.wisdom.lorritor.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 生成验证码
 */
public class CaptchaGenerator {
    private static CaptchaGenerator instance = null;
    /**
     * Shared by generateCode and randomColor. Each clears it before use, so its contents are only
     * valid until the next call of either method.
     */
    private StringBuilder builder = new StringBuilder();
    private Random random = new Random();
    private static final int CODE_LENGTH = 6;
    private static final int TEXT_SIZE = 60;
    private static final int NOISE_LINE_COUNT = 5;
    private static final int CHAR_SPACING_MIN = 35;
    private static final int CHAR_SPACING_RANGE = 10;
    private static final int BASE_Y = 70;
    private static final int Y_RANGE = 15;
    private static final int WIDTH = 300;
    private static final int HEIGHT = 100;
    private static final int BACKGROUND_GRAY = 223;
    private static final char[] DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    private int posX;
    private int posY;
    /**
     * Code drawn by the most recent createImage; null before the first call.
     */
    private String code;

    public static CaptchaGenerator getInstance() {
        if (instance == null) {
            instance = new CaptchaGenerator();
        }
        return instance;
    }

    public Bitmap createImage() {
        // The cursor restarts at the left edge each time. Every digit then moves it right by 35 to
        // 44 pixels, so the sixth digit still fits within the width.
        posX = 0;
        posY = 0;
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Stored before drawing so getCode returns exactly the digits drawn below. The String is
        // already built, so randomColor reusing the builder later does not change it.
        code = generateCode();
        canvas.drawColor(Color.rgb(BACKGROUND_GRAY, BACKGROUND_GRAY, BACKGROUND_GRAY));
        Paint paint = new Paint();
        paint.setTextSize(TEXT_SIZE);

        for (int i = 0; i < code.length(); i++) {
            applyRandomTextStyle(paint);

            advanceCursor();
            // posY is a random baseline from 70 to 84 with a text size of 60, which keeps the
            // glyphs inside the 100-pixel height.
            canvas.drawText("" + code.charAt(i), posX, posY, paint);
        }

        // Lines are drawn after the digits so they cross over them; each line sets its own color
        // and a 1-pixel stroke on the shared paint.
        for (int i = 0; i < NOISE_LINE_COUNT; i++) {
            drawNoiseLine(canvas, paint);
        }

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return bitmap;
    }

    public String getCode() {
        return code;
    }

    public String generateCode() {
        builder.delete(0, builder.length());
        for (int i = 0; i < CODE_LENGTH; i++) {
            // nextInt(10) picks an index from 0 to 9, so leading zeros are possible, e.g.
            // "041593"; the code must stay a String.
            builder.append(DIGITS[random.nextInt(DIGITS.length)]);
        }
        return builder.toString();
    }

    private void drawNoiseLine(Canvas canvas, Paint paint) {
        int color = randomColor();
        int startX = random.nextInt(WIDTH);
        int startY = random.nextInt(HEIGHT);
        int stopX = random.nextInt(WIDTH);
        int stopY = random.nextInt(HEIGHT);
        paint.setStrokeWidth(1);
        paint.setColor(color);
        canvas.drawLine(startX, startY, stopX, stopY, paint);
    }

    private int randomColor() {
        builder.delete(0, builder.length());
        for (int i = 0; i < 3; i++) {
            // nextInt(255) yields 0 to 254 per channel. The zero padding keeps each channel at two
            // hex digits, e.g. 10 becomes "0a", so parseColor always gets "#" plus six digits,
            // which it reads as an opaque color.
            int color = random.nextInt(255);
            String red = Integer.toHexString(color);
            if (red.length() == 1) {
                red = "0" + red;
            }
            builder.append(red);
        }
        return Color.parseColor("#" + builder.toString());
    }

    private void applyRandomTextStyle(Paint paint) {
        paint.setColor(randomColor());

        paint.setFakeBoldText(random.nextBoolean()); // true为粗体，false为非粗体
        // nextInt(11) / 10 gives 0.0 to 1.0 in steps of 0.1, and the sign is flipped half the
        // time, so the skew ranges from -1.0 to 1.0.
        float skewX = random.nextInt(11) / 10f;
        skewX = random.nextBoolean() ? skewX : -skewX;
        paint.setTextSkewX(skewX); // float类型参数，负数表示右斜，正数左斜
    }

    private void advanceCursor() {
        posX += CHAR_SPACING_MIN + random.nextInt(CHAR_SPACING_RANGE);
        // Unlike posX, the baseline is not cumulative; each digit gets a fresh value from BASE_Y
        // to BASE_Y + 14.
        posY = BASE_Y + random.nextInt(Y_RANGE);
    }
}
