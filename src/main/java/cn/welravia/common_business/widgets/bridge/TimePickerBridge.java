/*
 * Handles a JS bridge call that opens a native date/time picker and sends the chosen time back as
 * JSON. handler parses the request, builds or reuses one TimePickerView, presets it and shows it.
 * The pick reaches notifyTimeSelected, which answers through the callback stored by the latest
 * handler call. The format field persists between calls and decides both the picker columns and
 * the returned text.
 */
package cn.welravia.common_business.widgets.bridge;

import android.content.Context;
import android.view.View;

import cn.welravia.common_base.util.DateUtil;
import cn.welravia.common_base.util.StringUtils;
import cn.welravia.common_business.data.bean.param.ParamPickTime;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Date;

/**
 * 功能描述：选择时间
 *
 */
public class TimePickerBridge implements BridgeHandler {

    private CallBackFunction callBack;
    private TimePickerView pickerView;

    private Context context;
    private String format = "yyyy-MM-dd";

    public TimePickerBridge(Context context) {
        this.context = context;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        ParamPickTime paramPickTime = new Gson().fromJson(data, ParamPickTime.class);
        callBack = function;

        //初始化时间选择器
        if (pickerView == null || !StringUtils.isBlank(paramPickTime.timeFormat)) {
            if (!StringUtils.isBlank(paramPickTime.timeFormat)) {
                format = paramPickTime.timeFormat;
            }
            showPicker(format, paramPickTime.startTime, paramPickTime.endTime,
                    paramPickTime.textSize, paramPickTime.isDialog);
        }

        //预设值
        Calendar calendar = Calendar.getInstance();
        // initTime is taken as epoch milliseconds.
        calendar.setTime(new Date(paramPickTime.initTime));
        pickerView.setDate(calendar);
        pickerView.show();
    }

    private void showPicker(String timeFormat, long startTime, long endTime, int textSize, boolean isDialog) {
        //时间选择器
        TimePickerBuilder pickerBuilder = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                notifyTimeSelected(date);
            }
        }).setType(buildPickerType(timeFormat))
                .isDialog(isDialog); // 是否需要dialog

        //可选范围
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        // The default bounds are the current date moved to the years 1900 and 2100; a positive
        // startTime replaces the lower bound.
        startCalendar.set(Calendar.YEAR, 1900);
        endCalendar.set(Calendar.YEAR, 2100);
        if (startTime > 0) {
            startCalendar.setTime(new Date(startTime));
        }
        // endTime is applied only when it is positive and after startTime, or when startTime is
        // negative: start 5000 with end 3000 keeps the 2100 bound.
        if (endTime > 0 && (startTime < 0 || endTime > startTime)) {
            endCalendar.setTime(new Date(endTime));
        }
        pickerBuilder.setRangDate(startCalendar, endCalendar);

        //字体
        if (textSize > 0) {
            pickerBuilder.setContentTextSize(textSize);
        }
        pickerView = pickerBuilder.build();
    }

    /**
     * 回调时间选择器
     *
     * @param date
     */
    private void notifyTimeSelected(Date date) {
        JsonObject callValue = new JsonObject();
        callValue.addProperty("timeStamp", date.getTime());
        // The reply holds timeStamp in milliseconds and time formatted with the current format
        // field.
        String formatTime = DateUtil.formatMillisOrDefault(date.getTime(), format);
        callValue.addProperty("time", formatTime);
        callBack.onCallBack(callValue.toString());
    }

    /**
     * Maps the pattern to the six column flags year, month, day, hour, minute, second by
     * substring: "yyyy-MM-dd HH:mm" gives true, true, true, true, true, false; a blank pattern
     * shows the date columns only.
     */
    private boolean[] buildPickerType(String timeFormat) {
        if (StringUtils.isBlank(timeFormat)) {
            return new boolean[]{true, true, true, false, false, false};
        }
        return new boolean[]{
                timeFormat.contains("yyyy"),
                timeFormat.contains("MM"),
                timeFormat.contains("dd"),
                timeFormat.contains("HH"),
                timeFormat.contains("mm"),
                timeFormat.contains("ss")};
    }
}
