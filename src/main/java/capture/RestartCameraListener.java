package capture;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 相机出错提示框关闭（确定或取消）时结束扫码界面，再次进入时重新打开相机。
 */
public final class RestartCameraListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	private final Activity activityToFinish;

	public RestartCameraListener(Activity activityToFinish) {
		this.activityToFinish = activityToFinish;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		activityToFinish.finish();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activityToFinish.finish();
	}
}
