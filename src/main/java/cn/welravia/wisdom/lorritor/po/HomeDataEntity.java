/*
 * Holds the figures and to-do lists shown on a home screen, as a plain data carrier with no logic.
 * The outer object has four String values, one IndexData block and two lists of OaDoc items, and
 * IndexData in turn holds one NewEventData. Every accessor reads or writes its field directly, so
 * nothing is computed, validated or defaulted here. IndexData, OaDoc and NewEventData are
 * non-static inner classes, so each instance is tied to an enclosing HomeDataEntity and must be
 * created through one, as in home.new IndexData().
 */
package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseEntity;

import java.util.List;

/**
 * 首页数据
 * 
 */
public class HomeDataEntity extends BaseEntity {

	/**
	 * Java serialization compares this value when reading a stored instance back, so changing it
	 * makes data written under the old value fail to load.
	 */
	private static final long serialVersionUID = -2619403463141415529L;
	
	/**经办数量*/
	private String handling;
	/**
	 * area and verify carry no description; like handling and individualTodo they are plain
	 * Strings that nothing here parses or checks, and they stay null until set.
	 */
	private String area;
	private String verify;
	/**个人代办*/
	private String individualTodo;
	
	/**首页数据**/
	private IndexData indexData;
	/**待办事宜*/
	private List<OaDoc> oaDocUndoList;
	/**事件待办*/
	private List<OaDoc> undoList;
	
