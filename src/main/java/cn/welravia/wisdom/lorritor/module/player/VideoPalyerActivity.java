/*
 * Shows a video stream on a GL surface under a title bar whose left button closes the screen.
 * Stream identifiers come in as intent extras, are stored in fields during initView, and are
 * passed to SurfingScenePlayer, which is bound to the surface, started, then given a text view for
 * progress; onDestroy stops playback and unregisters the player before base teardown.
 */
package cn.welravia.wisdom.lorritor.module.player;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

import com.welravia.surfingscene.function.SurfingScenePlayer;
import com.welravia.surfingscene.util.PublicUtils;

public class VideoPalyerActivity extends BaseActivity {

	private BaseTitleView titleView;

	private GLSurfaceView surfaceView;

	private SurfingScenePlayer player;

	private TextView progressView;

	private int geyeId;

	private int streamType;

	private int plid;

	private String typeCode;

	private String actionId;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// The null check covers destruction before initView has created the player.
		if (player != null) {
			player.playEnd();
			player.unReceiver();
		}
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.video_player_layout;
	}

	@Override
	protected void initView() {
		// 初始化标题
		titleView = (BaseTitleView) findViewById(R.id.my_title_view);
		titleView.setTitletText("视频播放");
		titleView.setLeftButtonVisibility(View.VISIBLE);
		titleView.setRightButtonVisibility(View.INVISIBLE);
		titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoPalyerActivity.this.finish();
			}
		});
		
		// Without extras, the ints stay 0 and the strings null, and playback still starts with
		// those values.
		Bundle extras = getIntent().getExtras();
		if (null != extras) {
			geyeId = extras.getInt("geyeId");
			streamType = extras.getInt("streamType");
			plid = extras.getInt("plid");
			typeCode = extras.getString("typeCode");
			actionId = extras.getString("actionId");
		}
		surfaceView = (GLSurfaceView) findViewById(R.id.video_player);
		progressView = (TextView) findViewById(R.id.textview);
		
		// Keys are saved before the player is created and started.
		PublicUtils.savekey(VideoPalyerActivity.this, "YOUR_APP_ID", "YOUR_APP_KEY");
		player = new SurfingScenePlayer(this);
		player.init(surfaceView);

		// Runs only after init has bound the player to the surface.
		player.playerVideo(geyeId, streamType, plid,typeCode,actionId);

		player.setprogress(progressView);
	}

	@Override
	protected void initData() {

	}
}
