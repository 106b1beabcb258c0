/*
 * Integer codes for a request's lifecycle: idle, loading, then done.
 */
package app.http;

public class RequestState {
	
	public static final int STATE_IDLE = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_DONE = 2;

}
