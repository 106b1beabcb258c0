/*
 * Response for one key person's detail: data carries a CrowdData bundle and visitRecordList
 * carries a single visit record. CrowdData in turn groups the person's Crowd object, a few
 * identity strings, a list of visit records and three lists of name/value dictionary entries.
 * Every nested type is a non-static inner class, so a new instance needs an enclosing
 * CrowdDetailResp, as in resp.new CrowdData(). The getters return the stored references as they
 * are, and the setters check nothing.
 */
package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseEntity;
import cn.welravia.wisdom.base.entity.BaseResp;

import java.util.List;

/**
 * @描述：返回重点人员详情
 *
 */
public class CrowdDetailResp extends BaseResp{

	private static final long serialVersionUID = 1L;
	/**
	 * Starts null and nothing here creates it, so callers must check it before reading CrowdData
	 * fields.
	 */
	private CrowdData data;
	/**
	 * Created eagerly so getVisitRecordList returns a usable object on a fresh response. This
	 * works in a field initializer because the inner class takes this instance as its enclosing
	 * one. Passing null to the setter removes that guarantee.
	 */
	private VisitRecordList visitRecordList=new VisitRecordList();

	public VisitRecordList getVisitRecordList() {
		return visitRecordList;
	}
	public void setVisitRecordList(VisitRecordList visitRecordList) {
		this.visitRecordList = visitRecordList;
	}
	public CrowdData getData() {
		return data;
	}
	public void setData(CrowdData data) {
		this.data = data;
	}

	/**
	 * @描述：重点人员具体信息
	 *
	 */
	public class CrowdData{
		    /**
		     * Crowd comes from CrowdResp and is stored as given. identityCard, gender and
		     * visitType repeat names also found on VisitRecordList, but they are separate fields
		     * that nothing here keeps in sync.
		     */
		    private CrowdResp.Crowd crowd;
			private String identityCard;
			private String gender;
			private String visitType;
			/**
			 * Holds many visit records, unlike the outer response's single visitRecordList field,
			 * although both use the same inner type.
			 */
			private List<VisitRecordList> visitRecordList;
			public String getGender() {
				return gender;
			}
			public void setGender(String gender) {
				this.gender = gender;
			}
			public String getVisitType() {
				return visitType;
			}
			public void setVisitType(String visitType) {
				this.visitType = visitType;
			}
			public String getIdentityCard() {
				return identityCard;
			}
			public void setIdentityCard(String identityCard) {
				this.identityCard = identityCard;
			}
			public List<VisitRecordList> getVisitRecordList() {
				return visitRecordList;
			}
			public void setVisitRecordList(List<VisitRecordList> visitRecordList) {
				this.visitRecordList = visitRecordList;
			}
			/**
			 * The three lists below hold name/value pairs of different element types. Even though
			 * the shapes match, a list of one kind can't be passed to another's setter.
			 */
			private List<VisitFormDD> visitFormDD;
			private List<VisitEffectDD> visitEffectDD;
			private List<RecentStatusDD> recentStatusDD;
			public List<VisitFormDD> getVisitFormDD() {
				return visitFormDD;
			}
			public void setVisitFormDD(List<VisitFormDD> visitFormDD) {
				this.visitFormDD = visitFormDD;
			}
			public List<VisitEffectDD> getVisitEffectDD() {
				return visitEffectDD;
			}
			public void setVisitEffectDD(List<VisitEffectDD> visitEffectDD) {
				this.visitEffectDD = visitEffectDD;
			}
			public List<RecentStatusDD> getRecentStatusDD() {
				return recentStatusDD;
			}
			public void setRecentStatusDD(List<RecentStatusDD> recentStatusDD) {
				this.recentStatusDD = recentStatusDD;
			}
			public CrowdResp.Crowd getCrowd() {
				return crowd;
			}
			public void setCrowd(CrowdResp.Crowd crowd) {
				this.crowd = crowd;
			}
	}

