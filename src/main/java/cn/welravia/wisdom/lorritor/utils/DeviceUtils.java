package cn.welravia.wisdom.lorritor.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * 屏幕设备工具类
 */
public class DeviceUtils {

    /**
     * @param data
     * @return 返回list<Double> 类型数组
     * @Description:总和超过100时，从最大项中扣除超出部分
     */
    public static List<Double> adjustToHundred(List<Double> data) {

        System.out.println(data);
        Double sum = 0.0;
        if (null == data || data.size() <= 0)
            return data;

        //取出最大比例
        Double max = 0.0;
        int target = 0;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) > max) {
                max = data.get(i);
                target = i;
            }
            sum = sum + data.get(i);

        }
        Double patch = sum - 100;
        String str = new java.text.DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.ROOT)).format(patch).toString();
        //将超出100的部分从最大项中扣除
        if (patch > 0) {
            data.set(target, data.get(target) - Double.valueOf(str));
        } else if (patch < 0) {

        }

        return data;
    }


    public static void main(String[] args) {

    }

    /**
     * 判断是否是平板设备
     *
     * @param context
     * @return true:平板,false:手机
     */
    public static boolean isLargeScreen(Context context) {
        boolean is = false;
        // Screen size normal = 2, large = 3, xlarge = 4
        if ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // on a large screen device ...
            is = true;
        }
        return is;
    }

}
