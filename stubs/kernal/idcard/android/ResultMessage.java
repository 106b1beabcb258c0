// Stand-in for the Kernal ID card OCR SDK's ResultMessage (kernal.idcard.android): a recognition
// result as parallel lists of field names (姓名, 性别, ...) and recognised values.
package kernal.idcard.android;

import java.io.Serializable;

public class ResultMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 0 when a card was recognised. */
    public int returnCode;
    public String[] fieldNames = new String[0];
    public String[] fieldValues = new String[0];

    public int getReturnCode() {
        return returnCode;
    }

    public String[] getFieldNames() {
        return fieldNames;
    }

    public String[] getFieldValues() {
        return fieldValues;
    }
}
