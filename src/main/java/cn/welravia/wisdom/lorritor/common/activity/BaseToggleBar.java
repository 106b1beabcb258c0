/*
 * A LinearLayout that inflates a title row and a collapsible content area into itself. The title
 * comes from android:text, resolved from a string resource or taken as a literal, and falls back
 * to the custom labelText attribute when that is missing or blank. The content layout comes from
 * the contentLayout attribute and starts shown or hidden per contentShow. Tapping the title row or
 * the arrow flips the content area and restyles the icon, text color and arrow.
 */
package cn.welravia.wisdom.lorritor.common.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

/** 自定义可收缩展开的view */
public class BaseToggleBar extends LinearLayout {

    // view
    private RelativeLayout titleLayout = null; // 标题layout
    private ImageView titleIcon = null; // 标题icon
    private TextView titleText = null; // 标题text
    private ImageView arrowButton = null; // 箭头图标
    private int contentLayoutId = 0; // 内容layout id
    /**
     * Only the starting state; toggleContent reads the content area's visibility and never updates
     * this.
     */
    private boolean contentShown = false; // 内容显示状态

    private LinearLayout contentLayout = null; // 内容容器
    private LinearLayout contentView = null; // toggle内容view

    /**
     * Only the attribute-set constructor calls initView; with this one every view field stays
     * null, so getBarTitle needs the other constructor.
     */
    public BaseToggleBar(Context context) {
        super(context);
    }

    public BaseToggleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /***
     * 获取title
     */
    public String getBarTitle() {
        return titleText.getText().toString();
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to this bar and returns the bar
        // itself, so the lookups below search this view; this local shadows the field, which is
        // set later to the inflated content.
        LinearLayout contentView = (LinearLayout) inflater.inflate(
                R.layout.base_toggle_bar, this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ExpendAttr);

        titleLayout = (RelativeLayout) contentView.findViewById(R.id.rl_tit);
        titleIcon = (ImageView) contentView.findViewById(R.id.iv_tit);
        titleText = (TextView) contentView.findViewById(R.id.tv_tit);
        arrowButton = (ImageView) contentView.findViewById(R.id.btn_tit);

        contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_content);

        arrowButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggleContent(v);
            }
        });
        titleLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggleContent(v);
            }
        });

        int textResId = attrs.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/android", "text", 0);
        String text = textResId != 0 ? context.getString(textResId) : attrs.getAttributeValue(
                "http://schemas.android.com/apk/res/android", "text");
        // Example: android:text absent or only spaces gives the labelText value instead.
        titleText.setText((text != null && text.trim().length() > 0) ? text
                : typedArray.getString(R.styleable.ExpendAttr_labelText));

        // 加载内容view
        contentLayoutId = typedArray.getResourceId(
                R.styleable.ExpendAttr_contentLayout, R.layout.jj_popu_search);
        contentShown = typedArray.getBoolean(
                R.styleable.ExpendAttr_contentShow, false);
        typedArray.recycle();

        this.contentView = (LinearLayout) inflater.inflate(contentLayoutId, null);
        contentLayout.addView(this.contentView);

        // Only the content area follows contentShow; the icon, text color and arrow keep their
        // layout defaults until the first toggle.
        if (contentShown) {
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void toggleContent(View v) {
        if (contentLayout.getVisibility() == View.GONE) {
            contentLayout.setVisibility(View.VISIBLE);
            titleIcon.setVisibility(View.VISIBLE);
            titleText.setTextColor(Color.parseColor("#FE6A7A"));
            arrowButton.setBackgroundResource(R.drawable.hc_point_up);
        } else {
            contentLayout.setVisibility(View.GONE);
            titleIcon.setVisibility(View.GONE);
            titleText.setTextColor(Color.BLACK);
            arrowButton.setBackgroundResource(R.drawable.hc_point_down);
        }
    }

}
