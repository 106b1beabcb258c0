package cn.welravia.web.jsbridge;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.webview.client.TokenKeyBridgeHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page side of the bridge is JavaScript, which Robolectric does not run: these tests play the
 * page's part by the URLs it navigates to (yy://__QUEUE_MESSAGE__/, yy://return/_fetchQueue/...)
 * and read what the bridge sends back to the page through loadUrl.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {

    private Activity activity;
    private BridgeWebView webView;
    private BridgeWebViewClient client;

    @Before
    public void pageLoaded() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new BridgeWebView(activity);
        client = new BridgeWebViewClient(webView);
        client.onPageFinished(webView, "http://127.0.0.1/page.html");
    }

    /** The answer the bridge last handed to the page. */
    private JSONObject lastMessageToPage() throws Exception {
        String js = shadowOf(webView).getLastLoadedUrl();
        String head = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
        assertTrue(js, js.startsWith(head));
        return new JSONObject(js.substring(head.length(), js.length() - 3).replace("\\'", "'").replace("\\\\", "\\"));
    }

    private void pageHandsOverQueue(String queueJson) throws Exception {
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(webView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(webView,
                "yy://return/_fetchQueue/" + URLEncoder.encode(queueJson, "UTF-8")));
    }

    @Test
    public void pageCallsTokenHandlerAndGetsTheLoginToken() throws Exception {
        PreferenceHelper.putString(activity, "tokenKey", "tk-'7\"x");
        webView.registerHandler("getTokenKey", new TokenKeyBridgeHandler(activity));

        pageHandsOverQueue("[{\"handlerName\":\"getTokenKey\",\"data\":\"\",\"callbackId\":\"cb_1_99\"}]");

        JSONObject answer = lastMessageToPage();
        assertEquals("cb_1_99", answer.getString("responseId"));
        assertEquals("tk-'7\"x", answer.getString("responseData"));
    }

    @Test
    public void pagesAnswerToANativeCallReachesTheCallback() throws Exception {
        final String[] got = new String[1];
        webView.callHandler("pageSum", "1,2", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                got[0] = data;
            }
        });
        JSONObject call = lastMessageToPage();
        assertEquals("pageSum", call.getString("handlerName"));
        assertEquals("1,2", call.getString("data"));

        pageHandsOverQueue("[{\"responseId\":\"" + call.getString("callbackId") + "\",\"responseData\":\"3\"}]");

        assertEquals("3", got[0]);
    }

    @Test
    public void percentEscapesInDataReachThePageUnchanged() throws Exception {
        webView.callHandler("openLink", "http://127.0.0.1/list?name=%E4%B8%AD", null);

        // The WebView percent-decodes a javascript: address before it runs the script.
        String js = Uri.decode(shadowOf(webView).getLastLoadedUrl());
        String head = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
        JSONObject call = new JSONObject(js.substring(head.length(), js.length() - 3).replace("\\'", "'").replace("\\\\", "\\"));
        assertEquals("http://127.0.0.1/list?name=%E4%B8%AD", call.getString("data"));
    }
    /** The bridge's own page opens with its web view, and its menu inflates. */
    @Test
    public void mainActivityOpensWithItsWebViewAndMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)
                instanceof BridgeWebView);
        PopupMenu menu = new PopupMenu(main, webView);
        assertTrue(main.onCreateOptionsMenu(menu.getMenu()));
        assertEquals("设置", menu.getMenu().getItem(0).getTitle());
    }
}
