/*
 * Shows one image full screen: the url extra is normalized with FileUtils and loaded into the
 * preview view through ImageLoader, and any touch closes the screen.
 */
package cn.welravia.wisdom.lorritor.module.dangerthree.activity;

import android.view.MotionEvent;
import android.widget.ImageView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.ImageLoader;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.utils.FileUtils;

public class PreViewActivity extends BaseActivity{
    private ImageView imageView = null;
    private String imageUrl;

    @Override
    protected void initView() {
        imageView = (ImageView) findViewById(R.id.preview);
    }

    @Override
    protected void initData() {
        imageUrl = getIntent().getStringExtra("url");
        ImageLoader.getInstance().displayImage(activity, imageView, FileUtils.normalizeUrl(imageUrl));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event that reaches the activity finishes it, beginning with the first down
        // event.
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.danger3_preview;
    }
}
