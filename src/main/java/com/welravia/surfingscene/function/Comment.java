/*
 * Sends comment requests for an item identified by puidAndChannelno: one lists its comments, the
 * other adds a comment with the author's name. Both put their values in an FFCSHashMap and start a
 * BaseAsyTask with execute(0) against a fixed path, handing it the caller's HttpCallBack.
 */
package com.welravia.surfingscene.function;

import android.content.Context;

import com.welravia.android.api.internal.util.FFCSHashMap;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.welravia.surfingscene.task.BaseAsyTask;

/**
 * 评论
 * 
 */
public class Comment {

	private Context context;
	private static Comment comment;

	private Comment(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Lazily creates one shared instance with double-checked locking; the Context from the first
	 * call is the one kept, and contexts passed later are ignored.
	 */
	public static Comment getInstance(Context context) {
		if (comment == null) {
			synchronized (Comment.class) {
				if (comment == null) {
					comment = new Comment(context);
				}
			}
		}
		return comment;
	}

	/**
	 * 评论查询
	 * 
	 * @param puidAndChannelno
	 * @param callback
	 */
	public void getComment(String puidAndChannelno,
			HttpCallBack<BaseResponse> callback) {
		FFCSHashMap params = new FFCSHashMap();
		params.put("puidAndChannelno", puidAndChannelno);

		new BaseAsyTask(context, callback, "/geye/geyecommentlist", params)
				.execute(0);
	}

	public void AddComment(String puidAndChannelno, String content,
			String commentUsername, HttpCallBack<BaseResponse> callback) {
		FFCSHashMap params = new FFCSHashMap();
		params.put("puidAndChannelno", puidAndChannelno);
		params.put("commentUsername", commentUsername);
		params.put("content", content);
		new BaseAsyTask(context, callback, "/geye/geyecommentadd", params)
				.execute(0);
	}
}
