/*
 * Shows the number of pending events and tasks and of policies to read, in three rows that reuse
 * one row layout. initViews finds each row's name, count and details button inside that row,
 * labels the rows and wires the next button. Callers then attach the detail listeners with
 * setDetailsClickListeners and call setCounts, which fills in the numbers and shows the dialog.
 */
package cn.welravia.module_notice.notice_dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.module_notice.R;

public class WaitHandleDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private LinearLayout eventLayout;
    private LinearLayout taskLayout;
    private LinearLayout policyLayout;
    private TextView eventNameText;
    private TextView taskNameText;
    private TextView policyNameText;
    private TextView eventHandleNumber;
    private TextView taskHandleNumber;
    private TextView policyHandleNumber;
    private Button eventDetailsButton;
    private Button taskDetailsButton;
    private Button policyDetailsButton;
    private Button nextButton;
    public WaitHandleDialog(@NonNull Context context) {
        this(context, R.style.NoticeDialogStyle);
    }

    public WaitHandleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initViews();
    }

    private void initViews(){
        setContentView(R.layout.dialog_wait_handle);
        // Taps outside the dialog do not close it; nextButton's click handler dismisses it.
        setCanceledOnTouchOutside(false);
        nextButton = findViewById(R.id.btNext);
        eventLayout = findViewById(R.id.llEvent);
        taskLayout = findViewById(R.id.llTask);
        policyLayout = findViewById(R.id.llPolicy);
        // The three rows share the same child ids, so each lookup is scoped to its own row layout.
        // A single findViewById on the dialog would find only one of them.
        eventNameText = eventLayout.findViewById(R.id.tvItemName);
        taskNameText = taskLayout.findViewById(R.id.tvItemName);
        policyNameText = policyLayout.findViewById(R.id.tvItemName);
        eventHandleNumber = eventLayout.findViewById(R.id.tvHandleNumber);
        taskHandleNumber = taskLayout.findViewById(R.id.tvHandleNumber);
        policyHandleNumber = policyLayout.findViewById(R.id.tvHandleNumber);
        eventDetailsButton = eventLayout.findViewById(R.id.btDetails);
        taskDetailsButton = taskLayout.findViewById(R.id.btDetails);
        policyDetailsButton = policyLayout.findViewById(R.id.btDetails);

        // Fixed labels for the three rows: events pending, tasks pending and policies to read.
        eventNameText.setText("事件待办");
        taskNameText.setText("任务待办");
        policyNameText.setText("政策待阅");

        // 返回按钮事件监听
        nextButton.setOnClickListener(this);
    }

    /**
     * 设置按钮事件监听
     * @param eventClick
     * @param taskClick
     * @param policyClick
     */
    public void setDetailsClickListeners(View.OnClickListener eventClick, View.OnClickListener taskClick, View.OnClickListener policyClick){
        // Passing null for any of the listeners removes the listener already set on that button.
        eventDetailsButton.setOnClickListener(eventClick);
        taskDetailsButton.setOnClickListener(taskClick);
        policyDetailsButton.setOnClickListener(policyClick);
    }

    /**
     * 设置待办，待阅数量
     * @param eventCount
     * @param taskCount
     * @param policyCount
     */
    public void setCounts(int eventCount, int taskCount, int policyCount){
        // Each count is shown as plain decimal text with no range check, so 0 shows "0" and -1
        // shows "-1".
        eventHandleNumber.setText(String.valueOf(eventCount));
        taskHandleNumber.setText(String.valueOf(taskCount));
        policyHandleNumber.setText(String.valueOf(policyCount));
        // setCounts is what displays the dialog. Calling it again on a dialog already shown only
        // replaces the numbers.
        show();
    }

    @Override
    public void onClick(View view) {
        // Only nextButton is registered with this listener in the code shown, so only that id is
        // handled.
        if (view.getId() == R.id.btNext) {
            // 返回按钮
            dismiss();
        }
    }
}
