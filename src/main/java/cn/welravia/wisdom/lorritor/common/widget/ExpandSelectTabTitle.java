/*
 * A title bar with a text title and back and forward buttons. Each button forwards its clicks to a
 * listener that callers set afterwards, and each button's selected state can be toggled
 * separately. setTabTitles keeps a list of titles and shows its first entry, while setTabTitle
 * replaces the shown text directly.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

import java.util.List;

public class ExpandSelectTabTitle extends LinearLayout {

    private TextView tabTitle;

    private Button backBtn;

    private Button forwardBtn;

    private OnClickListener backBtnListener;

    private OnClickListener forwardBtnListener;

    private List<String> tabTitles;

    private Context context;

    public ExpandSelectTabTitle(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.expand_tab_title, this, true);
        tabTitle = (TextView) view.findViewById(R.id.tabTitle);
        backBtn = (Button) view.findViewById(R.id.back_btn);
        forwardBtn = (Button) view.findViewById(R.id.forward_btn);

        // Both forwarders read their listener field when clicked, so listeners can be set at any
        // time; with none set a click does nothing.
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backBtnListener != null) {
                    backBtnListener.onClick(v);
                }
            }
        });

        forwardBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forwardBtnListener != null) {
                    forwardBtnListener.onClick(v);
                }
            }
        });
    }

    public void setBackBtnListener(OnClickListener listener) {
        this.backBtnListener = listener;
    }

    public void setForwardBtnListener(OnClickListener listener) {
        this.forwardBtnListener = listener;
    }
    
    /**
     * Only changes the button's selected state, which drawable state lists can react to; no
     * listener is called.
     */
    public void setBackSelected(boolean selected) {
    	backBtn.setSelected(selected);
    }
    
    public void setForWardSelected(boolean selected) {
    	forwardBtn.setSelected(selected);
    }

    /**
     * A null or empty list is stored but leaves the current title unchanged; otherwise the first
     * element is shown, so ["A","B"] shows "A".
     */
    public void setTabTitles(List<String> titles) {
        tabTitles = titles;
        if (tabTitles != null && tabTitles.size() > 0) {
            setTabTitle(titles.get(0));
        }
    }

    public void setTabTitle(String title) {
        tabTitle.setText(title);
    }

}
