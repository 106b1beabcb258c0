/*
 * Lets the user search one organization's households by family serial and address, page through
 * the results, and pick one. showForOrgCode stores orgCode and shows the dialog, and every show
 * runs loadData, which sends no request while orgCode is empty. loadData sends orgCode, both
 * search fields and pageNum/pageSize through FamilyBo. The response replaces the adapter's
 * contents and sets totalSize, which the next-page button checks. Tapping a row reports its
 * familySn and familyId to the listener, using empty strings when they are absent, and closes the
 * dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.family.FamilyBo;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import http2.ResponseCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilySelectDialog extends Dialog {

	private TextView pageText;
	
	private BaseTitleView titleView;
	
	private FamilyBo familyBo;
	
	private ListView listView;
	
	private ExpandEditText searchSnEdit;
	
	private ExpandEditText searchAddrEdit;
	
	private ArrayAdapter<Map> adapter;
	
	private Map<String, String> queryParams = new HashMap<String, String>();
	
	private Context context;
	
	/**
	 * pageNum is 1-based. totalSize stays -1 until the first successful response, which the
	 * next-page button reads as "not searched yet".
	 */
	protected int pageNum = 1,pageSize = 20,totalSize = -1;
	/**
	 * 组织机构代码
	 */
	private String orgCode;
	
	private OnFamilySelectedListener listener;
	
	public interface OnFamilySelectedListener{
		public void onFamilySelected(String familySn,String familyId);
	}

	public FamilySelectDialog(Context context,OnFamilySelectedListener listener) {
		super(context);
		this.context = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.familysyn);
		this.listener = listener;
		initViews(); 
	}

	private void initViews() {
		pageText = (TextView) findViewById(R.id.pages);
		
		// The context must be an Activity, or this cast throws.
		familyBo = new FamilyBo((Activity)context);
		
		titleView = (BaseTitleView) findViewById(R.id.header);
		listView = (ListView) findViewById(R.id.listView1);
		// Resource id 0 is passed because getView is overridden and inflates its own row layout.
		adapter = new ArrayAdapter<Map>(context, 0){

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				View view = convertView;
				
				if(view == null){
					view = LayoutInflater.from(context).inflate(R.layout.familysn_list_item, null);
				}
				
				TextView name = (TextView) view.findViewById(R.id.familynamevalue);
				TextView sn = (TextView) view.findViewById(R.id.familySnValue);
				TextView addr = (TextView) view.findViewById(R.id.familyLocationvalue);
				TextView phone = (TextView) view.findViewById(R.id.familyPhone);
				
				Map home = getItem(position);
				if(home.get("houseHoldName") != null){
					name.setText(home.get("houseHoldName").toString());
				}
				if(home.get("familySn") != null){
					sn.setText(home.get("familySn").toString());
				}
				if(home.get("familyAddress") != null){
					addr.setText(home.get("familyAddress").toString());
				}
				if(home.get("telephone") != null){
					phone.setText(home.get("telephone").toString());
				}
				
				return view;
			}
			
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Map home = (Map)parent.getItemAtPosition(position);
				String familySn = home.get("familySn") != null ? home.get("familySn").toString() : "";
				String familyId = home.get("familyId") != null ? home.get("familyId").toString() : "";
				listener.onFamilySelected(familySn, familyId);
				dismiss();
			}
			
		});
		
		searchSnEdit = (ExpandEditText) findViewById(R.id.family_search_sn);
		searchAddrEdit = (ExpandEditText) findViewById(R.id.family_search_addr);
		
		titleView.setLeftButtonVisibility(View.GONE);
        titleView.setTitletText("家庭选择");
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search button always starts again at page 1 with the current search fields.
				pageNum = 1;
				loadData();
			}
		});
        
        findViewById(R.id.upbtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pageNum == 1) {
					TipsToast.showShortSmile(context, "当前是第一页");
					return;
				} else {
					pageNum--;
					loadData();
				}
			}
        	
        });
        
         findViewById(R.id.downbtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (totalSize == -1) {
					TipsToast.showShortSmile(context, "请先搜索数据");
					return;
				}
				// Example: with totalSize 45 and pageSize 20, page 2 covers 40 < 45, so page 3 is
				// allowed; page 3 covers 60 >= 45, so paging stops there.
				if (totalSize <= pageNum * pageSize) {
					TipsToast.showShortSmile(context, "已经是最后一页");
					return;
				}
				pageNum++;
				loadData();
			}
        	 
         });
	}
	
	private void loadData() {
		// A plain show() without orgCode therefore opens an empty list with a prompt instead of
		// querying.
		if(TextUtils.isEmpty(orgCode)){
			TipsToast.showShortSmile(context, "请先选取组织机构代码");
			return;
		}
		
		DialogHelper.showLoading(context);
		
		// The same map is reused, and each call overwrites all five keys.
		queryParams.put("orgCode", orgCode);
		queryParams.put("familySn", searchSnEdit.getValue());
		queryParams.put("familyAddress", searchAddrEdit.getValue());
		queryParams.put("pageNum", String.valueOf(pageNum));
		queryParams.put("pageSize", String.valueOf(pageSize));
		
		familyBo.sendGetRequest(queryParams, new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String data) {
				try{
					// The list is cleared before parsing, so a malformed response leaves it empty.
					// Parse errors are reported with a toast, and the loading indicator is still
					// dismissed below because that call is outside the try.
					adapter.clear();
					
					Map map = (Map) JsonUtil.fromJsonAuto(data);
					Map families = (Map) map.get("data");
					// The response is expected to be data.totalSize plus a data.itemList of row
					// maps; any other shape ends in the catch below.
					totalSize = Integer.parseInt(families.get("totalSize").toString());
					List<Map> list = (List<Map>) families.get("itemList");
					for(Map item : list){
						adapter.add(item);
					}
					pageText.setText(""+pageNum);
				}catch(Exception e){
					e.printStackTrace();
					pageText.setText(""+pageNum);
					TipsToast.showShortSmile(FamilySelectDialog.this.context, "数据加载失败");
				}
				

				DialogHelper.dismissLoading(FamilySelectDialog.this.context);
			}
			
		});
	}
	
	/**
	 * Sets the organization to query before showing, so the load in show() has an orgCode to send.
	 */
	public void showForOrgCode(String orgCode){
		this.orgCode = orgCode;
		show();
	}
	
	@Override
	@Deprecated
	public void show() {
		super.show();
		loadData();
	}

}
