package callback;

/**
 * 上传进度：已写出的字节数。
 */
public interface ProgressListener {

    void onProgress(long transferred);
}
