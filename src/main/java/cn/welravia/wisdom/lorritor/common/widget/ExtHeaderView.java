/*
 * Header bar with a left button, a title and a right button, where both buttons report to one
 * shared OnHeaderButtonListener. The type string decides what the left button does. For a fixed
 * set of type codes the click is forwarded to the listener; for any other type it closes the
 * hosting Activity.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

/**
 * 带标题和左右按钮的头部
 */
public class ExtHeaderView extends RelativeLayout implements View.OnClickListener {

    private Button leftButton;

    private Button rightButton;

    private TextView titleView;

    /**
     * Shared by both buttons; setRightButton and setListener each replace it.
     */
    private OnHeaderButtonListener listener;
    

	private String type;

    private Context context;

    public interface OnHeaderButtonListener {
        void onHeaderButtonClick(View v);
    }

    public ExtHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.header, this, true);

        leftButton = (Button) findViewById(R.id.btn1);
        leftButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.btn2);
        rightButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
    }
    
    /**
     * Sets the caption of the right button and replaces the listener used by both buttons.
     */
    public void setRightButton(String btnText, OnHeaderButtonListener listener){
    	rightButton.setText(btnText);
    	this.listener = listener;
    }
    
    /**
     * visible takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setBtn1Visible(int visible){
    	leftButton.setVisibility(visible);
    }
    
    public void setBtn2Visible(int visible){
    	rightButton.setVisibility(visible);
    }
    
    public void setBtn2Text(String btn2Text){
    	this.rightButton.setText(btn2Text);
    }
    
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setListener(OnHeaderButtonListener listener) {
        this.listener = listener;
    }

    public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
    public void onClick(View v) {
        int i = v.getId();
        // For the listed type codes a left click goes to the listener and is dropped when none is
        // set. For any other type, including null, the context must be an Activity, which is
        // finished.
        if (i == R.id.btn1) {
			if ("mqrz".equals(type) || "lxbg".equals(type) || "xxfb".equals(type)
					|| "gafx".equals(type) || "xxcj".equals(type) 
					|| "ldrk_czrk".equals(type)) {
				if (listener != null) {
					listener.onHeaderButtonClick(v);
				}
			} else {
                ((Activity) context).finish();
            }
        } else if (i == R.id.btn2) {
            // The right button only ever forwards to the listener.
            if (listener != null) {
                listener.onHeaderButtonClick(v);
            }
        }
    }

}
