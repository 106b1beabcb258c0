/*
 * Binds inspection-record JSONObjects to read-only rows showing check code, check type, date,
 * status with checker, reporting, and next check date. getView inflates a row once, caches its
 * views in a RecordViewHolder tag, and fills them from string fields read through JsonUtil. Coded
 * fields are turned into labels inline.
 */
package app.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 检查记录adapter
 */
public class RecordListAdapter<T> extends BaseAdapter {
	private Context context;
    /**
     * Filled directly by callers; getView binds only JSONObject elements.
     */
    public ArrayList<T> items = new ArrayList<T>();
    private LayoutInflater inflater;
    
    public RecordListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private RecordViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            // Views are inflated and looked up only for a fresh row; a recycled row brings its
            // holder back through the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fire_check_sub_record_item, null);
                holder = new RecordViewHolder();
                holder.checkCodeView = (TextView) convertView.findViewById(R.id.subCheckCode);
                holder.checkTypeView = (TextView) convertView.findViewById(R.id.subCheckType);
                holder.checkTimeView = (TextView) convertView.findViewById(R.id.subCheckTime);
                holder.checkerView = (TextView) convertView.findViewById(R.id.subCheckPerson);
                holder.resultView = (TextView) convertView.findViewById(R.id.subCheckResult);
                holder.deptView = (TextView) convertView.findViewById(R.id.reDept);
                holder.reportedView = (TextView) convertView.findViewById(R.id.isReported);
                holder.nextTimeView = (TextView) convertView.findViewById(R.id.subCheckNextTime);

                convertView.setTag(holder);
            } else {
                holder = (RecordViewHolder) convertView.getTag();
            }

            T item = items.get(position);
            if (item instanceof JSONObject) {
                try {
                    final JSONObject o = (JSONObject) item;
                    holder.checkCodeView.setText(JsonUtil.getStringOrEmpty(o, "checkCode"));
                    // Only routineChecksType "0" gives 一般检查. Any other value, including empty,
                    // gives 整改复查.
                    String checkTypeStr = JsonUtil.getStringOrEmpty(o, "routineChecksType").equals("0")?"一般检查":"整改复查";
                    holder.checkTypeView.setText("检查类型："+checkTypeStr);
                    holder.checkTimeView.setText(JsonUtil.getStringOrEmpty(o, "checkDateStr"));

                    // A non-empty checker is wrapped in parentheses after the status label, so
                    // status S with checker C reads 检查情况：S(C). An empty checker adds nothing.
                    String checker = JsonUtil.getStringOrEmpty(o, "checker").equals("")?JsonUtil.getStringOrEmpty(o, "checker"):("(" + JsonUtil.getStringOrEmpty(o, "checker") + ")");
                    holder.checkerView.setText("检查情况："+ JsonUtil.getStringOrEmpty(o, "disposeStatusLabel") + checker);

                    // Only isReport "0" reads 否, so a missing flag shows 是. The department is
                    // parenthesized the same way as the checker.
                    String isReport = JsonUtil.getStringOrEmpty(o, "isReport").equals("0")?"否":"是";
                    String deptName = JsonUtil.getStringOrEmpty(o, "reportDepartment").equals("")?JsonUtil.getStringOrEmpty(o, "reportDepartment"):("(" + JsonUtil.getStringOrEmpty(o, "reportDepartment") + ")");
                    holder.reportedView.setText("是否上报："+isReport + deptName);

                    holder.nextTimeView.setText("下一次检查时间：" + JsonUtil.getStringOrEmpty(o, "nextCheckDateStr"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Errors while binding are logged, and the row is returned as far as it was filled.
            e.printStackTrace();
        }
        return convertView;
    }

    static class RecordViewHolder {
        TextView checkCodeView;
        TextView checkTypeView;
        TextView checkTimeView;
        TextView checkerView;
        TextView resultView;
        TextView reportedView;
        TextView deptView;
        TextView nextTimeView;
    }
}
