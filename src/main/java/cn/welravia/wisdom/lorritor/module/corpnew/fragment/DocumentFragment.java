/*
 * Shows a company's certificates as a vertical list of inflated rows. initViews and refreshList
 * run the same steps. They set a Chinese type name from certType, fill date strings from
 * timestamps, and match entries against certTypeDict. They then walk the list from last to first,
 * adding a row for each entry with a certCode and removing the rest. Rows therefore appear in
 * reverse list order, and every row after the first shows a divider. setCertificates replaces the
 * list and calls refreshList, which needs initViews to have run first because it uses the
 * container.
 */
package cn.welravia.wisdom.lorritor.module.corpnew.fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 证件信息tab页
 *
 */
@SuppressLint("ValidFragment")
public class DocumentFragment extends BaseFragment {
	LinearLayout container; // 容器
	TextView noDataView; // 无数据显示布局
	
	/**
	 * Changed in place: entries gain the ...Str and certTypeCN keys, and entries without certCode
	 * are removed.
	 */
	List<Map<String, String>> certificates = new ArrayList<Map<String, String>>(); // 证件信息数据
	boolean firstItem = true; // 是否是第一条数据
	List<Map<String, String>> certTypeDict = new ArrayList<Map<String, String>>(); // 证件类型数据
	
	/**
	 * Leaves both lists empty, so the no-data view shows until setCertificates supplies entries.
	 */
	public DocumentFragment(){
	}

	public DocumentFragment(List<Map<String, String>> certificates, List<Map<String, String>> certTypeDict){
		// The caller's lists are kept by reference, so the added keys and removed entries are
		// visible to the caller.
		this.certificates = certificates;
		this.certTypeDict = certTypeDict;
	}

	/**
	 * 设置证件
	 */
	public void setCertificates(List<Map<String, String>> certificates) {
		// Needs initViews to have run, since refreshList clears the container it created.
		this.certificates = certificates;
		refreshList();
	}
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_corpnew_document;
	}

	@Override
	protected void initViews(View rootView) {
		// Fixed names are set before formatDates so a matching certTypeDict entry can overwrite
		// them.
		translateCertTypes();
		firstItem = true;
		container = (LinearLayout) rootView.findViewById(R.id.fragment_corpnew_document);
		noDataView = (TextView) rootView.findViewById(R.id.list_nodata);
		certificates = formatDates(certificates);
		// Walking backwards lets remove(i) drop entries without shifting indices still to visit,
		// and puts the last entry on top; with three entries whose middle one lacks certCode,
		// index 2 becomes the first row, index 1 is removed and index 0 becomes a second row with
		// a divider.
		for(int i = certificates.size() - 1; i >= 0; i--){
			if(!TextUtils.isEmpty(certificates.get(i).get("certCode"))){
				View view = LayoutInflater.from(context).inflate(R.layout.linear_document, null);
				if (!firstItem) {
					view.findViewById(R.id.line).setVisibility(View.VISIBLE);
				}
				LinearLayout lay = (LinearLayout) view.findViewById(R.id.view_child_linear);
				firstItem = false;
				FormDataCollector.setStringValues(lay, certificates.get(i));
				container.addView(view);
			} else {
				// Dropping the entry here keeps the size check below limited to entries that have
				// rows.
				certificates.remove(i);
			}
		}
		// Checked after the removals, so a list whose entries all lack certCode shows the no-data
		// view.
		if(certificates != null && certificates.size() > 0){
			noDataView.setVisibility(View.GONE);
		} else {
			noDataView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 格式化时间
	 */
	public List<Map<String, String>> formatDates(List<Map<String, String>> certificates){
		// 格式化时间戳
		for(int i = 0; i < certificates.size(); i++){
			// Each ...Str value is derived from its timestamp only when the string is missing or
			// empty, so an existing string wins and repeated calls do not reformat it.
			if((!certificates.get(i).containsKey("effectiveStartTimeStr") || TextUtils.isEmpty(certificates.get(i).get("effectiveStartTimeStr"))) && certificates.get(i).containsKey("effectiveStartTime") && !TextUtils.isEmpty(certificates.get(i).get("effectiveStartTime"))){
				certificates.get(i).put("effectiveStartTimeStr", DateUtils.formatTimestamp(certificates.get(i).get("effectiveStartTime")));
			}
			if((!certificates.get(i).containsKey("effectiveEndTimeStr") || TextUtils.isEmpty(certificates.get(i).get("effectiveEndTimeStr"))) && certificates.get(i).containsKey("effectiveEndTime") && !TextUtils.isEmpty(certificates.get(i).get("effectiveEndTime"))){
				certificates.get(i).put("effectiveEndTimeStr", DateUtils.formatTimestamp(certificates.get(i).get("effectiveEndTime")));
			}
			if((!certificates.get(i).containsKey("issuingTimeStr") || TextUtils.isEmpty(certificates.get(i).get("issuingTimeStr"))) && certificates.get(i).containsKey("issuingTime") && !TextUtils.isEmpty(certificates.get(i).get("issuingTime"))){
				certificates.get(i).put("issuingTimeStr", DateUtils.formatTimestamp(certificates.get(i).get("issuingTime")));
			}
			// 匹配证件类型
			for(int j = 0; j < certTypeDict.size(); j++){
				// Dictionary entries map value to name; when several match, the last one wins.
				if(certificates.get(i).get("certType").equals(certTypeDict.get(j).get("value"))){
					certificates.get(i).put("certTypeCN", certTypeDict.get(j).get("name"));
				}
			}
		}
		return certificates;
	}
	
	/**
	 * 刷新证件列表
	 */
	public void refreshList(){
		// Removes the earlier rows so a refresh does not duplicate them; the remaining steps match
		// initViews.
		container.removeAllViews();
		translateCertTypes();
		firstItem = true;
		certificates = formatDates(certificates);
		for(int i = certificates.size() - 1; i >= 0; i--){
			if(!TextUtils.isEmpty(certificates.get(i).get("certCode"))){
				View view = LayoutInflater.from(context).inflate(R.layout.linear_document, null);
				if (!firstItem) {
					view.findViewById(R.id.line).setVisibility(View.VISIBLE);
				}
				LinearLayout lay = (LinearLayout) view.findViewById(R.id.view_child_linear);
				firstItem = false;
				FormDataCollector.setStringValues(lay, certificates.get(i));
				container.addView(view);
			} else {
				certificates.remove(i);
			}
		}
		if(certificates != null && certificates.size() > 0){
			noDataView.setVisibility(View.GONE);
		} else {
			noDataView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 证件类型转中文
	 */
	public void translateCertTypes(){
		// Codes 1 to 4 get fixed names: unified social credit code, business licence, tax
		// registration and organisation code; other codes keep any existing certTypeCN.
		for(Map<String, String> certificate : certificates){
			if("1".equals(certificate.get("certType"))){
				certificate.put("certTypeCN", "统一社会信用代码");
			} else if("2".equals(certificate.get("certType"))){
				certificate.put("certTypeCN", "工商营业执照");
			} else if("3".equals(certificate.get("certType"))){
				certificate.put("certTypeCN", "税务登记");
			} else if("4".equals(certificate.get("certType"))){
				certificate.put("certTypeCN", "组织机构代码");
			}
		}
	}
}
