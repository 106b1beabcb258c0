/*
 * Renders person records held as JSONObjects as rows of labelled text with a gender icon. While
 * editable is true, a long press deletes a row after confirmation. getView reuses each inflated
 * row through a PersonViewHolder tag and turns coded fields into labels with personTypeText and
 * genderIconRes. A confirmed delete changes both items and the shared DataMgr person lists, then
 * refreshes the list.
 */
package app.adapter3;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.DialogHelper;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Person;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 人员清单适配器
 */
public class PersonListAdapter<T> extends BaseAdapter {
	private Context context;
    /**
     * Backing list that callers fill directly. getCount, getItem and getView all index into it,
     * and getView binds only JSONObject elements.
     */
    public ArrayList<T> items = new ArrayList<T>();
    private LayoutInflater inflater;
    private boolean editable = true;// 用editable变量控制是否允许长按删除条目（true允许，false不允许）
    
    public PersonListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    
    public boolean getEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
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
        // The row position doubles as the id, so the ids of later rows shift when an earlier item
        // is removed.
        return position;
    }

    private PersonViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // A null convertView means there is no row to recycle. The layout is inflated, its
            // views are looked up once and they are cached in a holder stored as the view's tag,
            // so later binds skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fire_check_sub_person_item, null);
                holder = new PersonViewHolder();
                holder.typeView = (TextView) convertView.findViewById(R.id.subPersonType);
                holder.nameView = (TextView) convertView.findViewById(R.id.subName);
                holder.genderView = (TextView) convertView.findViewById(R.id.subGender);
                holder.identityView = (TextView) convertView.findViewById(R.id.subIdentityCard);
                holder.certView = (TextView) convertView.findViewById(R.id.subIsCert);
                holder.certNoView = (TextView) convertView.findViewById(R.id.subCertNo);
                holder.trainingView = (TextView) convertView.findViewById(R.id.subInternalTraining);
                holder.assessmentView = (TextView) convertView.findViewById(R.id.subInternalAssessment);
                
                holder.genderImage = (ImageView)convertView.findViewById(R.id.genderImage);
                convertView.setTag(holder);
            } else {
                holder = (PersonViewHolder) convertView.getTag();
            }

            final T item = items.get(position);
            // Elements that are not JSONObject get no binding and come back as the inflated or
            // recycled row.
            if (item instanceof JSONObject) {
                try {
                    final JSONObject o = (JSONObject) item;
                    
                    holder.typeView.setText("类型："+personTypeText(JsonUtil.getStringOrEmpty(o, "personType")));
                    holder.nameView.setText("姓名：" + JsonUtil.getStringOrEmpty(o, "name"));
                    

                    int genderIconRes = genderIconRes(JsonUtil.getStringOrEmpty(o, "gender"));
                    holder.genderImage.setImageResource(genderIconRes);
                    
                    holder.identityView.setText("公民身份号码 ：" + JsonUtil.getStringOrEmpty(o, "identityCard"));
                    // Only the string "1" gives 有; anything else, including a missing key, gives
                    // 无. An empty certNo becomes a placeholder, so isCert "1" with certNo "A12"
                    // reads 证书：有A12.
                    String isCert = JsonUtil.getStringOrEmpty(o, "isCert").equals("1")?"有":"无";
                    String certNo = JsonUtil.getStringOrEmpty(o, "certNo").equals("")?"(证书号暂无)":JsonUtil.getStringOrEmpty(o, "certNo");
                    holder.certView.setText("证书：" + isCert + certNo);
                    String training = JsonUtil.getStringOrEmpty(o, "internalTraining").equals("1")?"有":"无";
                    // Both flags share one line: training "1" with assessment "0" reads
                    // 内部培训：有(不合格).
                    String assessment = JsonUtil.getStringOrEmpty(o, "internalAssessment").equals("1")?"合格":"不合格";
                    holder.trainingView.setText("内部培训：" + training + "(" + assessment + ")");

                    // The listener is set or cleared on every bind because a recycled row may
                    // still carry the listener from the item it showed before.
                    if (editable) {
                        convertView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                DialogHelper.showConfirm(context, "提示",
                                    "你确定要删除该条记录吗", "是", "否", new DialogHelper.DialogClickListener() {

                                        @Override
                                        public void onClick3(DialogInterface dialog,
                                                             int which) {
                                            // position is the value captured when this row was
                                            // bound. The notifyDataSetChanged call below rebinds
                                            // rows so their listeners pick up the shifted
                                            // positions.
                                            items.remove(position);
                                            Person person = JsonUtil.fromJson3(o.toString(), Person.class);
                                            // isNull is true when cbiId is absent or JSON null.
                                            // Such a record is removed from the add list, while a
                                            // record with a cbiId is added to the exist list.
                                            if(!o.isNull("cbiId")) {
                                                // 已删除数据添加到已存在数据集合当中。
                                                DataMgr.getInstance().getExistPersonList().add(person);
                                            } else {
                                                DataMgr.getInstance().getAddPersonList().remove(person);
                                            }
                                            PersonListAdapter.this.notifyDataSetChanged();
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
            // Any failure during binding is only logged, and the row is still returned, possibly
            // partly filled.
            e.printStackTrace();
        }
        return convertView;
    }

    
    /**
     * Maps type codes "0" to "5" to the labels listed below. Any other value, including empty,
     * gives an empty string, so the row shows just the 类型： prefix.
     */
    public String personTypeText(String type) {
    	//人员类型（0:安全负责人 ,1:安全管理员 2:特种作业人员  ,3:仓库管理员,4:食堂操作员 ,5:消控室管理员）
        if ("0".equals(type)) {
            return "安全负责人";
        } else if ("1".equals(type)) {
        	return "安全管理员";
        } else if ("2".equals(type)) {
        	return "特种作业人员";
        } else if ("3".equals(type)) {
        	return "仓库管理员";
        } else if ("4".equals(type)) {
        	return "食堂操作员";
        } else if ("5".equals(type)) {
        	return "消控室管理员";
        }
        return"";
    }
    
    /**
     * Only the exact string "M" selects the man icon. Every other value, including an empty or
     * missing gender, selects the woman icon.
     */
    public int genderIconRes(String type) {
    	if ("M".equals(type)) {
    		return R.drawable.man_icon;
    	} else {
    		return R.drawable.woman_icon;
    	}
    }
    

    /**
     * Caches a row's view lookups and is stored as the row's tag, so a recycled row finds them
     * again.
     */
    static class PersonViewHolder {
        TextView typeView;
        TextView nameView;
        TextView genderView;
        TextView identityView;
        TextView certView;
        TextView certNoView;
        TextView trainingView;
        TextView assessmentView;
        
        ImageView genderImage;
    }
}
