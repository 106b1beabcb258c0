/*
 * Shows a range seek bar. When the sure button is pressed, it passes the chosen bounds to the
 * listener as strings under minAge and maxAge, then closes.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.wisdom.base.widget.RangeSeekBar;
import cn.welravia.wisdom.lorritor.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 年龄段选择
 * 
 * 
 */
public class AgeRangeDialog extends Dialog {

	// dialog标题View
	private TextView titleText;

	private Button sureButton;

	private OnAgeRangeSelectedListener listener;

	private RangeSeekBar ageRangeBar;

	public interface OnAgeRangeSelectedListener {
		void onAgeRangeSelected(Map<String, String> values);
	}

	private Context context;

	public AgeRangeDialog(Context context, OnAgeRangeSelectedListener listener) {
		super(context, R.style.CustomDialogStyle);

		this.context = context;
		this.listener = listener;

		initViews();
	}

	private void initViews() {
		setContentView(R.layout.select_age_dialog);

		titleText = (TextView) findViewById(R.id.dialog_title);
		titleText.setText("年龄段选择");

		ageRangeBar = (RangeSeekBar) findViewById(R.id.rangeSeekBar);

		sureButton = (Button) findViewById(R.id.btn_sure);
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				// Both bounds go out as strings built by concatenation. The listener is called
				// without a null check, so the constructor needs a non-null one.
				map.put("minAge", "" + ageRangeBar.getSelectedMinValue());
				map.put("maxAge", "" + ageRangeBar.getSelectedMaxValue());
				listener.onAgeRangeSelected(map);
				dismiss();
			}

		});

	}

}
