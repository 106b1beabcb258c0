package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseResp;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import java.util.List;
import java.util.Map;
import java.io.Serializable;

/**
 * 重点人员详情及其字典项（COLUMN_VALUE 值，COLUMN_VALUE_REMARK 显示文字）
 */
public class IMPopuDetailResp extends BaseResp {

	private static final long serialVersionUID = 1L;

	private ImPopuData data;

	public ImPopuData getData() {
		return data;
	}

	public void setData(ImPopuData data) {
		this.data = data;
	}

	public static class typeDC implements Serializable {

		private static final long serialVersionUID = 1L;

		private String COLUMN_VALUE;
		private String COLUMN_VALUE_REMARK;

		public String getCOLUMN_VALUE() {
			return COLUMN_VALUE;
		}

		public void setCOLUMN_VALUE(String COLUMN_VALUE) {
			this.COLUMN_VALUE = COLUMN_VALUE;
		}

		public String getCOLUMN_VALUE_REMARK() {
			return COLUMN_VALUE_REMARK;
		}

		public void setCOLUMN_VALUE_REMARK(String COLUMN_VALUE_REMARK) {
			this.COLUMN_VALUE_REMARK = COLUMN_VALUE_REMARK;
		}

	}

	public static class cataLogDC implements Serializable {

		private static final long serialVersionUID = 1L;

		private String COLUMN_VALUE;
		private String COLUMN_VALUE_REMARK;

		public String getCOLUMN_VALUE() {
			return COLUMN_VALUE;
		}

		public void setCOLUMN_VALUE(String COLUMN_VALUE) {
			this.COLUMN_VALUE = COLUMN_VALUE;
		}

		public String getCOLUMN_VALUE_REMARK() {
			return COLUMN_VALUE_REMARK;
		}

		public void setCOLUMN_VALUE_REMARK(String COLUMN_VALUE_REMARK) {
			this.COLUMN_VALUE_REMARK = COLUMN_VALUE_REMARK;
		}

	}

	public static class workTypeDC implements Serializable {

		private static final long serialVersionUID = 1L;

		private String COLUMN_VALUE;
		private String COLUMN_VALUE_REMARK;

		public String getCOLUMN_VALUE() {
			return COLUMN_VALUE;
		}

		public void setCOLUMN_VALUE(String COLUMN_VALUE) {
			this.COLUMN_VALUE = COLUMN_VALUE;
		}

		public String getCOLUMN_VALUE_REMARK() {
			return COLUMN_VALUE_REMARK;
		}

		public void setCOLUMN_VALUE_REMARK(String COLUMN_VALUE_REMARK) {
			this.COLUMN_VALUE_REMARK = COLUMN_VALUE_REMARK;
		}

	}

	public static class workStatusDC implements Serializable {

		private static final long serialVersionUID = 1L;

		private String COLUMN_VALUE;
		private String COLUMN_VALUE_REMARK;

		public String getCOLUMN_VALUE() {
			return COLUMN_VALUE;
		}

		public void setCOLUMN_VALUE(String COLUMN_VALUE) {
			this.COLUMN_VALUE = COLUMN_VALUE;
		}

		public String getCOLUMN_VALUE_REMARK() {
			return COLUMN_VALUE_REMARK;
		}

		public void setCOLUMN_VALUE_REMARK(String COLUMN_VALUE_REMARK) {
			this.COLUMN_VALUE_REMARK = COLUMN_VALUE_REMARK;
		}

	}

	public static class kindDC implements Serializable {

		private static final long serialVersionUID = 1L;

		private String COLUMN_VALUE;
		private String COLUMN_VALUE_REMARK;

		public String getCOLUMN_VALUE() {
			return COLUMN_VALUE;
		}

		public void setCOLUMN_VALUE(String COLUMN_VALUE) {
			this.COLUMN_VALUE = COLUMN_VALUE;
		}

		public String getCOLUMN_VALUE_REMARK() {
			return COLUMN_VALUE_REMARK;
		}

		public void setCOLUMN_VALUE_REMARK(String COLUMN_VALUE_REMARK) {
			this.COLUMN_VALUE_REMARK = COLUMN_VALUE_REMARK;
		}

	}

	public static class objectLevelDC implements Serializable {

