/*
 * Bridge WebView client that routes link clicks, updates a title bar after each page load and
 * reports completion to listeners. Links carrying openNewPager open in a new BrowserActivity
 * started from the fragment. tel: and sms: links go to the system dialer or messaging app, and
 * other links fall through to the bridge client. After a load it runs two page JavaScript
 * functions after a short delay, sets up the title bar and then notifies both PageFinishListeners.
 */
package cn.welravia.wisdom.lorritor.webview.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import app.config.ApiUrls;

import app.dialog.TipsToast;

import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.BridgeWebViewClient;
import cn.welravia.web.jsbridge.CallBackFunction;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;
import cn.welravia.wisdom.lorritor.webview.activity.BrowserActivity;
import cn.welravia.wisdom.lorritor.webview.fragment.FragmentBrowser;
import cn.welravia.wisdom.lorritor.webview.title.CommonTitleView;

/**
 * <pre>
 * 自定义webViewClient，统一处理功能
 * </pre>
 */
public class MainWebViewClient extends BridgeWebViewClient {

    /**
     * When this hook is set from outside, the title bar's back button invokes it with null instead
     * of navigating.
     */
    CallBackFunction callBackFunction;
    private PageFinishListener finishListener;
    private PageFinishListener secondFinishListener;
    private Context context;
    private CommonTitleView titleView;
    private BridgeWebView webView;

    FragmentBrowser fragment;

    /**
     * This constructor leaves titleView null, so all title-bar handling in onPageFinished is
     * skipped for it.
     */
    public MainWebViewClient(BridgeWebView webView, FragmentBrowser fragment) {
        super(webView);
        this.context = webView.getContext();
        this.webView = webView;
        this.fragment = fragment;
    }

    public MainWebViewClient(Context context, BridgeWebView webView, CommonTitleView titleView, FragmentBrowser fragment) {
        super(webView);
        this.context = context;
        this.titleView = titleView;
        this.webView = webView;
        this.fragment = fragment;
    }

    /**
     * Read only by the package-specific block in onPageFinished, which shows or hides the whole
     * title bar from it.
     */
    boolean showTitle = false;

    public boolean getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (finishListener != null) {
            if (url.startsWith("http://")) {
                if (url.contains("?")) {
                    url += "&openNewPager=true";
                } else {
                    url += "?openNewPager=true";
                }
            }
        }

        if (url.contains("openNewPager")) {
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("key_browser_url", url);
            intent.putExtra("openNewPager", true);
            intent.putExtra("url", url);
            // The activity is started through the fragment, so its onActivityResult receives
            // request code 1111; the URL is passed under two extra keys.
            fragment.startActivityForResult(intent, 1111);
            return true;
        }
        if (url.startsWith("tel:")) {
            // The URL needs more than 10 characters, which is at least seven after the
            // four-character scheme: tel:1234567 dials, while tel:123456 shows the format-error
            // toast.
            if (url.length() > 10) {
                Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                context.startActivity(it);
            } else {
                TipsToast.showShortError(context, "电话号码格式错误！");
            }
            return true;
        }
        // Uses the same length rule as tel:, but opens the URI with ACTION_VIEW.
        if (url.startsWith("sms:")) {
            if (url.length() > 10) {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(it);
            } else {
                TipsToast.showShortError(context, "电话号码格式错误！");
            }
            return true;
        }
        System.out.println(url);
        return super.shouldOverrideUrlLoading(view, url);
    }

    public CallBackFunction getCallBackFunction() {
        return callBackFunction;
    }

    public void setCallBackFunction(CallBackFunction callBackFunction) {
        this.callBackFunction = callBackFunction;
    }

    @Override
    public void onPageFinished(final WebView view, String url) {

        // Posted 100 ms later on the current thread's looper to call the page's browserRefresh()
        // and onPageFinished() functions. Each call has its own try, so a Java exception from the
        // first does not skip the second.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.loadUrl("javascript:browserRefresh()");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    webView.loadUrl("javascript:onPageFinished()");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);

        if (titleView != null) {
            // Only URLs containing this path get a right button, which loads listPage.jhtml under
            // the base URL after RequestHelper builds the request URL.
            if (url.contains("/wap/kqrecord/index.jhtml")) {
                titleView.setRightButtonImage(R.drawable.xfaq_subrecord_btn_a);
                titleView.setRightButtonVisibility(View.VISIBLE);
                titleView.setRightButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String new_url = ApiUrls.getBaseUrl() + "/wap/kqrecord/listPage.jhtml";
                        String url = RequestHelper.buildRequestUrl(new_url, context);
                        view.loadUrl(url);
                    }
                });

            } else {
                titleView.setRightButtonVisibility(View.GONE);
                titleView.setOnClickListener(null);
            }
            titleView.setTitleText(view.getTitle());
            // With history, back steps within the WebView; without it, back goes to the Activity,
            // which needs context to be an Activity. For one package the left button keeps its
            // current visibility, and in both cases a set callBackFunction takes precedence.
            if (webView.canGoBack() == true) {
                if (!"cn.welravia.wisdom.lorritor.jj.na.ld".equals(context.getPackageName())) {
                    titleView.setLeftButtonVisibility(View.VISIBLE);
                }
                titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBackFunction != null) {
                            callBackFunction.onCallBack(null);
                        } else {
                            webView.goBack();
                        }
                    }
                });
            } else {
                titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBackFunction != null) {
                            callBackFunction.onCallBack(null);
                        } else {
                            ((Activity) context).onBackPressed();
                        }
                    }
                });
            }
        }

        // For one other package, the whole title bar's visibility follows showTitle and the right
        // button follows back history, overriding the right-button visibility set above.
        if (titleView != null && "cn.welravia.wisdom.lorritor.sm.yj".equals(context.getPackageName())) {
            if (showTitle) {
                titleView.setVisibility(View.VISIBLE);
                if (view.canGoBack()) {
                    titleView.setRightButtonVisibility(View.VISIBLE);
                } else {
                    titleView.setRightButtonVisibility(View.GONE);
                }
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

        // Both listeners are notified only after the title work, with true on every finish.
        if (finishListener != null) {
            finishListener.onStateChanged(true);
        }
        if (secondFinishListener != null) {
            secondFinishListener.onStateChanged(true);
        }
        super.onPageFinished(view, url);
    }

    public void setFinishListener(PageFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setSecondFinishListener(PageFinishListener finishListener) {
        this.secondFinishListener = finishListener;
    }

    /**
     * 页面加载完毕监听器
     */
    public interface PageFinishListener {
        public void onStateChanged(boolean state);
    }

}
