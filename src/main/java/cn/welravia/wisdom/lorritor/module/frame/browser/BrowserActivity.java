/*
 * Hosts a web page in a WebView and exposes three JavaScript bridge objects, cameraPlug,
 * locationPlug and systemPlug, through which the page asks for native dialogs, pickers, voice
 * recording and playback, photo and video selection, uploads and coordinates. Native results go
 * back to the page by loading javascript: URLs that call page functions such as setPhoto or
 * selectDialog, or the funEvent name the page supplied. Requests made through systemPlug.api are
 * wrapped in ApiMessage objects, queued in ApiHandler and dispatched one at a time as Handler
 * messages whose code is the funCode; each handler branch clears the busy flag after its action
 * returns, which releases the next entry. Login values read from preferences are cached in fields
 * and appended to same-host links by WebPageClient, and GPS fixes delivered to this activity as
 * LocationListener are stored in locationPlug for sendLocation and the page to read.
 */
package cn.welravia.wisdom.lorritor.module.frame.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import app.action2.ImageLoadAction;
import app.action2.ReportEventAction;
import app.config.ApiUrls;
import app.config.AppConstants;
import app.dialog.DialogHelper;
import app.dialog.InfoDomainSelectDialog;
import http2.ResponseCallback;
import app.request5.PageListRequest;
import app.tracking.GpsTrackingManager;

import cn.welravia.common.base.ICallBack;
import cn.welravia.common.base.ICancelable;
import cn.welravia.common.utils.HttpRequest;
import cn.welravia.common_ui.adapter.ViewItemAction;
import cn.welravia.common_ui.widgets.view.LoadMoreRecyclerView;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.Logger;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.widget.MaxLengthInputFilter;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDownloadActivity;
import cn.welravia.wisdom.lorritor.common.activity.ComFileUploadListActivity;
import cn.welravia.wisdom.lorritor.common.activity.PictureUploadListActivity;
import cn.welravia.wisdom.lorritor.common.data.Grid;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExtImageView;
import cn.welravia.wisdom.lorritor.po.WapFile;
import cn.welravia.wisdom.lorritor.po.WapFileItem;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: 页面中转activity<p>
 */

public class BrowserActivity extends BaseActivity implements LocationListener {


    /**
     * Request code used by takePhoto and takePhotoNew; onActivityResult turns its result lists
     * into a setPhotoList call to the page, and both picker screens share this one branch.
     */
    private static final int REQUEST_PHOTO = 1;
    /**
     * Request code for captureVideo; only the first path in the returned filePathList is sent
     * back, through setPhoto.
     */
    private static final int REQUEST_CAPTURE_VIDEO = 2;

    /**
     * Title bar whose right button closes the activity; its background and close icon depend on
     * isLianfang.
     */
    private BaseTitleView titleView;
    //标题
    private String pageTitle;
    // 页面url，上传录音时改为上传地址
    private String uploadUrl;
    /**
     * Parent of webView; onDestroy removes the WebView from it before destroying it.
     */
    private RelativeLayout rootLayout;
    private WebView webView;
    /**
     * Row that showBottomBar fills with buttons; onPageStarted empties it, so buttons last only
     * for the page that requested them.
     */
    public LinearLayout bottomBar;
    /**
     * Wrapper around bottomBar whose visibility shows or hides the bar; showBottomBar also sets
     * its gravity.
     */
    public LinearLayout pBottomBar;

    /**
     * Load indicator and its caption, toggled together by the WebChromeClient progress callback.
     */
    private ProgressBar progressBar;
    private TextView progressText;

    /**
     * View, dialog and item container built on the first selectSingleChoiceNew call and kept so
     * later calls can refill the same dialog.
     */
    private View dialogView;
    private AlertDialog singleChoiceDialog;
    private LinearLayout selectorItemLayout;
    /**
     * True while the selectSingleChoiceNew dialog is meant to stay open after one of its search
     * buttons was pressed; it decides whether the next call rebuilds the dialog or only replaces
     * its rows. Cancel, the back key and an item tap reset it.
     */
    private boolean selectorShowing = false;

    /**
     * Source of GPS fixes, registered in initViews and unregistered in onDestroy; the provider
     * name is also reported to the page by locationPlug.getType.
     */
    private LocationManager locationManager = null;
    private String locationProvider = null;

    //密码
    private String passWord = null;
    //组织编码
    private String orgCode = null;
    //职位id
    private String positionId = null;
    //tokenkey
    private String tokenKey = null;
    //用户名
    private String userName = null;
    //部门id
    private String orgId = null;


    /**
     * Single player shared by the playback methods; created lazily in testMediaBuffer, released
     * when a recording starts and in onDestroy.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Recorder for the current voice note; a new instance is made at each onLongClickAudio and
     * stopped by onTouchClickAudio.
     */
    private AudioRecorder audioRecorder = null;
    /**
     * Bridge objects are built with the activity so initViews can register them; onActivityResult
     * also calls cameraPlug directly to push picker results to the page.
     */
    private CameraPlug cameraPlug = new CameraPlug();
    private LocationPlug locationPlug = new LocationPlug();
    private SystemPlug systemPlug = new SystemPlug();
    /**
     * Serialises page api requests; it is built during activity construction, so its no-argument
     * Handler binds to the looper of that thread and handleMessage runs there, while enqueue is
     * reached from bridge calls on another thread.
     */
    public ApiHandler apiHandler = new ApiHandler();

    //底部bar默认值
    public boolean bottomBarShown = false;

    /**
     * Image viewer created once, by whichever of showImageDialog or the image-load callback runs
     * first, and reused afterwards.
     */
    private Dialog imageDialog;

    /**
     * Tree selector created on the first showInfoDialog call; the orgId and positionId it captures
     * are the ones current at that moment.
     */
    private InfoDomainSelectDialog treeDialog;

    /**
     * Item list inside imageDialog; showImageDialog empties it before adding images, while the
     * image-load callback only appends.
     */
    private LinearLayout imageContainer;
    /**
     * Launch flag that selects the alternate title background and close icon; a page opened
     * through #openNewForm is not given it, so it is false there.
     */
    boolean isLianfang = false;