		private static final long serialVersionUID = 1L;

		private String COLUMN_VALUE;
		private String COLUMN_VALUE_REMARK;

		public String getCOLUMN_VALUE() {
			return COLUMN_VALUE;
		}

		public void setCOLUMN_VALUE(String COLUMN_VALUE) {
			this.COLUMN_VALUE = COLUMN_VALUE;
		}

		public String getCOLUMN_VALUE_REMARK() {
			return COLUMN_VALUE_REMARK;
		}

		public void setCOLUMN_VALUE_REMARK(String COLUMN_VALUE_REMARK) {
			this.COLUMN_VALUE_REMARK = COLUMN_VALUE_REMARK;
		}

	}

	public static class controlDescDC implements Serializable {

		private static final long serialVersionUID = 1L;

		private String COLUMN_VALUE;
		private String COLUMN_VALUE_REMARK;

		public String getCOLUMN_VALUE() {
			return COLUMN_VALUE;
		}

		public void setCOLUMN_VALUE(String COLUMN_VALUE) {
			this.COLUMN_VALUE = COLUMN_VALUE;
		}

		public String getCOLUMN_VALUE_REMARK() {
			return COLUMN_VALUE_REMARK;
		}

		public void setCOLUMN_VALUE_REMARK(String COLUMN_VALUE_REMARK) {
			this.COLUMN_VALUE_REMARK = COLUMN_VALUE_REMARK;
		}

	}

	public static class admittedCasesDC implements Serializable {

		private static final long serialVersionUID = 1L;

		private String COLUMN_VALUE;
		private String COLUMN_VALUE_REMARK;

		public String getCOLUMN_VALUE() {
			return COLUMN_VALUE;
		}

		public void setCOLUMN_VALUE(String COLUMN_VALUE) {
			this.COLUMN_VALUE = COLUMN_VALUE;
		}

		public String getCOLUMN_VALUE_REMARK() {
			return COLUMN_VALUE_REMARK;
		}

		public void setCOLUMN_VALUE_REMARK(String COLUMN_VALUE_REMARK) {
			this.COLUMN_VALUE_REMARK = COLUMN_VALUE_REMARK;
		}

	}

	public static class admittedLevelDC implements Serializable {

		private static final long serialVersionUID = 1L;

		private String COLUMN_VALUE;
		private String COLUMN_VALUE_REMARK;

		public String getCOLUMN_VALUE() {
			return COLUMN_VALUE;
		}

		public void setCOLUMN_VALUE(String COLUMN_VALUE) {
			this.COLUMN_VALUE = COLUMN_VALUE;
		}

		public String getCOLUMN_VALUE_REMARK() {
			return COLUMN_VALUE_REMARK;
		}

		public void setCOLUMN_VALUE_REMARK(String COLUMN_VALUE_REMARK) {
			this.COLUMN_VALUE_REMARK = COLUMN_VALUE_REMARK;
		}

	}

	public static class attentTypeDC implements Serializable {

		private static final long serialVersionUID = 1L;

		private String COLUMN_VALUE;
		private String COLUMN_VALUE_REMARK;

		public String getCOLUMN_VALUE() {
			return COLUMN_VALUE;
		}

		public void setCOLUMN_VALUE(String COLUMN_VALUE) {
			this.COLUMN_VALUE = COLUMN_VALUE;
		}

		public String getCOLUMN_VALUE_REMARK() {
			return COLUMN_VALUE_REMARK;
		}

		public void setCOLUMN_VALUE_REMARK(String COLUMN_VALUE_REMARK) {
			this.COLUMN_VALUE_REMARK = COLUMN_VALUE_REMARK;
		}

	}

	public static class crimeTypeDC implements Serializable {

		private static final long serialVersionUID = 1L;

		private String COLUMN_VALUE;
		private String COLUMN_VALUE_REMARK;

		public String getCOLUMN_VALUE() {
			return COLUMN_VALUE;
		}

		public void setCOLUMN_VALUE(String COLUMN_VALUE) {
			this.COLUMN_VALUE = COLUMN_VALUE;
		}

		public String getCOLUMN_VALUE_REMARK() {
			return COLUMN_VALUE_REMARK;
		}

