/*
 * Lists residents inside a dialog with one checkbox per row and adds a trailing "load more" row;
 * the user's picks are kept in selectedResidents and selectedIds. getCount reports one row more
 * than residents, and that extra position becomes the footer, whose first child passes taps on to
 * clickListener. With no residents, the single row is the family_tips layout instead. Checkbox
 * state is rebuilt from selectedIds on every bind, and each checkbox click updates the two
 * selection lists together.
 */
package app.adapter2;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.po.PartyManEntity;

import java.util.ArrayList;
import java.util.List;

public class PartyManAdapter extends BaseAdapter {
	/**
	 * Used only to obtain a Context for the inflater.
	 */
	private Dialog dialog;
	private LayoutInflater inflater;
	private ResidentViewHolder holder;
	public List<PartyManEntity> residents = new ArrayList<PartyManEntity>();
	/**
	 * Kept in step with selectedIds by the checkbox handler: each entry here has its getCiRsId at
	 * the same place there.
	 */
	public List<PartyManEntity> selectedResidents = new ArrayList<PartyManEntity>();
	public List<String> selectedIds = new ArrayList<String>();
	private View.OnClickListener clickListener;

	public PartyManAdapter(Dialog dialog) {
		this.dialog = dialog;
		this.inflater = (LayoutInflater) this.dialog.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	/**
	 * One extra row for the footer; for example 3 residents give 4 rows, with positions 0 to 2
	 * bound to data and position 3 as the footer.
	 */
	public int getCount() {
		return residents.size() + 1;
	}

	public Object getItem(int position) {
		return residents.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// When residents is empty only the footer slot exists, so the tips layout takes that
			// single row.
			if (getCount() == 1) {
				convertView = this.inflater.inflate(R.layout.family_tips, null);
			} else {
				// Footer and tips views carry no tag, so a recycled one is dropped and a resident
				// row is inflated; a tagged view is a resident row and is reused.
				if (convertView == null || convertView.getTag() == null) {
					// 获得视图
					convertView = this.inflater.inflate(
							R.layout.adapter_resident, null);
					// 获得holder
					this.holder = new ResidentViewHolder();

					// 获得保存显示数据的view

					this.holder.name = (TextView) convertView
							.findViewById(R.id.name);
					this.holder.idCard = (TextView) convertView
							.findViewById(R.id.idCard);
					this.holder.address = (TextView) convertView
							.findViewById(R.id.address);
					this.holder.birthdate = (TextView) convertView
							.findViewById(R.id.birthdate);
					
					convertView.setTag(this.holder);
				} else {
					this.holder = (ResidentViewHolder) convertView.getTag();
				}
				// The footer is inflated fresh each time and replaces the view just prepared.
				if (position == getCount() - 1) {
					// 加载更多
					convertView = this.inflater.inflate(
							R.layout.listfooter_more, null);
					((LinearLayout) convertView).getChildAt(0)
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									if (clickListener != null) {
										clickListener.onClick(v);
									}
								}
							});
				}else{
					final PartyManEntity resident = this.residents.get(position);
					this.holder.name.setText(resident.getIName());
					this.holder.idCard.setText(resident.getIIdentityCard());
					this.holder.address.setText(resident.getIHouseSource());
					this.holder.birthdate.setText(resident.getIBirthday());
					
					final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.selectBtn);
					// Reset first, because a recycled row's checkbox still shows the previous
					// resident's state.
					checkBox.setChecked(false);
					if(selectedIds.contains(resident.getCiRsId()))
					{
						checkBox.setChecked(true);
					}
					
					checkBox.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Removes any existing entry for this resident before adding it back,
							// so each id appears at most once. The break is needed because going
							// on with a for-each after removing from its list throws
							// ConcurrentModificationException.
							for(PartyManEntity entity:selectedResidents)
							{
								if(resident.getCiRsId().equals(entity.getCiRsId()))
								{
									selectedResidents.remove(entity);
									selectedIds.remove(entity.getCiRsId());
									break;
								}
							}
							// CheckBox has already toggled when this listener runs, so a checked
							// box adds the resident and an unchecked one leaves it removed.
							if(checkBox.isChecked())
							{
								selectedResidents.add(resident);
								selectedIds.add(resident.getCiRsId());
							}
						}
					});
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	/**
	 * 对应的view holder
	 * 
	 */
	static class ResidentViewHolder {
		TextView name;
		TextView idCard;
		TextView address;
		TextView birthdate;
	}
}
