/*
 * Saves the app key and secret, requests the geye list for an area, and keeps the reply when it
 * arrives through callBack, showing its return code on the button. Tapping the name label opens
 * MainActivity with the first geye's id and action id. The key is saved first so that it is
 * already stored when the list request starts; BaseAsyTask reads it from preferences in its
 * constructor.
 */
package com.welravia.surfingscene.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welravia.surfingscene.function.CameraList;
import com.welravia.surfingscene.function.SurfingScenePlayer;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.welravia.surfingscene.util.PublicUtils;

public class  Toplay extends Activity  implements HttpCallBack<BaseResponse>{
	BaseResponse response;
	Button btn;
	TextView geye_name_tv;
	int playStatus;
	int playSubStatus;
	SurfingScenePlayer surfingScenePlayer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toplay);
		geye_name_tv= (TextView) findViewById(R.id.geye_name_tv2);
		btn= (Button) findViewById(R.id.btn);
		PublicUtils.savekey(Toplay.this, "YOUR_APP_KEY", "YOUR_APP_SECRET");
		new CameraList(Toplay.this).getCameraLsit("350100", "1000", Toplay.this, "/geye/list");
		geye_name_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(Toplay.this,MainActivity.class);
				// response is null until callBack has run, and the list may be empty; tapping
				// earlier does nothing.
				if (response == null || response.getGeyes() == null || response.getGeyes().isEmpty()) {
					return;
				}
				it.putExtra("id", response.getGeyes().get(0).getGeyeId());
				it.putExtra("aid", response.getGeyes().get(0).getActionId());
				startActivity(it);
				System.currentTimeMillis();
			}
		});
	}

	@Override
	public void callBack(BaseResponse response, String MethodName) {
		// Stored for the click handler. BaseAsyTask only calls back with a non-null response, so
		// the getReturnCode call below always has an object.
		this.response=response;
		btn.setText("请求返回值="+response.getReturnCode());
		
		
	}
}
