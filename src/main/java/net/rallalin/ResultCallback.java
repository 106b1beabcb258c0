/*
 * Receives a task's outcome: the response on success, or the HttpException on failure.
 */
package net.rallalin;

import cn.welravia.common_base.net.exception.HttpException;

public interface ResultCallback{
	
	public void onSuccess(String result);
	
	public void onError(HttpException httpException);
	
}
