// Stand-in for the VLC player library's Vout (vlc.android): the GL renderer video frames are drawn
// with. The stand-in player decodes no video, so it clears the surface to black and keeps the
// size settings the app gives it.
package vlc.android;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Vout implements GLSurfaceView.Renderer {

    /** Whether frames are also saved as pictures (kept only; no frames are decoded here). */
    public static boolean savepng;

    public int sreenw;
    public int sreenh;
    public int pointw;
    public int pointh;

    private final Context context;
    private boolean fullScreen;

    public Vout(Context context) {
        this.context = context;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
