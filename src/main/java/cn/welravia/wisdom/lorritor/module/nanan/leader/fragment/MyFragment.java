/*
 * Drives the personal-center screen. It fills the name, organization and photo from saved
 * preferences, and routes taps on its rows to account, help and about pages, a version check,
 * cache clearing, logout and an organization picker. onClick dispatches every row except the
 * privacy row, which has its own listener that opens a wap page. Changing the organization writes
 * three preference keys, refreshes the label and posts OrgChangedEvent so other subscribers can
 * reload. The version check posts the installed version, keeps the parsed reply for the update
 * page, and chooses a toast or a dialog from the reply's codes.
 */
package cn.welravia.wisdom.lorritor.module.nanan.leader.fragment;

import net.jalrenix.MapMultipartParams;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import widget.dialog.ItemPickerDialog;
import event.OrgChangedEvent;
import app.request3.LoadingResponseHandler;
import app.request2.RequestSender;
import app.config.ApiUrls;
import app.store.UserTable;
import app.support.MenuNavigator;
import app.support.OnlineTimeUtil;
import app.support.PreferenceUtil;
import app.ui.DialogUtilsCompat;
import app.ui.ToastUtil;

import cn.welravia.common_base.base.BaseFragment;
import cn.welravia.common_base.data.bean.CommData;
import cn.welravia.common_base.data.bean.OrgEntity;
import cn.welravia.common_base.data.bean.WidgetItem;
import cn.welravia.common_base.data.bean.menu.Menu;
import cn.welravia.common_base.data.resp.VersionCheckResp;
import cn.welravia.common_base.util.JsonUtil;
import cn.welravia.common_ui.widgets.view.ExpandCircleImageView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.nanan.leader.no_view.NoViewActivity;
import cn.welravia.xm.stat.utils.FFcsStat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 模块名 : 个人中心
 *
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    private TextView nameTextView;

    private TextView orgTextView;

    private ExpandCircleImageView avatarView;
    private String photoUrl;
    /**
     * Same Glide options as the menu screen: placeholder while loading, center crop, no animation,
     * and disk caching of both source and result.
     */
    private RequestOptions photoOptions = RequestOptions.placeholderOf(R.drawable.main_user_photo).centerCrop()
            .dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);

    private RelativeLayout accountLayout;
    private RelativeLayout versionLayout; // 版本更新
    private RelativeLayout helpLayout;// 帮助
    private RelativeLayout cleanLayout;// 清除缓存
    private RelativeLayout aboutLayout;// 关于我们
    private RelativeLayout privacyLayout;// 隐私条款
    private LinearLayout logoutLayout;// 退出登录



    /**
     * Created on the first version check and reused by later ones.
     */
    private RequestSender requestClient;
    /**
     * Latest reply mapped by Gson; both update dialogs pass it to the update page as the entity
     * extra, and handleData sets it before either dialog is shown.
     */
    private VersionCheckResp versionCheckResult;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initData(View rootView) {
        // All view lookup and listener wiring happens in initViews; initView below is empty.
        initViews(rootView);
    }

    private void initViews(View rootView) {
        nameTextView = rootView.findViewById(R.id.nameTv);
        nameTextView.setText(PreferenceUtil.getString2(context, "partyName"));
        orgTextView = rootView.findViewById(R.id.orgTv);
        orgTextView.setOnClickListener(this);
        // Fills the org label now that orgTextView is bound; refreshOrgName returns early if it is
        // called before this point.
        refreshOrgName();

        privacyLayout = (RelativeLayout) rootView
                .findViewById(R.id.privacyLayout);
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a wap Menu that points at the terms page under getZhsqBaseUrl, and lets
                // MenuNavigator open it.
                Menu menu = new Menu("隐私条款", "menu_icon_gs_07", "wap",
                        ApiUrls.getZhsqBaseUrl() + "/termsFile/index.json?type=wangge", "", "", "", "");
                MenuNavigator.navigateToMenu(context, menu);
            }
        });

        avatarView = rootView.findViewById(R.id.photo);
        photoUrl = PreferenceUtil.getString2(context, "photo");
        // Loads the saved photo only when its URL is non-empty; otherwise the view keeps its
        // layout image.
        if (photoUrl != null
                && !"".equals(photoUrl)) {
            Glide.with(context).load(photoUrl)
                    .apply(photoOptions).into(avatarView);
        }

        // 账号管理
        accountLayout = (RelativeLayout) rootView
                .findViewById(R.id.accoutLayout);
        accountLayout.setOnClickListener(this);
        // 版本更新
        versionLayout = (RelativeLayout) rootView
                .findViewById(R.id.versionLayout);
        versionLayout.setOnClickListener(this);

        // 帮助
        helpLayout = (RelativeLayout) rootView
                .findViewById(R.id.helpLayout);
        helpLayout.setOnClickListener(this);
        // 清除缓存
        cleanLayout = (RelativeLayout) rootView
                .findViewById(R.id.cleanLayout);
        cleanLayout.setOnClickListener(this);
        // 关于我们
        aboutLayout = (RelativeLayout) rootView
                .findViewById(R.id.aboutLayout);
        aboutLayout.setOnClickListener(this);
        // 退出登录
        logoutLayout = (LinearLayout) rootView
                .findViewById(R.id.loginOut);
        logoutLayout.setOnClickListener(this);

    }

    public void checkVersion() {
        // 获取版本信息
        if (requestClient == null) {
            requestClient = new RequestSender(context);
        }
        MapMultipartParams multipartParams = new MapMultipartParams();
        try {
            // Both package lookups use this app's own package name; versionCode and versionName
            // are always filled in PackageInfo, whatever flag is passed.
            String versionCode = String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_CONFIGURATIONS).versionCode);
            String versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS).versionName;
            // versionType is the part of versionName before its last underscore, so a_b_c gives
            // a_b. A name without an underscore makes lastIndexOf return -1, substring then
            // throws, and the outer catch shows the parse-error dialog without sending any
            // request.
            String versionType = versionName.substring(0,
                    versionName.lastIndexOf("_"));
            // The three values are stored before the request is sent, so they are saved even if
            // the request later fails.
            PreferenceUtil.putString(context, "version_code", versionCode);
            PreferenceUtil.putString(context, "version_name", versionName);
            PreferenceUtil.putString(context, "version_type", versionType);
            multipartParams.put("appVer", versionCode);
            multipartParams.put("versionType", versionType);
            requestClient.postWithCallback(ApiUrls.VERSION_URL,
                    multipartParams,
                    new LoadingResponseHandler(context, "版本检测") {

                        @Override
                        protected void handleData(String respBody) {
                            try {
                                // The reply is parsed twice: Gson fills versionCheckResult for the
                                // update page, and a JSONObject drives the branching below.
                                Type listType = new TypeToken<VersionCheckResp>() {
                                }.getType();
                                Gson gson = new Gson();
                                versionCheckResult = gson.fromJson(respBody,
                                        listType);
                                JSONObject responseObject = new JSONObject(respBody);
                                // Branches: any status other than 0 shows the error dialog;
                                // resultCode 1 or 2 shows the no-new-version toast; any other
                                // resultCode reads appInfo.upgrade, where 0 gives the forced
                                // dialog and any other value the optional one. Example: status 0,
                                // resultCode 3 and upgrade 1 give the optional dialog.
                                if ("0".equals(JsonUtil.getStringOrEmpty(responseObject, "status"))) {
                                    JSONObject dataObject = responseObject.getJSONObject("data");
                                    String resultCode = JsonUtil.getStringOrEmpty(dataObject, "resultCode");
                                    if ("1".equals(resultCode) || "2".equals(resultCode)) {   //不需要更新
                                        String message = context.getResources().getString(R.string.not_new_version);
                                        ToastUtil.showToast(context, message);
                                    } else {
                                        String title = context.getResources().getString(R.string.upgrade_tips);
                                        JSONObject appInfo = dataObject.getJSONObject("appInfo");

                                        String isForceUpdate = JsonUtil.getStringOrEmpty(appInfo, "upgrade");   //0：强制更新
                                        if ("0".equals(isForceUpdate)) {     //强制更新

                                            String message = context.getResources().getString(R.string.find_new_version_forced_upgrade);
                                            // In the forced dialog, confirm opens the update page
                                            // and then finishes the host activity; the second
                                            // button only dismisses the dialog.
                                            DialogUtilsCompat.showTwoButtonDialog(context, title, message, "确定",
                                                    "退出", new DialogUtilsCompat.DialogButtonListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            ARouter.getInstance().build("/VersionUpdateActivity/cn.welravia.community.grid.module.version.activity.VersionUpdateActivity").withSerializable("entity", versionCheckResult).navigation();
                                                            getActivity().finish();
                                                        }
                                                    }, new DialogUtilsCompat.DialogButtonListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });


                                        } else {
                                            String message = context.getResources().getString(R.string.find_new_version);
                                            // The optional dialog opens the update page on confirm
                                            // without finishing the activity.
                                            DialogUtilsCompat.showTwoButtonDialog(context, title, message, "确定",
                                                    "取消", new DialogUtilsCompat.DialogButtonListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            ARouter.getInstance().build("/VersionUpdateActivity/cn.welravia.community.grid.module.version.activity.VersionUpdateActivity").withSerializable("entity", versionCheckResult).navigation();
                                                        }
                                                    }, new DialogUtilsCompat.DialogButtonListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });

                                        }
                                    }


                                } else {
                                    DialogUtilsCompat.showConfirm(context, "版本验证数据解析异常", new DialogUtilsCompat.DialogButtonListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                }


                            } catch (Exception e) {
                                // A missing data or appInfo object, or a Gson mapping failure,
                                // lands here and shows the same parse-error dialog as a bad
                                // status.
                                e.printStackTrace();
                                DialogUtilsCompat.showConfirm(context, "版本验证数据解析异常", new DialogUtilsCompat.DialogButtonListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                            }

                        }
                    });

        } catch (Exception e) {
            // Reached when package info cannot be read or the versionName split throws; no request
            // is sent in that case.
            e.printStackTrace();
            DialogUtilsCompat.showConfirm(context, "版本验证数据解析异常", new DialogUtilsCompat.DialogButtonListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    public void confirmClearCache() {
        // 清除缓存
        String title = getResources().getString(R.string.tips);
        // Only the confirm button acts; the cancel listener is null.
        DialogUtilsCompat.showTwoButtonDialog(context, title, "你确定要清除当前应用的缓存吗?", "确定", "取消", new DialogUtilsCompat.DialogButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearWebCache();
                dialog.dismiss();

            }
        }, null);

    }

    /**
     * 清除WebView缓存
     */
    public void clearWebCache() {
        // Removes the WebView databases by name, each together with its -shm and -wal companions.
        // It then sweeps the files and cache directories, each with its own current-time cutoff,
        // so nearly everything present is removed; the returned counts are ignored.
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webview.db-shm");
        context.deleteDatabase("webview.db-wal");
        context.deleteDatabase("webviewCache.db");
        context.deleteDatabase("webviewCache.db-shm");
        context.deleteDatabase("webviewCache.db-wal");
        // 清除files目录的文件
        deleteOldFiles(context.getFilesDir(), System.currentTimeMillis());
        // 清除缓存目录的文件
        deleteOldFiles(context.getCacheDir(), System.currentTimeMillis());

    }

    /**
     * Walks dir depth-first and deletes each entry modified before timeNow, returning how many
     * deletes succeeded, directories included; a null or non-directory dir returns 0.
     */
    private int deleteOldFiles(File dir, long timeNow) {
        int deletedFiles = 0;
        try {
            if (dir == null || !dir.isDirectory()) {
                return 0;
            }
            File[] files = dir.listFiles();     //获取目录下的文件列表
            // A subdirectory's children are deleted before the subdirectory itself, since
            // File.delete fails on a non-empty directory. Example: dir holds sub/a.txt, both older
            // than timeNow; the recursion deletes a.txt (1), then sub is deleted (2), so 2 is
            // returned.
            for (File child : files) {
                if (child.isDirectory()) {   //遍历子文件夹
                    deletedFiles += deleteOldFiles(child, timeNow);
                }
                //删除修改时间早于timeNow的子文件
                if (child.lastModified() < timeNow && child.delete()) {
                    deletedFiles++;
                }
            }
        } catch (Exception e) {
            // Any exception stops this directory's loop, but the count so far is still returned. A
            // failure inside a subdirectory's call is caught in that call and does not stop its
            // parent.
            e.printStackTrace();
        }
        return deletedFiles;
    }


    private void confirmLogout() {
        String title = getResources().getString(R.string.tips);
        DialogUtilsCompat.showTwoButtonDialog(context, title, "确定要退出吗？", "确定", "取消", new DialogUtilsCompat.DialogButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Steps run in this order: stop the online-time upload, delete the stored user row
                // by the saved userName, upload usage time, then restart at NoViewActivity.
                // userName must be read before clearAll wipes the preferences.
                OnlineTimeUtil.stopOnlineUpload(context);
                new UserTable(context)
                        .deleteByUserName(PreferenceUtil.getString2(context,
                                "userName"));
                PreferenceUtil.clearAll(context);
                FFcsStat.uploadUserTime(context);
                Intent intent2 = new Intent(context, NoViewActivity.class);
                // NEW_TASK together with CLEAR_TASK discards the existing task's activities, so
                // Back cannot return to the earlier screens.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent2);
            }

        }, null);


    }

    public void refreshOrgName() {
        // Returns without action when called before initViews has bound the label.
        if (this.orgTextView == null) {
            return;
        }
        this.orgTextView.setText(PreferenceUtil.getString2(this.context, "userOrgName"));
    }

    private List<WidgetItem> buildOrgItems() {
        // Maps each cached OrgEntity to a picker item in list order: orgId as code, orgCode as
        // value and orgName as text. onItemSelected reads the same three fields back.
        List<OrgEntity> mOrgEntityList = CommData.getInstance().getOrgs();
        List<WidgetItem> items = new ArrayList<>();

        for (OrgEntity entity : mOrgEntityList) {
            WidgetItem widgetItem = new WidgetItem();
            widgetItem.setCode(entity.getOrgId());
            widgetItem.setValue(entity.getOrgCode());
            widgetItem.setText(entity.getOrgName());
            items.add(widgetItem);
        }
        return items;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not matched here are ignored.
        int itemId = v.getId();
        if (itemId == R.id.accoutLayout) {
            // 账号管理
            ARouter.getInstance().build("/CenterPasswordActivity/cn.welravia.community.grid.module.center.CenterPasswordActivity").navigation();

        } else if (itemId == R.id.versionLayout) {
            checkVersion();

        } else if (itemId == R.id.helpLayout) {
            // 帮助
            ARouter.getInstance().build("/CenterHelpActivity/cn.welravia.community.grid.module.center.CenterHelpActivity").navigation();


        } else if (itemId == R.id.cleanLayout) {
            // 清除缓存
            confirmClearCache();

        } else if (itemId == R.id.aboutLayout) {
            // 关于我们
            ARouter.getInstance().build("/AboutUsActivity/cn.welravia.wisdom.lorritor.module.frame.setting.AboutUsActivity").navigation();

        } else if (itemId == R.id.loginOut) {
            // 退出登录
            confirmLogout();

        } else if (itemId == R.id.orgTv) {
            new ItemPickerDialog(
                    context,
                    "请选择组织",
                    buildOrgItems(),
                    new ItemPickerDialog.ItemSelectListener() {
                        @Override
                        public void onItemSelected(WidgetItem item) {
                            // All three org keys are written before the label is refreshed and
                            // OrgChangedEvent is posted, so subscribers that read preferences see
                            // the new org.
                            PreferenceUtil.putString(context, "userOrgId", item.getCode());
                            PreferenceUtil.putString(context, "userOrgCode", item.getValue());
                            PreferenceUtil.putString(context, "userOrgName", item.getText());
                            refreshOrgName();
                            EventBus.getDefault().post(new OrgChangedEvent());
                        }
                    },
                    false
            ).show();
        }
    }

    @Override
    protected void initView(View rootView) {
    }
}
