/*
 * Binds profile rows from map data, where each ImageView's tag names the map key it shows. The
 * photo view takes a drawable id, a remote URL loaded through ImageLoader, or another path passed
 * to ImageHelper, and falls back to a placeholder when the value is empty. The sex view takes a
 * drawable id or a name, and is hidden when the value is empty. After the base row binding, one
 * package build also masks the phone number.
 */
package app.adapter4;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: ProfileListAdapter
 * @Description: 身份显示列表Adapter
 */
public class ProfileListAdapter extends MapListAdapter {

    /**
     * Shared by the remote and the ImageHelper paths, so both get the same placeholder, caching
     * and rounding.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.popu_photo) // 设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.popu_photo)// 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.popu_photo) // 设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .displayer(new RoundedBitmapDisplayer(20)) // 是否设置为圆角，弧度为多少
            .bitmapConfig(Bitmap.Config.RGB_565).build(); // 设置图片的解码类型

    public ProfileListAdapter(Context context, List<? extends Map<String, ?>> data, int resource) {
        super(context, data, resource);
    }

    /**
     * @Title: bindImage
     * @Description: 绑定图片到视图
     */
    @Override
    public void bindImage(ImageView view, Map<String, ?> item) {
        // 获取注册在view上面的数据绑定关键字//
        Object key = view.getTag();
        // 获取数据对象//
        Object data = item.get(key);
        // An ImageView with any other id gets no binding here, since super.bindImage is not
        // called.
        if (view.getId() == R.id.photo_ima) {
            if (data instanceof Integer) {
                view.setVisibility(View.VISIBLE);
                bindImageResource(view, ((Integer) data).intValue());
            } else {
                // A null value becomes an empty path, so missing data and empty strings both show
                // the default photo.
                String path = data == null ? "" : data.toString();
                if ("".equals(path)) {
                    bindImageResource(view, R.drawable.popu_photo);
                } else {
                    // Any path containing "http" anywhere is normalized and loaded over the
                    // network; everything else goes to ImageHelper.
                    if (path.contains("http")) {
                        view.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(FileUtils.normalizeUrl(path), view, displayOptions);
                    } else {
                        ImageHelper.displayImageWithOptions(path, view, displayOptions);
                    }
                }
            }
        } else if (view.getId() == R.id.image_sex) {
            // Shown first so a view hidden on an earlier bind appears again; only an empty value
            // hides it, and INVISIBLE keeps its space in the row.
            view.setVisibility(View.VISIBLE);
            if (data instanceof Integer) {
                bindImageResource(view, ((Integer) data).intValue());
            } else {
                String resName = data == null ? "" : data.toString();
                if ("".equals(resName)) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    bindSexImage(view, resName);
                }
            }
        }
    }

    @Override
    public void bindItem(int position, View view) {
        // Runs after super.bindItem so that it rewrites the text just bound into tvPhone.
        super.bindItem(position, view);
        // 内环屏蔽手机号
        maskPhoneNumber(view);
    }

    /**
     * 内环屏蔽手机号（中间4位替换为*）
     */
    private void maskPhoneNumber(View view) {
        if (!"cn.welravia.wisdom.lorritor.jj.na".equals(this.context.getPackageName())) {
            return;
        }
        // When masking applies, the layout must contain tvPhone, or findViewById returns null and
        // the next line throws.
        TextView tvPhone = (TextView) view.findViewById(R.id.tvPhone);
        String phone = tvPhone.getText().toString();
        // Example: "13812345678" becomes "138****5678", keeping indexes 0 to 2 and everything from
        // 7 on; blank text or text under 11 characters is left as is.
        if (!StringUtil.isBlankOrNullString(phone) && phone.length() >= 11) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
            tvPhone.setText(phone);
        }
    }
}
