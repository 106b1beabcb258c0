package com.welravia.surfingscene.function;

/**
 * 播放结果：成功，或失败码。
 */
public interface onPlayListener {

    void setOnPlaysuccess();

    void onPlayFail(int result);
}
