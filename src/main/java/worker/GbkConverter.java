package worker;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class GbkConverter {


    /**
     *
     * @descriptions 转换字节数组到GBK字符串
     */
    public static String bytesToGbkString(byte[] bytes) {

        // Null input, no NUL byte, or a NUL at index 0 all give "".
        String s = null;
        try {

            byte[] temp;
            temp = removeCarriageReturns(bytes);
            if (temp != null) s = new String(temp, "GBK");
            if (s == null) s = "";
        } catch (UnsupportedEncodingException e) {
            Log.e("convert", e.toString());
        }

        // trim() removes the zero bytes left at the end after carriage returns were dropped. For
        // example, {'a',13,'b',0} gives "ab".
        return s.trim();
    }


    /**
     *
     * @descriptions 转换字符串到字节数组
     */
    public static byte[] stringToBytes(String src){

        // Gives ASCII bytes plus a trailing 0, so "OK" gives {79, 75, 0}. Non-ASCII characters
        // become '?'.
        byte[] tail = null;
        try {
            int len = src.length();
            byte[] head = src.getBytes("US-ASCII");
            tail = new byte[len + 1];

            for (int i = 0; i < len; ++i) tail[i] = head[i];
            tail[len] = 0;

        } catch (UnsupportedEncodingException e) {
            Log.e("convert", e.toString());
        }

        return tail;
    }

    public static byte[] removeCarriageReturns(byte[] src) {

        byte[] tail = null;

        int nTerminator = findNulTerminator(src);

        // A missing terminator (-1) or one at index 0 gives null.
        if (nTerminator < 1) return tail;
        tail = new byte[nTerminator];

        int j = 0;

        for (int i = 0; i < nTerminator; ++i) {
            if (src[i] != 13) tail[j++] = src[i];
        }

        return tail;
    }

    public static int findNulTerminator(byte[] src) {
        int nTerminator = -1;
        if (src == null) return nTerminator;
        if (src.length == 0) return 0;

        for (int i = 0; i < src.length; ++i) {
            if (src[i] == 0) {
                nTerminator = i;
                break;
            }
        }
        return nTerminator;
    }

    public void finalize() {
        //do nothing
    }

}
