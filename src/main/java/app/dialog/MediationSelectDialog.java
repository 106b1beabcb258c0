/*
 * Collects mediation details. The type field opens a CategoryDialog built from categories, and its
 * pick writes the chosen name and value back into the field. The sure button calls the listener
 * with a null map and closes; cancel only closes.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.dispute.dialog.CategoryDialog;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.module.dispute.om.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 填写化解信息的对话框
 * 
 */
public class MediationSelectDialog extends Dialog {

	//dialog标题View
	private TextView titleText;
	
	private Button sureButton,cancelButton;
	
	private ExpandSelectText mediationTypeSelect;
	
	private CategoryDialog mediationDialog;
	
	/**
	 * Starts empty and is passed unchanged to CategoryDialog when that dialog is first created.
	 */
	private List<Category> categories = new ArrayList<Category>();
	
	private OnMediationSelectedListener listener;
	
	private Context context;
	
	public interface OnMediationSelectedListener{
		public void onMediationSelected(Map<String, String> map);
	}
	
	public MediationSelectDialog(Context context,OnMediationSelectedListener listener) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		this.listener = listener;
		
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.mydispute_close_dialog);

		titleText = (TextView) findViewById(R.id.dialog_title);
		titleText.setText("请填写化解信息");
		
		sureButton = (Button) findViewById(R.id.btn_sure);
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener receives null, so nothing from the type field reaches it through
				// this call.
				listener.onMediationSelected(null);
				dismiss();
			}
			
		});
		
		cancelButton = (Button) findViewById(R.id.btn_cancer);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
			
		});
		
		mediationTypeSelect = (ExpandSelectText) findViewById(R.id.mediationType);
		mediationTypeSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The category dialog is built on the first tap and reused afterwards, so later
				// taps reopen the same instance.
				if(mediationDialog == null){
					mediationDialog = new CategoryDialog(context, categories, new CategoryDialog.OnCategorySelectedListener(){

						@Override
						public void onCategoryPicked(Map<String, String> map) {
							mediationTypeSelect.setSelectValue(map.get("name"));
							mediationTypeSelect.setBackGroudId(map.get("value"));
						}
						
					});
				}
				mediationDialog.show();
			}
			
		});
	}
	
}
