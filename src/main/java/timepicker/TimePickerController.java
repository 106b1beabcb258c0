/*
 * Drives five wheel views (year, month, day, hour and minute), found by id under a root view, to
 * pick a date and time. The constructors only store the root view and the picker type. The wheels
 * are looked up and filled in setDateTime, so that call must come before setCyclic or formatTime.
 * setDateTime sets each wheel's number range and starting item and sizes the day wheel to the
 * month and leap year. It also installs year and month listeners that resize and clamp the day
 * wheel whenever either changes, then lets the picker type hide unneeded wheels and choose one
 * text size for all of them. formatTime turns the current wheel indexes back into a date string,
 * using startYear as the base year.
 */
package timepicker;

import android.content.Context;
import android.view.View;

import wheel.adapter.NumericWheelAdapter;
import wheel.callback.IntCallback;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.timepickerview.TimePickerView;
import cn.welravia.wisdom.lorritor.common.widget.timepickerview.lib.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class TimePickerController {

	public final static int MIN_YEAR = 1990;

	public final static int MAX_YEAR = 2100;

	public static DateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	private WheelView yearWheel;

	private WheelView monthWheel;

	private WheelView dayWheel;

	private WheelView hourWheel;

	private WheelView minuteWheel;

	/**
	 * Base of the year wheel, where index 0 is this year; set it before setDateTime, because the
	 * year callback and formatTime add it to indexes when they run.
	 */
	private int startYear = MIN_YEAR;

	private int endYear = MAX_YEAR;

	private View rootView;

	private TimePickerView.Type pickerType;

	public TimePickerController(View view) {
		rootView = view;
		pickerType = TimePickerView.Type.ALL;
		setRootView(rootView);
	};

	public TimePickerController(View view, TimePickerView.Type type) {
		rootView = view;
		pickerType = type;
		setRootView(rootView);
	}

	/**
	 * Starts at midnight; month is zero-based, as in setDateTime.
	 */
	public void setDate(int year, int month, int day) {
		setDateTime(year, month, day, 0, 0);
	}

	/**
	 * 设置选择器默认值
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 */
	public void setDateTime(int year, int month, int day, int hour, int minute) {
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		final Context context = rootView.getContext();

		yearWheel = (WheelView) rootView.findViewById(R.id.year);
		yearWheel.setAdapter(new NumericWheelAdapter(startYear, endYear));// 设置"年"的显示数据

		if(pickerType != TimePickerView.Type.YEAR){
			yearWheel.setLabel(context.getString(R.string.pickerview_year));
		}

		// Year index is an offset from startYear: 2024 with startYear 1990 selects index 34.
		yearWheel.setCurrentItem(year - startYear);// 初始化时显示的数据

		monthWheel = (WheelView) rootView.findViewById(R.id.month);
		monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
		// 添加"月"的滚轮
		if(pickerType != TimePickerView.Type.MONTH){
			monthWheel.setLabel(context.getString(R.string.pickerview_month));
		}

		// month is zero-based: the items run from 1 to 12, so month 0 selects January.
		monthWheel.setCurrentItem(month);

		// 根据不同的月份，调整日期的显示
		dayWheel = (WheelView) rootView.findViewById(R.id.day);
		// The lists hold one-based month numbers as text, hence month + 1; February is in neither
		// list and falls through to the leap-year test.
		if (list_big.contains(String.valueOf((month + 1)))) {// 大月
			dayWheel.setAdapter(new NumericWheelAdapter(1, 31));

		} else if (list_little.contains(String.valueOf(month + 1))) {// 小月
			dayWheel.setAdapter(new NumericWheelAdapter(1, 30));

		} else {// 闰年
			// Gregorian rule: 2024 and 2000 get 29 days, while 1900 and 2023 get 28.
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
				dayWheel.setAdapter(new NumericWheelAdapter(1, 29));

			} else {
				dayWheel.setAdapter(new NumericWheelAdapter(1, 28));

			}

		}

		// 添加"日"
		dayWheel.setLabel(context.getString(R.string.pickerview_day));
		// day is one-based, so day 1 is index 0.
		dayWheel.setCurrentItem(day - 1);

		// 添加"时"
		hourWheel = (WheelView) rootView.findViewById(R.id.hour);
		hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
		hourWheel.setLabel(context.getString(R.string.pickerview_hours));
		hourWheel.setCurrentItem(hour);

		// 添加"分"
		minuteWheel = (WheelView) rootView.findViewById(R.id.min);
		minuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
		minuteWheel.setLabel(context.getString(R.string.pickerview_minutes));
		minuteWheel.setCurrentItem(minute);

		/**
		 * 以下为联动效果
		 */
		IntCallback year_callback = new IntCallback() {

			@Override
			public void onItemSelected(int idx) {
				// Turns the index back into a calendar year, e.g. 34 + 1990 = 2024.
				int year_num = idx + startYear;

				// 判断大小月及是否闰年,用来确定"日"的数据
				int maxItem = 28;
				// maxItem starts at 28 and is only raised for 31-day months, 30-day months or a
				// leap February.
				if (list_big.contains(String.valueOf(monthWheel
						.getCurrentItem() + 1))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
					maxItem = 31;
				} else if (list_little.contains(String.valueOf(monthWheel
						.getCurrentItem() + 1))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
					maxItem = 30;
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0) {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
						maxItem = 29;
					} else {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}

				// Replacing the adapter does not move the selection, so a day past the new month's
				// end is clamped: day 31 (index 30) becomes index 27, the 28th, when the month
				// switches to February 2023.
				if (dayWheel.getCurrentItem() > maxItem - 1) {
					dayWheel.setCurrentItem(maxItem - 1);
				}

			}
		};

		IntCallback month_callback = new IntCallback() {

			@Override
			public void onItemSelected(int idx) {
				// Converts the month index to a month number, e.g. index 1 is February.
				int month_num = idx + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				int maxItem = 28;
				if (list_big.contains(String.valueOf(month_num))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
					maxItem = 31;
				} else if (list_little.contains(String.valueOf(month_num))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
					maxItem = 30;
				} else {
					// The leap test uses the year currently shown on the year wheel.
					if (((yearWheel.getCurrentItem() + startYear) % 4 == 0 && (yearWheel
							.getCurrentItem() + startYear) % 100 != 0)
							|| (yearWheel.getCurrentItem() + startYear) % 400 == 0) {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
						maxItem = 29;
					} else {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}

				if (dayWheel.getCurrentItem() > maxItem - 1) {
					dayWheel.setCurrentItem(maxItem - 1);
				}
			}
		};

		// These keep the day wheel's range in step with later year and month changes.
		yearWheel.setOnItemSelectedListener(year_callback);
		monthWheel.setOnItemSelectedListener(month_callback);

		// 根据选择器类型指定字体大小并隐藏不需要的滚轮
		int textSize = 24;
		// Types that set no size here keep 24; ALL, MONTH_DAY_HOUR_MIN and YEAR_MONTH_DAY_HH use
		// 18, and any type not listed falls to 6.
		switch (pickerType) {
		case ALL:
			textSize = 18;
			break;
		case YEAR_MONTH_DAY:
			hourWheel.setVisibility(View.GONE);
			minuteWheel.setVisibility(View.GONE);
			break;
		case HOURS_MINS:
			yearWheel.setVisibility(View.GONE);
			monthWheel.setVisibility(View.GONE);
			dayWheel.setVisibility(View.GONE);
			break;
		case MONTH_DAY_HOUR_MIN:
			yearWheel.setVisibility(View.GONE);
			textSize = 18;
			break;
		case YEAR_MONTH_DAY_HH:
			minuteWheel.setVisibility(View.GONE);
			textSize = 18;
			break;
		case YEAR:
			monthWheel.setVisibility(View.GONE);
			dayWheel.setVisibility(View.GONE);
			hourWheel.setVisibility(View.GONE);
			minuteWheel.setVisibility(View.GONE);
			break;
		case MONTH:
			yearWheel.setVisibility(View.GONE);
			dayWheel.setVisibility(View.GONE);
			hourWheel.setVisibility(View.GONE);
			minuteWheel.setVisibility(View.GONE);
			break;
		case YEAR_MONTH:
			dayWheel.setVisibility(View.GONE);
			hourWheel.setVisibility(View.GONE);
			minuteWheel.setVisibility(View.GONE);
			break;
		default:
			textSize = 6;
			break;
		}

		// Applied to every wheel, hidden or not.
		dayWheel.setTextSize(textSize);
		monthWheel.setTextSize(textSize);
		yearWheel.setTextSize(textSize);
		hourWheel.setTextSize(textSize);
		minuteWheel.setTextSize(textSize);

	}

	/**
	 * 设置是否循环滚动
	 * 
	 * @param cyclic
	 */
	public void setCyclic(boolean cyclic) {
		// Needs setDateTime first, since the wheel fields are null until then.
		yearWheel.setCyclic(cyclic);
		monthWheel.setCyclic(cyclic);
		dayWheel.setCyclic(cyclic);
		hourWheel.setCyclic(cyclic);
		minuteWheel.setCyclic(cyclic);
	}

	/**
	 * Values are not zero-padded: indexes 34, 0, 4, 9 and 5 with startYear 1990 give "2024-1-5
	 * 9:5".
	 */
	public String formatTime() {
		return new StringBuffer()
				.append((yearWheel.getCurrentItem() + startYear)).append("-")
				.append((monthWheel.getCurrentItem() + 1)).append("-")
				.append((dayWheel.getCurrentItem() + 1)).append(" ")
				.append((hourWheel.getCurrentItem())).append(":")
				.append((minuteWheel.getCurrentItem())).toString();
	}

	public View getRootView() {
		return rootView;
	}

	public void setRootView(View rootView) {
		this.rootView = rootView;
	}

	public int getStartYear() {
		return startYear;
	}

	public void setStartYear(int startYear) {
		this.startYear = startYear;
	}

	public int getEndYear() {
		return endYear;
	}

	public void setEndYear(int endYear) {
		this.endYear = endYear;
	}
}
