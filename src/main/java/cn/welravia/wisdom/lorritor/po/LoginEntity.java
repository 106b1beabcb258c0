package cn.welravia.wisdom.lorritor.po;

import cn.welravia.common_base.data.bean.OrgEntity;
import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Map;
import java.io.Serializable;

/**
 * 登录返回：data.resultCode 为 0 时 data.userInfo 为登录用户
 */
public class LoginEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;
	private String desc;
	private LoginData data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public LoginData getData() {
		return data;
	}

	public void setData(LoginData data) {
		this.data = data;
	}

	public static class LoginData implements Serializable {

		private static final long serialVersionUID = 1L;

		private int resultCode;
		/** 弱密码，须修改 */
		@SerializedName(value = "isWeakpass", alternate = {"weakpass"})
		private boolean weakpass;
		private UserInfo userInfo;

		public int getResultCode() {
			return resultCode;
		}

		public void setResultCode(int resultCode) {
			this.resultCode = resultCode;
		}

		public boolean isWeakpass() {
			return weakpass;
		}

		public void setWeakpass(boolean weakpass) {
			this.weakpass = weakpass;
		}

		public UserInfo getUserInfo() {
			return userInfo;
		}

		public void setUserInfo(UserInfo userInfo) {
			this.userInfo = userInfo;
		}

	}

	public static class UserInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String userId;
		private String partyName;
		private String verifyMobile;
		private String gender;
		private String idcard;
		private String tokenKey;
		private String photo;
		private List<OrgEntity> orgEntityList;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getPartyName() {
			return partyName;
		}

		public void setPartyName(String partyName) {
			this.partyName = partyName;
		}

		public String getVerifyMobile() {
			return verifyMobile;
		}

		public void setVerifyMobile(String verifyMobile) {
			this.verifyMobile = verifyMobile;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getIdcard() {
			return idcard;
		}

		public void setIdcard(String idcard) {
			this.idcard = idcard;
		}

		public String getTokenKey() {
			return tokenKey;
		}

		public void setTokenKey(String tokenKey) {
			this.tokenKey = tokenKey;
		}

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public List<OrgEntity> getOrgEntityList() {
			return orgEntityList;
		}

		public void setOrgEntityList(List<OrgEntity> orgEntityList) {
			this.orgEntityList = orgEntityList;
		}

	}

}