	/**
	 * @描述：数据字典
	 *
	 */
	public class VisitFormDD extends BaseEntity{
		private static final long serialVersionUID = -4958160284691888918L;
		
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
	/**
	 * Has the same two string fields as VisitFormDD but is kept as its own type for the
	 * visitEffectDD list.
	 */
	public class VisitEffectDD extends BaseEntity{
		private static final long serialVersionUID = -7619648401134665487L;
		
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
	public class RecentStatusDD extends  BaseEntity{
		private static final long serialVersionUID = -4162602959420630434L;
		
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
	/**
	 * Each instance holds one visit record as eleven string fields; CrowdData keeps a List of them
	 * and the outer response keeps one.
	 */
	public class VisitRecordList extends BaseEntity{
		private static final long serialVersionUID = 1L;
		private String gender;
		private String visitType;
		private String identityCard;
		private String criminalFacts;
		private String talkContent;
		private String recentState;
		/**
		 * Visit time is kept as text; no date parsing or format check happens here.
		 */
		private String visitTimeStr;
		/**
		 * visitEffect and visitForm are plain strings, not VisitEffectDD or VisitFormDD objects,
		 * and this class makes no link between a record and those dictionary types.
		 */
		private String visitEffect;
		private String remarks;
		private String visitName;
		private String visitForm;
		public String getGender() {
			return gender;
		}
		public void setGender(String gender) {
			this.gender = gender;
		}
		public String getVisitType() {
			return visitType;
		}
		public void setVisitType(String visitType) {
			this.visitType = visitType;
		}
		public String getIdentityCard() {
			return identityCard;
		}
		public void setIdentityCard(String identityCard) {
			this.identityCard = identityCard;
		}
		public String getCriminalFacts() {
			return criminalFacts;
		}
		public void setCriminalFacts(String criminalFacts) {
			this.criminalFacts = criminalFacts;
		}
		public String getTalkContent() {
			return talkContent;
		}
		public void setTalkContent(String talkContent) {
			this.talkContent = talkContent;
		}
		public String getRecentState() {
			return recentState;
		}
		public void setRecentState(String recentState) {
			this.recentState = recentState;
		}
		public String getVisitTimeStr() {
			return visitTimeStr;
		}
		public void setVisitTimeStr(String visitTimeStr) {
			this.visitTimeStr = visitTimeStr;
		}
		public String getVisitEffect() {
			return visitEffect;
		}
		public void setVisitEffect(String visitEffect) {
			this.visitEffect = visitEffect;
		}
		public String getRemarks() {
			return remarks;
		}
		public void setRemarks(String remarks) {
			this.remarks = remarks;
		}
		public String getVisitName() {
			return visitName;
		}
		public void setVisitName(String visitName) {
			this.visitName = visitName;
		}
		public String getVisitForm() {
			return visitForm;
		}
		public void setVisitForm(String visitForm) {
			this.visitForm = visitForm;
		}
	}

	/**
	 * Import entry with six string fields, with its update and visit dates kept as text. Like the
	 * other inner types, it needs an enclosing CrowdDetailResp to be created.
	 */
	public class ImportVisitor extends BaseEntity{
		private static final long serialVersionUID = 1L;
		private String importId;
		private String status;
		private String updateTimeStr;
		private String vistorDateStr;
		private String vistorName;
		private String vistorResult;

		public String getImportId() {
			return importId;
		}

		public void setImportId(String importId) {
			this.importId = importId;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getUpdateTimeStr() {
			return updateTimeStr;
		}

		public void setUpdateTimeStr(String updateTimeStr) {
			this.updateTimeStr = updateTimeStr;
		}

		public String getVistorDateStr() {
			return vistorDateStr;
		}

		public void setVistorDateStr(String vistorDateStr) {
			this.vistorDateStr = vistorDateStr;
		}

		public String getVistorName() {
			return vistorName;
		}

		public void setVistorName(String vistorName) {
			this.vistorName = vistorName;
		}

		public String getVistorResult() {
			return vistorResult;
		}

		public void setVistorResult(String vistorResult) {
			this.vistorResult = vistorResult;
		}
	}


}
