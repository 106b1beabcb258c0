/*
 * A list row that shows one resident's name, gender, age and address and offers a delete icon. It
 * also stores two identifiers, ciRsId and tempId, only for callers to read back. A click on the
 * delete icon is passed to the registered OnDeleteListener, and the row does not remove itself.
 */
package party;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

public class ResidentUnitView extends RelativeLayout implements View.OnClickListener {
	private TextView nameView;
	private TextView genderView;
	private TextView ageView;
	private TextView addressView;
	private ImageView delView;
	private String ciRsId;

	private String tempId;
	
	public String getTempId() {
		return tempId;
	}

	public void setTempId(String tempId) {
		this.tempId = tempId;
	}

	public ResidentUnitView(Context context) {
		super(context);
		// With attachToRoot true the layout is added under this RelativeLayout, and the call
		// returns this view, so lookups run on the inflated children.
		View view = LayoutInflater.from(context).inflate(
				R.layout.resident_unit, this, true);
		nameView = (TextView) view.findViewById(R.id.name);
		genderView = (TextView) view.findViewById(R.id.gender);
		ageView = (TextView) view.findViewById(R.id.age);
		addressView = (TextView) view.findViewById(R.id.address);
		delView = (ImageView) view.findViewById(R.id.delImg);
		delView.setOnClickListener(this);

	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Disabling the row also disables the delete icon, so it stops producing clicks.
		delView.setEnabled(enabled);
	}

	/**
	 * 设置姓名
	 * 
	 * @param name
	 */
	public void setName(String name) {
		nameView.setText(name);
	}

	/**
	 * 设置性别
	 * 
	 * @param gender
	 */
	public void setGender(String gender) {
		genderView.setText(gender);
	}

	/**
	 * 设置年龄
	 * 
	 * @param age
	 */
	public void setAge(String age) {
		ageView.setText(age);
	}

	/**
	 * 设置地址
	 * 
	 * @param address
	 */
	public void setAddress(String address) {
		addressView.setText(address);
	}

	public String getCi_rs_id() {
		return ciRsId;
	}

	public void setCi_rs_id(String ciRsId) {
		this.ciRsId = ciRsId;
	}

	/**
	 * Callers decide what deleting means, such as removing this row from its parent.
	 */
	public interface OnDeleteListener {
		public void onDelete();
	}

	private OnDeleteListener deleteListener;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delImg:
			// With no listener registered, a delete click does nothing.
			if (null != deleteListener) {
				deleteListener.onDelete();
			}
			break;
		default:
			break;
		}
	}

	public void setDeleteListener(OnDeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	/**
	 * Alias for setDeleteListener. Both store the single listener, so a later call replaces the
	 * earlier one.
	 */
	public void setOnDeleteListener(OnDeleteListener deleteListener) {
		setDeleteListener(deleteListener);
	}
}
