/*
 * Abstract base that holds a public Context; subclasses must implement release().
 */
package app.async;

import android.content.Context;

public abstract class BaseTask {
	
    public Context context;

	public BaseTask(Context context) {
		this.context = context;
	}
	
	public abstract void release();
}
