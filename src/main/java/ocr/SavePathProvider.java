package ocr;

import android.content.Context;

import java.io.File;

import kernal.idcard.camera.SavePath;

/**
 * 证件识别图片的保存目录: 应用外部文件目录（无外部存储时为内部文件目录）下的 idcard 文件夹。
 */
public class SavePathProvider implements SavePath {

    private Context context;

    public SavePathProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getSavePath() {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "idcard");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
