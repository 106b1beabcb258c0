package cn.welravia.common_base.data.bean;

import java.io.Serializable;

/**
 * 选择控件的一项：显示文字、值与编码
 */
public class WidgetItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text;
    private String value;
    private String code;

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
}
