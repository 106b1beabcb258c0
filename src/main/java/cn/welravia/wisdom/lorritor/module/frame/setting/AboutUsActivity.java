/*
 * Builds the about screen. The title bar gets a fixed title, no right button and a back button
 * that finishes the activity. The version label shows AppUtil.getVersion with everything up to the
 * first underscore removed. Two extra rows stay hidden unless the package name matches one exact
 * value; for that package each row's image is decoded from an asset file, and both asset streams
 * are closed in a finally block whatever happens.
 */
package cn.welravia.wisdom.lorritor.module.frame.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.io.IOException;
import java.io.InputStream;

@Route(path = "/na_person_center/AboutUsActivity")
public class AboutUsActivity extends BaseActivity {


    /**
     * 顶部工具栏
     */
    private BaseTitleView titleView;
    private TextView imsiView,versionName;
    private LinearLayout vpnLayout;
    private LinearLayout apkLayout;
    private ImageView vpnImage, apkImage;

    @Override
    protected void initData() {

    }

    @Override
    protected void initComponents() {
        titleView = findViewById(R.id.my_title_view);
        titleView.setTitletText("关于");
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        versionName = findViewById(R.id.ver_name);
        imsiView = (TextView)findViewById(R.id.imsi);

        try {
            String version = AppUtil.getVersion(activity);

            // indexOf returns -1 when there is no underscore, so the text then starts at 0 and the
            // whole version shows; "a_2.1" becomes "2.1". Any exception, such as a null version,
            // is only printed, and the label keeps its layout text.
            versionName.setText("当前版本:" + version.substring(version.indexOf("_")+1,version.length()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        vpnLayout = (LinearLayout) findViewById(R.id.vpnLayout);
        apkLayout = findViewById(R.id.apkLayout);
        // Both rows start hidden, so every other package name leaves them out.
        vpnLayout.setVisibility(View.GONE);
        apkLayout.setVisibility(View.GONE);
        if(AppUtil.getPackageName(this).equals("cn.welravia.wisdom.lorritor.jj")){
            vpnLayout.setVisibility(View.VISIBLE);
            apkLayout.setVisibility(View.VISIBLE);
            vpnImage = (ImageView) findViewById(R.id.vpnImage);
            apkImage = (ImageView)  findViewById(R.id.apkImage);
            // Declared outside the try so the finally block can close whichever stream was opened,
            // even if opening the second one fails.
            InputStream is1 = null;
            InputStream is2 = null;
            try {
                is1 = this.getAssets().open("image/vpdn.png");
                is2 = this.getAssets().open("image/apk.png");
                // decodeStream returns null for data it cannot decode, and setImageBitmap then
                // shows no image.
                Bitmap bitmap1 = BitmapFactory.decodeStream(is1);
                Bitmap bitmap2 = BitmapFactory.decodeStream(is2);

                vpnImage.setImageBitmap(bitmap1);
                apkImage.setImageBitmap(bitmap2);

            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                if (is1 != null) {
                    try {
                        is1.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is2 != null) {
                    try {
                        is2.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.frame_aboutsus;
    }

}
