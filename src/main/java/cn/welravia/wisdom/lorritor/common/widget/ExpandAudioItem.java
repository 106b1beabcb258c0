/*
 * Builds an audio entry row by inflating expand_audio_item into this RelativeLayout and looking up
 * its voice icon, close icon and time text. The views are held in private fields with no accessors
 * in this class. The context-only constructor skips inflation and leaves all three fields null.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.app.Service;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

public class ExpandAudioItem extends RelativeLayout {
	private TextView timeView;
	private ImageView voiceIcon;
	private ImageView closeIcon;

	public ExpandAudioItem(Context context) {
		super(context);
	}

	public ExpandAudioItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.expand_audio_item, this);
		voiceIcon = (ImageView) layout.findViewById(R.id.iv_voice);
		closeIcon = (ImageView) layout.findViewById(R.id.iv_close);
		timeView = (TextView) layout.findViewById(R.id.tv_time);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);
		a.recycle();
	
	}

}
