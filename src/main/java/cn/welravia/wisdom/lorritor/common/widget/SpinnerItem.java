package cn.welravia.wisdom.lorritor.common.widget;

import java.io.Serializable;

/**
 * 下拉选项：显示文字(text)与提交值(value)，可带编码(code)与选中标记(check)。
 */
public class SpinnerItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;

	private String value;

	private String code;

	private boolean check;

	public SpinnerItem() {
	}

	public SpinnerItem(String text, String value) {
		this.text = text;
		this.value = value;
	}

	/**
	 * 第三项为编码，如数组资源中 "文字//值//编码" 的条目
	 */
	public SpinnerItem(String text, String value, String code) {
		this.text = text;
		this.value = value;
		this.code = code;
	}

	public SpinnerItem(String text, String value, boolean check) {
		this.text = text;
		this.value = value;
		this.check = check;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean getCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	@Override
	public String toString() {
		return text;
	}
}
