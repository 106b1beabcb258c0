package cn.welravia.wisdom.lorritor.common.widget.timepickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.timepickerview.lib.WheelView;
import timepicker.TimePickerController;

/**
 * 日期时间滚轮：年、月、日、时、分五个滚轮，由 TimePickerController 联动（如月份变化时日的范围）。
 */
public class TimePickerView extends LinearLayout {

	/**
	 * 显示哪些滚轮
	 */
	public enum Type {
		ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH_DAY_HH, YEAR, MONTH, YEAR_MONTH
	}

	private final TimePickerController controller;

	public TimePickerView(Context context) {
		this(context, null);
	}

	public TimePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		addWheel(context, R.id.year, 3);
		addWheel(context, R.id.month, 2);
		addWheel(context, R.id.day, 2);
		addWheel(context, R.id.hour, 2);
		addWheel(context, R.id.min, 2);
		controller = new TimePickerController(this, Type.ALL);
		setTime(new Date());
	}

	private void addWheel(Context context, int id, float weight) {
		WheelView wheel = new WheelView(context);
		wheel.setId(id);
		addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
	}

	/**
	 * 选中的时间(到分钟)
	 */
	public Date getTime() {
		try {
			return new SimpleDateFormat("yyyy-M-d H:m", Locale.US).parse(controller.formatTime());
		} catch (ParseException e) {
			return new Date();
		}
	}

	public void setTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		controller.setDateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
	}

	public TimePickerController getController() {
		return controller;
	}
}
