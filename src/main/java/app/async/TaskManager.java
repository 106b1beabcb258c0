/*
 * Creates RequestTask objects for API requests and keeps every task passed to addTask in one list,
 * so cancelAll can cancel them together.
 */
package app.async;

import api.ApiRequest;
import net.rallalin.ResultCallback;

import net.rallalin.RequestTask;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

public class TaskManager {
	
	/**
	 * Holds only the most recently started RequestTask; each startTask call overwrites it.
	 */
	private RequestTask currentTask;
	/**
	 * Entries are never removed, not even by cancelAll, so the list grows with each addTask call.
	 */
	private ArrayList<AsyncTask> tasks = new ArrayList<AsyncTask>();
	public Context context;
	
	public TaskManager(Context context) {
	   this.context = context;
	}
	
	public RequestTask startTask(ApiRequest request, ResultCallback callback) {
		currentTask = new RequestTask(request, callback);
		addTask(currentTask);
		return currentTask;
	}
	
	public void addTask(AsyncTask t) {
		tasks.add(t);
	}
	
	public void cancelAll() {
		for(AsyncTask t : tasks) {
			// Null entries are skipped; cancel(true) lets AsyncTask interrupt a task that is
			// already running.
			if(t != null)
				t.cancel(true);
		}
	}
}
