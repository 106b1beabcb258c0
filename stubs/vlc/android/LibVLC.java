// Stand-in for the VLC player library's LibVLC (vlc.android). There is no native video decoder in
// this host: init() succeeds, but readMedia() cannot play a stream. It reports that the way the
// player reports a failed stream to the app: a broadcast "com.welravia.qqy.msg" with cmd "error",
// and returnCode set to the failure code, which the app sends along in its play statistics.
package vlc.android;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;

public class LibVLC {

    /** Action of the player's status broadcasts. */
    public static final String ACTION_MESSAGE = "com.welravia.qqy.msg";
    /** readMedia result and returnCode: the stream cannot be decoded here. */
    public static final int ERROR_NO_DECODER = -1;

    /** Code of the last play failure (0 when none). */
    public static int returnCode = 0;

    private final GLSurfaceView view;
    private final Vout vout;
    private boolean initialised;
    private boolean rtspOverTcp;
    private String media;

    public LibVLC(GLSurfaceView view, Vout vout) {
        this.view = view;
        this.vout = vout;
    }

    public void init() throws LibVlcException {
        if (view == null || vout == null) {
            throw new LibVlcException("no video surface");
        }
        initialised = true;
    }

    public void setRtspOverTcp(boolean overTcp) {
        this.rtspOverTcp = overTcp;
    }

    public int readMedia(String url) {
        media = url;
        if (!initialised) {
            returnCode = ERROR_NO_DECODER;
            return returnCode;
        }
        returnCode = ERROR_NO_DECODER;
        Context context = view.getContext();
        Intent intent = new Intent(ACTION_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("cmd", "error");
        intent.putExtra("extra_data", returnCode);
        context.sendBroadcast(intent);
        return returnCode;
    }

    public void destroy() {
        initialised = false;
        media = null;
    }
}
