package cn.welravia.wisdom.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import cn.welravia.wisdom.base.tools.Logger;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 基础activity类
 *
 * 子类给出布局（getMainContentViewId、getLayoutId、getLayoutResId、getMainLayoutId、getContentViewId、
 * getLayout、getContentLayoutId 中第一个不为0的），再按下面的顺序初始化：
 * <ol>
 * <li>initVariable、initTitle、initCallback：变量、标题栏、回调</li>
 * <li>initComponents、setupViews、initViews、initView、initContent：界面组件</li>
 * <li>readIntent、initIntentData、initEvents、initListeners：传入数据与事件</li>
 * <li>initData、onInitData：数据（默认的 initData 只在基类接管了 loadData 时发起 loadData）</li>
 * <li>initExtraData、fillFromIntent：用传入的数据回填界面</li>
 * <li>loadData、requestData、loadInitialData、loadCategories、loadFirstPage、openReader、onDataReady：加载</li>
 * <li>afterInit、onPostInit、delayShowFirstDate：初始化完成</li>
 * </ol>
 * 关闭时调用 releaseResources。
 * <p>
 * 中间的基类（如列表、详情基类）把某个步骤重新声明为 abstract 时，由它自己在合适的时机调用，
 * 这里不再调用该步骤，以免执行两次。loadData 由这样的基类接管时，按其约定由子类的 initData 发起，
 * requestData 等其他加载步骤也不再调用。核心步骤（initComponents、initViews、initView、initData）与加载步骤
 * 之外的步骤，只在 BaseActivity 的直接子类声明了它时调用；更下层的类首先声明的同名方法属于它自己的基类。
 */
public abstract class BaseActivity extends Activity {

    protected Activity context;
    protected Activity activity;
    protected Activity mContext;
    protected Activity mActivity;
    protected Activity activityContext;
    protected Activity mThis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题

        // Assigned before any hook, so every hook (and the layout hooks) may use them.
        context = this;
        activity = this;
        mContext = this;
        mActivity = this;
        activityContext = this;
        mThis = this;

