/*
 * Displays dispute statistics in four modes picked from a selector: a column chart by area, a
 * two-series column chart of CHECK against MEDI counts, a comparison across three months by
 * category, and a category pie chart. One HouseQueryBo request, shaped by queryParams (query date
 * and area code), returns a single JSON response that is kept in responseJson and holds the data
 * for every mode. Switching modes redraws from that stored response without a new request; picking
 * an area or a date sends a new one. The success callback fills the area list once and then calls
 * loadChart or loadPieChart for the current mode. loadChart rebuilds the shared itemNames,
 * itemValues, itemCount and seriesCount fields, fills the matching striped table and the column
 * chart, and then shows whichever of the two viewMode selects.
 */
package cn.welravia.wisdom.lorritor.module.report.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import widget.stripe.StripedAdapter;

import http2.ResponseCallback;

import callback2.ResultCallback;

import cn.welravia.wisdom.lorritor.tools.hellocharts.listener.ColumnChartOnValueSelectListener;
import cn.welravia.wisdom.lorritor.tools.hellocharts.listener.PieChartOnValueSelectListener;

import house.query.HouseQueryBo;

import app.dialog.DialogHelper;
import app.dialog.ReportSelectDialog;

import cn.welravia.wisdom.base.tools.DensityUtil;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.IndiviDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.Axis;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.AxisValue;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.Column;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.ColumnChartData;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.PieChartData;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.SliceValue;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.SubcolumnValue;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.Viewport;
import cn.welravia.wisdom.lorritor.tools.hellocharts.view.ColumnChartView;
import cn.welravia.wisdom.lorritor.tools.hellocharts.view.PieChartView;

import cn.welravia.wisdom.lorritor.tools.hellocharts.gesture.ZoomType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 纠纷调处
 */
public class DisputeReportActivity extends BaseActivity {

    /**
     * the ui parameters
     */
    // 类别选择
    private LinearLayout typeSelectLayout;
    private TextView typeNameText;
    /**
     * Filled in initComponents with four options; each option's value is the mode key that
     * currentType takes and that every mode branch below compares against.
     */
    private List<SpinnerItem> typeOptions = new ArrayList<SpinnerItem>();
    private Dialog typeDialog;
    /**
     * One of areaType, pjType, monthType or pieType. It selects the branch taken by loadChart, the
     * view toggle, the column tap toast and the reload in onResume.
     */
    private String currentType;

    // 纠纷分布图
    private ColumnChartView columnChartView;
    /**
     * Rebuilt from scratch on every loadChart call, so no series or column carries over from a
     * previous mode.
     */
    private ColumnChartData columnChartData;
    private PieChartView pieChartView;
    /**
     * Rebuilt on every loadPieChart run.
     */
    private PieChartData pieChartData;
    // 排查调解图例
    private LinearLayout pjTipLayout;
    // 月份调解图例
    private RelativeLayout monthTipLayout;
    // 空图例
    private View blankTipView;
    /**
     * Chart legend labels for the three month series, set to the NAME of the first three entries
     * of the month array plus "月". The column tap toast reads their text back.
     */
    private TextView month1Text;
    private TextView month2Text;
    private TextView month3Text;
    /**
     * Column headers of the month table, given the same text as the three month legend labels.
     */
    private TextView monthOneText;
    private TextView monthTwoText;
    private TextView monthThreeText;
    // 饼图布局
    private LinearLayout pieLayout;
    // 饼图类别标签
    private List<String> pieLabels;
    // 图例文本控件
    private List<TextView> legendTexts;
    // 图例文本控件
    private TextView legendText1;
    private TextView legendText2;
    private TextView legendText3;
    private TextView legendText4;
    private TextView legendText5;
    private TextView legendText6;
    private TextView legendText7;
    private TextView legendText8;
    private TextView legendText9;
    private TextView legendText10;
    private TextView legendText11;
    // 图表容器
    private LinearLayout chartContainer;
    // 表格展示区域控件
    private LinearLayout areaTableLayout;
    /**
     * Each table layout holds its own list view with the same id lv_data, so the lookup is scoped
     * to that layout rather than to the activity.
     */
    private ListView areaListView;
    // 排查调解
    private LinearLayout pjTableLayout;
    private ListView pjListView;
    // 月份调解
    private LinearLayout monthTableLayout;
    private ListView monthListView;
    // 区域选择
    private TextView areaNameText;
    private LinearLayout areaSelectLayout;
    private Dialog areaDialog;
    /**
     * Filled only by the first successful response. The area dialog is built with this same list
     * instance.
     */
    private List<SpinnerItem> areaOptions = new ArrayList<SpinnerItem>();

    // 日期选择
    private IndiviDatePicker datePicker;

    // 切换表格 、图表按钮
    private TextView viewToggleText;

    /**
     * Shared request parameters. Keys stay in the map between requests, so a date request keeps
     * the last orgCode and an area request keeps the last queryDate.
     */
    private Map<String, String> queryParams = new HashMap<String, String>();

    // 当前视图模式
    private String viewMode = "chart";

    // 获取网络数据组件
    private HouseQueryBo reportRequester;
    /**
     * Built in initComponents and reused for every request, so each response goes through the same
     * parse-and-redraw path.
     */
    private ResultCallback responseListener;
    /**
     * Last parsed response, read by both loaders. It stays null until the first success, so a mode
     * switch before that throws inside the loaders' try blocks; loadChart then shows a
     * parse-failure toast.
     */
    private JSONObject responseJson;

    // 区域code
    private String orgCode;

    /**
     * itemNames and itemValues are parallel lists indexed by column. Each value map keys its
     * series by "0", "1", ... up to seriesCount - 1, and holds the raw strings that are later
     * parsed with Float.valueOf.
     */
    private List<String> itemNames = new ArrayList<String>();
    private List<Map<String, String>> itemValues = new ArrayList<Map<String, String>>();

