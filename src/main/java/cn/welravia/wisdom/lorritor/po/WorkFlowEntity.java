package cn.welravia.wisdom.lorritor.po;

import java.util.List;
import java.util.Map;
import java.io.Serializable;

/**
 * 流程记录：环节、办理人、时间、状态、意见
 */
public class WorkFlowEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String flowId;
	private String flowTodo;
	private String flowPeople;
	private String flowTime;
	private String flowStatus;
	private String flowTaste;

	public String getFlowId() {
		return flowId;
	}

	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}

	public String getFlowTodo() {
		return flowTodo;
	}

	public void setFlowTodo(String flowTodo) {
		this.flowTodo = flowTodo;
	}

	public String getFlowPeople() {
		return flowPeople;
	}

	public void setFlowPeople(String flowPeople) {
		this.flowPeople = flowPeople;
	}

	public String getFlowTime() {
		return flowTime;
	}

	public void setFlowTime(String flowTime) {
		this.flowTime = flowTime;
	}

	public String getFlowStatus() {
		return flowStatus;
	}

	public void setFlowStatus(String flowStatus) {
		this.flowStatus = flowStatus;
	}

	public String getFlowTaste() {
		return flowTaste;
	}

	public void setFlowTaste(String flowTaste) {
		this.flowTaste = flowTaste;
	}

}
