/*
 * Shows an operations dialog for a document passed in the intent. onCreate reads the document, the
 * user info, the selected person and group ids, the reply text and the send and edit flags from
 * the extras. It then wires every button to onClick. The edit button is made visible only when
 * "isEdit" is true. In onClick, only the exit button does anything: it finishes the activity.
 * Clicks on the other buttons return without acting.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.jalvinex.dialog.DocumentFlowBo;
import cn.welravia.wisdom.lorritor.po.DocumentEntity;

public class GwlzOperaActivity extends Activity implements View.OnClickListener{
	private Button spareButton;
	private Button attachBtn;
	private Button replyBtn;
	private Button exitBtn;
	private Button editBtn;
	private Button replyListBtn;
	private Button transLogBtn;
	private DocumentEntity docEntity;
	private DocumentEntity.UserInfo userInfo;
	private Context context;
	private boolean sended;
	private DocumentFlowBo dialog;
	private boolean editable;
	private String selectPersonIds;
	private String selectGroupIds;
	private String replayContent;
	private String docTypeId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.gwlz_dialog);
		// All of these extras are read from getExtras() without a null check, so the launching
		// intent must carry a bundle.
		docEntity = (DocumentEntity)getIntent().getExtras().getSerializable("entity");
		docTypeId = getIntent().getExtras().getString("docTypeId");
		sended = getIntent().getExtras().getBoolean("isSended");
		selectPersonIds = getIntent().getExtras().getString("selectPersonIds");
		// selectGroupIds is read as a Serializable and cast, so the extra has to be stored as a
		// String.
		selectGroupIds = (String)getIntent().getExtras().getSerializable("selectGroupIds");
		replayContent = getIntent().getExtras().getString("replayContent");
		editable = getIntent().getExtras().getBoolean("isEdit");
		userInfo = (DocumentEntity.UserInfo)getIntent().getExtras().getSerializable("userInfo");
		attachBtn = (Button) findViewById(R.id.fjBtn);
		attachBtn.setOnClickListener(this);
		replyBtn = (Button)findViewById(R.id.replyBtn);
		replyBtn.setOnClickListener(this);
		exitBtn = (Button)findViewById(R.id.exitBtn);
		exitBtn.setOnClickListener(this);
		replyListBtn = (Button)findViewById(R.id.replyListBtn);
		replyListBtn.setOnClickListener(this);
		transLogBtn = (Button)findViewById(R.id.oaDocTransLogBtn);
		transLogBtn.setOnClickListener(this);
		editBtn = (Button)findViewById(R.id.oaEdit);
		editBtn.setOnClickListener(this);

		if (editable) {
			editBtn.setVisibility(View.VISIBLE);
		}
		dialog = new DocumentFlowBo(this);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// The whole condition comes down to the id being exitBtn, because that id already differs
		// from all the other ids listed.
		if (i != R.id.oaEdit && i != R.id.fjBtn && i != R.id.replyBtn && i != R.id.replyListBtn
				&& i != R.id.oaDocTransLogBtn && i == R.id.exitBtn) {
			finish();
		}
	}

}
