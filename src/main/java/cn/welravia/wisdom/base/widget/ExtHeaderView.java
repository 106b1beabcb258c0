/*
 * Top bar inflated from header, with a title and two buttons that report clicks to this view.
 * Depending on the type string, the first button either passes the click to the
 * ContactMultiPresenter listener or closes the host Activity. The second button only passes clicks
 * to the listener. setType and setListener must be called before clicks for delegation to happen.
 */
package cn.welravia.wisdom.base.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bl.ContactMultiPresenter;

import cn.welravia.wisdom.base.R;

/**
 * 页面顶部菜单Bar控件
 */
public class ExtHeaderView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private Button btn1;
    private Button btn2;
    private TextView titleView;
    private String type;
    private ContactMultiPresenter listener;

    public ExtHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.header, this, true);
        btn1 = (Button) this.findViewById(R.id.btn1);
        btn1.setOnClickListener(this);
        btn2 = (Button) this.findViewById(R.id.btn2);
        btn2.setOnClickListener(this);
        titleView = (TextView) this.findViewById(R.id.title);
    }

    /**
     * Sets the same listener field as setListener, so it also handles the first button for the
     * listed types.
     */
    public void setBtn2WithListener(String text, ContactMultiPresenter listener) {
        btn2.setText(text);
        this.listener = listener;
    }

    public void setBtn1Visible(int visible) {
        btn1.setVisibility(visible);
    }

    public void setBtn2Visible(int visible) {
        btn2.setVisibility(visible);
    }

    public void setBtn2Text(String text) {
        btn2.setText(text);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setListener(ContactMultiPresenter listener) {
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
        int id = v.getId();
        // For the six listed type values the click goes to the listener, and nothing happens while
        // it is null. Any other type, including null, finishes the Activity, which needs the
        // context to be an Activity.
        if (id == R.id.btn1) {
            if ("mqrz".equals(type) || "lxbg".equals(type) || "xxfb".equals(type)
                    || "gafx".equals(type) || "xxcj".equals(type)
                    || "ldrk_czrk".equals(type)) {
                if (listener != null) {
                    listener.onClick(v);
                }
            } else {
                ((Activity) context).finish();
            }
        } else if (id == R.id.btn2) {
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }
}
