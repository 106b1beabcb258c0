/*
 * Runs one card scan and passes its result on; it has no layout of its own. initView configures
 * the OCR recognizer singleton and immediately opens the camera screen for a result. It turns on
 * saving of the cropped image and the head photo and reads nMainId and nSubID from shared
 * preferences, with defaults 2 and 0. onActivityResult handles a successful scan or reports the
 * error extra, then finishes in every case. handleScanResult sends the recognised text and three
 * image paths to PopuAddActivity, or to JJPopuListActivity when actionFlag asks for it. With an
 * "isBrowser" extra it returns them as this activity's result instead.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.jjPopulation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.dialog.TipsToast;

import cn.welravia.common_base.base.BaseActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.population.activity.JJPopuListActivity;

import com.kernal.passportreader.sdk.CardsCameraActivity;

import kernal.idcard.android.ResultMessage;
import kernal.idcard.camera.CardOcrRecogConfigure;
import kernal.idcard.camera.SharedPreferencesHelper;

import ocr.SavePathProvider;
import ocr.ResultFormatter;

/**
 * 证件识别
 */
public class ScanCardsActivity extends BaseActivity {
    /**
     * 扫描界面请求码
     */
    public static final int REQUEST_CODE_SCAN = 10088;

    @Override
    protected int getLayoutId() {
        // No layout resource; the screen exists only to run the scan and pass on its result.
        return 0;
    }

    @Override
    protected void initView() {
        // The singleton is configured before the camera activity starts, so the scan uses these
        // settings.
        CardOcrRecogConfigure.getInstance().initLanguage(getApplicationContext())
                .setSaveCut(true)// 是否保存裁剪图
                .setSaveHeadPic(true)
                .setnMainId(SharedPreferencesHelper.getInt(getApplicationContext(), "nMainId", 2))
                .setnSubID(SharedPreferencesHelper.getInt(getApplicationContext(), "nSubID", 0))
                .setFlag(0)
                .setnCropType(1)
                .setSavePath(new SavePathProvider(context));
        // 启动扫描界面
        Intent intent = new Intent(context, CardsCameraActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled scans and other request codes skip straight to finish with no message.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                // 解析获取识别结果
                Bundle bundle = data.getBundleExtra("resultbundle");
                // A missing result bundle is treated as a failure, and the camera's "error" extra
                // is shown.
                if (bundle != null) {
                    handleScanResult(bundle);
                } else {
                    String error = data.getStringExtra("error");
                    TipsToast.showShortError(context, "扫描错误：" + error);
                }
            }
        }
        // Finishes after every result. The result set in handleScanResult reaches the caller
        // because it is set before this call.
        finish();
    }

    private void handleScanResult(Bundle bundle) {
        // 身份证信息
        ResultMessage message = (ResultMessage) bundle.getSerializable("resultMessage");
        // Indexes 0, 1 and 2 are read below as the full page, the cropped page and the photo
        // paths.
        String[] picpath = bundle.getStringArray("picpath");
        String resultmsg = ResultFormatter.format(message);
        // Drops everything before the first "姓名", so the forwarded text starts at the name field.
        String result = resultmsg.substring(resultmsg.indexOf("姓名"));
        try {
            Intent data = new Intent(context, PopuAddActivity.class);
            // The target defaults to PopuAddActivity and changes only when actionFlag equals
            // "jj.main.JJPopuListActivity" exactly.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("actionFlag"))) {
                String actionFlagStr = getIntent().getStringExtra("actionFlag");
                if ("jj.main.JJPopuListActivity".equals(actionFlagStr)) {
                    data = new Intent(context, JJPopuListActivity.class);
                }
            }
            data.putExtra("recogResult", result);
            data.putExtra("fullPagePath", picpath[0]);
            data.putExtra("cutPagePath", picpath[1]);
            data.putExtra("photoPath", picpath[2]);
            // Only the presence of "isBrowser" matters; its value is never read.
            if (getIntent().hasExtra("isBrowser")) {
                setResult(RESULT_OK, data);
            } else {
                startActivity(data);
            }
        } catch (Exception e) {
            // Failures here are only logged. onActivityResult still finishes the screen without
            // starting any target.
            e.printStackTrace();
        }
    }

    private void onScanFailed(String error) {
    }

}
