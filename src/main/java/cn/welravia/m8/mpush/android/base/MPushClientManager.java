package cn.welravia.m8.mpush.android.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mpush.api.Client;
import com.mpush.api.ClientListener;
import com.mpush.api.Constants;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import cn.welravia.common_base.util.Logger;

/**
 * 推送长连接的管理者：建立与推送服务的连接（client），把连接事件交给登记的 ClientListener。
 * 推送服务地址取自偏好 mpush 中的 server（"主机:端口"），未设置时不建立连接。
 * 连接上每行 UTF-8 文本为一条推送；请求以一行 JSON 发出。
 */
public enum MPushClientManager {

    INSTANCE;

    private static final String PREFS = "mpush";
    private static final String KEY_SERVER = "server";

    public Client client;

    private Context context;
    private ClientListener listener;
    private Class<?> serviceClass;

    public boolean isInitialized() {
        return client != null;
    }

    /** 初始化连接（尚未开始）；推送服务地址未设置时保持未初始化。 */
    public synchronized MPushClientManager init(Context context) {
        this.context = context.getApplicationContext();
        if (client == null) {
            SharedPreferences sp = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String server = sp.getString(KEY_SERVER, "");
            int colon = server.lastIndexOf(':');
            if (colon > 0) {
                try {
                    client = new LineClient(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
                } catch (NumberFormatException e) {
                    Logger.error("推送服务地址有误：" + server);
                }
            }
        }
        return this;
    }

    public MPushClientManager addListener(ClientListener listener) {
        this.listener = listener;
        return this;
    }

    /** 指定承载连接的服务，连接未运行时启动它。 */
    public MPushClientManager setServiceClass(Class<?> serviceClass) {
        this.serviceClass = serviceClass;
        if (context != null && (client == null || !client.isRunning())) {
            context.startService(new Intent(context, serviceClass));
        }
        return this;
    }

    /** 以一行 JSON 发出请求。 */
    public void sendRequest(Context context, final JSONObject params, final Callback callback) {
        final Client c = client;
        if (!(c instanceof LineClient) || !c.isRunning()) {
            callback.onError();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (((LineClient) c).send(params.toString())) {
                    callback.onSuccess();
                } else {
                    callback.onError();
                }
            }
        }).start();
    }

    public void stopClient() {
        if (client != null) {
            client.stop();
        }
    }

    public synchronized void release() {
        stopClient();
        client = null;
        listener = null;
    }

    /** 按行收发的推送连接。 */
    private class LineClient implements Client {

        private final String host;
        private final int port;
        private volatile Socket socket;
        private volatile boolean running;
        private int msgId;
        private Thread reader;

        LineClient(String host, int port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public synchronized void start() {
            if (running) {
                return;
            }
            running = true;
            reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    connectAndRead();
                }
            }, "mpush-client");
            reader.start();
        }

        private void connectAndRead() {
            Socket s = null;
            try {
                s = new Socket();
                s.connect(new InetSocketAddress(host, port), 10000);
                socket = s;
                if (listener != null) {
                    listener.onConnected(this);
                    listener.onHandshakeOk(this, 0);
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), Constants.UTF_8));
                String line;
                while (running && (line = reader.readLine()) != null) {
                    if (listener != null && line.length() > 0) {
                        listener.onReceivePush(this, line.getBytes(Constants.UTF_8), ++msgId);
                    }
                }
            } catch (Exception e) {
                Logger.error("推送连接断开：" + e.getMessage());
            }
            boolean wasRunning = false;
            synchronized (this) {
                if (reader == Thread.currentThread()) {
                    wasRunning = running;
                    closeSocket();
                } else if (s != null) {
                    try {
                        s.close();
                    } catch (Exception e) {
                        // 已关闭
                    }
                }
            }
            if (wasRunning && listener != null) {
                listener.onDisConnected(this);
            }
        }

        synchronized boolean send(String line) {
            Socket s = socket;
            if (s == null) {
                return false;
            }
            try {
                OutputStream out = s.getOutputStream();
                out.write((line + "\n").getBytes(Constants.UTF_8));
                out.flush();
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public void stop() {
            closeSocket();
        }

        private void closeSocket() {
            running = false;
            Socket s = socket;
            socket = null;
            if (s != null) {
                try {
                    s.close();
                } catch (Exception e) {
                    // 已关闭
                }
            }
        }

        @Override
        public boolean isRunning() {
            return running;
        }

        @Override
        public boolean healthCheck() {
            return send("");
        }
    }
}
