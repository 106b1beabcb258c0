/*
 * Carries two response lists, both typed as OaDoc, in which each entry holds an ID, a name and an
 * UNDO_COUNT kept as text. GwlzDoc is a separate nested record with a flow event id, name and
 * count. Both nested types are static, so they can be created without a DbsxResp instance.
 */
package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseEntity;
import cn.welravia.wisdom.base.entity.BaseResp;

import java.util.List;

public class DbsxResp extends BaseResp {
	private static final long serialVersionUID = 1L;
	/**
	 * These lists are public fields that also have accessors, so code can read or replace them
	 * either way. Both are null until set, and the getters return them without copying.
	 */
	public List<OaDoc> oaDocUndoList;
	public List<OaDoc> undoList;
	
	
	public List<OaDoc> getOaDocUndoList() {
		return oaDocUndoList;
	}
	public void setOaDocUndoList(List<OaDoc> oaDocUndoList) {
		this.oaDocUndoList = oaDocUndoList;
	}
	public List<OaDoc> getUndoList() {
		return undoList;
	}
	public void setUndoList(List<OaDoc> undoList) {
		this.undoList = undoList;
	}
	
	/**
	 * 办件代办
	 *
	 */
	public static class GwlzDoc extends BaseEntity{
		private static final long serialVersionUID = 1L;
		public String FLOW_EVENT_ID;
		public String FLOW_EVENT_NAME;
		/**
		 * The count is a String, so any numeric use needs parsing, and a null or non-numeric value
		 * passes through unchecked.
		 */
		public String UNDO_COUNT;
		
		
		public String getFLOW_EVENT_ID() {
			return FLOW_EVENT_ID;
		}
		public void setFLOW_EVENT_ID(String fLOW_EVENT_ID) {
			FLOW_EVENT_ID = fLOW_EVENT_ID;
		}
		public String getFLOW_EVENT_NAME() {
			return FLOW_EVENT_NAME;
		}
		public void setFLOW_EVENT_NAME(String fLOW_EVENT_NAME) {
			FLOW_EVENT_NAME = fLOW_EVENT_NAME;
		}
		public String getUNDO_COUNT() {
			return UNDO_COUNT;
		}
		public void setUNDO_COUNT(String uNDO_COUNT) {
			UNDO_COUNT = uNDO_COUNT;
		}
	}
	
	/**
	 * OA代办
	 *
	 */
	public static class OaDoc extends BaseEntity{
		private static final long serialVersionUID = 1L;
		/**
		 * Private here, unlike GwlzDoc's public fields, so access must go through the getters and
		 * setters below.
		 */
		private String ID;
		private String NAME;
		private String UNDO_COUNT;
		
		public String getNAME() {
			return NAME;
		}
		public void setNAME(String nAME) {
			NAME = nAME;
		}
		public String getUNDO_COUNT() {
			return UNDO_COUNT;
		}
		public void setUNDO_COUNT(String uNDO_COUNT) {
			UNDO_COUNT = uNDO_COUNT;
		}
		public String getID() {
			return ID;
		}
		public void setID(String iD) {
			ID = iD;
		}
		
	}
	
}
