/*
 * Shows the installed version next to the new one described by a VersionCheckResp from the intent
 * extras, and starts the update download through ApkUpdater when the button is pressed. initView
 * reads the response and fills the texts and title. onClick wraps the app info in a LifeAppEntity
 * and builds the target file path. It then hands both to showConfirmDialog. The path and the
 * download key both come from a CacheKeyGenerator key of the app name, so they agree.
 */
package cn.welravia.common_business.ui.version_util;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welravia.common_base.base.BaseActivity;
import cn.welravia.wisdom.lorritor.po.LifeAppEntity;
import cn.welravia.common_base.data.resp.VersionCheckResp;
import cn.welravia.common_base.util.CacheKeyGenerator;
import cn.welravia.common_base.util.DeviceUtil;
import cn.welravia.common_base.util.FileUtil;
import cn.welravia.common_business.R;
import cn.welravia.common_ui.widgets.view.CommonTitleView;

import java.io.File;

public class VersionUpdateActivity extends BaseActivity implements View.OnClickListener {

  private VersionCheckResp versionResp;

  private TextView tvNewVersionInfo;
  private TextView tvVersionInfo;
  private TextView content;

  private Button download_Button01;
  private ProgressBar download_ProgressBar01;

  private CommonTitleView my_title_view;

  @Override
  protected int getLayoutId() {
    return R.layout.v0_version_check;
  }

  @Override
  protected void initData() {
  }

  @Override
  protected void initView() {
    // The intent must carry a serializable VersionCheckResp under "entity". Without extras, bundle
    // is null and the next line throws.
    Bundle bundle = getIntent().getExtras();
    VersionCheckResp resp = (VersionCheckResp) bundle.getSerializable("entity");
    this.versionResp = resp;

    this.content = (TextView) findViewById(R.id.content);
    this.content.setText(versionResp.getData().getAppInfo().getDescription());

    tvVersionInfo = (TextView) findViewById(R.id.tvVersionInfo);
    tvNewVersionInfo = (TextView) findViewById(R.id.tvNewVersionInfo);
    download_Button01 = (Button) findViewById(R.id.download_Button01);
    download_Button01.setOnClickListener(this);
    my_title_view = (CommonTitleView) findViewById(R.id.my_title_view);
    my_title_view.setTitleText("版本升级");

    tvNewVersionInfo.setText("新版本：" + versionResp.getData().getAppInfo().getAppName());

    my_title_view.setLeftButtonVisibility(View.INVISIBLE);
    my_title_view.setRightButtonVisibility(View.INVISIBLE);
    download_ProgressBar01 = (ProgressBar) findViewById(R.id.download_ProgressBar01);
    String mVersionCode =
        "当前版本：" + DeviceUtil
            .getVersionName(context);
    tvVersionInfo.setText(mVersionCode);

  }

  @Override
  public void onClick(View v) {
    CacheKeyGenerator keyGenerator = new CacheKeyGenerator();
    String fileName = keyGenerator.generate(versionResp.getData().getAppInfo().getAppName());
    // Matches where saveStream writes through openFileOutput(key + ".apk"), the files directory,
    // so installApk finds the downloaded file.
    File apkFile = new File(getFilesDir() + File.separator + fileName + ".apk");

    LifeAppEntity entity = new LifeAppEntity();

    // No remark is set, so the dialog shows at most the size line and the download question.
    entity.setAppdown(FileUtil.fixImageUrl(versionResp.getData().getAppInfo().getPublishUrl(), false));
    // The dialog displays this value with a KB suffix.
    entity.setQuantity(versionResp.getData().getAppInfo().getFileSize());
    entity.setMenu_name(versionResp.getData().getAppInfo().getAppName());
    ApkUpdater.getInstance().showConfirmDialog(this, download_ProgressBar01,
        entity, apkFile);
  }
}
