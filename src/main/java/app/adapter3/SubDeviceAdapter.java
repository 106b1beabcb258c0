/*
 * Lists sub-devices, held as JSONObject rows in items, showing name, quantity, specification and
 * operating certificate text. When deletion is enabled, a confirmed long press removes the row
 * from items and updates the device lists in DataMgr. A device with a cbiId is appended to the
 * exist list. Any other device is removed from the add list and, matched by id, from the device
 * and cache lists. The adapter then redraws itself.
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
import cn.welravia.wisdom.lorritor.module.firecheck.om.Device;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubDeviceAdapter<T> extends BaseAdapter {
	private LayoutInflater inflater;
	private SubDeviceHolder holder;
	private Context context;
	public ArrayList<T> items = new ArrayList<T>();
	/**
	 * Read in getView, so a change reaches only rows bound afterwards; callers need
	 * notifyDataSetChanged to apply it to visible rows.
	 */
	private boolean deleteEnabled = true;

	public SubDeviceAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public boolean isDeleteEnabled() {
		return deleteEnabled;
	}

	public void setDeleteEnabled(boolean deleteEnabled) {
		this.deleteEnabled = deleteEnabled;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				convertView = this.inflater.inflate(
						R.layout.fire_check_sub_device_item, null);
				
				this.holder = new SubDeviceHolder();
				
				this.holder.nameText = (TextView) convertView
						.findViewById(R.id.subDeviceName);
				this.holder.specialNumText = (TextView) convertView
						.findViewById(R.id.subSpecialDeviceNum);
				this.holder.standardText = (TextView) convertView
						.findViewById(R.id.subDeviceStandard);
				this.holder.conditionText = (TextView) convertView
						.findViewById(R.id.subSpecialCardCondition);
				this.holder.operateNumText = (TextView) convertView
						.findViewById(R.id.subSpecialOperateNum);
				this.holder.deleteButton = (ImageButton) convertView
						.findViewById(R.id.delphobtn);
				convertView.setTag(holder);
			} else {
				holder = (SubDeviceHolder) convertView.getTag();
			}
			
			T obj = items.get(position);
			if (obj instanceof JSONObject) {
				try {
					final JSONObject json = (JSONObject) obj;

					holder.nameText.setText("品名："
							+ JsonUtil.getStringOrEmpty(json,"deviceName"));
					holder.specialNumText.setText("数量："
							+ JsonUtil.getStringOrEmpty(json,"specialDeviceNum"));
					holder.standardText.setText("规格："
							+ JsonUtil.getStringOrEmpty(json,"deviceStandard"));
					// Shows "有" when specialCardCondition is "1", else "无", followed by the number
					// in brackets or a placeholder when it is empty; e.g. "1" and "A12" give
					// "操作证：有（A12）".
					holder.conditionText
							.setText("操作证："
									+ (JsonUtil.getStringOrEmpty(json,"specialCardCondition").equals("1") ? "有" : "无")
									+ (JsonUtil.getStringOrEmpty(json,"specialOperateNum").equals("") ? "（操作证号暂无）" :"（"
											+ JsonUtil.getStringOrEmpty(json,"specialOperateNum") + "）"));

					// A recycled view may still carry a listener from an earlier row, so the
					// disabled branch clears it explicitly.
					if(deleteEnabled){
						convertView.setOnLongClickListener(new View.OnLongClickListener() {

								@Override
								public boolean onLongClick(final View v) {
									DialogHelper.showConfirm(context, "提示","你确定要删除该条记录吗", "是", "否", new DialogHelper.DialogClickListener() {
														@Override
														public void onClick3(DialogInterface dialog,int which) {
															// Uses the position captured at bind time;
															// notifyDataSetChanged below rebinds the rows so
															// later presses see the shifted positions.
															items.remove(position);
															Device ohd = JsonUtil.fromJson3(json.toString(),Device.class);
															// A non-null cbiId sends the device to the exist
															// list; without one it is dropped from the add list
															// and from the device and cache lists.
															if(!json.isNull("cbiId")){
																DataMgr.getInstance().getExistDeviceList().add(ohd);
															}else{
																DataMgr.getInstance().getAddDeviceList().remove(ohd);
																removeFromList(DataMgr.getInstance().getDeviceList(), ohd);
																removeFromList(DataMgr.getInstance().getCacheDeviceList(), ohd);
															}
															notifyDataSetChanged();
														}
													}, null);
									return false;
								}
						});
					}else{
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
	 * Removes the first entry whose id equals ohd's id and stops there; a null list or device
	 * leaves everything unchanged.
	 */
	private void removeFromList(List<Device> list ,Device ohd){
		if(list!=null && ohd!=null){
			for(int i=0; i<list.size(); i++){
				if(list.get(i).id==ohd.id){
					list.remove(i);
					break;
				}
			}
		}
	}
	
	static class SubDeviceHolder {
		TextView nameText;
		TextView specialNumText;
		TextView standardText;
		TextView conditionText;
		TextView operateNumText;
		ImageButton deleteButton;
	}
}
