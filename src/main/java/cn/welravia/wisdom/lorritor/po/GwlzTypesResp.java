package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseResp;
import java.util.List;
import java.util.Map;
import java.io.Serializable;

/**
 * 公文类型与等级
 */
public class GwlzTypesResp extends BaseResp {

	private static final long serialVersionUID = 1L;

	private List<TypeModel> documentTypes;
	private List<LevelModel> documentLevels;

	public List<TypeModel> getDocumentTypes() {
		return documentTypes;
	}

	public void setDocumentTypes(List<TypeModel> documentTypes) {
		this.documentTypes = documentTypes;
	}

	public List<LevelModel> getDocumentLevels() {
		return documentLevels;
	}

	public void setDocumentLevels(List<LevelModel> documentLevels) {
		this.documentLevels = documentLevels;
	}

	public static class TypeModel implements Serializable {

		private static final long serialVersionUID = 1L;

		private String type_id;
		private String type_name;
		private String level_id;
		private String level_name;

		public String getType_id() {
			return type_id;
		}

		public void setType_id(String type_id) {
			this.type_id = type_id;
		}

		public String getType_name() {
			return type_name;
		}

		public void setType_name(String type_name) {
			this.type_name = type_name;
		}

		public String getLevel_id() {
			return level_id;
		}

		public void setLevel_id(String level_id) {
			this.level_id = level_id;
		}

		public String getLevel_name() {
			return level_name;
		}

		public void setLevel_name(String level_name) {
			this.level_name = level_name;
		}

	}

	public static class LevelModel implements Serializable {

		private static final long serialVersionUID = 1L;

		private String type_id;
		private String type_name;
		private String level_id;
		private String level_name;

		public String getType_id() {
			return type_id;
		}

		public void setType_id(String type_id) {
			this.type_id = type_id;
		}

		public String getType_name() {
			return type_name;
		}

		public void setType_name(String type_name) {
			this.type_name = type_name;
		}

		public String getLevel_id() {
			return level_id;
		}

		public void setLevel_id(String level_id) {
			this.level_id = level_id;
		}

		public String getLevel_name() {
			return level_name;
		}

		public void setLevel_name(String level_name) {
			this.level_name = level_name;
		}

	}

}
