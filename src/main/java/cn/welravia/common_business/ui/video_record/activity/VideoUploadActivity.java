/*
 * Previews a just-recorded video and returns the caller's choice to keep or discard it. The video
 * path arrives in the "path" extra, and its thumbnail is read from the same path with ".jpg"
 * appended. Tapping the thumbnail opens the file in a system video player. Confirming returns
 * RESULT_OK with the path, while the back button and cancel delete the video file and return
 * RESULT_CANCELED.
 */
package cn.welravia.common_business.ui.video_record.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.welravia.common_base.base.BaseActivity;
import cn.welravia.common_base.util.FileUtil;
import cn.welravia.common_business.R;
import cn.welravia.common_ui.widgets.view.CommonTitleView;

import java.io.File;

/**
 * 视频上传界面
 */
public class VideoUploadActivity extends BaseActivity {

    CommonTitleView titleView;
    ImageView thumbnailView;
    Button cancelButton;
    Button confirmButton;
    /**
     * Set from the launching intent in initView; initData and every click handler read it, so
     * initView must run before them.
     */
    String videoPath = null;

    @Override
    protected void initView() {
        titleView = (CommonTitleView) findViewById(R.id.titleView);
        thumbnailView = (ImageView) findViewById(R.id.imv);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_sure);
        videoPath = getIntent().getStringExtra("path");
        titleView.setTitleText(FileUtil.getFileName(videoPath));
        titleView.setRightButtonVisibility(View.GONE);

        titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back and cancel share the same path: only the video file itself is deleted
                // before cancellation is reported.
                deleteVideo();
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteVideo();
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The original launching intent is reused as the result, so the caller gets back
                // its own extras with "path" written again.
                Intent intent = getIntent();
                intent.putExtra("path", videoPath);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用系统播放器打开视频
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(new File(videoPath));
                intent.setDataAndType(uri, "video/*");
                startActivity(intent);
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.v0_activity_vedio_player;
    }

    /**
     * Removes the file at videoPath; the ".jpg" thumbnail beside it is not touched here.
     */
    public void deleteVideo() {
        new File(videoPath).delete();
    }

    @Override
    protected void initData() {
        // The thumbnail is expected beside the video as path + ".jpg"; if it cannot be decoded,
        // decodeFile returns null and the image view is left empty.
        Bitmap bitmap = BitmapFactory.decodeFile(videoPath + ".jpg");
        thumbnailView.setImageBitmap(bitmap);

    }
}
