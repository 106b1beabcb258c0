/*
 * Response wrapper adding a list of PartyManEntity records, held in result rather than data, to
 * BaseResp.
 */
package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseResp;

import java.util.List;

public class PartyManResp extends BaseResp {
	private List<PartyManEntity> result;

	public List<PartyManEntity> getResult() {
		return result;
	}

	public void setResult(List<PartyManEntity> result) {
		this.result = result;
	}
}
