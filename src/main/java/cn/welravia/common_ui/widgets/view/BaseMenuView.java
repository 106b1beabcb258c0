/*
 * A menu row: it inflates a layout into itself holding a subtitle, a content area and a divider
 * line, then styles them from ExpendAttr XML attributes. Construction always runs inflation and
 * then attribute parsing, so the public setters work on views that already exist. Callers add
 * their own option views to the content area through setOptionLayout, and can restyle the subtitle
 * afterwards.
 */
package cn.welravia.common_ui.widgets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.Guideline;

import cn.welravia.common_ui.R;

public class BaseMenuView extends LinearLayout {

	private Context context;
	private LinearLayout contentLayout;
	private TextView subTitle;
	private View vLine;

	public BaseMenuView(Context context) {
		this(context, null);
	}

	public BaseMenuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews(context,attrs);
	}


	/**
	 * The view lookups must come before applyAttributes, which writes to subTitle and vLine.
	 */
	private void initViews(Context context, AttributeSet attrs){
		View view = LayoutInflater.from(context).inflate(R.layout.v6_sub_menu_view_new,this);

		contentLayout = view.findViewById(R.id.contentLayout);
		subTitle = view.findViewById(R.id.subTitle);
		vLine = view.findViewById(R.id.vLine);
		applyAttributes(context, attrs);
	}


	private void applyAttributes(Context context, AttributeSet attrs) {
		final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);

		final String subTitleName = ta.getString(R.styleable.ExpendAttr_subTitleName);
		// Color and size get defaults, but both are only applied when subTitleName is set.
		final int subTitleColor = ta.getColor(R.styleable.ExpendAttr_subTitleColor , getResources().getColor(R.color.color38));
		// getDimensionPixelSize returns whole pixels, with Guideline.dpToPx(context, 16f) as the
		// fallback.
		final int subTitleSize = ta.getDimensionPixelSize(R.styleable.ExpendAttr_subTitleSize, Guideline.dpToPx(context, 16f));
        final boolean subTitleBold = ta.getBoolean(R.styleable.ExpendAttr_subTitleBold, false);
		// Without a subTitleName attribute, the inflated layout's own text, color and size are
		// kept.
		if (subTitleName != null){
			subTitle.setText(subTitleName);
			subTitle.setTextColor(subTitleColor);
			// The unit is COMPLEX_UNIT_PX because the value is already in pixels; the default sp
			// unit would scale it a second time.
			subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,subTitleSize);
		}
		// Bold is applied even when no subTitleName is given, so it also affects the layout's own
		// text.
		if(subTitleBold) {
		    subTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }


		// The line shows by default; only an explicit false hides it, and a layout with no vLine
		// view is skipped.
		boolean showLine = ta.getBoolean(R.styleable.ExpendAttr_showLine, true);
		if (vLine != null) {
			if (!showLine) {
				vLine.setVisibility(View.GONE);
			}
		}

		// Every attribute is read before this call, since the TypedArray must not be used after
		// recycle.
		ta.recycle();
	}

	/**
	 * Each call appends one more child to contentLayout, so calling it twice gives two option
	 * views.
	 */
	public void setOptionLayout(View view){
		contentLayout.addView(view);
	}
	public void setTextColor(int color){
		subTitle.setTextColor(color);
	}

	public void setSubTitle(String str){
		subTitle.setText(str);
	}

    public TextView getSubTitle(){
        return this.subTitle;
    }
}