    /**
     * Layout whose views initViews looks up by id.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.frame_webbrowser;
    }

    /**
     * Builds the screen in order: reads the launch extras, configures the title bar, prepares the
     * WebView with JavaScript and the three bridges, starts loading the page, caches login values
     * from preferences and subscribes this activity to GPS updates.
     */
    @Override
    protected void initViews() {
        titleView = (BaseTitleView) findViewById(R.id.titlebar);
        // Extras are required here: the URL and title are read straight from them, and
        // key_browser_url is later re-read from the intent by WebPageClient to find the home host.
        Bundle b = getIntent().getExtras();
        //获取传递过来的页面url
        uploadUrl = b.getString("key_browser_url");
        //获取传递过来的页面标题
        pageTitle = b.getString("key_browser_title");
        //联防联控使用的
        isLianfang = getIntent().getBooleanExtra("isLianfang", false);
        // The flag only changes the look of the title bar; both branches keep the same close
        // behaviour.
        if (isLianfang) {
            titleView.setTopBackground(R.drawable.shlf_browser_title_bg);
            titleView.setRightButtonImage(R.drawable.bottom_bar_icon_close_focus);
        } else {
            titleView.setRightButtonImage(R.drawable.head_delete_btn);
        }
        titleView.setTitletText(pageTitle);
        // The right button closes the whole activity, unlike the back key, which first walks the
        // WebView history.
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        rootLayout = (RelativeLayout) this.findViewById(R.id.myAbsoluteLayout1);

        webView = (WebView) findViewById(R.id.web_view);

        // JavaScript must be on for the page to reach the bridge objects and for the javascript:
        // URLs this class loads to run.
        webView.getSettings().setJavaScriptEnabled(true);

        // The second argument is the global name the page uses, e.g. systemPlug.api(...) or
        // cameraPlug.takePhoto(id).
        webView.addJavascriptInterface(cameraPlug, "cameraPlug");
        webView.addJavascriptInterface(locationPlug, "locationPlug");
        webView.addJavascriptInterface(systemPlug, "systemPlug");

        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        pBottomBar = (LinearLayout) findViewById(R.id.p_bottom_bar);

        progressBar = (ProgressBar) findViewById(R.id.loadProcessBar);
        progressText = (TextView) findViewById(R.id.textView_progressDesc);


        //设置Web视图
        webView.setWebChromeClient(new WebChromeClient() {
            // Progress runs from 0 to 100; bar and caption are hidden at 100 and shown again for
            // any lower value, so each new load brings them back.
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.VISIBLE);
                }
            }
        });

        System.out.println("url=" + uploadUrl);

        // The first load uses the URL from the intent; uploadUrl is reassigned later by
        // uploadFile, after this load has been issued.
        webView.loadUrl(uploadUrl);
        // Installs the client that routes navigation through shouldOverrideUrlLoading and clears
        // the bottom bar at each page start.
        webView.setWebViewClient(new WebPageClient(this));

        // Login values are cached once; WebPageClient appends them to same-host links,
        // startEventFlow passes them to ReportEventAction, and showInfoDialog uses orgId and
        // positionId.
        userName = PreferenceHelper.getString(this, "userName");
        passWord = PreferenceHelper.getString(this, "passWord");
        tokenKey = PreferenceHelper.getString(this, "tokenKey");
        positionId = PreferenceHelper.getString(this, "positionId");
        orgCode = PreferenceHelper.getString(this, "orgcode");
        orgId = PreferenceHelper.getString(this, "orgId");
        //获得应用程序的定位服务的引用
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The provider is fixed to GPS, so no network fixes are requested; getType reports this
        // name to the page.
        locationProvider = LocationManager.GPS_PROVIDER;//使用GPS定位

        Logger.debug("当前定位方式为：" + locationProvider);

        //设置监听时间间隔
        if (locationProvider != null) {
            // Asks for a fix at most every 1000 ms and only after a move of 10 m; fixes arrive in
            // onLocationChanged, and onDestroy removes this listener.
            locationManager.requestLocationUpdates(locationProvider, 1000, 10, this);
        } else {
            Logger.debug("provider is null");
        }
    }

    /**
     * Back navigates the WebView history first and closes the activity only when the page has
     * nothing to go back to.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Nothing to attach here: listeners are set up in initViews or when each dialog is built.
     */
    @Override
    protected void initListeners() {

    }

    /**
     * Routes picker results back to the page. Only RESULT_OK is handled, and the result intent is
     * then read directly, so the picker has to return one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("onActivityResult....");
        Logger.debug("返回标识码：" + requestCode + "结果标识码：" + resultCode);
        Logger.debug(data == null ? "yes" : "no");

        // 非成功返回时不处理
        if (resultCode != RESULT_OK) {
            return;
        }

        // Identifier of the page field the picker was opened for; takePhoto, takePhotoNew and
        // captureVideo put it in the launching bundle, and here it is read from the result intent
        // to target the same field.
        String inputid = data.getStringExtra("key_inputid");

        System.out.println("inputid" + inputid);

        switch (requestCode) {
            // Up to three parallel lists come back: file paths, ids and names.
            case REQUEST_PHOTO:
                ArrayList<String> pics = (ArrayList<String>) data.getExtras()
                        .get("filePathList");
                @SuppressWarnings("unchecked")
                ArrayList<String> ids = (ArrayList<String>) data.getExtras()
                        .get("ids");
                @SuppressWarnings("unchecked")
                ArrayList<String> names = (ArrayList<String>) data.getExtras()
                        .get("names");

                System.out.println("pics:" + pics);
                System.out.println("ids:" + ids);
                System.out.println("names:" + names);

                // With ids present, the four-argument setPhotoList pairs the lists by index, so
                // ids and names need at least as many entries as pics; e.g. pics [a, b], ids [7,
                // 8], names [x, y] give items (7, x, a) and (8, y, b). Without ids only the paths
                // are sent; an empty or absent path list sends nothing.
                if (ids != null && ids.size() > 0) {
                    //如果ids>0，执行选取附件保存的逻辑
                    if (pics != null && pics.size() > 0) {
                        cameraPlug.setPhotoList(inputid, pics, ids, names);
                    }
                } else {
                    if (pics != null && pics.size() > 0) {
                        cameraPlug.setPhotoList(inputid, pics);
                    }
                }
                break;
            // A video result sends only the first path; get(0) is called directly, so an empty
            // list throws IndexOutOfBoundsException.
            case REQUEST_CAPTURE_VIDEO:
                ArrayList<String> videos = (ArrayList<String>) data.getExtras()
                        .get("filePathList");
                cameraPlug.setPhoto(inputid, videos.get(0));

                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tears down in this order: release the player, stop GPS updates, detach the WebView from its
     * parent, drop its child views, destroy it, then let the base class finish.
     */
    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        locationManager.removeUpdates(this);
        rootLayout.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    /**
     * Provider status and enable/disable events are ignored; only new fixes are used.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Copies each fix into locationPlug, the place the page and sendLocation read coordinates
     * from.
     */
    @Override
    public void onLocationChanged(Location location) {
        // With no fix object, falls back to the cell location. Any exception, such as a
        // ClassCastException when the phone reports a non-CDMA cell, is swallowed and the previous
        // coordinates stay.
        if (location == null) {
            //取不到详细位置，可尝试混合定位
            try {
                TelephonyManager history = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                CdmaCellLocation location1 = (CdmaCellLocation) history.getCellLocation();
                double x = (location1.getBaseStationLatitude() / 14400d);
                double y = (location1.getBaseStationLongitude() / 14400d);
                locationPlug.setLat(x);
                locationPlug.setLng(y);
            } catch (Exception e) {
            }
        } else {
            locationPlug.setLat(location.getLatitude());
            locationPlug.setLng(location.getLongitude());
        }
    }

    /**
     * Navigation policy for the WebView; the constructor argument is not kept, the enclosing
     * activity is used instead.
     */
    private class WebPageClient extends WebViewClient {

        public WebPageClient(Activity a) {

        }

        @Override
        public void onLoadResource(WebView view, String url) {

        }

        /**
         * Each new page starts without a bottom bar; a page that wants one must request it again
         * with funCode 1.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pBottomBar.setVisibility(View.GONE);
            bottomBar.removeAllViewsInLayout();
        }

        /**
         * Returns true in every branch, so the WebView never navigates on its own. tel: opens the
         * dialer without calling, smsto: opens the SMS composer with the number after the prefix,
         * a URL containing #openNewForm opens in a new BrowserActivity with the marker removed,
         * and anything else is loaded here, with login parameters appended when it qualifies.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.indexOf("tel:") == 0) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
            } else if (url.indexOf("smsto:") == 0) {
                Uri smsToUri = Uri.parse(url);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
                intent.putExtra("address", url.replace("smsto:", ""));
                intent.putExtra("sms_body", "");
                intent.setType("vnd.android-dir/mms-sms");
                startActivity(intent);
            } else if (url.indexOf("#openNewForm") >= 0) {
                //如果带有打开新表单的标识，则打开新的page，用于详情页面和列表页面的分离
                Intent intent = new Intent(context, BrowserActivity.class);
                // The child activity gets only the URL and a back extra: no title and no
                // isLianfang flag.
                Bundle bundle = new Bundle();
                bundle.putString("key_browser_url", url.replace("#openNewForm", ""));
                bundle.putString("back", "back");//确定有返回按钮
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                // Query suffix with the login values; only userName and tokenKey pass through
                // Uri.encode, and loginCode repeats userName.
                String token = "&positionId=" + positionId
                        + "&orgCode=" + orgCode
                        + "&userName=" + Uri.encode(userName)
                        + "&tokenKey=" + Uri.encode(tokenKey)
                        + "&loginCode=" + Uri.encode(userName);
                // When both launch extras exist, a second orgCode follows the first, so such URLs
                // carry orgCode twice.
                if (getIntent().hasExtra("orgCode") && getIntent().hasExtra("userOrgCode")) {
                    String uniqueOrgCode = getIntent().getStringExtra("orgCode");
                    String userOrgCode = getIntent().getStringExtra("userOrgCode");
                    token += "&orgCode=" + uniqueOrgCode
                            + "&userOrgCode=" + userOrgCode;
                }
                // The home host comes from the launch intent rather than uploadUrl, which
                // uploadFile may have reassigned.
                String homeUrl = getIntent().getStringExtra("key_browser_url");
                String host = Uri.parse(url).getHost();
                // Parameters are appended only to URLs whose '?' is past position 0 and whose host
                // matches the home URL's host, ignoring case. E.g. with the home URL on host h, a
                // link to host H with query p=2 gets the suffix after p=2; a link to another host,
                // or one without '?', loads unchanged.
                if (url.indexOf("?") > 0 && homeUrl != null && host != null
                        && host.equalsIgnoreCase(Uri.parse(homeUrl).getHost())) {
                    url = url + token;
                }

                // Logs the final URL with the encoded token replaced by ***.
                System.out.println("loadUrl=" + url.replace("&tokenKey=" + Uri.encode(tokenKey), "&tokenKey=***"));

                view.loadUrl(url);
            }

            return true;
        }
    }


    /**
     * One queued api request: the funCode, which becomes the Handler message code, and the parsed
     * JSON the handler method reads.
     */
    private class ApiMessage {
        private int funCode;
        private JSONObject data;

        public int getFunCode() {
            return funCode;
        }

        public void setFunCode(int funCode) {
            this.funCode = funCode;
        }

        public JSONObject getData() {
            return data;
        }

        public void setData(JSONObject data) {
            this.data = data;
        }


    }

    /**
     * Runs page api requests one at a time and also receives the results of ReportEventAction and
     * ImageLoadAction through call(), since it passes itself to both.
     */
    private class ApiHandler extends Handler implements ICallBack {

        private ReportEventAction flowCallback;
        private ImageLoadAction imageCallback;

        public ApiHandler() {
            super();
            flowCallback = new ReportEventAction(this);
            imageCallback = new ImageLoadAction(this);
        }

        /**
         * Pending requests in arrival order; offered to and polled only in enqueue.
         */
        Queue<ApiMessage> queue = new LinkedList<ApiMessage>();

        /**
         * Set while a dispatched request is not yet handled; each handleMessage branch clears it
         * after its action returns, and enqueue waits on it before dispatching the next.
         */
        volatile boolean busy = false;

        /**
         * Request being handled; handleMessage reads the payload from here rather than from the
         * Message.
         */
        volatile ApiMessage current;

        /**
         * Appends the request, then drains the queue: for each entry it sleeps in 200 ms steps
         * while busy is set, marks busy, moves the head into current and posts an empty message
         * whose code is the funCode. Because dispatch waits for busy to clear, current still
         * belongs to the message the handler picks up. The waiting happens on the caller's thread,
         * which for systemPlug.api is the WebView bridge thread, not the handler's.
         */
        public void enqueue(JSONObject data, int funCode) {
            ApiMessage msg = new ApiMessage();
            msg.setFunCode(funCode);
            msg.setData(data);
            queue.offer(msg);
            // 等待上一条处理完再发送下一条
            while (queue.size() > 0) {
                while (busy) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                busy = true;
                current = queue.poll();
                BrowserActivity.this.apiHandler.sendEmptyMessage(current.getFunCode());

            }
        }

        /**
         * Codes 6 and 9 both open the image dialog, which tells them apart by funCode. Code 8 does
         * not come from the queue: the select dialogs send it with a ready javascript: URL in
         * msg.obj. Unknown codes, such as SystemPlug's initial 9999, only clear busy.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:  // operation dialog
                    showOperationDialog(current.getFunCode(), current.getData());
                    busy = false;
                    break;
                case 1:  // BottomBar
                    showBottomBar(current.getFunCode(), current.getData());
                    busy = false;
                    break;

                case 2:  // confirm
                    showConfirmDialog(current.getFunCode(), current.getData());
                    busy = false;
                    break;
                case 3: {
                    // get location
                    sendLocation(current.getFunCode(), current.getData());
                    busy = false;
                    break;
                }
                case 4: {
                    showInputDialog(current.getFunCode(), current.getData());
                    busy = false;
                    break;
                }
                case 5: {
                    startEventFlow(current.getFunCode(), current.getData());
                    busy = false;
                    break;
                }
                // image dialog
                case 6: {
                    showImageDialog(current.getFunCode(), current.getData());
                    busy = false;
                    break;
                }
                case 7: {
                    handleGpsPrompt(current.getFunCode(), current.getData());
                    busy = false;
                    break;
                }
                case 8: {
                    webView.loadUrl(msg.obj.toString());
                    busy = false;
                    break;
                }
                // image dialog
                case 9: {
                    showImageDialog(current.getFunCode(), current.getData());
                    busy = false;
                    break;
                }
                default: {
                    busy = false;
                    break;
                }
            }
        }

        /**
         * Expects btnItem (objects with name and code), funEvent and optionally gravity. The keys
         * are read in one try, so a missing gravity makes getString throw, gravity stays null and
         * the bar keeps its alignment; only RIGHT in any letter case moves it right. btnItem must
         * be present, because its length is read outside the try.
         */
        public void showBottomBar(int funCode, JSONObject json) {
            Logger.debug("apiBottomBar");
            Logger.debug("json:" + json.toString());
            JSONArray btnItem = null;
            String gravity = null;
            String funEvent = null;
            try {
                btnItem = json.getJSONArray("btnItem");
                funEvent = json.getString("funEvent");
                if (json.getString("gravity") == null) {
                    gravity = "left";
                } else {
                    gravity = json.getString("gravity");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (gravity != null && gravity.toUpperCase().equals("RIGHT")) {
                BrowserActivity.this.pBottomBar.setGravity(Gravity.RIGHT);
            }
            for (int i = 0; i < btnItem.length(); i++) {
                try {
                    JSONObject json1 = btnItem.getJSONObject(i);
                    // Each entry becomes a button tagged with funCode, funEvent and its code,
                    // which the click handler reads back.
                    View view = LayoutInflater.from(BrowserActivity.this).inflate(R.layout.bar_btn_layout, null);
                    Button btn = (Button) view.findViewById(R.id.btn_bar);
                    btn.setText(json1.getString("name"));
                    btn.setTag(R.string.tag_funCode, funCode);
                    btn.setTag(R.string.tag_funEvent, funEvent);
                    btn.setTag(R.string.tag_eventCode, json1.getString("code"));
                    btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Calls the page function named by funEvent with a single-quoted
                            // object literal; e.g. funEvent onBar, code save and funCode 1 load
                            // javascript:onBar({'funCode':'1','eventKey':'save','funEvent':'onBar'}).
                            String para = "{'funCode':'" + view.getTag(R.string.tag_funCode)
                                    + "','eventKey':'" + view.getTag(R.string.tag_eventCode)
                                    + "','funEvent':'" + view.getTag(R.string.tag_funEvent) + "'}";

                            webView.loadUrl("javascript:" + view.getTag(R.string.tag_funEvent) + "(" + para + ")");
                        }
                    });
                    // Buttons accumulate in bottomBar until the next page start clears it, so two
                    // requests on one page show both sets.
                    BrowserActivity.this.bottomBar.addView(view);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            BrowserActivity.this.pBottomBar.setVisibility(View.VISIBLE);
            BrowserActivity.this.bottomBarShown = true;
        }

        /**
         * Modal list of actions built from title, funEvent and btnItem entries with name, desc and
         * code; a tapped action calls funEvent with its code and closes the dialog, while the
         * close button only dismisses and tells the page nothing.
         */
        private void showOperationDialog(int funCode, JSONObject json) {
            String title = null;
            String funEvent = null;
            JSONArray btnItem = null;
            try {
                btnItem = json.getJSONArray("btnItem");
                title = json.getString("title");
                funEvent = json.getString("funEvent");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final AlertDialog dialog = new AlertDialog.Builder(BrowserActivity.this).create();
            View view = LayoutInflater.from(BrowserActivity.this).inflate(R.layout.event_handle_operation, null);
            LinearLayout lay = (LinearLayout) view.findViewById(R.id.linearl);
            TextView titleView = (TextView) view.findViewById(R.id.op_title);
            titleView.setText(title);
            Button yesButton = (Button) view.findViewById(R.id.event_close);
            yesButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            for (int i = 0; i < btnItem.length(); i++) {
                try {
                    JSONObject json1 = btnItem.getJSONObject(i);
                    View opView = LayoutInflater.from(BrowserActivity.this).inflate(R.layout.op_btn_layout, null);
                    Button btn = (Button) opView.findViewById(R.id.op_btn);
                    TextView descView = (TextView) opView.findViewById(R.id.op_desc);
                    descView.setText(json1.getString("desc"));
                    btn.setText(json1.getString("name"));
                    btn.setTag(R.string.tag_funCode, funCode);
                    btn.setTag(R.string.tag_funEvent, funEvent);
                    btn.setTag(R.string.tag_eventCode, json1.getString("code"));
                    btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String para = "{'funCode':'" + v.getTag(R.string.tag_funCode)
                                    + "','eventKey':'" + v.getTag(R.string.tag_eventCode)
                                    + "','funEvent':'" + v.getTag(R.string.tag_funEvent) + "'}";
                            webView.loadUrl("javascript:" + v.getTag(R.string.tag_funEvent) + "(" + para + ")");
                            dialog.dismiss();
                        }
                    });
                    lay.addView(opView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The content view is set after show(), because AlertDialog installs its own layout
            // when first shown and this call replaces it.
            dialog.show();
            dialog.setContentView(view);
        }

        /**
         * Both buttons call funEvent. The positive button receives which = BUTTON_POSITIVE (-1)
         * and maps it to eventKey 1; the negative button passes which unchanged, so the page sees
         * eventKey '-2' (BUTTON_NEGATIVE) for cancel. Closing by back key calls neither.
         */
        private void showConfirmDialog(int funCode, JSONObject json) {
            String msg = null;
            String title = null;
            String funEvent = null;
            try {
                msg = json.getString("msg");
                title = json.getString("title");
                funEvent = json.getString("funEvent");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("funCode", String.valueOf(funCode));
            params.put("funEvent", funEvent);

            AlertDialog.Builder builder = new AlertDialog.Builder(BrowserActivity.this);
            builder.setMessage(msg);
            builder.setTitle(title);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int eventKey = (which == -1) ? 1 : 0;
                    String para = "{'funCode':'" + params.get("funCode")
                            + "','eventKey':'" + eventKey + "','funEvent':'" + params.get("funEvent") + "'}";

                    webView.loadUrl("javascript:" + params.get("funEvent") + "(" + para + ")");
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String para = "{'funCode':'" + params.get("funCode")
                            + "','eventKey':'" + which + "','funEvent':'" + params.get("funEvent") + "'}";

                    webView.loadUrl("javascript:" + params.get("funEvent") + "(" + para + ")");
                    dialog.dismiss();
                }
            });

            builder.create().show();
        }

        /**
         * Answers with the coordinates in locationPlug, which stay 0.0 until the first fix; e.g.
         * funCode 3, lat 30.5, lng 114.3 and funEvent onLoc load
         * javascript:onLoc({'funCode':'3','lat':'30.5','lng':'114.3','funEvent':'onLoc'}).
         */
        private void sendLocation(int funCode, JSONObject json) {
            Logger.debug("apiLocation");
            String funEvent = null;
            try {
                funEvent = json.getString("funEvent");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String para = "{'funCode':'" + funCode
                    + "','lat':'" + locationPlug.getLat()
                    + "','lng':'" + locationPlug.getLng()
                    + "','funEvent':'" + funEvent + "'}";
            webView.loadUrl("javascript:" + funEvent + "(" + para + ")");
        }

        /**
         * Keys are read in the order msg, title, field, hint, funEvent, hintText within one try,
         * so the first missing key leaves it and all later ones null. hintText comes last:
         * omitting it keeps the rest, and a null or empty hintText shows hint as a placeholder
         * instead of prefilled text.
         */
        private void showInputDialog(int funCode, JSONObject json) {
            String msg = null;
            String title = null;
            String funEvent = null;
            String field = null;
            String hint = null;
            String hintText = null;
            try {
                msg = json.getString("msg");
                title = json.getString("title");
                field = json.getString("field");
                hint = json.getString("hint");
                funEvent = json.getString("funEvent");
                hintText = json.getString("hintText");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("funCode", String.valueOf(funCode));
            params.put("funEvent", funEvent);
            final Dialog dialog = new Dialog(BrowserActivity.this, R.style.Theme_dialog);
            View view = LayoutInflater.from(BrowserActivity.this).inflate(R.layout.result_confirm, null);
            TextView titleView = (TextView) view.findViewById(R.id.op_title);
            titleView.setText(title);
            TextView msgView = (TextView) view.findViewById(R.id.msg);
            msgView.setText(msg);
            TextView fieldView = (TextView) view.findViewById(R.id.title);
            fieldView.setText(field);
            final EditText valueView = (EditText) view.findViewById(R.id.value);
            if (hintText == null || "".equals(hintText)) {
                valueView.setHint(hint);
            } else {
                valueView.setText(hintText);
            }
            Button yesButton = (Button) view.findViewById(R.id.yesBtn);
            Button noButton = (Button) view.findViewById(R.id.noBtn);
            yesButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // resultVal goes through JSONObject.quote, so the typed text arrives as a JSON
                    // string literal with quotes and backslashes escaped; yes sends eventKey '1',
                    // no sends '0', both with the current text.
                    String para = "{'funCode':'" + params.get("funCode")
                            + "', 'resultVal':" + JSONObject.quote(valueView.getText().toString())
                            + ",'eventKey':'1','funEvent':'" + params.get("funEvent") + "'}";
                    webView.loadUrl("javascript:" + params.get("funEvent") + "(" + para + ")");
                    dialog.dismiss();
                }
            });
            noButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String para = "{'funCode':'" + params.get("funCode")
                            + "', 'resultVal':" + JSONObject.quote(valueView.getText().toString())
                            + ", 'eventKey':'0','funEvent':'" + params.get("funEvent") + "'}";
                    webView.loadUrl("javascript:" + params.get("funEvent") + "(" + para + ")");
                    dialog.dismiss();
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(view, layoutParams);
            dialog.show();
        }

        /**
         * Submits the page's eventId with the cached login values; the flow result comes back
         * through call() under ReportEventAction.successAction.
         */
        private void startEventFlow(int funCode, JSONObject json) {
            try {
                Logger.debug("username=" + userName + "&eventId=" + json.getString("eventId") + "&orgCode=" + orgCode + "&positionId=" + positionId);
                String eventId = json.getString("eventId");
                flowCallback.submitEvent(eventId, userName, passWord, tokenKey, positionId, orgCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads whether the GPS provider is on, then acts on the page's confirm value: '1' stops
         * tracking and starts it again, with the widget variant and true when GPS is off or the
         * plain start when it is on; any other value sends the widget the current state and stops
         * tracking. A missing confirm key is caught and nothing happens.
         */
        private void handleGpsPrompt(int funCode, JSONObject json) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // 判定是否开启了GPS定位功能
            boolean gpsOpenFlag = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            try {
                String flag = json.getString("confirm");
                if ("1".equals(flag)) {
                    // 关闭定位
                    GpsTrackingManager.stopGpsTracking(BrowserActivity.this);
                    if (!gpsOpenFlag) {
                        GpsTrackingManager.startGpsTrackingWithWidget(BrowserActivity.this, !gpsOpenFlag);
                    } else {
                        GpsTrackingManager.startGpsTracking(BrowserActivity.this);
                    }
                } else {
                    // 取消
                    GpsTrackingManager.sendWidgetUpdate(BrowserActivity.this, gpsOpenFlag);
                    GpsTrackingManager.stopGpsTracking(BrowserActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Callback used by both actions; fun names the action that succeeded and args[0] holds its
         * result.
         */
        @Override
        public void call(String fun, Object... args) {
            if (ReportEventAction.successAction.equals(fun)) {
                String flow = (String) args[0];
                //流程信息为空
                if (flow == null) {
                    DialogHelper.showMessage(context, "查看流程信息出错，请稍后");
                } else {
                    try {
                        // The flow text must be a JSON object with a result array whose entries
                        // carry orgName, status, userName and statusTimeToStr.
                        JSONArray array = new JSONObject(flow).getJSONArray("result");
                        final Dialog dialog = new Dialog(BrowserActivity.this, R.style.Theme_dialog);
                        final View view = LayoutInflater.from(BrowserActivity.this).inflate(R.layout.selector_dialog_list, null);
                        Button cancelBtn = (Button) view.findViewById(R.id.lys);
                        cancelBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        LinearLayout selectorItemLayout = (LinearLayout) view.findViewById(R.id.selector_item_scroll);
                        // Rows are added from the last array entry to the first and numbered by
                        // array position; with three entries the list reads 3, 2, 1, and the
                        // connector line is hidden on the row for index 0, which is added last.
                        for (int i = array.length() - 1; i >= 0; i--) {
                            JSONObject json = array.getJSONObject(i);
                            View itemView = LayoutInflater.from(BrowserActivity.this).inflate(R.layout.event_task_process_item, null);
                            //流程内容模板初始化
                            TextView numView = (TextView) itemView.findViewById(R.id.num);
                            TextView orgNameView = (TextView) itemView.findViewById(R.id.orgName);
                            TextView resultView = (TextView) itemView.findViewById(R.id.results);
                            TextView userNameView = (TextView) itemView.findViewById(R.id.userName);
                            TextView statusTimeToStrView = (TextView) itemView.findViewById(R.id.statusTimeToStr);
                            View lineView = itemView.findViewById(R.id.line);
                            //添加流程显示标题
                            numView.setText("流程" + (i + 1) + ":");
                            orgNameView.setText(json.getString("orgName"));
                            String statusCode = json.getString("status");
                            String status = "";
                            // Only status '01' gets a label; any other code leaves the result text
                            // empty.
                            if (statusCode != null && statusCode.equals("01")) {
                                //已处理
                                status = "已处理";
                            }
                            resultView.setText(status);
                            userNameView.setText(json.getString("userName"));
                            statusTimeToStrView.setText(json.getString("statusTimeToStr"));
                            if (i == 0) {
                                //如果是第一条流程，则不显示下半部分的竖线
                                lineView.setVisibility(View.GONE);
                            }
                            selectorItemLayout.addView(itemView);
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        dialog.setContentView(view, params);
                        dialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (ImageLoadAction.successAction.equals(fun)) {
                // A loaded bitmap is appended to the shared image dialog without clearing earlier
                // images; a null bitmap still adds an empty row.
                Bitmap bitmap = (Bitmap) args[0];
                if (imageDialog == null) {
                    imageDialog = new Dialog(BrowserActivity.this, R.style.Theme_dialog);
                    final View v = LayoutInflater.from(BrowserActivity.this).inflate(R.layout.img_dialog_layout, null);

                    Button cancel = (Button) v.findViewById(R.id.lys);
                    cancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            imageDialog.dismiss();
                        }
                    });
                    imageContainer = (LinearLayout) v.findViewById(R.id.selector_item_scroll);
                    imageDialog.setContentView(v);
                }

                View itemView = LayoutInflater.from(BrowserActivity.this).inflate(R.layout.file_img_dialog, null);
                ImageView imgView = (ImageView) itemView.findViewById(R.id.tmpImg);
                try {
                    if (bitmap != null) {
                        imgView.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageContainer.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                imageDialog.show();
            }

        }


        /**
         * Cancelable tasks handed over by the actions are not tracked.
         */
        @Override
        public void addCancelable(ICancelable t) {

        }

        /**
         * 显示图片对话框
         */
        private void showImageDialog(int funCode, JSONObject json) {
            // Display options show the same placeholder while loading, for an empty URI and on
            // failure, keep nothing in memory or disk cache and honour EXIF orientation, so images
            // are fetched again each time they are shown.
            try {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.app_loading_fail)
                        .showImageForEmptyUri(R.drawable.app_loading_fail)
                        .showImageOnFail(R.drawable.app_loading_fail)
                        .cacheInMemory(false)
                        .cacheOnDisk(false)
                        .considerExifParams(true)
                        .build();

                System.out.println(json.toString());

                //清空原图片容器内的图片
                if (imageContainer != null) {
                    // Clears images from the previous request so the dialog shows only this one's;
                    // on the very first call the container does not exist yet.
                    imageContainer.removeAllViews();
                }
                //对话框只创建一次
                if (imageDialog == null) {
                    imageDialog = new Dialog(BrowserActivity.this, R.style.Theme_dialog);
                    final View v = LayoutInflater.from(BrowserActivity.this).inflate(R.layout.img_dialog_layout, null);

                    Button cancel = (Button) v.findViewById(R.id.lys);
                    cancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            imageDialog.dismiss();
                        }
                    });
                    imageContainer = (LinearLayout) v.findViewById(R.id.selector_item_scroll);
                    imageDialog.setContentView(v);
                }
                // Shown before images are added; rows appear as they are inserted and ImageHelper
                // fills them in.
                imageDialog.show();

                // funCode 9 expects imagepath as an array and adds one row per URL; funCode 6
                // expects a single string. Each URL passes through FileUtils.normalizeUrl first.
                // Without imagepath, or with another funCode, the dialog opens empty.
                if (json.has("imagepath")) {
                    if (funCode == 9) {
                        JSONArray array = json.getJSONArray("imagepath");
                        if (array != null) {
                            for (int i = 0, length = array.length(); i < length; i++) {
                                String url = array.getString(i);
                                url = FileUtils.normalizeUrl(url);
                                System.out.println("9图片url:" + url);
                                final View v = LayoutInflater.from(BrowserActivity.this).inflate(R.layout.file_img_dialog, null);
                                ImageHelper.displayImageWithOptions(url, ((ExtImageView) v.findViewById(R.id.tmpImg)), options);
                                imageContainer.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            }
                        }
                    }

                    if (funCode == 6) {
                        String url = json.getString("imagepath");
                        url = FileUtils.normalizeUrl(url);
                        System.out.println("6图片url:" + url);
                        final View v = LayoutInflater.from(BrowserActivity.this).inflate(R.layout.file_img_dialog, null);
                        ImageHelper.displayImageWithOptions(url, ((ExtImageView) v.findViewById(R.id.tmpImg)), options);
                        imageContainer.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    //class for android plug-in
    public final class LocationPlug {
        /**
         * Last coordinates, written by onLocationChanged and read by the page and sendLocation;
         * both stay 0.0 until a first fix or cell fallback.
         */
        private double lat = 0.0d;
        private double lng = 0.0d;

        @JavascriptInterface
        public String getGpsStatus() {
            if (AppConstants.videoRecordFlag) {
                return "1";
            } else {
                return "0";
            }
        }

        /**
         * Reports AppConstants.voiceRecordFlag to the page as '1' or '0'.
         */
        @JavascriptInterface
        public String getLocationStatus() {
            if (AppConstants.voiceRecordFlag) {
                return "1";
            } else {
                return "0";
            }
        }


        /**
         * Returns the stored latitude, 0.0 before any fix.
         */
        @JavascriptInterface
        public double getLat() {
            if (this.lat == 0) {
                if (this.lng == 0) {
                }
            }
            return lat;
        }

        @JavascriptInterface
        public void setLat(Double lat) {
            this.lat = lat;
        }

        /**
         * Returns the stored longitude, 0.0 before any fix.
         */
        @JavascriptInterface
        public double getLng() {
            if (this.lat == 0) {
                if (this.lng == 0) {
                }
            }
            return lng;
        }

        @JavascriptInterface
        public void setLng(Double lng) {
            this.lng = lng;
        }

        /**
         * Reports the provider name chosen in initViews, GPS_PROVIDER ('gps').
         */
        @JavascriptInterface
        public String getType() {
            return locationProvider;
        }
    }

    /**
     * Bridge of general helpers: dialogs and pickers whose choices go back by calling page
     * functions, navigation helpers, and api(), the entry into ApiHandler's queue.
     */
    public final class SystemPlug {

        /**
         * Kept across calls: when parsing fails, api() reuses the previous value, and on a first
         * failing call that is 9999, which ApiHandler handles only by clearing busy.
         */
        private int funCode = 9999;

        /**
         * Posts to apiHandler so the dialog is built on that handler's thread; the tree dialog is
         * created once, and a selection calls the page's getInfoCode with the node's desc and
         * text.
         */
        @JavascriptInterface
        public void showInfoDialog() {
            apiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (treeDialog == null) {
                        treeDialog = new InfoDomainSelectDialog(context, orgId, positionId, new TreeNodeListener() {
                            @Override
                            public void listener(TreeMetadata metadata) {
                                webView.loadUrl("javascript:getInfoCode('" + metadata.getDesc() + "', '"
                                        + metadata.getText() + "')");
                            }
                        });
                    }
                    treeDialog.show();
                }
            });
        }

        @JavascriptInterface
        public String getAbc() {
            return AppUtil.getAbc(context);
        }

        @JavascriptInterface
        public void toast(String msg) {
            Toast.makeText(BrowserActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        /**
         * Message box with one OK button that only closes it; nothing is reported to the page.
         */
        @JavascriptInterface
        public void messageBox(String title, String msg) {
            new AlertDialog.Builder(BrowserActivity.this)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton("确定", null)
                    .show();
        }

        /**
         * Closes the activity directly, without walking the WebView history as the back key does.
         */
        @JavascriptInterface
        public void exit() {
            BrowserActivity.this.finish();
        }

        /**
         * Hands the back action to the page by calling its back() on the WebView's thread.
         */
        @JavascriptInterface
        public void back() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:back()");
                }
            });
        }

        /**
         * Loads the given string on the WebView's thread; to run script, the caller must include
         * the javascript: prefix.
         */
        @JavascriptInterface
        public void javascript(final String js) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(js);
                }
            });
        }

        /**
         * Number entry limited to as many digits as the page count, e.g. 37 pages allow two
         * digits. The OK handler clamps: 45 becomes 37 and 0 becomes 1, then callGoToPage receives
         * the value. Empty input fails to parse and is ignored.
         */
        @JavascriptInterface
        public void gotoPage(final int pages) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BrowserActivity.this);
            builder.setTitle("共" + pages + "页, 请输入");
            final EditText editText = new EditText(BrowserActivity.this);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setFilters(new InputFilter[]{new MaxLengthInputFilter(String.valueOf(pages).length())});
            builder.setView(editText);

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        int page = Integer.valueOf(editText.getText().toString());
                        if (page >= pages) {
                            page = pages;
                        } else if (page <= 0) {
                            page = 1;
                        }

                        webView.loadUrl("javascript:callGoToPage('" + page + "')");
                    } catch (Exception e) {
                    }
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
        }

        /**
         * Two-button prompt: OK calls callAlertDialog(callBackName, '-1') and cancel calls
         * negativeDialog(callBackName, '-2'), the which values of the positive and negative
         * buttons.
         */
        @JavascriptInterface
        public void alertDialog(String msg, final String callBackName) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BrowserActivity.this);
            builder.setMessage(msg);
            builder.setTitle("提示");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        webView.loadUrl("javascript:callAlertDialog('" + callBackName + "', '" + which + "')");
                    } catch (Exception e) {
                    }
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        webView.loadUrl("javascript:negativeDialog('" + callBackName + "', '" + which + "')");
                    } catch (Exception e) {
                    }
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }

        /**
         * Lists the comma-separated items; a tap sends message code 8 carrying
         * javascript:selectDialog(callBackName, selectName, selectId, index) to apiHandler, which
         * loads it. E.g. items A,B,C give three rows, the last without divider, and tapping B
         * sends index 1. An empty items string still yields one empty row, since split returns a
         * single empty element.
         */
        @JavascriptInterface
        public void selectSingleChoice(String title, String callBackName, final String selectName, final String selectId, String items) {
            final AlertDialog dialog = new AlertDialog.Builder(BrowserActivity.this).create();
            final String[] dataList = items.split(",");
            Logger.debug("title:" + title + "  selectId:" + callBackName + "  inputId:" + selectName + " inputName:" + selectId);
            Logger.debug("data:" + items);
            final View v = LayoutInflater.from(BrowserActivity.this).inflate(R.layout.selector_dialog_list, null);
            TextView titleView = (TextView) v.findViewById(R.id.title);
            Button cancelBtn = (Button) v.findViewById(R.id.lys);
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            titleView.setText(title);
            LinearLayout selectorItemLayout = (LinearLayout) v.findViewById(R.id.selector_item_scroll);
            for (int i = 0; i < dataList.length; i++) {
                final View newView = LayoutInflater.from(BrowserActivity.this).inflate(R.layout.selector_dialog_item, null);
                final TextView nameView = (TextView) newView.findViewById(R.id.name);
                View divView = newView.findViewById(R.id.line);
                nameView.setText(dataList[i]);
                nameView.setTag(i);
                newView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Message message = Message.obtain();
                        message.what = 8;
                        String para = "javascript:selectDialog('" + callBackName + "','" + selectName + "','" + selectId + "','" + nameView.getTag() + "')";
                        message.obj = para;
                        apiHandler.sendMessage(message);
                        dialog.dismiss();
                    }
                });
                // 最后一条数据不显示分隔线
                if (i == dataList.length - 1) {
                    divView.setVisibility(View.GONE);
                }
                selectorItemLayout.addView(newView);
            }
            // show() comes first so setContentView replaces AlertDialog's built-in layout.
            dialog.show();
            dialog.setContentView(v);
        }

        /**
         * Paged grid picker: the first page is requested at once and further pages on scroll; a
         * tap sends javascript:selectBack(callBackName, selectId, gridId, gridName) through
         * apiHandler as code 8.
         */
        @JavascriptInterface
        public void selectList(String title, final String callBackName, final String selectId) {
            final AlertDialog dialog = new AlertDialog.Builder(BrowserActivity.this).create();
            final View v = LayoutInflater.from(BrowserActivity.this).inflate(R.layout.selector_dialog_listview, null);
            TextView titleView = (TextView) v.findViewById(R.id.title);
            Button cancelBtn = (Button) v.findViewById(R.id.lys);

            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            titleView.setText(title);
            // 初始化recycleview
            final GridListAdapter adapter = new GridListAdapter();

            // Refreshes the adapter; onSuccess2 sends it an empty message after binding data, so
            // the refresh runs on this handler's looper.
            final Handler handle = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    adapter.notifyDataSetChanged();
                }
            };

            // Reads data.totalSize and data.itemList entries with gridName and gridId; a missing
            // key stops parsing before anything is bound, though the loading flag has already been
            // cleared.
            ResponseCallback call = new ResponseCallback(BrowserActivity.this.context) {

                @Override
                protected void onSuccess2(String response) {
                    adapter.setLoading(false);
                    JSONObject json;
                    try {

                        json = (new JSONObject(response)).getJSONObject("data");
                        int pageCount = json.getInt("totalSize");
                        adapter.updatePageByPosition(pageCount);

                        JSONArray itemList = json.getJSONArray("itemList");

                        ArrayList<Grid> grids = new ArrayList<Grid>();

                        for (int i = 0; i < itemList.length(); i++) {

                            JSONObject jsonObj = (JSONObject) itemList.get(i);

                            Grid grid = new Grid();
                            grid.gridName = jsonObj.getString("gridName");
                            grid.gridId = jsonObj.getString("gridId");

                            grids.add(grid);
                        }

                        // 给adapter设置数据
                        adapter.bindGrids(grids, pageCount);
                        // 发送数据到handle
                        Message message = Message.obtain();

                        handle.sendMessage(message);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

            LoadMoreRecyclerView itemListView = (LoadMoreRecyclerView) v.findViewById(R.id.recyclerView);
            itemListView.setLayoutManager(new LinearLayoutManager(context));
            itemListView.setAdapter(adapter);

            adapter.setOnItemClickListener(new ViewItemAction() {
                @Override
                public void onItemAction(View view, Object data) {
                    Grid grid = (Grid) data;
                    Message message = Message.obtain();
                    message.what = 8;
                    StringBuffer sbf = new StringBuffer();
                    sbf.append("javascript:selectBack(");
                    sbf.append("'" + callBackName + "',");
                    sbf.append("'" + selectId + "',");
                    sbf.append("'" + grid.gridId + "',");
                    sbf.append("'" + grid.gridName + "')");
                    message.obj = sbf.toString();
                    apiHandler.sendMessage(message);
                    dialog.dismiss();
                }
            });

            // Requests a page only when the adapter is not loading and isHasMore() returns false,
            // using adapter.getPageCount() as the page number. setLoading(true) here and
            // setLoading(false) in onSuccess2 keep requests from overlapping; if a request never
            // succeeds, the flag stays set and no further page is requested.
            itemListView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (!adapter.isLoading() && !adapter.isHasMore()) {
                        adapter.setLoading(true);
                        new PageListRequest(context).fetchPage(call, adapter.getPageCount(), adapter.pageSize);
                    }
                }
            });
            //页面加载时只显示第一页的内容
            new PageListRequest(context).fetchPage(call, 1, adapter.pageSize);
            dialog.show();
            dialog.setContentView(v);
        }

        /**
         * Single-choice dialog with a search field that stays open across refreshes. The first
         * call (selectorShowing false) builds it; the five buttons pass the field text to
         * showAreaBuildingInfo with modes '5', '1', '2', '3', '4' and set selectorShowing. A call
         * made while the flag is set only clears and refills the rows, leaving the open dialog in
         * place.
         */
        @JavascriptInterface
        public void selectSingleChoiceNew(String title, final String selectId, final String inputId, final String inputName, String items) {
            if (!selectorShowing) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BrowserActivity.this);
                singleChoiceDialog = builder.create();
                dialogView = LayoutInflater.from(BrowserActivity.this).inflate(R.layout.selector_dialog_list_new, null);
                TextView titleView = (TextView) dialogView.findViewById(R.id.title);
                Button cancelBtn = (Button) dialogView.findViewById(R.id.lys);
                final EditText nameInput = (EditText) dialogView.findViewById(R.id.lyname);
                Button areaQuery = (Button) dialogView.findViewById(R.id.lysearch);
                Button intoIndex = (Button) dialogView.findViewById(R.id.lyindex);
                Button updateSelfData = (Button) dialogView.findViewById(R.id.lyup);
                Button nextSelfData = (Button) dialogView.findViewById(R.id.lynext);
                Button lastData = (Button) dialogView.findViewById(R.id.lylast);

                cancelBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectorShowing = false;
                        singleChoiceDialog.dismiss();
                    }
                });
                areaQuery.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String content = nameInput.getText().toString();
                        webView.loadUrl("javascript:showAreaBuildingInfo('5','" + content + "')");
                        selectorShowing = true;
                    }
                });
                intoIndex.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String content = nameInput.getText().toString();
                        webView.loadUrl("javascript:showAreaBuildingInfo('1','" + content + "')");
                        selectorShowing = true;
                    }
                });
                updateSelfData.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String content = nameInput.getText().toString();
                        webView.loadUrl("javascript:showAreaBuildingInfo('2','" + content + "')");
                        selectorShowing = true;
                    }
                });
                nextSelfData.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String content = nameInput.getText().toString();
                        webView.loadUrl("javascript:showAreaBuildingInfo('3','" + content + "')");
                        selectorShowing = true;
                    }
                });
                lastData.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String content = nameInput.getText().toString();
                        webView.loadUrl("javascript:showAreaBuildingInfo('4','" + content + "')");
                        selectorShowing = true;
                    }
                });

                titleView.setText(title);
                selectorItemLayout = (LinearLayout) dialogView.findViewById(R.id.selector_item_scroll);
                singleChoiceDialog.setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Resets the flag on the first back key event (repeat count 0) and returns
                        // false so the dialog still handles the key and closes.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            selectorShowing = false;
                        }
                        return false;
                    }
                });
            } else {
                selectorItemLayout.removeAllViews();
            }
            final String[] dataList = items.split(",");
            Logger.debug("title:" + title + "  selectId:" + selectId + "  inputId:" + inputId + " inputName:" + inputName);
            Logger.debug("data:" + items);
            for (int i = 0; i < dataList.length; i++) {
                final View newView = LayoutInflater.from(BrowserActivity.this).inflate(R.layout.selector_dialog_item, null);
                final TextView nameView = (TextView) newView.findViewById(R.id.name);
                View divView = newView.findViewById(R.id.line);
                nameView.setText(dataList[i]);
                nameView.setTag(i);
                newView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Message message = Message.obtain();
                        message.what = 8;
                        // A tap sends javascript:selectDialog(selectId, inputId, inputName, index)
                        // through apiHandler and resets the flag so the next call builds a new
                        // dialog.
                        String para = "javascript:selectDialog('" + selectId + "','" + inputId + "','" + inputName + "','" + nameView.getTag() + "')";
                        message.obj = para;
                        apiHandler.sendMessage(message);
                        selectorShowing = false;
                        singleChoiceDialog.dismiss();
                    }
                });
                // 最后一条数据不显示分隔线
                if (i == dataList.length - 1) {
                    divView.setVisibility(View.GONE);
                }
                selectorItemLayout.addView(newView);
            }
            // Shown only when not already open; content is set after show() to replace
            // AlertDialog's layout.
            if (!selectorShowing) {
                singleChoiceDialog.show();
                singleChoiceDialog.setContentView(dialogView);
                // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own layout has no text field;
                // clearing it lets the search EditText bring up the soft keyboard.
                singleChoiceDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        }

        /**
         * System list dialog: a tap calls closeDialog(callBackName, index), and AlertDialog closes
         * itself after an item click; cancel only dismisses.
         */
        @JavascriptInterface
        public void closeSingleChoice(String title, final String callBackName, String items) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BrowserActivity.this);
            builder.setTitle(title);
            final String[] dataList = items.split(",");
            builder.setItems(dataList, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        webView.loadUrl("javascript:closeDialog('" + callBackName + "','" + which + "')");
                    } catch (Exception e) {
                    }
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
        }

        /**
         * Date and 24-hour time picker; OK sends setData(inputId, text) in the form year-MM-dd
         * HH:mm:00. DatePicker months start at 0, hence +1, and formatDate pads each part; e.g.
         * month index 2, hour 9 and minute 7 give -03- and 09:07:00. Cancel sends nothing.
         */
        @JavascriptInterface
        public void selectDateTime(final String inputId) {
            LinearLayout linear = new LinearLayout(BrowserActivity.this);
            linear.setOrientation(LinearLayout.VERTICAL);
            final DatePicker datePicker = new DatePicker(BrowserActivity.this);
            linear.addView(datePicker);
            final TimePicker timePicker = new TimePicker(BrowserActivity.this);
            timePicker.setIs24HourView(true);
            linear.addView(timePicker);

            AlertDialog.Builder builder = new AlertDialog.Builder(BrowserActivity.this);
            builder.setTitle("请选择日期时间");
            builder.setView(linear);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String country =
                            datePicker.getYear() + "-"
                                    + formatDate(String.valueOf((datePicker.getMonth() + 1))) + "-"
                                    + formatDate(String.valueOf(datePicker.getDayOfMonth())) + " "
                                    + formatDate(String.valueOf(timePicker.getCurrentHour())) + ":"
                                    + formatDate(String.valueOf(timePicker.getCurrentMinute())) + ":"
                                    + "00";
                    try {
                        webView.loadUrl("javascript:setData('" + inputId + "','" + country + "')");
                    } catch (Exception e) {
                    }
                }
            });
            builder.setNegativeButton("取消", null);
            builder.show();
        }

        /**
         * Pads a number below 10 with one leading zero: '7' becomes '07', '12' stays. The text is
         * parsed first, so non-numeric input throws NumberFormatException. Also callable from the
         * page.
         */
        @JavascriptInterface
        public String formatDate(String date) {
            String newDate = "";
            int days = Integer.valueOf(date).intValue();
            if (days < 10) {
                newDate = "0" + date;
            } else {
                newDate = date;
            }
            return newDate;
        }

        /**
         * Date-only form of selectDateTime, sending year-MM-dd to setData.
         */
        @JavascriptInterface
        public void selectDate(final String inputId) {
            LinearLayout linear = new LinearLayout(BrowserActivity.this);
            linear.setOrientation(LinearLayout.VERTICAL);
            final DatePicker datePicker = new DatePicker(BrowserActivity.this);
            linear.addView(datePicker);

            new AlertDialog.Builder(BrowserActivity.this).setTitle("请选择日期")
                    .setView(linear)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog2, int which) {
                            String country =
                                    datePicker.getYear() + "-"
                                            + formatDate(String.valueOf((datePicker.getMonth() + 1))) + "-"
                                            + formatDate(String.valueOf(datePicker.getDayOfMonth()));
                            try {
                                webView.loadUrl("javascript:setData('" + inputId + "','" + country + "')");
                            } catch (Exception e) {
                            }
                        }
                    }).setNegativeButton("取消", null).show();
        }

        /**
         * Time-only form sending HH:mm:00 in 24-hour format to setData.
         */
        @JavascriptInterface
        public void selectTime(final String inputId) {
            LinearLayout linear = new LinearLayout(BrowserActivity.this);
            linear.setOrientation(LinearLayout.VERTICAL);
            final TimePicker timePicker = new TimePicker(BrowserActivity.this);
            timePicker.setIs24HourView(true);
            linear.addView(timePicker);

            new AlertDialog.Builder(BrowserActivity.this).setTitle("请选择时间")
                    .setView(linear)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String country =
                                    formatDate(String.valueOf(timePicker.getCurrentHour())) + ":"
                                            + formatDate(String.valueOf(timePicker.getCurrentMinute())) + ":"
                                            + "00";
                            try {
                                webView.loadUrl("javascript:setData('" + inputId + "','" + country + "')");
                            } catch (Exception e) {
                            }
                        }
                    }).setNegativeButton("取消", null).show();
        }

        @JavascriptInterface
        public void setTitle(final String name) {
        }

        /**
         * Entry for queued requests: parses the JSON, takes funCode and hands both to enqueue,
         * which keeps this bridge call waiting until the queue is drained. Text that is not JSON
         * enqueues a null payload with the previous funCode.
         */
        @JavascriptInterface
        public void api(String jsonStr) {
            JSONObject json = null;
            try {
                json = new JSONObject(jsonStr);
                funCode = json.getInt("funCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            apiHandler.enqueue(json, funCode);
        }
    }

    /**
     * Media bridge: voice recording and upload, audio download and playback, phone calls, file
     * download, and photo and video pickers whose results return through onActivityResult.
     */
    public final class CameraPlug {
        private int retryCount = 0;
        private boolean ready = true;
        /**
         * Progress dialog shown by startStreaming and cancelled in downloadPlayAudio once the file
         * is saved.
         */
        ProgressDialog loadingDialog;
        Handler handler;

        public CameraPlug() {

        }

        /**
         * Recording dialog and its controls, rebuilt at each onLongClickAudio.
         */
        private Dialog recordDialog;
        private Button stopButton;
        private TextView hintView;

        /**
         * Releases any player, starts a new recording named gridMediaContent and shows a
         * full-screen dialog whose button stops and uploads it. A failing start is only logged;
         * the dialog still opens.
         */
        @JavascriptInterface
        public void onLongClickAudio() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
            audioRecorder = new AudioRecorder("gridMediaContent");
            try {
                audioRecorder.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            recordDialog = new Dialog(BrowserActivity.this);

            //定义标题栏无标题
            recordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            recordDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // setContentView follows requestWindowFeature because Android accepts window features
            // only before content is set.
            recordDialog.setContentView(R.layout.my_dialog);

            stopButton = (Button) recordDialog.findViewById(R.id.lys);
            hintView = (TextView) recordDialog.findViewById(R.id.myedt1);

            stopButton.setText("点击结束录音");
            stopButton.setBackgroundColor(Color.GRAY);
            stopButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    hintView.setHint("正在保存录音文件...");
                    cameraPlug.onTouchClickAudio();
                    recordDialog.dismiss();
                }
            });
            recordDialog.show();
        }

        /**
         * Stops the recorder and uploads external/gridinfo/gridMediaContent.3gp, the base name
         * given to AudioRecorder in onLongClickAudio. The upload runs on the calling thread, and
         * only its success path reaches the page.
         */
        @JavascriptInterface
        public void onTouchClickAudio() {
            File recordFile = null;
            try {
                if (audioRecorder != null) {
                    audioRecorder.stop(); // 停止录音
                }
                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gridinfo";

                recordFile = new File(savePath + "/gridMediaContent.3gp");
                uploadFile(recordFile);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        /**
         * Shows a loading dialog and downloads and plays the audio on a new thread. Exceptions
         * there are dropped; after an IOException the cancel in downloadPlayAudio is skipped.
         */
        @JavascriptInterface
        public void startStreaming(final String audioUrl) {
            loadingDialog = new ProgressDialog(BrowserActivity.this);
            loadingDialog.setTitle("加载数据.");
            loadingDialog.setMessage("正在加载数据,请稍后...");
            loadingDialog.show();

            Runnable r = new Runnable() {
                public void run() {
                    try {
                        downloadPlayAudio(audioUrl);
                    } catch (Exception e) {
                    }
                }
            };
            new Thread(r).start();
        }

        /**
         * audioName keeps the last slash, e.g. files/a/rec.3gp gives /rec.3gp, so savePath +
         * audioName joins without adding one. The URL is ApiUrls.getBaseUrl() plus audioUrl, so
         * audioUrl is relative to that base. The file goes into a per-day gridinfo folder and is
         * downloaded only when absent; the path is returned even if the download failed.
         */
        @JavascriptInterface
        public String downloadPlayAudio(String audioUrl) {
            String audioName = audioUrl.substring(audioUrl.lastIndexOf("/"), audioUrl.length());

            URL url;

            String savePath = "";
            try {
                url = new URL(ApiUrls.getBaseUrl() + audioUrl);
                URLConnection conn = url.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                try {
                    savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gridinfo/" + new SimpleDateFormat("yyyMMdd").format(new Date());
                    File dirFile = new File(savePath);
                    if (!dirFile.exists()) { //判断文件目录是否存在
                        dirFile.mkdirs();
                    }
                    File myCaptureFile = new File(savePath + audioName);
                    if (!myCaptureFile.exists()) {
                        FileOutputStream fos = new FileOutputStream(myCaptureFile);
                        try {
                            // Copies in 10240-byte chunks until read returns -1.
                            byte[] buffer = new byte[10240];
                            int ch = 0;
                            while ((ch = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, ch);
                            }
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                    }
                } finally {
                    is.close();
                }

                loadingDialog.cancel();
                testMediaBuffer(savePath + audioName);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return savePath + audioName;
        }

        /**
         * Creates the shared player on first use, loads the file synchronously with prepare() and
         * starts it. Errors are logged and start() is still called.
         */
        @JavascriptInterface
        public void testMediaBuffer(String file) {

            // creating a mediaplayer if not created
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            try {

                mediaPlayer.setDataSource(file);

                // preparing for playing
                mediaPlayer.prepare();

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.start();
        }


        /**
         * Pauses without releasing, so startAudio can resume from the same position.
         */
        @JavascriptInterface
        public void pauseAudio() {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }

        /**
         * Resumes the existing player, or streams audioUrl when no player exists yet.
         */
        @JavascriptInterface
        public void startAudio(String audioUrl) {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            } else {
                startStreaming(audioUrl);
            }
        }

        /**
         * Posts the file to ApiUrls.uploadApi with username and password from preferences, keeping
         * that URL in uploadUrl. Success means the reply JSON has flag 'succ'; its filePath then
         * goes to the page's setMediaPlaye and a toast confirms. Any exception, including a
         * non-JSON reply or missing keys, returns false.
         */
        @JavascriptInterface
        public boolean uploadFile(File recordFile) {
            ArrayList<File> arr = new ArrayList<File>();
            arr.add(recordFile);

            try {
                boolean flag = false;
                HttpRequest re = new HttpRequest();

                String userName = PreferenceHelper.getString(BrowserActivity.this, "userName");
                String passWord = PreferenceHelper.getString(BrowserActivity.this, "passWord");

                uploadUrl = ApiUrls.uploadApi + "&username=" + Uri.encode(userName) + "&password=" + Uri.encode(passWord);
                String result = re.exePostFiles(uploadUrl, arr);

                JSONObject json = new JSONObject(result);
                if (json.getString("flag").equals("succ")) {
                    flag = true;

                    /**
                     * 录音文件上传成功后的处理，拿到服务端返回的录音文件URL,将URL传到页面
                     */
                    String filePath = json.getString("filePath");//将这个路径设置给媒体组件

                    webView.loadUrl("javascript: setMediaPlaye('" + filePath + "')");
                    Toast.makeText(BrowserActivity.this, "录音文件上传成功!", Toast.LENGTH_SHORT).show();
                }
                return flag;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * ACTION_CALL places the call at once, unlike tel: links, which only open the dialer; it
         * needs the CALL_PHONE permission.
         */
        @JavascriptInterface
        public void callPhone(String phone) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(intent);
        }

        /**
         * Opens BaseDownloadActivity with autoOpen set; fileId travels under the key fileName and
         * fileType under filePath.
         */
        @JavascriptInterface
        public void downloadFile(String fileId, String fileType) {
            Intent intent = new Intent();
            intent.setClass(BrowserActivity.this, BaseDownloadActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("fileName", fileId);
            bundle.putString("filePath", fileType);
            bundle.putBoolean("autoOpen", true);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        /**
         * Clears the picker's static selection first so an earlier pick does not carry over, then
         * opens it for the field inputid; the result arrives in onActivityResult as REQUEST_PHOTO.
         */
        @JavascriptInterface
        public void takePhoto(String inputid) {
            Intent intent = null;
            PictureUploadListActivity.selectedImages.clear();
            intent = new Intent(BrowserActivity.this, PictureUploadListActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("key_inputid", inputid);

            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_PHOTO);
        }

        /**
         * 呼叫新的图片上传界面
         *
         * @param inputid
         */
        @JavascriptInterface
        public void takePhotoNew(String inputid, String code) {
            // Same request code as takePhoto, so results from both screens go through one branch;
            // code is passed to the upload screen as module.
            Intent intent = null;
            intent = new Intent(BrowserActivity.this, ComFileUploadListActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("key_inputid", inputid);
            bundle.putString("module", code);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_PHOTO);
        }

        /**
         * Passes the field id and path to the page's setPhoto as single-quoted strings.
         */
        @JavascriptInterface
        public void setPhoto(String inputid, String path) {
            webView.loadUrl("javascript: setPhoto('" + inputid + "', '" + path + "')");
        }


        @JavascriptInterface
        public void setPhotoList(String inputid, ArrayList<String> imgs) {
            // Builds an object with id and photoPathList and passes its JSON text inside single
            // quotes to the page's setPhotoList.
            JSONObject data = new JSONObject();
            try {
                data.put("id", inputid);
                data.put("photoPathList", imgs);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            System.out.println(data.toString());

            webView.loadUrl("javascript: setPhotoList('" + data.toString() + "')");
        }

        /**
         * 支持图片Id传递形式
         *
         * @param inputid
         * @param imgs
         * @param names
         */
        @JavascriptInterface
        public void setPhotoList(String inputid, ArrayList<String> imgs, ArrayList<String> ids, ArrayList<String> names) {
            // Wraps the index-aligned lists in a WapFile: item i takes imgs[i] as URL with ids[i]
            // and names[i]; the page's setPhotoListNew receives the JSON of the whole object. ids
            // and names need at least imgs.size() entries.
            WapFile file = new WapFile();
            List<WapFileItem> imgFiles = new ArrayList<WapFileItem>();
            for (int i = 0; i < imgs.size(); i++) {
                String url = imgs.get(i);
                String id = ids.get(i);
                String fileName = names.get(i);
                WapFileItem fi = new WapFileItem();
                fi.setFileId(id);
                fi.setFileName(fileName);
                fi.setFileUrl(url);
                imgFiles.add(fi);
            }

            file.setId(inputid);
            file.setImageFiles(imgFiles);
            System.out.println(JsonUtil.toJson(file));
            webView.loadUrl("javascript: setPhotoListNew('" + JsonUtil.toJson(file) + "')");
        }

        /**
         * Opens VideoListActivity for the field; onActivityResult sends back the first returned
         * path through setPhoto.
         */
        @JavascriptInterface
        public void captureVideo(final String inputid) {
            Intent intent = new Intent(BrowserActivity.this, VideoListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("key_inputid", inputid);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CAPTURE_VIDEO);
        }
    }

}
