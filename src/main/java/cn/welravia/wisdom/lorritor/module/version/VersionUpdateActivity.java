/*
 * Shows an upgrade screen for a version-check response that arrives as the serializable extra
 * "entity". The screen shows the new version's description, the installed version name and the new
 * app name. On a button tap it builds a download target in the app's private files directory,
 * names it from a hash of the publish URL, and hands it with a LifeAppEntity to ApkUpdater's
 * download dialog. versionResp is assigned only in initComponents, so taps rely on that method
 * having run first.
 */
package cn.welravia.wisdom.lorritor.module.version;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.FileNameHasher;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.po.LifeAppEntity;
import cn.welravia.wisdom.lorritor.po.VersionCheckResp;
import cn.welravia.wisdom.lorritor.utils.ApkUpdater;
import cn.welravia.wisdom.lorritor.utils.FileUtils;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.io.File;

@Route(path = "/na_person_center/AboutUsActivity")
public class VersionUpdateActivity extends BaseActivity implements View.OnClickListener {

    private Button downloadButton;
    private TextView contentView;
    private TextView versionInfoView;
    private TextView newVersionView;
    private BaseTitleView titleView;
    private ProgressBar progressBar;

    /**
     * Set once from the launching intent; every later read goes through getData().getAppInfo().
     */
    private VersionCheckResp versionResp;

    /**
     * 下载按钮点击，下载新版本安装包
     */
    @Override
    public void onClick(View view) {
        // The URL is normalized before hashing, so the hash used as the file name comes from the
        // normalized form, which is also the one passed to the downloader.
        String url = FileUtils.normalizeUrl(versionResp.getData().getAppInfo().getPublishUrl());
        String name = new FileNameHasher().hash(url);
        // The target path is "<filesDir>/<hash>.apk", so the same URL always maps to the same
        // file.
        File file = new File(getFilesDir() + File.separator
                + name
                + ".apk");
        LifeAppEntity appEntity = new LifeAppEntity();
        appEntity.setAppdown(url);
        appEntity.setQuantity(versionResp.getData().getAppInfo().getFileSize());
        appEntity.setMenu_name(versionResp.getData().getAppInfo().getAppName());

        // The updater gets this screen's progress bar together with the entry and target file.
        ApkUpdater.getInstance().showDownloadDialog(this, progressBar, appEntity, file);
    }

    /**
     * Reads the response from the extras with a cast; missing extras or a different type throw
     * here, before any view is bound.
     */
    @Override
    protected void initComponents() {
        // 获取更新版本
        versionResp = (VersionCheckResp) getIntent().getExtras().getSerializable("entity");
        // 版本信息
        contentView = (TextView) findViewById(R.id.content);
        contentView.setText(versionResp.getData().getAppInfo().getDescription());
        // 现版本
        versionInfoView = (TextView) findViewById(R.id.tvVersionInfo);
        // If the installed version name cannot be read, the error is printed and the label keeps
        // its layout text.
        try {
            versionInfoView.setText("当前版本：" + AppUtil.getVersionName(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 新版本
        newVersionView = (TextView) findViewById(R.id.tvNewVersionInfo);
        newVersionView.setText("新版本：" + versionResp.getData().getAppInfo().getAppName());

        downloadButton = (Button) findViewById(R.id.download_Button01);
        downloadButton.setOnClickListener(this);

        titleView = (cn.welravia.wisdom.lorritor.common.title.BaseTitleView) findViewById(R.id.my_title_view);
        titleView.setTitletText("版本升级");
        // Both title buttons are hidden, so the title bar offers no way to leave this screen.
        titleView.setLeftButtonVisibility(View.INVISIBLE);
        titleView.setRightButtonVisibility(View.INVISIBLE);

        progressBar = (ProgressBar) findViewById(R.id.download_ProgressBar01);
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.version_check;
    }

    @Override
    protected void initData() {
    }

}