		public void setCOLUMN_VALUE_REMARK(String COLUMN_VALUE_REMARK) {
			this.COLUMN_VALUE_REMARK = COLUMN_VALUE_REMARK;
		}

	}

	public static class helpingDC implements Serializable {

		private static final long serialVersionUID = 1L;

		private String COLUMN_VALUE;
		private String COLUMN_VALUE_REMARK;

		public String getCOLUMN_VALUE() {
			return COLUMN_VALUE;
		}

		public void setCOLUMN_VALUE(String COLUMN_VALUE) {
			this.COLUMN_VALUE = COLUMN_VALUE;
		}

		public String getCOLUMN_VALUE_REMARK() {
			return COLUMN_VALUE_REMARK;
		}

		public void setCOLUMN_VALUE_REMARK(String COLUMN_VALUE_REMARK) {
			this.COLUMN_VALUE_REMARK = COLUMN_VALUE_REMARK;
		}

	}

	public static class infectRouteDC implements Serializable {

		private static final long serialVersionUID = 1L;

		private String COLUMN_VALUE;
		private String COLUMN_VALUE_REMARK;

		public String getCOLUMN_VALUE() {
			return COLUMN_VALUE;
		}

		public void setCOLUMN_VALUE(String COLUMN_VALUE) {
			this.COLUMN_VALUE = COLUMN_VALUE;
		}

		public String getCOLUMN_VALUE_REMARK() {
			return COLUMN_VALUE_REMARK;
		}

		public void setCOLUMN_VALUE_REMARK(String COLUMN_VALUE_REMARK) {
			this.COLUMN_VALUE_REMARK = COLUMN_VALUE_REMARK;
		}

	}

	public static class visitFormDC implements Serializable {

		private static final long serialVersionUID = 1L;

		private String COLUMN_VALUE;
		private String COLUMN_VALUE_REMARK;

		public String getCOLUMN_VALUE() {
			return COLUMN_VALUE;
		}

		public void setCOLUMN_VALUE(String COLUMN_VALUE) {
			this.COLUMN_VALUE = COLUMN_VALUE;
		}

		public String getCOLUMN_VALUE_REMARK() {
			return COLUMN_VALUE_REMARK;
		}

		public void setCOLUMN_VALUE_REMARK(String COLUMN_VALUE_REMARK) {
			this.COLUMN_VALUE_REMARK = COLUMN_VALUE_REMARK;
		}

	}

	public static class visitEffectDC implements Serializable {

		private static final long serialVersionUID = 1L;

		private String COLUMN_VALUE;
		private String COLUMN_VALUE_REMARK;

		public String getCOLUMN_VALUE() {
			return COLUMN_VALUE;
		}

		public void setCOLUMN_VALUE(String COLUMN_VALUE) {
			this.COLUMN_VALUE = COLUMN_VALUE;
		}

		public String getCOLUMN_VALUE_REMARK() {
			return COLUMN_VALUE_REMARK;
		}

		public void setCOLUMN_VALUE_REMARK(String COLUMN_VALUE_REMARK) {
			this.COLUMN_VALUE_REMARK = COLUMN_VALUE_REMARK;
		}

	}

	public static class recentStatusDC implements Serializable {

		private static final long serialVersionUID = 1L;

		private String COLUMN_VALUE;
		private String COLUMN_VALUE_REMARK;

		public String getCOLUMN_VALUE() {
			return COLUMN_VALUE;
		}

		public void setCOLUMN_VALUE(String COLUMN_VALUE) {
			this.COLUMN_VALUE = COLUMN_VALUE;
		}

		public String getCOLUMN_VALUE_REMARK() {
			return COLUMN_VALUE_REMARK;
		}

		public void setCOLUMN_VALUE_REMARK(String COLUMN_VALUE_REMARK) {
			this.COLUMN_VALUE_REMARK = COLUMN_VALUE_REMARK;
		}

	}

