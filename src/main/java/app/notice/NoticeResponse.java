/*
 * A response message plus one page of notices; NoticeData is a non-static inner class, so it needs
 * an enclosing NoticeResponse instance.
 */
package app.notice;

import java.util.ArrayList;

public class NoticeResponse {
	
	public NoticeData data;
	
	/**
	 * 响应的信息
	 */
	public String message;
	
	public class NoticeData {
		public String pageIndex;
		
		public String pageSize;
		
		/**
		 * 公告集合
		 */
		public ArrayList<Notice> notices;
	}
	
}
