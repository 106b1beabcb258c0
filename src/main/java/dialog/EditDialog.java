/*
 * A modal input dialog with a title, one EditText, a close button and up to three buttons set up
 * by the caller. The constructor fixes the input mode and a weighted length limit, then builds the
 * views, so every setter works on views found there. Typed text is capped by an InputFilter that
 * counts ASCII characters as 1 and all others as 2. The first button checks the text against the
 * input mode before passing it on and dismissing. The other two pass the text on unchecked and
 * leave the dialog open.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.InputValidator;
import app.ui.ContextHelper;

import cn.welravia.common_ui.R;

public class EditDialog extends Dialog implements View.OnClickListener {

    // 一些输入框的参数
    public static int TYPE_TEXT = 0;
    public static int TYPE_NUMBER = 1;
    public static int TYPE_ID_CARD = 2;

    private TextView mTitleView; // 标题
    private EditText editText;
    private Button mCloseButton; // 关闭按钮
    private Button mFirstButton; // 第一个按钮
    private Button mSecondButton; // 第二个按钮
    private Button mThirdButton; // 第三个按钮
    private View mFirstDivider; // 第一个分割线
    private View mSecondDivider; // 第二个分割线

    /**
     * maxLength is measured in weighted units (ASCII 1, other characters 2), not in characters.
     */
    private int inputType = 0; // 输入的类型
    private int maxLength = 1000; // 最大长度
    private Context context; // context

    public EditDialog(Context context, int type, int length) {

        super(context, R.style.CustomDialogStyle_V4);
        setCanceledOnTouchOutside(false);

        // The context is kept so the click handlers can hide the soft keyboard; inputType must be
        // assigned before initViews, which reads it once to choose the keyboard.
        this.context = context;
        inputType = type;
        maxLength = length;
        initViews();
    }

    private void initViews() {

        setContentView(R.layout.v0_edit_dialog);

        // 设置标题啥的
        mTitleView = (TextView) findViewById(R.id.dialog_title);
        editText = (EditText) findViewById(R.id.dialog_edit);

        // 设置输入框点击事件
        editText.setOnClickListener(this);

        // 设置输入框：非ASCII字符按2计算长度
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                       int dend) {

                // This weighs the current text, skipping the range dstart..dend being replaced.
                int destCount = 0, destIndex = 0;
                // The loop stops as soon as the weight passes maxLength, so destIndex ends one
                // past the character that crossed the limit.
                while (destCount <= maxLength && destIndex < dest.length()) {
                    int i = destIndex++;
                    destCount += i >= dstart && i < dend ? 0 : dest.charAt(i) < 128 ? 1 : 2;
                }
                if (destCount > maxLength) {
                    return dest.subSequence(0, destIndex - 1);
                }
                // 在已有文本长度的基础上继续累加
                int sourceCount = destCount, sourceIndex = 0;
                // Same stopping rule: sourceIndex ends one past the first inserted character that
                // pushes the total over maxLength, or at source.length() if everything fits.
                while (sourceCount <= maxLength && sourceIndex < source.length()) {
                    sourceCount += source.charAt(sourceIndex++) < 128 ? 1 : 2;
                }
                // Drops the crossing character and everything after it. Example with maxLength 10
                // and existing weight 8: typing "ab中" reaches 9, then 10, then 12, so sourceIndex
                // is 3 and "ab" is kept.
                return source.subSequence(0, sourceCount > maxLength ? sourceIndex - 1 : sourceIndex);
            }
        };
        editText.setFilters(new InputFilter[]{filter});

        // 设置输入框的类型
        if (inputType == TYPE_NUMBER) {
            // Number mode only switches the keyboard class; InputValidator.isNumber checks the
            // text when the first button is pressed.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (inputType == TYPE_ID_CARD) {
            // ID card mode accepts only digits and uppercase X on a numeric keyboard;
            // InputValidator.isIdCard checks the full value later.
            editText.setKeyListener(new NumberKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    return new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'X'};
                }

                @Override
                public int getInputType() {
                    return android.text.InputType.TYPE_CLASS_NUMBER;
                }
            });
        }

        // 三个按钮啥的
        mCloseButton = (Button) findViewById(R.id.dialog_close);
        mFirstButton = (Button) findViewById(R.id.button1);
        mSecondButton = (Button) findViewById(R.id.button2);
        mThirdButton = (Button) findViewById(R.id.button3);

        mFirstDivider = findViewById(R.id.button_line1);
        mSecondDivider = findViewById(R.id.button_line2);

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ContextHelper.hideSoftInput(context, editText);
                dismiss();
            }
        });

    }

    public void setTitleText(String title) {

        mTitleView.setText(title);
        // The title also builds the hint, and the first button's handler uses it for the error
        // text, so set it before the dialog is used.
        editText.setHint("请输入" + title);
    }

    public void setText(String text) {

        editText.setText(text);
    }

    public void setCloseVisibility(int visibility) {

        mCloseButton.setVisibility(visibility);
    }

    /**
     * Only this button validates and dismisses; on failure it shows an error on the field and
     * leaves the dialog open.
     */
    public void setFirstButton(String text, final OnConfirmListener listener) {

        mFirstButton.setVisibility(View.VISIBLE);
        mFirstButton.setText(text);
        mFirstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 检查是否符合输入规范
                if (isInputValid()) {

                    // 先隐藏输入法
                    ContextHelper.hideSoftInput(context, editText);

                    listener.onConfirm(EditDialog.this, editText.getText().toString());
                    dismiss();
                } else {

                    editText.setError("请输入正确的" + mTitleView.getText().toString());
                }

            }
        });
    }

    public void setSecondButton(String text, final OnConfirmListener listener) {

        // Showing the second button also shows the first divider. Like the third button, it hands
        // the text on without validation and does not dismiss, so the listener must dismiss
        // through the dialog argument if needed.
        mFirstDivider.setVisibility(View.VISIBLE);
        mSecondButton.setVisibility(View.VISIBLE);
        mSecondButton.setText(text);
        mSecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 先隐藏输入法
                ContextHelper.hideSoftInput(context, editText);

                listener.onConfirm(EditDialog.this, editText.getText().toString());
            }
        });
    }

    public void setThirdButton(String text, final OnConfirmListener listener) {

        mSecondDivider.setVisibility(View.VISIBLE);
        mThirdButton.setVisibility(View.VISIBLE);
        mThirdButton.setText(text);
        mThirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 先隐藏输入法
                ContextHelper.hideSoftInput(context, editText);

                listener.onConfirm(EditDialog.this, editText.getText().toString());
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Clicks on the EditText are routed here from initViews and make the cursor visible.
        editText.setCursorVisible(true);
    }

    @Override
    public void show() {

        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        ContextHelper.showSoftInput(getWindow());
        super.show();
    }

    /**
     * 是否符合规范
     */
    private boolean isInputValid() {

        // Each mode accepts only its own check, so an inputType outside the three TYPE_ values
        // always fails and the first button can never confirm.
        return (inputType == TYPE_NUMBER && InputValidator
                .isNumber(editText.getText().toString()))
                || (inputType == TYPE_ID_CARD && InputValidator.isIdCard(editText.getText().toString()))
                || (inputType == TYPE_TEXT && !TextUtils
                .isEmpty(editText.getText().toString()));
    }

    public interface OnConfirmListener {

        void onConfirm(DialogInterface dialog, String content);
    }
}
