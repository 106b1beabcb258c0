/*
 * Full-screen dialog that draws a sex pie chart for one organisation code. refreshChart puts the
 * code in queryParams and sets the title. It sends a house query only when the code differs from
 * the last one sent. The callback hides the loading and hands the raw response text to
 * PopSexPieChartView.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.tools.xclchart.PopSexPieChartView;
import callback2.ResultCallback;
import http2.ResponseCallback;
import house.query.HouseQueryBo;

import java.util.HashMap;
import java.util.Map;

public class SexChartDialog extends Dialog {

    private Context context;

    private String titleText;//标题栏文本

    private TextView titleView;

    private HouseQueryBo chartLoader;

    ResultCallback queryCallback;

    private PopSexPieChartView sexChartView;

    /**
     * Starts empty, so the first call with a non-empty code always queries.
     */
    private String orgCode = "";

    private Map<String, String> queryParams = new HashMap();

    public SexChartDialog(Context context) {
        super(context, R.style.FullDialogStyle);
        this.context = context;
        initView();
    }

    public SexChartDialog(Context context, String text) {
        super(context, R.style.FullDialogStyle);
        this.context = context;
        this.titleText = text;
        initView();
    }

    public void initView() {

        this.setContentView(R.layout.report_pop_sex_chart_activity);
        titleView = (TextView) findViewById(R.id.dialog_title);
        // A null title, as from the one-argument constructor, falls back to the default text.
        if (titleText != null) {
            titleView.setText(titleText);
        } else {
            titleView.setText("性别饼图");
        }

        sexChartView = (PopSexPieChartView) findViewById(R.id.sexChart);

        Button closeBtn = (Button) findViewById(R.id.dialog_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SexChartDialog.this.dismiss();
            }
        });

        chartLoader = new HouseQueryBo(context);
        queryCallback = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String s) {
                // The response string is passed to the chart as received, without parsing here.
                DialogHelper.dismissLoading(SexChartDialog.this.context);
                sexChartView.setSexData(s);
            }
        };
    }

    //刷新图表
    public void refreshChart(String code, String name) {
        queryParams.put("orgCode", code);
        titleView.setText(name);
        //避免重复查询
        if (!orgCode.equals(code)) {
            orgCode = code;
            DialogHelper.showLoading(context);
            //查询请求
            chartLoader.queryHouseDetail(queryCallback, queryParams);
        }
    }
}
