/*
 * One notice entry held as public string fields; it is Serializable, so whole instances can go
 * through Java serialization.
 */
package app.notice;

import java.io.Serializable;

public class Notice implements Serializable{
	/**
	 * 公告标题
	 */
	public String title;

	/**
	 * 发布时间
	 */
	public String pubDate;

	public String fileName;

	public String infoOpenId;

	public String overView;
}
