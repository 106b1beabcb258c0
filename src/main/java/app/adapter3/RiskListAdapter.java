/*
 * Binds hazard records held as JSONObjects to rows of labelled text. While editable is true, a
 * long press deletes a row after confirmation. getView reuses inflated rows through a
 * RiskViewHolder tag, turns the riskLevel and hazardType codes into labels with riskLevelText and
 * hazardTypeText, and copies the other string fields as they are. A confirmed delete removes the
 * item from items and parses it into a Risk. It then updates the shared DataMgr risk lists
 * depending on whether the record has a cbiId, and refreshes the list.
 */
package app.adapter3;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import app.dialog.DialogHelper;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Risk;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 隐患清单adapter
 */
public class RiskListAdapter<T> extends BaseAdapter {
	private Context context;
    /**
     * Public backing list read by getCount, getItem and getView; callers add the JSONObject items
     * to it.
     */
    public ArrayList<T> items = new ArrayList<T>();
    private LayoutInflater inflater;
    private boolean editable = true;// 用editable变量控制是否允许长按删除条目（true允许，false不允许）
    
    public RiskListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    
    public boolean getEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		// The flag is read on each bind, so a change reaches rows only as they are next drawn, for
		// example after notifyDataSetChanged.
		this.editable = editable;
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
        // Position serves as the id, so the ids of later rows shift after a delete.
        return position;
    }

    /**
     * Reassigned on every getView call; only the row currently being bound uses it.
     */
    private RiskViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // A fresh row is inflated and its views are looked up once into a holder kept as the
            // view's tag; a recycled row just reads the tag back.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fire_check_sub_risk_item, null);
                holder = new RiskViewHolder();
                holder.riskLevelView = (TextView) convertView.findViewById(R.id.subRiskLevel);
                holder.hazardTypeView = (TextView) convertView.findViewById(R.id.subHazardType);
                holder.dangerousNameView = (TextView) convertView.findViewById(R.id.subDangerousName);
                holder.dangerousNumView = (TextView) convertView.findViewById(R.id.subDangerousNum);
                holder.directTouchNumView = (TextView) convertView.findViewById(R.id.subDirectTouchNum);
                holder.mayCauseView = (TextView) convertView.findViewById(R.id.subMayCause);
                holder.controlMeasuresView = (TextView) convertView.findViewById(R.id.subControlMeasures);
                holder.monitorPersonView = (TextView) convertView.findViewById(R.id.subMonitorPerson);
                holder.monitorPhoneView = (TextView)convertView.findViewById(R.id.subMonitorPhone);
                holder.monitorDeptView = (TextView)convertView.findViewById(R.id.subMonitorDept);
                holder.deleteButton = (ImageButton)convertView.findViewById(R.id.delphobtn);
                
                convertView.setTag(holder);
            } else {
                holder = (RiskViewHolder) convertView.getTag();
            }

            final T item = items.get(position);
            // Non-JSONObject elements are not bound, and the row is returned as inflated or
            // recycled.
            if (item instanceof JSONObject) {
                try {
                    final JSONObject o = (JSONObject) item;
                    // A level of "0" or an unknown level becomes an empty label, leaving just the
                    // 隐患级别： prefix.
                    holder.riskLevelView.setText("隐患级别："+riskLevelText(JsonUtil.getStringOrEmpty(o, "riskLevel")));
                    holder.hazardTypeView.setText("危险源类别："+hazardTypeText(
                    		JsonUtil.getStringOrEmpty(o, "hazardType")));
                    holder.dangerousNameView.setText("危险品名："+JsonUtil.getStringOrEmpty(o, "dangerousName"));
                    holder.dangerousNumView.setText("数量 ："+JsonUtil.getStringOrEmpty(o, "dangerousNum"));
                    holder.directTouchNumView.setText("直接接触人数 ："+JsonUtil.getStringOrEmpty(o, "directTouchNum"));
                    holder.mayCauseView.setText("可能导致事故："+JsonUtil.getStringOrEmpty(o, "mayCause"));
                    holder.controlMeasuresView.setText("控制措施 ："+JsonUtil.getStringOrEmpty(o, "controlMeasures"));
                    holder.monitorPersonView.setText("监控人："+JsonUtil.getStringOrEmpty(o, "monitorPerson"));
                    holder.monitorPhoneView.setText("联系电话："+JsonUtil.getStringOrEmpty(o, "monitorPhone"));
                    holder.monitorDeptView.setText("监控部门："+JsonUtil.getStringOrEmpty(o, "monitorDept"));
                    // Setting or clearing the listener on every bind stops a recycled row from
                    // keeping the delete action of the item it showed before.
                    if (editable) {
                        convertView.setOnLongClickListener(new View.OnLongClickListener() {//长按删除
                            @Override
                            public boolean onLongClick(View v) {
                                DialogHelper.showConfirm(context, "提示",
                                    "你确定要删除该条记录吗", "是", "否", new DialogHelper.DialogClickListener() {

                                        @Override
                                        public void onClick3(DialogInterface dialog,
                                                             int which) {
                                            // Uses the position captured when the row was bound.
                                            // The refresh at the end rebinds rows so their
                                            // listeners get the shifted positions.
                                            items.remove(position);
                                    		Risk risk = JsonUtil.fromJson3(o.toString(), Risk.class);
                                            // isNull is true when cbiId is absent or JSON null.
                                            // Such a record is removed from the add list, while a
                                            // record with a cbiId is added to the exist list.
                                            if(!o.isNull("cbiId")) {
                                                // 已删除数据添加到已存在数据集合当中。
                                                DataMgr.getInstance().getExistRiskList().add(risk);
                                            } else {
                                                DataMgr.getInstance().getAddRiskList().remove(risk);
                                            }
                                    
                                            RiskListAdapter.this.notifyDataSetChanged();
                                        }

                                    }, null);
                                // Returning false leaves the long press unconsumed.
                                return false;
                            }
                        });
                    } else {
                        convertView.setOnLongClickListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    
    /**
     * Maps codes "1" to "4" to increasing risk labels. "0" and any other value return the empty
     * string, so "5" and "" both give an empty label.
     */
    public String riskLevelText(String risk) {
    	//隐患级别（1:一般隐患,2:较大隐患,3:重大隐患,4:特别重大隐患，0及其他为空）
    	String riskText = "";
        if ("0".equals(risk)) {
            return riskText;
        } else if ("1".equals(risk)) {
        	return riskText = "一般隐患";
        } else if ("2".equals(risk)) {
        	return riskText = "较大隐患";
        } else if ("3".equals(risk)) {
        	return riskText = "重大隐患";
        } else if ("4".equals(risk)) {
        	return riskText = "特别重大隐患";
        }
        return riskText;
    }
    
    /**
     * Maps hazard category codes "0" to "4" to their labels. Anything else, including empty,
     * returns an empty string.
     */
    public String hazardTypeText(String risk) {
    	//危险源类别（0:化学品,1:电气,2:机械(含土木),3:辐射,4:其他 ）
        if ("0".equals(risk)) {
            return "化学品";
        } else if ("1".equals(risk)) {
        	return "电气";
        } else if ("2".equals(risk)) {
        	return "机械(含土木)";
        } else if ("3".equals(risk)) {
        	return "辐射";
        } else if ("4".equals(risk)) {
        	return "其他";
        }
        return"";
    }

    /**
     * Row view cache kept in the row's tag, so the lookups happen once per inflated row.
     */
    static class RiskViewHolder {
        TextView riskLevelView;
        TextView hazardTypeView;
        TextView dangerousNameView;
        TextView dangerousNumView;
        TextView directTouchNumView;
        TextView mayCauseView;
        TextView controlMeasuresView;
        TextView monitorPersonView;
        TextView monitorPhoneView;
        TextView monitorDeptView;
        ImageButton deleteButton;
    }
}
