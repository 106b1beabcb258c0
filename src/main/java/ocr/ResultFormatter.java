package ocr;

import kernal.idcard.android.ResultMessage;

/**
 * 把证件识别结果写成 "字段名:值" 用逗号连接的文本（如 "姓名:张三,性别:男,民族:汉,..."），
 * 即识别结果的接收方（PopuAddActivity、JJPopuListActivity）按逗号和冒号拆分的格式。
 */
public class ResultFormatter {

    public static String format(ResultMessage message) {
        StringBuilder sb = new StringBuilder();
        if (message == null) {
            return sb.toString();
        }
        String[] names = message.getFieldNames();
        String[] values = message.getFieldValues();
        for (int i = 0; names != null && i < names.length; i++) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            String value = (values != null && i < values.length && values[i] != null) ? values[i] : "";
            sb.append(names[i]).append(":").append(value);
        }
        return sb.toString();
    }
}
