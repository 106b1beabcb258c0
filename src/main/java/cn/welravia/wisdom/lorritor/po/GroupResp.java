package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseResp;
import java.util.List;
import java.util.Map;
import java.io.Serializable;

/**
 * 群组
 */
public class GroupResp extends BaseResp {

	private static final long serialVersionUID = 1L;

	private List<GroupEntity> result;

	public List<GroupEntity> getResult() {
		return result;
	}

	public void setResult(List<GroupEntity> result) {
		this.result = result;
	}

	public static class GroupEntity implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

}
