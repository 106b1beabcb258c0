/*
 * Labelled attachment row inflated from adapter_ext_file. It holds a label from ext_label, an
 * upload button whose clicks come to this class, and an ImageView preview. The preview accepts a
 * resource id, a source string loaded through ImageLoader, or a Bitmap. Two integer codes are read
 * from attributes, with defaults 1 and 2, and kept in fields.
 */
package cn.welravia.wisdom.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.R;
import cn.welravia.wisdom.base.tools.ImageLoader;

/**
 * 附件选择控件，预览上传的照片
 */
public class ExtFile extends RelativeLayout implements View.OnClickListener {
    private TextView label;
    private Button uploadButton;
    private Context context;
    private ImageView prevImage;
    private int captureCode;
    private int imgCode;

    public ExtFile(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.adapter_ext_file,
                this, true);

        label = (TextView) layout.findViewById(R.id.labelView);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.extInputField);
        String strLabel = a.getString(R.styleable.extInputField_ext_label);

        captureCode = a.getInt(R.styleable.extInputField_ext_result_code_capture, 1);
        imgCode = a.getInt(R.styleable.extInputField_ext_result_code_get_img, 2);
        a.recycle();

        label.setText(strLabel);

        uploadButton = (Button) layout.findViewById(R.id.uploadBtn);
        uploadButton.setOnClickListener(this);
        prevImage = (ImageView) layout.findViewById(R.id.prevImg);

    }

    public void setImgSource(int source) {
        // Sets the resource as the ImageView background, not its image content, so an image set
        // later by the other overloads is drawn over it.
        prevImage.setBackgroundResource(source);
    }

    public void setImgSource(String source) {
        // When ImageLoader returns null, the client_07 drawable is shown instead.
        if (ImageLoader.getInstance().displayImage(context, prevImage, source) == null) {
            prevImage.setImageResource(R.drawable.client_07);
        }
    }

    public void setImgSource(Bitmap source) {
        // The bitmap becomes the image content and replaces any image set earlier.
        prevImage.setImageBitmap(source);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.uploadBtn) {

        }
    }
}
