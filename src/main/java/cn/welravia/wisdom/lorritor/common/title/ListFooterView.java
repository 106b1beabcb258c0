/*
 * Footer bar for list screens, a RelativeLayout holding left and right image buttons, a center
 * area with text, and a radio group. Clicks and checked changes are caught by inner listeners
 * attached once during construction. Those inner listeners forward each event to the current host
 * listener fields, so handlers can be set, swapped or cleared at any time. A null field turns the
 * event into a no-op. Each part is shown or hidden independently through its visibility setter,
 * which takes View.VISIBLE, INVISIBLE or GONE.
 */
package cn.welravia.wisdom.lorritor.common.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

/**
 * 列表界面的底部栏
 *
 */
public class ListFooterView extends RelativeLayout {

	private RadioGroup radioGroup;
	private RadioGroup.OnCheckedChangeListener checkedChangeListener;

	private ImageButton leftButton;
	private ImageButton rightButton;
	
	private LinearLayout centerLayout;
	
	private TextView textView;

	private View.OnClickListener leftClickListener;
	private View.OnClickListener rightClickListener;

	public ListFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating into this view with attach returns this view itself, so the lookups search its
		// inflated children.
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.common_list_footer, this);

		leftButton = (ImageButton) layout
				.findViewById(R.id.list_footer_left);
		rightButton = (ImageButton) layout
				.findViewById(R.id.list_footer_right);

		centerLayout = (LinearLayout) layout.findViewById(R.id.list_footer_center);
		textView = (TextView) layout.findViewById(R.id.list_footer_text);
		
		radioGroup = (RadioGroup) layout.findViewById(R.id.list_footer_radio);
        
        // The group's own listener is attached once, so setRadioOnCheckedChangeListener only has
        // to swap the field.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                
                if(checkedChangeListener != null){
                    // checkedId is the id of the newly checked button, or -1 when the group's
                    // selection is cleared.
                    checkedChangeListener.onCheckedChanged(group, checkedId);
                }
            }
        });
		
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (leftClickListener != null) {
					leftClickListener.onClick(v);
				}
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (rightClickListener != null) {
					rightClickListener.onClick(v);
				}
			}
		});
	}

	/**
	 * 设置左按钮的图片
	 * 
	 * @param resid
	 */
	public void setLeftButtonImage(int resid) {

		// The resource id becomes the button's background, replacing the one from the layout.
		leftButton.setBackgroundResource(resid);
	}
	
	/**
	 * 设置右按钮的图片
	 * 
	 * @param resid
	 */
	public void setRightButtonImage(int resid) {

		rightButton.setBackgroundResource(resid);
	}

	/**
	 * 设置左按钮的响应事件
	 * 
	 * @param leftClickListener
	 */
	public void setLeftButtonOnClickListener(
			View.OnClickListener leftClickListener) {

		this.leftClickListener = leftClickListener;

	}
	
	/**
	 * 设置右按钮的响应事件
	 * 
	 * @param rightClickListener
	 */
	public void setRightButtonOnClickListener(
			View.OnClickListener rightClickListener) {

		this.rightClickListener = rightClickListener;

	}
	
	/**
	 * 设置单选组的选择事件
	 * 
	 * @param checkedChangeListener
	 */
	public void setRadioOnCheckedChangeListener(
	        RadioGroup.OnCheckedChangeListener checkedChangeListener) {

        this.checkedChangeListener = checkedChangeListener;

    }
	
	public void setCenterText(String text){
		textView.setText(text);
	}
	
	public void setLeftButtonVisibility(int visibility) {
		leftButton.setVisibility(visibility);
	}
	
	/**
	 * Acts on the whole center container; setFooterTextVisibility and setRadioGroupVisibility act
	 * on single views instead.
	 */
	public void setCenterViewVisibility(int visibility) {
	    centerLayout.setVisibility(visibility);
	}

	public void setRightButtonVisibility(int visibility) {
		rightButton.setVisibility(visibility);
	}
	
	public void setRadioGroupVisibility(int visibility) {
       radioGroup.setVisibility(visibility);
    }
	
	public void setFooterTextVisibility(int visibility) {
        textView.setVisibility(visibility);
    }

}
