/*
 * Shows a GL surface, hands it to a SurfingScenePlayer, and plays a stream when the play icon is
 * tapped. On a tap it asks the player for a stream address for the scene and action passed in the
 * Intent, then plays that address. init runs on the surface in onCreate, before the listener is
 * set, so the player is ready before any play. The address arrives through an HttpCallBack and is
 * kept in the rtsp field.
 */
package com.welravia.surfingscene.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravia.surfingscene.function.SurfingScenePlayer;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;

@SuppressLint("ParserError")
public class MainActivity extends Activity {
	public String url="rtsp://203.0.113.52:8554/device/dev0003/main";
	GLSurfaceView glSurfaceView;
	SurfingScenePlayer surfingScenePlayer;
	TextView textview,textview2;
	ImageView play_icon;
	int sceneId;
	long actionId;
	String rtsp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		play_icon= (ImageView) findViewById(R.id.play_icon);
		surfingScenePlayer=new SurfingScenePlayer(MainActivity.this);
		glSurfaceView = (GLSurfaceView)findViewById(R.id.GLsurface_view);
		glSurfaceView.setVisibility(View.VISIBLE);
		surfingScenePlayer.init(glSurfaceView);
		// Both extras default to 0 when absent; Toplay puts them under the names id and aid.
		sceneId=getIntent().getIntExtra("id", 0);
		actionId=getIntent().getLongExtra("aid", 0);
		play_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println(sceneId+"///"+actionId);
				// fetch the rtsp address, then play it
				surfingScenePlayer.getRtsp(sceneId, 2, 2,new HttpCallBack<BaseResponse>() {
					@Override
					public void callBack(BaseResponse response, String methodName) {
						// If the response carries no geye, getGeye() is null and nothing is played.
						if (response == null || response.getGeye() == null) {
							System.out.println("getrtsp failed");
							return;
						}
						// Kept in a field, so the last address fetched is still available after
						// the callback returns.
						rtsp=response.getGeye().getRtspAddr();
						System.out.println("getrtsp="+rtsp);
						surfingScenePlayer.playVideo(rtsp, 1, 0);
					}
				}
				, "1001",actionId+"");
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	@Override
public boolean onKeyDown(int keyCode, KeyEvent event)  {

    return super.onKeyDown(keyCode, event);
}

}