	public String getHandling() {
		return handling;
	}
	public void setHandling(String handling) {
		this.handling = handling;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getVerify() {
		return verify;
	}
	public void setVerify(String verify) {
		this.verify = verify;
	}
	public String getIndividualTodo() {
		return individualTodo;
	}
	public void setIndividualTodo(String individualTodo) {
		this.individualTodo = individualTodo;
	}
	/**
	 * Returns the stored IndexData as it is; it is null until setIndexData is called, because no
	 * field in this class is initialised.
	 */
	public IndexData getIndexData() {
		return indexData;
	}
	public void setIndexData(IndexData indexData) {
		this.indexData = indexData;
	}
	/**
	 * Both to-do lists are stored and returned by reference, so a caller that changes a returned
	 * list changes this object's state; either list is null until its setter runs.
	 */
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
	 * 首页数据
	 */
	public class IndexData extends BaseEntity {

		/**一般采集求助事件总数*/
		private int eventCollectCount;
		/**一般办结事件总数*/
		private int eventFinishCount;
		/**一般待办事件总数*/
		private int eventTodoCount;
		/**一般超期事件总数*/
		private int eventOvertimeCount;
		/**
		 * rank is an int and reads 0 when never set, while ranNum beside it is a String and reads
		 * null; as with every int counter in IndexData, an unset value cannot be told apart from a
		 * real zero.
		 */
		private int rank;
		private String ranNum;
		/**双管事件*/
		private int dbEventNum;
		/**隐患事件*/
		private int hiddenDangerNum;
		/**起火事件数*/
		private int onFireNum;
		/**已核(未核事件)*/
		private int countEventVerify;
		/**被执行*/
		private int beExcuted;
		/**办结率*/
		private String doneRate;
		/**办结数量*/
		private String done;
		/**待办*/
		private String todo;
		/**
		 * handleTodo and the individualTodo below are separate from the outer class's
		 * individualTodo; nothing copies one into the other, so a producer must fill whichever one
		 * the reader expects.
		 */
		private String handleTodo;
		private String individualTodo;
		
		/**新事件数据*/
		private NewEventData newEventData;
		
		public NewEventData getNewEventData() {
			return newEventData;
		}
		public void setNewEventData(NewEventData newEventData) {
			this.newEventData = newEventData;
		}
		/**采集*/
		private String cj;
		/**办结*/
		private String bj;
		/**未办结*/
		private String wbj;
		/**督办*/
		private String duban;
		/**办结率*/
		private String bjl;
		/**
		 * cj, bj, wbj, duban and bjl are Strings that sit beside int counters such as
		 * eventCollectCount and eventFinishCount; neither set is derived from the other, so the
		 * two can disagree if only one is filled.
		 */
		public String getCj() {
			return cj;
		}
		public String getBj() {
			return bj;
		}
		public String getWbj() {
			return wbj;
		}
		public String getDuban() {
			return duban;
		}
		public String getBjl() {
			return bjl;
		}
		public void setCj(String cj) {
			this.cj = cj;
		}
		public void setBj(String bj) {
			this.bj = bj;
		}
		public void setWbj(String wbj) {
			this.wbj = wbj;
		}
		public void setDuban(String duban) {
			this.duban = duban;
		}
		public void setBjl(String bjl) {
			this.bjl = bjl;
		}
		public int getEventCollectCount() {
			return eventCollectCount;
		}
		public void setEventCollectCount(int eventCollectCount) {
			this.eventCollectCount = eventCollectCount;
		}
		public int getEventFinishCount() {
			return eventFinishCount;
		}
		public void setEventFinishCount(int eventFinishCount) {
			this.eventFinishCount = eventFinishCount;
		}
		public int getEventTodoCount() {
			return eventTodoCount;
		}
		public void setEventTodoCount(int eventTodoCount) {
			this.eventTodoCount = eventTodoCount;
		}
		public int getEventOvertimeCount() {
			return eventOvertimeCount;
		}
		public void setEventOvertimeCount(int eventOvertimeCount) {
			this.eventOvertimeCount = eventOvertimeCount;
		}
		public int getRank() {
			return rank;
		}
		public void setRank(int rank) {
			this.rank = rank;
		}
		public String getRanNum() {
			return ranNum;
		}
		public void setRanNum(String ranNum) {
			this.ranNum = ranNum;
		}
		public int getDbEventNum() {
			return dbEventNum;
		}
		public void setDbEventNum(int dbEventNum) {
			this.dbEventNum = dbEventNum;
		}
		public int getHiddenDangerNum() {
			return hiddenDangerNum;
		}
		public void setHiddenDangerNum(int hiddenDangerNum) {
			this.hiddenDangerNum = hiddenDangerNum;
		}
		public int getOnFireNum() {
			return onFireNum;
		}
		public void setOnFireNum(int onFireNum) {
			this.onFireNum = onFireNum;
		}
		public int getCountEventVerify() {
			return countEventVerify;
		}
		public void setCountEventVerify(int countEventVerify) {
			this.countEventVerify = countEventVerify;
		}
		public int getBeExcuted() {
			return beExcuted;
		}
		public void setBeExcuted(int beExcuted) {
			this.beExcuted = beExcuted;
		}
		public String getDoneRate() {
			return doneRate;
		}
		public void setDoneRate(String doneRate) {
			this.doneRate = doneRate;
		}
		public String getDone() {
			return done;
		}
		public void setDone(String done) {
			this.done = done;
		}
		public String getTodo() {
			return todo;
		}
		public void setTodo(String todo) {
			this.todo = todo;
		}
		public String getHandleTodo() {
			return handleTodo;
		}
		public void setHandleTodo(String handleTodo) {
			this.handleTodo = handleTodo;
		}
		public String getIndividualTodo() {
			return individualTodo;
		}
		public void setIndividualTodo(String individualTodo) {
			this.individualTodo = individualTodo;
		}
	}
	
	/**代办事宜*/
	public class OaDoc extends BaseEntity {

		private static final long serialVersionUID = 1L;

		/** 信息类别*/
		private String name;
		/** 数量*/
		private String count;
		/**
		 * OaDoc keeps its id, name and count all as Strings, so a count of 12 travels as the text
		 * 12 and is never checked to be numeric.
		 */
		private String id;
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getCount() {
			return count;
		}
		public void setCount(String count) {
			this.count = count;
		}
		/**
		 * Accessors for OaDoc's own id field; BaseEntity keeps no id.
		 */
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
	}
	
	/**新事件数据*/
	public class NewEventData extends BaseEntity {
	
		private static final long serialVersionUID = 1L;
		/** 办结*/
		private String P_BJ;
		/** 采集*/
		private String P_CJ;
		/** 督办*/
		private String P_DB;
		public String getP_BJ() {
			return P_BJ;
		}
		public String getP_CJ() {
			return P_CJ;
		}
		public String getP_DB() {
			return P_DB;
		}
		/**
		 * Each setter's parameter differs from its field only in the case of the first letter, so
		 * the plain assignment without this still writes the field.
		 */
		public void setP_BJ(String p_BJ) {
			P_BJ = p_BJ;
		}
		public void setP_CJ(String p_CJ) {
			P_CJ = p_CJ;
		}
		public void setP_DB(String p_DB) {
			P_DB = p_DB;
		}
	}
}
