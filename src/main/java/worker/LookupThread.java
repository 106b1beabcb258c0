package worker;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import common.MessageCodes;
import common.NetworkState;
import model.Response;

/**
 * Thread that fetches a result for the given data and reports it to the handler.
 */
public class LookupThread extends Thread implements Runnable {
    /**
     * The handler.
     */
    private Handler handler;
    /**
     * The data to look up.
     */
    private byte[] data = null;
    /**
     * The fetcher that produces the result.
     */
    private Fetcher fetcher;
    /**
     * The area rectangle.
     */
    private Rect rect;

    private boolean blocking;
    private boolean enabled = true;

    private String name, label;

    /**
     * Sets a new instance for this class.
     *
     * @param handler the handler for messaging
     * @param data    the data to look up
     * @param fetcher the fetcher
     * @param rect    the area rectangle
     */

    public LookupThread(Handler handler, byte[] data, Fetcher fetcher,
                        Rect rect, boolean blocking, boolean enabled,String name,String label) {
        super();
        this.handler = handler;
        this.data = data;
        this.fetcher = fetcher;
        this.rect = rect;
        this.blocking = blocking;
        this.enabled = enabled;
        // An empty name or label leaves the field null.
        if(name.length()>0) this.name = name;
        if(label.length()>0) this.label = label;

    }

    @Override
    public void run() {

        Message msg = handler.obtainMessage();
        // The fetcher is never called while the network is unavailable.
        if (!NetworkState.isAvailable()) {
            msg.what = MessageCodes.toWhat(MessageCodes.NETWORK_UNAVAILABLE);
            handler.sendMessage(msg);
            return;
        }

        Response response = fetcher.fetch(data, 2, rect, handler, blocking, enabled, this.name, this.label);
        // In blocking mode, a null response sends what 9 after 100 ms, and msg is not sent.
        if (blocking) {
            if (response == null) {
                handler.sendEmptyMessageDelayed(9, 100);
                return;
            }
            msg.what = 2;
            msg.obj = response;
        } else {
            if (response == null) {
                msg.what = 3;
            } else {
                // A response with code 6 ends the thread and sends no message.
                if (response.getCode() == 6) {
                    return;
                }
                msg.what = 2;
                msg.obj = response;
            }
        }
        handler.sendMessage(msg);
    }
}