    /**
     * Sum of all pie VALUE entries, written by loadPieChart and read by PieValueListener to
     * suppress toasts when the pie shows only its placeholder slice.
     */
    private int totalCount;


    // 列表数量
    private int itemCount;
    // 系列数量
    private int seriesCount;


    /**
     * Eleven colours, one per category in pieLabels and legendTexts, matched by index.
     */
    private int[] pieColors = {Color.rgb(47, 168, 225), Color.rgb(99, 198, 245), Color.rgb(161, 221, 249),
            Color.rgb(249, 227, 161), Color.rgb(237, 212, 164), Color.rgb(252, 159, 168),
            Color.rgb(0, 186, 204), Color.rgb(91, 225, 223), Color.rgb(168, 237, 230),
            Color.rgb(252, 199, 159), Color.rgb(220, 173, 137)};

    // 柱状图颜色
    private int[] columnColors = {Color.rgb(247, 156, 27), Color.rgb(64, 175, 240)};

    // 月份同比柱状图颜色
    private int[] monthColors = {Color.rgb(255, 127, 80), Color.rgb(135, 206, 250), Color.rgb(218, 112, 214)};

    @Override
    protected int getLayoutId() {
        return R.layout.report_dispute_activity;
    }

    /**
     * Binds the views, sets the listeners and builds the shared response callback. initData uses
     * columnChartView, datePicker, reportRequester and responseListener, which are all set here.
     */
    @Override
    protected void initComponents() {
        // 绑定类别选择按钮
        typeSelectLayout = (LinearLayout) this
                .findViewById(R.id.typeLayout);
        typeNameText = (TextView) this.findViewById(R.id.typeName);

        // 初始化类别选择集合
        typeOptions.add(new SpinnerItem("区域分布", "areaType"));
        typeOptions.add(new SpinnerItem("排查调解", "pjType"));
        typeOptions.add(new SpinnerItem("月份同比", "monthType"));
        typeOptions.add(new SpinnerItem("类型比例", "pieType"));

        // The first response therefore renders the area column chart.
        currentType = "areaType";

        typeSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is created on first click and reused afterwards.
                if (typeDialog == null) {
                    typeDialog = new ReportSelectDialog(context, typeOptions,
                            new ReportSelectDialog.OnReportItemSelectedListener() {
                                @Override
                                public void onItemSelected(SpinnerItem item) {
                                    typeNameText.setText(item.getText());
                                    // 重新加载图表模块
                                    currentType = item.getValue();

                                    // The pie mode has no table view, so the chart/table toggle is
                                    // hidden there and shown again for the column modes.
                                    if ("pieType".equals(currentType)) {
                                        // 切换到饼图
                                        loadPieChart(currentType);
                                        viewToggleText.setVisibility(View.GONE);
                                    } else {
                                        // 切换到柱状图
                                        loadChart(currentType, true);
                                        viewToggleText.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                }
                DialogHelper.showDialog(context, typeDialog);
            }
        });


        // 绑定视图使用到的控件

        columnChartView = (ColumnChartView) findViewById(R.id.chart);
        chartContainer = (LinearLayout) findViewById(R.id.chartLayout);
        // 排查调解图例
        pjTipLayout = (LinearLayout) findViewById(R.id.pjTip);
        // 月份调解图例
        monthTipLayout = (RelativeLayout) findViewById(R.id.monthTip);
        // 填充图例
        blankTipView = findViewById(R.id.blankTip);
        // 绑定月份调解的三个柱面颜色文本信息
        month1Text = (TextView) findViewById(R.id.month1);
        month2Text = (TextView) findViewById(R.id.month2);
        month3Text = (TextView) findViewById(R.id.month3);

        // 绑定月份调解的月份表格列头
        monthOneText = (TextView) findViewById(R.id.monthOne);
        monthTwoText = (TextView) findViewById(R.id.monthTwo);
        monthThreeText = (TextView) findViewById(R.id.monthThree);

        pieChartView = (PieChartView) findViewById(R.id.pieChart);
        pieChartView.setOnValueTouchListener(new PieValueListener());
        pieLayout = (LinearLayout) findViewById(R.id.pieLayout);
        // 区域选择
        areaNameText = (TextView) findViewById(R.id.area);

        areaSelectLayout = (LinearLayout) findViewById(R.id.areaLayout);

        areaSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Created lazily around areaOptions, which the first response fills.
                if (areaDialog == null) {
                    areaDialog = new ReportSelectDialog(context, areaOptions,
                            new ReportSelectDialog.OnReportItemSelectedListener() {
                                @Override
                                public void onItemSelected(SpinnerItem item) {

                                    areaNameText.setText(item.getText());
                                    orgCode = item.getValue();

                                    // An empty code still updates the label, but no request is
                                    // sent and queryParams keeps its previous orgCode.
                                    if (orgCode == null || "".equals(orgCode)) {
                                        return;
                                    }

                                    // The request reuses whatever queryDate is already in
                                    // queryParams, so the selected date is kept.
                                    queryParams.put("orgCode", orgCode);
                                    DialogHelper.showLoading(context);

                                    reportRequester.queryHouseTree(responseListener,
                                            queryParams);
                                }
                            });
                }
                DialogHelper.showDialog(context, areaDialog);
            }
        });

        // 日期选择控件
        datePicker = (IndiviDatePicker) findViewById(R.id.datePickerView);

        // 设置当前日期
        datePicker.setText(DateUtils.getCurrentDate());

        // A date pick re-sends the current orgCode with the new date. Before any area is known,
        // orgCode may be null, which HashMap stores as a null value.
        datePicker.setOnSelectListener(new IndiviDatePicker.OnSelectListener() {
            @Override
            public void onSelect(View v) {
                DialogHelper.showLoading(context);

                queryParams.put("orgCode", orgCode);
                queryParams.put("queryDate", datePicker.getText().toString());

                reportRequester.queryHouseTree(responseListener,
                        queryParams);
            }
        });

        // 默认展示的是图表
        viewToggleText = (TextView) findViewById(R.id.type);

        viewToggleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // viewMode is either "chart" or "table". Each click flips it and shows the layout
                // that matches currentType.
                if ("chart".equals(viewMode)) {
                    // 切换到表格
                    // 视图切换按钮显示图表符号
                    chartContainer.setVisibility(View.GONE);

                    viewToggleText.setBackgroundResource(R.drawable.report_data_icon);
                    // Only the three column modes have a table; the toggle button is hidden in pie
                    // mode, so this chain has no pie branch.
                    if ("areaType".equals(currentType)) {
                        areaTableLayout.setVisibility(View.VISIBLE);
                        pjTableLayout.setVisibility(View.GONE);
                        monthTableLayout.setVisibility(View.GONE);
                    } else if ("pjType".equals(currentType)) {
                        areaTableLayout.setVisibility(View.GONE);
                        pjTableLayout.setVisibility(View.VISIBLE);
                        monthTableLayout.setVisibility(View.GONE);
                    } else if ("monthType".equals(currentType)) {
                        areaTableLayout.setVisibility(View.GONE);
                        pjTableLayout.setVisibility(View.GONE);
                        monthTableLayout.setVisibility(View.VISIBLE);
                    }
                    viewMode = "table";

                } else {
                    // 切换到图表
                    viewToggleText.setBackgroundResource(R.drawable.report_table_icon);
                    // All tables are hidden first; only the legend row that matches the mode is
                    // then shown above the chart.
                    areaTableLayout.setVisibility(View.GONE);
                    pjTableLayout.setVisibility(View.GONE);
                    monthTableLayout.setVisibility(View.GONE);

                    if ("areaType".equals(currentType)) {
                        blankTipView.setVisibility(View.VISIBLE);
                        pjTipLayout.setVisibility(View.GONE);
                        monthTipLayout.setVisibility(View.GONE);

                    } else if ("pjType".equals(currentType)) {
                        blankTipView.setVisibility(View.GONE);
                        pjTipLayout.setVisibility(View.VISIBLE);
                        monthTipLayout.setVisibility(View.GONE);

                    } else if ("monthType".equals(currentType)) {
                        blankTipView.setVisibility(View.GONE);
                        pjTipLayout.setVisibility(View.GONE);
                        monthTipLayout.setVisibility(View.VISIBLE);
                    }
                    chartContainer.setVisibility(View.VISIBLE);
                    viewMode = "chart";
                }
            }
        });


        // Created after the click listeners but before any request can run; the first request is
        // sent from initData.
        reportRequester = new HouseQueryBo(context);

        // Success path: parse the body, fill the area options once, then redraw the current mode
        // from the stored response.
        responseListener = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String result) {
                // The loading dialog is dismissed both here and in finally, so it closes even when
                // parsing throws.
                DialogHelper.dismissLoading(context);
                // 将json字符串转换为Json实例
                // 获取返回结果Json中的data节点
                try {
                    responseJson = new JSONObject(result);
                    // A response without data.area throws here and is caught below; responseJson
                    // has already been replaced, so later mode switches read this new body.
                    JSONArray areaArray = responseJson.getJSONObject("data").getJSONArray("area");

                    // 判断是否已加载数据
                    if (areaOptions.size() == 0) {
                        for (int i = 0; i < areaArray.length(); i++) {
                            JSONObject object = areaArray.getJSONObject(i);

                            // The first entry becomes the default area label and orgCode, which
                            // later date requests send.
                            if (i == 0) {
                                areaNameText.setText(JsonUtil.getStringOrEmpty(object, "orgName"));
                                orgCode = JsonUtil.getStringOrEmpty(object, "orgCode");

                            }
                            SpinnerItem item = new SpinnerItem();
                            item.setText(JsonUtil.getStringOrEmpty(object, "orgName"));
                            item.setValue(JsonUtil.getStringOrEmpty(object, "orgCode"));
                            areaOptions.add(item);
                        }
                    }

                    // 判断当前显示的模块
                    if ("areaType".equals(currentType) || "pjType".equals(currentType) || "monthType".equals(currentType)) {
                        // 加载柱状图
                        loadChart(currentType, true);
                    } else {
                        // 加载饼图
                        loadPieChart(currentType);
                    }

                    // Cleared only after a response has been handled without an exception;
                    // onResume uses it to redraw the pie.
                    firstLoad = false;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DialogHelper.dismissLoading(context);
                }

            }


        };

        // 绑定表格模块
        areaTableLayout = (LinearLayout) findViewById(R.id.areaTable);
        // Every table layout is bound here; loadChart sets their adapters and the toggle switches
        // their visibility.
        areaListView = (ListView) areaTableLayout.findViewById(R.id.lv_data);

        pjTableLayout = (LinearLayout) findViewById(R.id.pjTable);
        pjListView = (ListView) pjTableLayout.findViewById(R.id.lv_data);

        monthTableLayout = (LinearLayout) findViewById(R.id.monthTable);
        monthListView = (ListView) monthTableLayout.findViewById(R.id.lv_data);

        // 存放纠纷类别标签
        pieLabels = new ArrayList<String>();
        // The order matches legendTexts and pieColors by index. It is passed to the pie chart data
        // as its labels.
        pieLabels.add("土地征用");
        pieLabels.add("房屋拆迁");
        pieLabels.add("城乡建设");
        pieLabels.add("资源权属");
        pieLabels.add("环境保护");
        pieLabels.add("村务管理");
        pieLabels.add("劳动社保");
        pieLabels.add("医疗卫生");
        pieLabels.add("邻里关系");
        pieLabels.add("婚姻家庭");
        pieLabels.add("其他");

        // 绑定图例文本控件
        legendText1 = (TextView) findViewById(R.id.tv1);
        legendText2 = (TextView) findViewById(R.id.tv2);
        legendText3 = (TextView) findViewById(R.id.tv3);
        legendText4 = (TextView) findViewById(R.id.tv4);
        legendText5 = (TextView) findViewById(R.id.tv5);
        legendText6 = (TextView) findViewById(R.id.tv6);
        legendText7 = (TextView) findViewById(R.id.tv7);
        legendText8 = (TextView) findViewById(R.id.tv8);
        legendText9 = (TextView) findViewById(R.id.tv9);
        legendText10 = (TextView) findViewById(R.id.tv10);
        legendText11 = (TextView) findViewById(R.id.tv11);

        // Index i shows the VALUE of entry i of the type array; loadPieChart indexes by position,
        // so a type array longer than eleven entries throws inside its try.
        legendTexts = new ArrayList<TextView>();
        legendTexts.add(legendText1);
        legendTexts.add(legendText2);
        legendTexts.add(legendText3);
        legendTexts.add(legendText4);
        legendTexts.add(legendText5);
        legendTexts.add(legendText6);
        legendTexts.add(legendText7);
        legendTexts.add(legendText8);
        legendTexts.add(legendText9);
        legendTexts.add(legendText10);
        legendTexts.add(legendText11);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Once data has loaded, returning to the activity in pie mode redraws the pie from the
        // stored response without a new request.
        if (!firstLoad && "pieType".equals(currentType)) {
            loadPieChart(currentType);

        }
    }

    /**
     * 是否是第一次加载数据
     */
    private boolean firstLoad = true;

    @Override
    protected void initData() {

        // Column taps are handled by ColumnValueListener, which formats a toast according to
        // currentType.
        columnChartView.setOnValueTouchListener(new ColumnValueListener());

        DialogHelper.showLoading(context);

        // The first request carries only queryDate; orgCode is added after the response supplies a
        // default area.
        queryParams.put("queryDate", datePicker.getText().toString());

        reportRequester.queryHouseTree(responseListener,
                queryParams);
    }


    /**
     * 加载纠纷展示图表（柱状图）
     */
    private void loadChart(String chartType, boolean flag) {
        // Starts with the chart shown and the pie and tables hidden, then fills both the chart
        // data and the mode's table, and finally re-applies viewMode so table mode survives a
        // redraw. Any parse failure lands in the catch at the end with a toast.
        chartContainer.setVisibility(View.VISIBLE);
        pieLayout.setVisibility(View.GONE);

        areaTableLayout.setVisibility(View.GONE);
        pjTableLayout.setVisibility(View.GONE);
        monthTableLayout.setVisibility(View.GONE);

        try {
            // 获取data节点
            JSONObject dataObject = responseJson.getJSONObject("data");
            // The shared lists are cleared before each build; maxColumnSum and the column loop
            // read them afterwards.
            itemNames.clear();
            itemValues.clear();

            // 分布图
            if ("areaType".equals(chartType)) {
                JSONArray regionArray = dataObject.getJSONArray("region");

                // Sets the number of chart columns; fitViewport also uses it to centre the visible
                // window.
                itemCount = regionArray.length();

                // The region array is read from its last entry to its first. The table loop below
                // uses the same reverse order, so chart columns and table rows line up.
                for (int i = regionArray.length() - 1; i >= 0; i--) {
                    JSONObject object = regionArray.getJSONObject(i);
                    itemNames.add(JsonUtil.getStringOrEmpty(object, "NAME"));

                    // Area mode has one series, stored under key "0", which takes columnColors[0].
                    seriesCount = 1;

                    Map<String, String> itemValue = new HashMap<String, String>();
                    // 设置系列值
                    itemValue.put("0", JsonUtil.getStringOrEmpty(object, "VALUE"));

                    // 设置数据格式
                    itemValues.add(itemValue);
                }

                //处理表格数据
                List<Map<String, Object>> tableDatas = new ArrayList<Map<String, Object>>();
                // 有合计项
                if (!dataObject.isNull("total")) {
                    // When present, the total row goes first in the table; it is not added to the
                    // chart.
                    JSONObject totalObject = dataObject.getJSONObject("total");

                    Map<String, Object> totalMap = new HashMap<String, Object>();
                    totalMap.put("gridName", JsonUtil.getStringOrEmpty(totalObject, "NAME"));
                    totalMap.put("total", JsonUtil.getStringOrEmpty(totalObject, "TOTAL"));
                    tableDatas.add(totalMap);
                }

                // Same reverse order as the chart loop. For example, regions [A, B, C] become rows
                // total, C, B, A.
                for (int i = regionArray.length() - 1; i >= 0; i--) {
                    JSONObject object = regionArray.getJSONObject(i);
                    Map<String, Object> regionMap = new HashMap<String, Object>();

                    regionMap.put("gridName", JsonUtil.getStringOrEmpty(object, "NAME"));
                    regionMap.put("total", JsonUtil.getStringOrEmpty(object, "VALUE"));

                    tableDatas.add(regionMap);
                }
                // The table binds gridName and total to the item layout's views; the final boolean
                // is passed to StripedAdapter, which is not shown.
                areaListView.setAdapter(new StripedAdapter(context, tableDatas, R.layout.report_table_aids_item,
                        new String[]{"gridName", "total"},
                        new int[]{R.id.gridName, R.id.total}, true));

            } else if ("pjType".equals(chartType)) {
                // Items come from the check array in response order, with two series: CHECK as "0"
                // and MEDI as "1".
                JSONArray regionArray = dataObject.getJSONArray("check");

                itemCount = regionArray.length();

                for (int i = 0; i < itemCount; i++) {
                    JSONObject object = regionArray.getJSONObject(i);
                    itemNames.add(JsonUtil.getStringOrEmpty(object, "NAME"));

                    seriesCount = 2;
                    Map<String, String> itemValue = new HashMap<String, String>();
                    // 设置系列值
                    itemValue.put("0", JsonUtil.getStringOrEmpty(object, "CHECK"));
                    itemValue.put("1", JsonUtil.getStringOrEmpty(object, "MEDI"));

                    // 设置数据格式
                    itemValues.add(itemValue);
                }


                //处理表格数据
                List<Map<String, Object>> tableDatas = new ArrayList<Map<String, Object>>();
                // 没有合计项

                for (int i = 0; i < itemCount; i++) {
                    JSONObject object = regionArray.getJSONObject(i);
                    Map<String, Object> regionMap = new HashMap<String, Object>();

                    // getString throws JSONException when a key is missing, so one incomplete row
                    // aborts the whole chart through the catch.
                    regionMap.put("name", object.getString("NAME"));
                    regionMap.put("check", object.getString("CHECK"));
                    regionMap.put("medi", object.getString("MEDI"));

                    // The zj column is the integer sum of CHECK and MEDI, e.g. "3" and "5" give
                    // "8". An empty or non-numeric value throws NumberFormatException, which the
                    // catch reports.
                    regionMap.put("zj", "" + (Integer.valueOf(JsonUtil.getStringOrEmpty(object, "CHECK"))
                            + Integer.valueOf(JsonUtil.getStringOrEmpty(object, "MEDI")))
                    );

                    tableDatas.add(regionMap);
                }
                pjListView.setAdapter(new StripedAdapter(context, tableDatas, R.layout.report_table_resolve_item,
                        new String[]{"name", "check", "medi", "zj"},
                        new int[]{R.id.name, R.id.check, R.id.medi, R.id.zj}, false));
            } else if ("monthType".equals(chartType)) {
                // Month data is transposed: the month array holds one object per month, each
                // carrying a value for every category.
                JSONArray monthArray = dataObject.getJSONArray("month");

                // 标签
                String[] names = new String[]{"土地征用", "房屋拆迁", "城乡建设", "资源权属", "环境保护", "村务管理", "劳动社保", "医疗卫生", "邻里关系", "婚姻家庭", "其他"};

                // 对应的获取值的key
                String[] valuStrings = new String[]{
                        "NCJT_MEDI_TOTAL",
                        "GYTD_MEDI_TOTAL",
                        "CXJS_MEDI_TOTAL",
                        "ZYQS_MEDI_TOTAL",
                        "HJBH_MEDI_TOTAL",
                        "CWGL_MEDI_TOTAL",
                        "LDSB_MEDI_TOTAL",
                        "YLWS_MEDI_TOTAL",
                        "LLGX_MEDI_TOTAL",

                        "HYJT_MEDI_TOTAL",
                        "QT_MEDI_TOTAL",
                };

                //处理表格数据
                List<Map<String, Object>> tableDatas = new ArrayList<Map<String, Object>>();

                // Columns are the eleven fixed categories and series are the months, so the chart
                // draws one stacked column per category.
                itemCount = names.length;
                seriesCount = monthArray.length();

                // The headers read entries 0 to 2, so a month array with fewer than three entries
                // throws here and the chart is not drawn.
                month1Text.setText(monthArray.getJSONObject(0).getString("NAME") + "月");
                month2Text.setText(monthArray.getJSONObject(1).getString("NAME") + "月");
                month3Text.setText(monthArray.getJSONObject(2).getString("NAME") + "月");

                monthOneText.setText(monthArray.getJSONObject(0).getString("NAME") + "月");
                monthTwoText.setText(monthArray.getJSONObject(1).getString("NAME") + "月");
                monthThreeText.setText(monthArray.getJSONObject(2).getString("NAME") + "月");


                // Builds one chart item and one table row per category; the inner loop adds that
                // category's value for each month as series j and table column v(j+1).
                for (int i = 0; i < names.length; i++) {
                    itemNames.add(names[i]);

                    // 添加到表格数据
                    Map<String, Object> regionMap = new HashMap<String, Object>();
                    // 设置标签名
                    regionMap.put("name", names[i]);

                    Map<String, String> itemValue = new HashMap<String, String>();

                    // The month table shows columns v1 to v3 only, and monthColors has three
                    // entries.
                    for (int j = 0; j < seriesCount; j++) {
                        JSONObject object = monthArray.getJSONObject(j);
                        // 设置系列值
                        itemValue.put(j + "", object.getString(valuStrings[i]));
                        regionMap.put("v" + (j + 1), object.getString(valuStrings[i]));
                    }
                    // 设置数据格式
                    itemValues.add(itemValue);
                    tableDatas.add(regionMap);
                }

                monthListView.setAdapter(new StripedAdapter(context, tableDatas, R.layout.report_table_resolve_month_item,
                        new String[]{"name", "v1", "v2", "v3"},
                        new int[]{R.id.name, R.id.v1, R.id.v2, R.id.v3}, false));

            }
            // 准备标签列表
            int columns = itemCount;
            // One Column per item, each holding seriesCount subcolumns parsed from the string
            // values; a value that is not a number throws here.
            List<Column> columnList = new ArrayList<Column>();

            SubcolumnValue subcolumnValue = null;
            List<AxisValue> axisValues = new ArrayList<AxisValue>();
            for (int i = 0; i < columns; ++i) {
                List<SubcolumnValue> subcolumnValues = new ArrayList<SubcolumnValue>();
                for (int j = 0; j < seriesCount; ++j) {
                    // 判断当前显示是否是月份同比,柱子颜色不一样
                    if ("monthType".equals(chartType)) {
                        // Month mode colours its series with monthColors; the other modes use
                        // columnColors.
                        subcolumnValue = new SubcolumnValue(
                                Float.valueOf(itemValues.get(i).get("" + j)), monthColors[j]);
                    } else {
                        subcolumnValue = new SubcolumnValue(
                                Float.valueOf(itemValues.get(i).get("" + j)), columnColors[j]);
                    }
                    subcolumnValues.add(subcolumnValue);
                    // An axis label at position i is added once per subcolumn, truncated to
                    // display width 11 by truncateText.
                    axisValues.add(new AxisValue(i).setLabel(truncateText(itemNames.get(i), 11)));
                }

                // Value labels are drawn on every column, not only on the selected one.
                Column column = new Column(subcolumnValues);
                // 设置在柱子上显示数值
                column.setHasLabels(true);
                column.setHasLabelsOnlyForSelected(false);

                columnList.add(column);
            }

            /**===============空列添加====================*/
            // 空列要显示的最大值
            float blankMax = maxColumnSum(seriesCount);
            // Derives the height of a transparent extra column: the largest stacked column total,
            // raised to at least 10. For example, CHECK/MEDI pairs 3+5 and 7+2 give sums 8 and 9,
            // so 9 becomes 10.
            if (blankMax <= 10) {
                blankMax = 10;
            }

            List<SubcolumnValue> blankSubcolumns = new ArrayList<SubcolumnValue>();
            // Fully transparent, with its labels turned off below, so it affects the chart's scale
            // without being visible.
            SubcolumnValue blankSubcolumnValue = new SubcolumnValue(blankMax, Color.parseColor("#00000000"));

            blankSubcolumns.add(blankSubcolumnValue);

            // Empty label placed at axis value 30.
            axisValues.add(new AxisValue(30f).setLabel(""));

            Column blankColumn = new Column(blankSubcolumns);
            // 设置隐藏列上面的值
            blankColumn.setHasLabels(false);
            blankColumn.setHasLabelsOnlyForSelected(false);

            // 把空列加入集合
            columnList.add(blankColumn);
            /**===============空列添加====================*/
            columnChartData = new ColumnChartData(columnList);

            // True for every caller shown, so series are stacked and maxColumnSum's per-item sums
            // match the column heights.
            columnChartData.setStacked(flag);
            // 设置在x轴对应的值
            columnChartData.setLabel(itemNames);

            // 设置x轴字体大小
            Axis xAxis = new Axis(axisValues).setHasLines(true).setTextColor(Color.BLACK)
                    .setTextSize(14).setMaxLabelChars(4);

            // The Y-axis character limit comes from the text of blankMax: 10.0 gives "10.0", 4 - 2
            // = 2, raised to the minimum of 4; 123456.0 gives "123456.0", 8 - 2 = 6.
            Axis ctxChart = new Axis();

            // 获取要显示的y轴标签长度
            int labelLength = String.valueOf(blankMax).length() - 2;

            ctxChart.setHasLines(true).setTextColor(Color.BLACK).setTextSize(14)
                    .setMaxLabelChars(labelLength <= 4 ? 4 : (String.valueOf(blankMax).length() - 2));


            // 设置x轴的标签
            columnChartData.setAxisXBottom(xAxis);
            columnChartData.setAxisYLeft(ctxChart);

            // The data is set before fitViewport, which reads the maximum viewport derived from
            // it.
            columnChartView.setColumnChartData(columnChartData);

            // 横向展示
            columnChartView.setZoomType(ZoomType.HORIZONTAL);

            // 禁止缩放
            columnChartView.setZoomEnabled(false);
            // 对x轴标签进行适配
            fitViewport();

            // 判断当前查看模式
            if ("table".equals(viewMode)) {
                // In table mode the chart just built stays hidden and only the matching table
                // shows; the legend views are not touched here.
                chartContainer.setVisibility(View.GONE);
                if ("areaType".equals(chartType)) {
                    areaTableLayout.setVisibility(View.VISIBLE);
                    blankTipView.setVisibility(View.GONE);

                    pjTableLayout.setVisibility(View.GONE);
                    monthTableLayout.setVisibility(View.GONE);

                } else if ("pjType".equals(chartType)) {
                    areaTableLayout.setVisibility(View.GONE);
                    blankTipView.setVisibility(View.GONE);

                    pjTableLayout.setVisibility(View.VISIBLE);
                    monthTableLayout.setVisibility(View.GONE);

                } else if ("monthType".equals(chartType)) {
                    areaTableLayout.setVisibility(View.GONE);
                    blankTipView.setVisibility(View.GONE);

                    pjTableLayout.setVisibility(View.GONE);
                    monthTableLayout.setVisibility(View.VISIBLE);

                }
            } else {
                // 图表，设置图例
                // 区域分布
                if ("areaType".equals(chartType)) {
                    // Area mode uses the blank legend filler; the other two modes show their own
                    // legend rows.
                    blankTipView.setVisibility(View.VISIBLE);
                    pjTipLayout.setVisibility(View.GONE);
                    monthTipLayout.setVisibility(View.GONE);

                } else if ("pjType".equals(chartType)) {
                    blankTipView.setVisibility(View.GONE);
                    pjTipLayout.setVisibility(View.VISIBLE);
                    monthTipLayout.setVisibility(View.GONE);

                } else if ("monthType".equals(chartType)) {
                    // 月份同比
                    blankTipView.setVisibility(View.GONE);
                    pjTipLayout.setVisibility(View.GONE);
                    monthTipLayout.setVisibility(View.VISIBLE);
                }
            }


        } catch (Exception e) {
            // Any exception while building the chart or table, including a missing JSON key or an
            // unparseable number, ends here with a toast.
            e.printStackTrace();
            Toast.makeText(context, "报表数据解析失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Viewport（视图窗口）是用来定义在过渡到该视图的时候图表的相应位置的尺寸和坐标
     */
    private void fitViewport() {
        // Starts from a copy of the maximum viewport and insets it horizontally, so only the
        // middle columns show when there are more than eight items.
        Viewport newPosition = new Viewport(
                this.columnChartView.getMaximumViewport());

        // itemCount minus 8, rounded up to even and halved, then clamped at 0. For 13 items: 5,
        // then 6, then 3. For 9 items: 1, then 2, then 1. For 5 items: -3 stays odd-negative,
        // halves to -1 and is clamped to 0.
        int offset = itemCount - 8;
        if (offset % 2 > 0) {
            ++offset;
        }

        offset = offset / 2;

        if (offset < 0) {
            offset = 0;
        }

        // Shrinks the copied viewport by offset units horizontally and not at all vertically.
        newPosition.inset(offset, 0.0F);
        this.columnChartView.setCurrentViewport(newPosition);
    }

    /**
     * 对图例字符长度进行适配，目前采用截断
     */
    private String truncateText(String text, int maxLength) {
        // 处理空值
        if (text == null) {
            // A null text is returned as null.
            return text;
        }

        StringBuffer tmpStr = new StringBuffer();

        // Widths are measured on the trimmed text, but untruncated text is returned as given,
        // untrimmed.
        char[] characters = text.trim().toCharArray();

        // 当前字符串的字符长度
        int currentLength = 0;
        // 遍历字符串的所有字符，中文占两个位置，英文、数字占一个位置
        for (int i = 0; i < characters.length; i++) {
            // Characters at 0xA1 and above count as width 2, all others as width 1.
            if (characters[i] >= 0xa1) {
                currentLength += 2;
            } else {
                currentLength++;
            }
        }

        // Text that fits within maxLength is returned unchanged, without an ellipsis.
        if (currentLength <= maxLength) {
            return text;
        }
        currentLength = 0;

        // 遍历字符串的所有字符，中文占两个位置，英文、数字占一个位置
        for (int i = 0; i < characters.length; i++) {
            if (characters[i] >= 0xa1) {
                currentLength += 2;
                // Characters are kept while the running width plus 3 for the ellipsis stays within
                // maxLength. With maxLength 11 and six width-2 characters, widths 2, 4, 6 and 8
                // pass and 10 + 3 = 13 stops, so four characters plus "..." remain.
                if (currentLength + 3 > maxLength) {
                    break;
                } else {
                    tmpStr.append(characters[i]);
                }
            } else {
                currentLength++;
                if (currentLength + 3 > maxLength) {
                    break;
                } else {
                    tmpStr.append(characters[i]);
                }
            }
        }
        // The ellipsis is added only when the text was too wide.
        tmpStr.append("...");

        return tmpStr.toString();

    }

    /**
     * Handles taps on chart columns; the labelled callback formats a toast that depends on
     * currentType.
     */
    private class ColumnValueListener implements ColumnChartOnValueSelectListener {
        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue subcolumnValue) {
            // Shows the raw float value of the tapped subcolumn.
            Toast.makeText(context, subcolumnValue.getValue() + "", Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onValueDeselected() {

        }

        @Override
        public void onValueSelectedWithLabel(int columnIndex, int subcolumnIndex,
                                         SubcolumnValue subcolumnValue, String label) {
            // The label must contain a comma. It is read as the series values followed by the item
            // name: index 1 holds the name in area mode, index 2 in CHECK/MEDI mode, index 3 in
            // month mode.
            if (label != null && label.contains(",")) {
                String value[] = label.split(",");

                if ("areaType".equals(currentType)) {
                    // Each value is cut at its decimal point, e.g. "12.0" shows as 12. A value
                    // without a point makes indexOf return -1, and substring then throws.
                    Toast.makeText(context, value[1] + " 纠纷数量:" + value[0].substring(0, value[0].indexOf(".")), Toast.LENGTH_SHORT)
                            .show();
                } else if ("pjType".equals(currentType)) {
                    // Shows the name, then value 0 as the CHECK count and value 1 as the MEDI
                    // count.
                    Toast.makeText(context, value[2] + " 排查数:" + value[0].substring(0, value[0].indexOf(".")) + " 调解数:" + value[1].substring(0, value[1].indexOf(".")), Toast.LENGTH_SHORT)
                            .show();
                } else if ("monthType".equals(currentType)) {
                    // Each of the three month values is prefixed with the matching month legend
                    // text, in series order.
                    Toast.makeText(context, value[3] + " " + month1Text.getText() + "数量:" + value[0].substring(0, value[0].indexOf(".")) + " " + month2Text.getText() + "数量:" + value[1].substring(0, value[1].indexOf(".")) + " " + month3Text.getText() + "数量:" + value[2].substring(0, value[2].indexOf(".")), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    /**
     * Returns the largest sum of the first count series over all items, or 0 when itemValues is
     * empty; loadChart uses it to size the transparent column.
     */
    private float maxColumnSum(int count) {
        float max = 0;

        if (itemValues != null && itemValues.size() > 0) {
            for (int i = 0; i < itemValues.size(); i++) {
                Map<String, String> itemMap = itemValues.get(i);
                float sum = 0;
                for (int j = 0; j < count; j++) {
                    // Reads the same string values as the chart; an empty or missing value throws,
                    // and loadChart's catch handles it.
                    sum += Float.valueOf(itemMap.get(j + ""));
                }

                if (sum > max) {
                    max = sum;
                }
            }
        }

        return max;
    }


    /**
     * 饼图事件监听器
     *
     */
    private class PieValueListener implements PieChartOnValueSelectListener {

        /**
         * Shows the slice label with the value cut at its decimal point, e.g. 7.0 shows as 7.
         */
        @Override
        public void onValueSelectedWithLabel(int sliceIndex, SliceValue sliceValue, String label) {
            String value = String.valueOf(sliceValue.getValue());

            // 如果不为0,弹出提示
            if (totalCount != 0) {
                // Skipped when totalCount is 0, so tapping the placeholder slice shows nothing.
                Toast.makeText(context, label + " " + value.substring(0, value.indexOf(".")), Toast.LENGTH_SHORT)
                        .show();
            }
        }

        @Override
        public void onValueSelected(int sliceIndex, SliceValue sliceValue) {
            // Unlabelled selection shows the slice object's string form.
            Toast.makeText(context, "Selected: " + sliceValue, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onValueDeselected() {

        }

    }

    // 总数为0时饼图使用的颜色
    private int[] emptyPieColors = {Color.rgb(209, 232, 247)};


    /**
     * Hides the column chart and the tables, then builds the pie on a later UI message from the
     * type array of the stored response. Errors are only printed, with no toast.
     */
    private void loadPieChart(String chartType) {
        chartContainer.setVisibility(View.GONE);
        pieLayout.setVisibility(View.VISIBLE);

        areaTableLayout.setVisibility(View.GONE);
        pjTableLayout.setVisibility(View.GONE);
        monthTableLayout.setVisibility(View.GONE);

        // Queued with post on areaNameText, so the build runs in a later message on the UI thread
        // rather than inside the current call.
        areaNameText.post(new Runnable() {

            @Override
            public void run() {

                try {
                    JSONObject dataObject = responseJson.getJSONObject("data");

                    // Each entry's VALUE is read twice: as a string parsed to a float for the
                    // slice, and as an int added to totalCount.
                    JSONArray typeArray = dataObject.getJSONArray("type");

                    // 提前计算总数量
                    totalCount = 0;

                    // values keeps one float per type entry, in response order, so index i matches
                    // pieColors, pieLabels and legendTexts.
                    List<Float> values = new ArrayList<Float>();
                    List<SliceValue> sliceValues = new ArrayList<SliceValue>();

                    for (int i = 0; i < typeArray.length(); i++) {
                        JSONObject typeObject = typeArray.getJSONObject(i);

                        values.add(Float.valueOf(JsonUtil.getStringOrEmpty(typeObject, "VALUE")));

                        // 累加总和
                        totalCount += typeObject.getInt("VALUE");

                        // Legend i shows the raw VALUE string of entry i.
                        legendTexts.get(i).setText(JsonUtil.getStringOrEmpty(typeObject, "VALUE"));
                    }

                    // With a zero total the real values are discarded and one placeholder slice of
                    // value 1 is drawn in emptyPieColors, with every legend showing 0.
                    if (totalCount == 0) {
                        // 此时，重新设置饼图数据源，数据源第一个值为1
                        values.clear();
                        values.add(Float.valueOf("1"));

                        // 设置所有文本为0
                        for (int i = 0; i < typeArray.length(); i++) {
                            JSONObject typeObject = typeArray.getJSONObject(i);

                            legendTexts.get(i).setText(0 + "");
                        }

                        // A single full-circle slice in the empty colour.
                        sliceValues.add(new SliceValue(values.get(0), emptyPieColors[0]));

                    } else {
                        for (int i = 0; i < values.size(); i++) {
                            // Slices use pieColors by index; more than eleven entries would run
                            // past the array and end in the catch.
                            sliceValues.add(new SliceValue(values.get(i), pieColors[i]));
                        }
                    }


                    // 创建数据
                    pieChartData = new PieChartData(sliceValues);

                    // 设置饼图的标签

                    pieChartData.setHasLabels(true);
                    pieChartData.setHasLabelsOnlyForSelected(false);
                    pieChartData.setHasLabelsOutside(false);
                    pieChartData.setHasCenterCircle(false);
                    pieChartData.setCenterCircleScale(0.5f);
                    pieChartData.setSlicesSpacing(0);


                    pieChartData.setCenterCircleColor(Color.parseColor("#ffffff"));

                    // 设置饼图中间的文字
                    pieChartData.setCenterText1("" + totalCount);
                    // The centre text sizes are converted from dimension pixels to sp using the
                    // display's scaledDensity.
                    pieChartData.setCenterText1FontSize(DensityUtil.px2sp(
                            getResources().getDisplayMetrics().scaledDensity,
                            (int) getResources().getDimension(
                                    R.dimen.pie_text_size)));
                    pieChartData.setCenterText2("总数");
                    pieChartData.setCenterText2FontSize(DensityUtil.px2sp(
                            getResources().getDisplayMetrics().scaledDensity,
                            (int) getResources().getDimension(
                                    R.dimen.pie_text_size1)));

                    // 如果总数量为0，且设置显示饼图中间的文字
                    if (totalCount == 0) {
                        // For the placeholder pie, slice labels are turned off and the centre
                        // circle is turned on, so the centre shows a total of 0.
                        pieChartData.setHasLabels(false);
                        pieChartData.setHasCenterCircle(true);
                    }

                    // The eleven fixed category names are passed as the chart data's labels.
                    pieChartData.setLabel(pieLabels);

                    pieChartView.setPieChartData(pieChartData);

                    // Sets the fill ratio of the pie view to 0.95.
                    pieChartView.setCircleFillRatio(0.95F);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
