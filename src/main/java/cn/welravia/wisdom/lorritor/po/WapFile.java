package cn.welravia.wisdom.lorritor.po;

import java.util.List;
import java.util.Map;
import java.io.Serializable;

/**
 * 网页上传的一组图片
 */
public class WapFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private List<WapFileItem> imageFiles;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<WapFileItem> getImageFiles() {
		return imageFiles;
	}

	public void setImageFiles(List<WapFileItem> imageFiles) {
		this.imageFiles = imageFiles;
	}

}
