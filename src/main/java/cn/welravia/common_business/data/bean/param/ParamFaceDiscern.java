package cn.welravia.common_business.data.bean.param;

import java.io.Serializable;

/**
 * 网页调用人脸识别的参数
 */
public class ParamFaceDiscern implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String idNo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }
}
