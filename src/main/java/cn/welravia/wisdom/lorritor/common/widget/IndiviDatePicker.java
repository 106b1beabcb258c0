/*
 * Turns a non-editable EditText into a date field that opens a DatePicker dialog on click or focus
 * and writes the confirmed date back as text. The constructor wires the listeners and reads the
 * hideType and backgroundId attributes. showDatePicker builds a new dialog, applyHideType trims
 * its columns, and formatDate renders the stored date according to hideType. Confirming or
 * clearing notifies the optional OnSelectListener.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import cn.welravia.wisdom.lorritor.R;

import java.lang.reflect.Field;

/**
 * 
 * 类描述：自定义多种样式时间选择器
 */
public class IndiviDatePicker extends EditText implements View.OnClickListener {

	// 显示年和月
	protected static final int MODE_YEAR_MONTH = 1;
	// 只显示年
	protected static final int MODE_YEAR = 2;
	// 隐藏类型
	private int hideType;

	/**
	 * These hold the last confirmed date with a 1-based month. All three stay 0 until the first
	 * confirm, and showDatePicker restores the picker only when all of them are non-zero.
	 */
	private int year;
	private int month;
	private int dayOfMonth;
	// 对话框
	private AlertDialog dialog;
	private Context context;
	// 布局管理
	private LayoutInflater inflater;

	private OnSelectListener onSelectListener;

	public IndiviDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setBackgroundDrawable(getResources().getDrawable(R.drawable.com_text));
		setTextSize(16);
		setOnClickListener(this);
		setGravity(Gravity.CENTER);
		// TYPE_NULL keeps the soft keyboard from opening, so the text changes only through the
		// dialog.
		setInputType(InputType.TYPE_NULL);
		setPadding(10, 0, 0, 0);
		setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus always builds and shows a new dialog. Losing focus dismisses
				// whichever dialog was built last.
				if (hasFocus) {
					showDatePicker();
				} else {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
		});

		TypedArray attrArray = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);
		// hideType defaults to 0, which matches neither mode, so the full year-month-day picker
		// and date format are used.
		hideType = attrArray.getInt(R.styleable.ExpendAttr_hideType, 0);
		String backgroundId = attrArray
				.getString(R.styleable.ExpendAttr_backgroundId);
		if (backgroundId != null) {
			Resources resource = getResources();
			// The backgroundId attribute holds a drawable resource name, looked up in this app's
			// package. The drawable it names replaces the com_text background set above.
			int id = resource.getIdentifier(backgroundId, "drawable",
					context.getPackageName());
			setBackgroundDrawable(getResources().getDrawable(id));
		}
	}

	@Override
	public void onClick(View v) {
		// A click reuses the last dialog when one exists, so the dialog reopens showing whatever
		// the picker held when it closed.
		if (dialog == null) {
			showDatePicker();
		} else {
			dialog.show();
		}
	}

	private void showDatePicker() {
		final View datePickerView = inflater.inflate(R.layout.date_picker, null);
		final DatePicker datePicker = (DatePicker) datePickerView
				.findViewById(R.id.datePicker);
		applyHideType(datePicker, hideType);
		if (year != 0 && month != 0 && dayOfMonth != 0) {
			// DatePicker months are 0-based while the stored month is 1-based, hence the minus
			// one.
			datePicker.init(year, month - 1, dayOfMonth, null);
		}

		dialog = new AlertDialog.Builder(context).setTitle(getHint())
				.setView(datePickerView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						datePicker.clearFocus();
						year = datePicker.getYear();
						month = datePicker.getMonth() + 1;
						dayOfMonth = datePicker.getDayOfMonth();
						setText(formatDate());
						if (onSelectListener != null) {
							onSelectListener.onSelect(datePickerView);
						}
					}
				}).setNegativeButton("清除", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing empties only the text. Year, month and day keep the previous
						// choice, so the next new dialog still opens on that date.
						setText("");
						if (onSelectListener != null) {
							onSelectListener.onSelect(datePickerView);
						}
					}
				}).show();
	}

	private String formatDate() {
		String newMonth = String.valueOf(month);
		String newDayOfMonth = String.valueOf(dayOfMonth);
		// Month and day are zero-padded to two digits, so month 3 and day 7 become 03 and 07.
		// MODE_YEAR_MONTH drops the day, and MODE_YEAR returns only the year.
		if (month < 10) {
			newMonth = "0" + String.valueOf(month);
		}
		if (dayOfMonth < 10) {
			newDayOfMonth = "0" + String.valueOf(dayOfMonth);
		}
		if (hideType == MODE_YEAR_MONTH) {
			return String.valueOf(year + "-" + newMonth);
		} else if (hideType == MODE_YEAR) {
			return String.valueOf(year);
		}
		return String.valueOf(year + "-" + newMonth + "-" + newDayOfMonth);
	}

	public void setEnable(boolean enable) {
		setEnabled(enable);
	}

	public OnSelectListener getOnSelectListener() {
		return onSelectListener;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	/**
	 * Hides the day spinner, and also the month spinner in MODE_YEAR, by reading DatePicker's
	 * private fields through reflection; the field names differ before Ice Cream Sandwich, and
	 * from Lollipop on the spinners are found by their platform ids instead. If a lookup fails,
	 * the exception is swallowed and every column stays visible.
	 */
	public void applyHideType(DatePicker mDatePicker, int hideType) {
		Class<?> mClass = mDatePicker.getClass();
		try {
			Field mDayField;
			Field mMonthField;
			View mDayView;
			View mMonthView;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Resources system = Resources.getSystem();
				mDayView = mDatePicker.findViewById(system.getIdentifier("day", "id", "android"));
				mMonthView = mDatePicker.findViewById(system.getIdentifier("month", "id", "android"));
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					mDayField = mClass.getDeclaredField("mDaySpinner");
					mMonthField = mClass.getDeclaredField("mMonthSpinner");
				} else {
					mDayField = mClass.getDeclaredField("mDayPicker");
					mMonthField = mClass.getDeclaredField("mMonthPicker");
				}

				mDayField.setAccessible(true);
				mMonthField.setAccessible(true);
				mDayView = (View) mDayField.get(mDatePicker);
				mMonthView = (View) mMonthField.get(mDatePicker);
			}

			// Any other hideType leaves both spinners as the picker laid them out.
			if (hideType == MODE_YEAR_MONTH) {
				mDayView.setVisibility(View.GONE);
				mMonthView.setVisibility(View.VISIBLE);
			} else if (hideType == MODE_YEAR) {
				mDayView.setVisibility(View.GONE);
				mMonthView.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Called after confirm or clear. It receives the inflated dialog view that holds the
	 * DatePicker, not this field.
	 */
	public interface OnSelectListener {
		/**
		 * 日期选中回调
		 * 
		 * @param view
		 *            传入控件
		 */
		public void onSelect(View view);
	}

}
