package cn.welravia.wisdom.lorritor.po;

import java.util.List;
import java.util.Map;
import java.io.Serializable;

/**
 * 群发短信联系人
 */
public class MassSMSEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