	public static class fosterPolicy implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;
		private String value;
		private String text;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

	}

	public static class professionType implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;
		private String value;
		private String text;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

	}

	public static class professionType2 implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;
		private String value;
		private String text;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

	}

	public static class attachRelation implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;
		private String value;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}

	public static class ImPopuData implements Serializable {

		private static final long serialVersionUID = 1L;

		private List<typeDC> typeDC;
		private List<cataLogDC> cataLogDC;
		private List<workTypeDC> workTypeDC;
		private List<workStatusDC> workStatusDC;
		private List<kindDC> kindDC;
		private List<objectLevelDC> objectLevelDC;
		private List<controlDescDC> controlDescDC;
		private List<admittedCasesDC> admittedCasesDC;
		private List<admittedLevelDC> admittedLevelDC;
		private List<attentTypeDC> attentTypeDC;
		private List<crimeTypeDC> crimeTypeDC;
		private List<helpingDC> helpingDC;
		private List<infectRouteDC> infectRouteDC;
		private List<visitFormDC> visitFormDC;
		private List<visitEffectDC> visitEffectDC;
		private List<recentStatusDC> recentStatusDC;
		private List<fosterPolicy> fosterPolicy;
		private List<professionType> professionType;
		private List<professionType2> professionType2;
		private List<attachRelation> attachRelation;
		private Map<String, Object> data;
		private List<SpinnerItem> unemployeeType;
		private List<SpinnerItem> unemployType;
		private List<SpinnerItem> unemployReason;
		private List<SpinnerItem> tempUnemployReason;
		private List<SpinnerItem> ruStatus;
		private List<SpinnerItem> ruJobType;
		private List<SpinnerItem> employWay;
		private List<SpinnerItem> empHardType;
		private List<SpinnerItem> incomeType;
		private List<SpinnerItem> trainWay;
		private List<SpinnerItem> trainType;
		private List<SpinnerItem> trainStatus;

		public List<typeDC> getTypeDC() {
			return typeDC;
		}

		public void setTypeDC(List<typeDC> typeDC) {
			this.typeDC = typeDC;
		}

		public List<cataLogDC> getCataLogDC() {
			return cataLogDC;
		}

		public void setCataLogDC(List<cataLogDC> cataLogDC) {
			this.cataLogDC = cataLogDC;
		}

		public List<workTypeDC> getWorkTypeDC() {
			return workTypeDC;
		}

		public void setWorkTypeDC(List<workTypeDC> workTypeDC) {
			this.workTypeDC = workTypeDC;
		}

		public List<workStatusDC> getWorkStatusDC() {
			return workStatusDC;
		}

		public void setWorkStatusDC(List<workStatusDC> workStatusDC) {
			this.workStatusDC = workStatusDC;
		}

		public List<kindDC> getKindDC() {
			return kindDC;
		}

		public void setKindDC(List<kindDC> kindDC) {
			this.kindDC = kindDC;
		}

		public List<objectLevelDC> getObjectLevelDC() {
			return objectLevelDC;
		}

		public void setObjectLevelDC(List<objectLevelDC> objectLevelDC) {
			this.objectLevelDC = objectLevelDC;
		}

		public List<controlDescDC> getControlDescDC() {
			return controlDescDC;
		}

		public void setControlDescDC(List<controlDescDC> controlDescDC) {
			this.controlDescDC = controlDescDC;
		}

		public List<admittedCasesDC> getAdmittedCasesDC() {
			return admittedCasesDC;
		}

		public void setAdmittedCasesDC(List<admittedCasesDC> admittedCasesDC) {
			this.admittedCasesDC = admittedCasesDC;
		}

		public List<admittedLevelDC> getAdmittedLevelDC() {
			return admittedLevelDC;
		}

		public void setAdmittedLevelDC(List<admittedLevelDC> admittedLevelDC) {
			this.admittedLevelDC = admittedLevelDC;
		}

		public List<attentTypeDC> getAttentTypeDC() {
			return attentTypeDC;
		}

		public void setAttentTypeDC(List<attentTypeDC> attentTypeDC) {
			this.attentTypeDC = attentTypeDC;
		}

		public List<crimeTypeDC> getCrimeTypeDC() {
			return crimeTypeDC;
		}

		public void setCrimeTypeDC(List<crimeTypeDC> crimeTypeDC) {
			this.crimeTypeDC = crimeTypeDC;
		}

		public List<helpingDC> getHelpingDC() {
			return helpingDC;
		}

		public void setHelpingDC(List<helpingDC> helpingDC) {
			this.helpingDC = helpingDC;
		}

		public List<infectRouteDC> getInfectRouteDC() {
			return infectRouteDC;
		}

		public void setInfectRouteDC(List<infectRouteDC> infectRouteDC) {
			this.infectRouteDC = infectRouteDC;
		}

		public List<visitFormDC> getVisitFormDC() {
			return visitFormDC;
		}

		public void setVisitFormDC(List<visitFormDC> visitFormDC) {
			this.visitFormDC = visitFormDC;
		}

		public List<visitEffectDC> getVisitEffectDC() {
			return visitEffectDC;
		}

		public void setVisitEffectDC(List<visitEffectDC> visitEffectDC) {
			this.visitEffectDC = visitEffectDC;
		}

		public List<recentStatusDC> getRecentStatusDC() {
			return recentStatusDC;
		}

		public void setRecentStatusDC(List<recentStatusDC> recentStatusDC) {
			this.recentStatusDC = recentStatusDC;
		}

		public List<fosterPolicy> getFosterPolicy() {
			return fosterPolicy;
		}

		public void setFosterPolicy(List<fosterPolicy> fosterPolicy) {
			this.fosterPolicy = fosterPolicy;
		}

		public List<professionType> getProfessionType() {
			return professionType;
		}

		public void setProfessionType(List<professionType> professionType) {
			this.professionType = professionType;
		}

		public List<professionType2> getProfessionType2() {
			return professionType2;
		}

		public void setProfessionType2(List<professionType2> professionType2) {
			this.professionType2 = professionType2;
		}

		public List<attachRelation> getAttachRelation() {
			return attachRelation;
		}

		public void setAttachRelation(List<attachRelation> attachRelation) {
			this.attachRelation = attachRelation;
		}

		public Map<String, Object> getData() {
			return data;
		}

		public void setData(Map<String, Object> data) {
			this.data = data;
		}

		public List<SpinnerItem> getUnemployeeType() {
			return unemployeeType;
		}

		public void setUnemployeeType(List<SpinnerItem> unemployeeType) {
			this.unemployeeType = unemployeeType;
		}

		public List<SpinnerItem> getUnemployType() {
			return unemployType;
		}

		public void setUnemployType(List<SpinnerItem> unemployType) {
			this.unemployType = unemployType;
		}

		public List<SpinnerItem> getUnemployReason() {
			return unemployReason;
		}

		public void setUnemployReason(List<SpinnerItem> unemployReason) {
			this.unemployReason = unemployReason;
		}

		public List<SpinnerItem> getTempUnemployReason() {
			return tempUnemployReason;
		}

		public void setTempUnemployReason(List<SpinnerItem> tempUnemployReason) {
			this.tempUnemployReason = tempUnemployReason;
		}

		public List<SpinnerItem> getRuStatus() {
			return ruStatus;
		}

		public void setRuStatus(List<SpinnerItem> ruStatus) {
			this.ruStatus = ruStatus;
		}

		public List<SpinnerItem> getRuJobType() {
			return ruJobType;
		}

		public void setRuJobType(List<SpinnerItem> ruJobType) {
			this.ruJobType = ruJobType;
		}

		public List<SpinnerItem> getEmployWay() {
			return employWay;
		}

		public void setEmployWay(List<SpinnerItem> employWay) {
			this.employWay = employWay;
		}

		public List<SpinnerItem> getEmpHardType() {
			return empHardType;
		}

		public void setEmpHardType(List<SpinnerItem> empHardType) {
			this.empHardType = empHardType;
		}

		public List<SpinnerItem> getIncomeType() {
			return incomeType;
		}

		public void setIncomeType(List<SpinnerItem> incomeType) {
			this.incomeType = incomeType;
		}

		public List<SpinnerItem> getTrainWay() {
			return trainWay;
		}

		public void setTrainWay(List<SpinnerItem> trainWay) {
			this.trainWay = trainWay;
		}

		public List<SpinnerItem> getTrainType() {
			return trainType;
		}

		public void setTrainType(List<SpinnerItem> trainType) {
			this.trainType = trainType;
		}

		public List<SpinnerItem> getTrainStatus() {
			return trainStatus;
		}

		public void setTrainStatus(List<SpinnerItem> trainStatus) {
			this.trainStatus = trainStatus;
		}

	}

}
