/*
 * Count strip for list screens. It inflates a layout with left text, a count, right text and a
 * search action, and exposes setters for each text, the count container's background and the
 * action. setPersonalityCountText replaces the left, count and right text with one styled line in
 * the left view. It hides the count and right text, and no method in this view shows them again.
 */
package cn.welravia.wisdom.lorritor.common.title;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

public class ListCountView extends LinearLayout {
	
	private Context context;
	
	/**
	 * 数量
	 */
	private TextView countTextView;
	
	/**
	 * 左文字
	 */
	private TextView leftTextView;
	
	/**
	 * 右文字
	 */
	private TextView rightTextView;
	
	/**
	 * 数量的容器
	 */
	private LinearLayout container;
	
	/**
	 * 搜索
	 */
	private TextView searchView;
	
	public ListCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView(context, attrs);
	}
	
	private void initView(Context context, AttributeSet attrs){

		this.context = context;
		
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Attaching to this view makes the returned layout this view itself, so the ids are found
		// among its inflated children.
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.common_list_count, this);
		
		countTextView = (TextView) layout.findViewById(R.id.tv_count);
		leftTextView = (TextView) layout.findViewById(R.id.leftText);
		rightTextView = (TextView) layout.findViewById(R.id.rightText);
		container = (LinearLayout) layout.findViewById(R.id.list_count);
		searchView = (TextView)layout.findViewById(R.id.check_search);
		
	}
	
	/**
	 * 设置listcount的值
	 * 
	 * @param value
	 */
	public void setListCount(String value) {
		countTextView.setText(value);
	}
	
	public void setLeftText(String value) {
		leftTextView.setText(value);
	}
	
	public void setRightText(String value) {
		rightTextView.setText(value);
	}
	
	/**
	 * Takes a drawable resource id and applies it only to the count container; this overload
	 * leaves View.setBackground(Drawable) for the view itself untouched.
	 */
	public void setBackground(int background){
		container.setBackgroundResource(background);
	}
	
	public void setSearchButton(String name, OnClickListener l){
		searchView.setText(name);
		// Each call makes the action visible and replaces any earlier click listener; setAction is
		// an alias for it.
		searchView.setVisibility(View.VISIBLE);
		searchView.setOnClickListener(l);
	}
	
	public void setPersonalityCountText(Spanned spanned) {
		leftTextView.setText(spanned);
		// Hiding these leaves only the styled left text in view.
		rightTextView.setVisibility(View.GONE);
		countTextView.setVisibility(View.GONE);
	}

	/**
	 * 同 setSearchButton
	 */
	public void setAction(String name, OnClickListener l) {
		setSearchButton(name, l);
	}
}
