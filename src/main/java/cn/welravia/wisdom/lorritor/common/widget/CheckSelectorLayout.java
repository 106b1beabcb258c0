/*
 * Multi-choice panel: a title above a wrapping row of toggle buttons, one per item. The buttons
 * list is kept in the same order as the items list, so position i in one matches position i in the
 * other. When autoSync is true and singleSelect is true, checking one button unchecks the others.
 * When autoSync is false, each button is forced back to its item's getCheck() state whenever it is
 * toggled. getValue joins the tags of the checked buttons with commas.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.welravia.wisdom.lorritor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 显示多选的控件
 */
public class CheckSelectorLayout extends LinearLayout {

    /**
     * Index-aligned with buttons; the listener in setItems looks up an item by the position of its
     * button.
     */
    private List<SpinnerItem> items;

    private NewAutoLineLayout lineLayout;

    private List<ToggleButton> buttons = new ArrayList<ToggleButton>();

    /**
     * Only stored and returned for callers; nothing in this class reads it.
     */
    private Map<String, String> mapValue;

    private TextView titleView;

    /**
     * 标记是否只能单选
     */
    private boolean singleSelect = true;
    
    /**
     * 标记多个选择项是否自动联动
     */
    private boolean autoSync = true;

    /**
     * Inflates R.layout.expand_selector into this view; autoSync keeps its default of true.
     */
    public CheckSelectorLayout(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.expand_selector, this);
        lineLayout = (NewAutoLineLayout) layout.findViewById(R.id.autoLine);
        titleView = (TextView) layout.findViewById(R.id.titlebar);
    }
    
    public CheckSelectorLayout(Context context, boolean autoSync) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.expand_selector, this);
        lineLayout = (NewAutoLineLayout) layout.findViewById(R.id.autoLine);
        titleView = (TextView) layout.findViewById(R.id.titlebar);
        
        this.autoSync = autoSync;
    }

    public void setTitle(String title){
        titleView.setText(title);
    }
    
	/**
	 * Replaces any earlier items; both lists are cleared first so their indices stay aligned.
	 * items must not be null, since the loop iterates it.
	 */
	public void setItems(List<SpinnerItem> items) {
        this.items = items;
        buttons.clear();
        lineLayout.removeAllViews();

        // Each row cell gets a fixed height of 30 pixels and no margins.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, 30);
        lp.setMargins(0, 0, 0, 0);

        for (SpinnerItem item : items) {
            // Inflated without a parent, so lp takes effect when the cell is added at the end of
            // the loop.
            final LinearLayout ll = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.selector_item, null);
            final ToggleButton tg = (ToggleButton) ll.findViewById(R.id.tg);
            tg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                	//不自动联动时，勾选状态保持与items一致
                	if(!autoSync){
                		// Finds this button's position by identity to read the matching item.
                		// Calling setChecked inside the listener fires it once more with the
                		// reverted state, which then matches, so it stops there.
                		for (int i = 0; i < buttons.size(); i++) {
							ToggleButton temp = buttons.get(i);
							if(temp == tg){
								if(CheckSelectorLayout.this.items.get(i).getCheck() != isChecked){
									//设置为与items一致
									tg.setChecked(CheckSelectorLayout.this.items.get(i).getCheck());
								}
								break;
							}
						}
                	}else{
                		//单选时取消其他选项的勾选
                		if (isChecked) {
                			// Unchecking the others fires their listeners with isChecked false,
                			// and that branch does nothing, so no loop occurs.
                			if (singleSelect) {
                				for (ToggleButton item : buttons) {
                					if (item != tg) {
                						item.setChecked(false);
                					}
                				}
                			}
                		}
                	}
                }
            });

            tg.setText(item.getText());
            tg.setTag(item.getValue());
            // This runs before the button is added to buttons, so with the defaults it unchecks
            // earlier buttons. For example, if items A and B are both checked, only B stays
            // checked after setItems.
            tg.setChecked(item.getCheck());

            buttons.add(tg);
            lineLayout.addView(ll, lp);
        }
    }

    public Map<String, String> getMapValue() {
        return mapValue;
    }

    public void setMapValue(Map<String, String> mapValue) {
        this.mapValue = mapValue;
    }

    public boolean isSingleSelect() {
        return singleSelect;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    /**
     * Tags must be Strings, because of the cast. For example, if the buttons tagged "1" and "3"
     * are checked, the result is "1,3"; if none are checked, it is "".
     */
    public String getValue() {
        StringBuffer value = new StringBuffer();

        for (ToggleButton item : buttons) {
            if (item.isChecked()) {
                String tag = (String) item.getTag();
                if (value.length() == 0) {
                    value.append(tag);
                } else {
                    value.append(",");
                    value.append(tag);
                }
            }
        }
        return value.toString();
    }

}