        // As in the other base activities, a RuntimeException in a step is logged and ends the
        // start there; the screen stays open with what was set up.
        try {
            int layoutId = getMainContentViewId();
            if (layoutId == 0) {
                layoutId = getLayoutId();
            }
            if (layoutId == 0) {
                layoutId = getLayoutResId();
            }
            if (layoutId == 0) {
                layoutId = getMainLayoutId();
            }
            if (layoutId == 0) {
                layoutId = getContentViewId();
            }
            if (layoutId == 0) {
                layoutId = getLayout();
            }
            // getContentLayoutId is the content part of the list and detail bases, so it is the
            // whole layout only when none of the hooks above gives one.
            if (layoutId == 0 && !isTakenOver("getContentLayoutId")) {
                layoutId = getContentLayoutId();
            }
            // A layout id of 0 skips setContentView, leaving the content to the subclass.
            if (layoutId != 0) {
                setContentView(layoutId);
            }

            // 变量、标题栏、回调
            runAliasHook("initVariable");
            runAliasHook("initTitle");
            runAliasHook("initCallback");
            // 界面组件
            runHook("initComponents");
            runAliasHook("setupViews");
            runHook("initViews");
            runHook("initView");
            runAliasHook("initContent");
            // 传入数据与事件
            runAliasHook("readIntent");
            runAliasHook("initIntentData");
            runAliasHook("initEvents");
            runAliasHook("initListeners");
            // 数据
            runHook("initData");
            runAliasHook("onInitData");
            runAliasHook("initExtraData");
            runAliasHook("fillFromIntent");
            // 加载：基类接管了 loadData 时，加载由它负责
            runHook("loadData");
            if (!isTakenOver("loadData")) {
                runHook("requestData");
                runHook("loadInitialData");
                runHook("loadCategories");
                runHook("loadFirstPage");
                runHook("openReader");
                runHook("onDataReady");
            }
            // 初始化完成
            runAliasHook("afterInit");
            runAliasHook("onPostInit");
            runAliasHook("delayShowFirstDate");
        } catch (RuntimeException e) {
            Logger.error("BaseActivity: " + getClass().getName(), e);
        }
    }

    @Override
    protected void onDestroy() {
        runAliasHook("releaseResources");
        super.onDestroy();
    }

    /**
     * Calls the named start hook unless a base between this class and the subclass re-declares it
     * abstract; such a base calls the hook itself.
     */
    private void runHook(String name) {
        if (isTakenOver(name)) {
            return;
        }
        if ("initVariable".equals(name)) initVariable();
        else if ("initTitle".equals(name)) initTitle();
        else if ("initCallback".equals(name)) initCallback();
        else if ("initComponents".equals(name)) initComponents();
        else if ("setupViews".equals(name)) setupViews();
        else if ("initViews".equals(name)) initViews();
        else if ("initView".equals(name)) initView();
        else if ("initContent".equals(name)) initContent();
        else if ("readIntent".equals(name)) readIntent();
        else if ("initIntentData".equals(name)) initIntentData();
        else if ("initEvents".equals(name)) initEvents();
        else if ("initListeners".equals(name)) initListeners();
        else if ("initData".equals(name)) initData();
        else if ("onInitData".equals(name)) onInitData();
        else if ("initExtraData".equals(name)) initExtraData();
        else if ("fillFromIntent".equals(name)) fillFromIntent();
        else if ("loadData".equals(name)) loadData();
        else if ("requestData".equals(name)) requestData();
        else if ("loadInitialData".equals(name)) loadInitialData();
        else if ("loadCategories".equals(name)) loadCategories();
        else if ("loadFirstPage".equals(name)) loadFirstPage();
        else if ("openReader".equals(name)) openReader();
        else if ("afterInit".equals(name)) afterInit();
        else if ("onPostInit".equals(name)) onPostInit();
        else if ("onDataReady".equals(name)) onDataReady();
        else if ("delayShowFirstDate".equals(name)) delayShowFirstDate();
        else if ("releaseResources".equals(name)) releaseResources();
    }

    /**
     * Calls a start hook of the other names only when a direct subclass of BaseActivity declares
     * it (and not abstract): that subclass (or one below it) uses the name as this start step.
     * The same name declared first further down belongs to that class's own base, which calls it.
     */
    private void runAliasHook(String name) {
        Method topmost = null;
        for (Class<?> c = getClass(); c != null && c != BaseActivity.class; c = c.getSuperclass()) {
            try {
                topmost = c.getDeclaredMethod(name);
            } catch (NoSuchMethodException e) {
                // not declared here; look further up
            }
        }
        if (topmost != null && topmost.getDeclaringClass().getSuperclass() == BaseActivity.class
                && !Modifier.isAbstract(topmost.getModifiers())) {
            runHook(name);
        }
    }

    /**
     * True when a class between BaseActivity and the running class declares the no-argument
     * method abstract, that is, an intermediate base took the step over.
     */
    private boolean isTakenOver(String name) {
        for (Class<?> c = getClass(); c != null && c != BaseActivity.class; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name);
                if (Modifier.isAbstract(m.getModifiers())) {
                    return true;
                }
            } catch (NoSuchMethodException e) {
                // not declared here; look further up
            } catch (SecurityException e) {
                Log.w("BaseActivity", e);
            }
        }
        return false;
    }

    // 布局
    protected int getMainContentViewId() {
        return 0;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected int getMainLayoutId() {
        return 0;
    }

    protected int getContentViewId() {
        return 0;
    }

    protected int getLayout() {
        return 0;
    }

    protected int getContentLayoutId() {
        return 0;
    }

    // 变量、标题栏、回调
    protected void initVariable() {
    }

    protected void initTitle() {
    }

    protected void initCallback() {
    }

    // 界面组件
    protected void initComponents() {
    }

    protected void setupViews() {
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void initContent() {
    }

    // 传入数据与事件
    protected void readIntent() {
    }

    protected void initIntentData() {
    }

    protected void initEvents() {
    }

    protected void initListeners() {
    }

    // 数据
    protected void initData() {
        // A base that takes loadData over leaves the first load to initData; a subclass that
        // keeps this default still gets it.
        if (isTakenOver("loadData")) {
            loadData();
        }
    }

    protected void onInitData() {
    }

    protected void initExtraData() {
    }

    protected void fillFromIntent() {
    }

    // 加载
    protected void loadData() {
    }

    protected void requestData() {
    }

    protected void loadInitialData() {
    }

    protected void loadCategories() {
    }

    protected void loadFirstPage() {
    }

    protected void openReader() {
    }

    protected void onDataReady() {
    }

    // 初始化完成
    protected void afterInit() {
    }

    protected void onPostInit() {
    }

    protected void delayShowFirstDate() {
    }

    // 释放资源
    protected void releaseResources() {
    }
}
