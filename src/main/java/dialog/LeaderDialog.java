/*
 * A full-screen dialog with a close button and three RippleView menu entries, all handled by one
 * click handler. Close dismisses at once. A menu click installs a ripple-completion callback that
 * reports the menu number, 1 to 3, to the listener set by setMenuListener.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import cn.welravia.common_ui.R;
import cn.welravia.common_ui.widgets.view.RippleView;

public class LeaderDialog extends Dialog implements View.OnClickListener{

        private RippleView menuOne;
        private RippleView menuTwo;
        private RippleView menuThree;
        private Button closeButton; // close
        private OnMenuClickListener menuListener;
        public LeaderDialog(Context context) {
            super(context, R.style.Dialog_Fullscreen);
            setCanceledOnTouchOutside(false);
            initViews();
        }

        private void initViews() {
            setContentView(R.layout.v0_custom_leader_dialog);
            closeButton = (Button) findViewById(R.id.dialog_close);
            menuOne = (RippleView) findViewById(R.id.menu1);
            menuTwo = (RippleView) findViewById(R.id.menu2);
            menuThree = (RippleView) findViewById(R.id.menu3);
            closeButton.setOnClickListener(this);
            menuOne.setOnClickListener(this);
            menuTwo.setOnClickListener(this);
            menuThree.setOnClickListener(this);
            // Applies the dialogRight animation style to this dialog's window.
            getWindow().setWindowAnimations(R.style.dialogRight);
        }

        /**
         * 事件监听
         */
        public void setMenuListener(OnMenuClickListener listener){
            // May be null or set after construction; it is read only when a ripple completes.
            this.menuListener=listener;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.dialog_close) {
                dismiss();
            } else if (id == R.id.menu1) {
                bindMenuClick(v, 1);
            } else if (id == R.id.menu2) {
                bindMenuClick(v, 2);
            }else if (id == R.id.menu3) {
                bindMenuClick(v, 3);
            }
        }

        /**
         * Each click replaces the RippleView's completion listener, so the menu callback runs when
         * the ripple completes rather than directly in onClick. With no listener set, the
         * completion is ignored.
         */
        public void bindMenuClick(View v, final int menu) {
        ((RippleView) v).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (null != menuListener) {
                    menuListener.onMenuClick(LeaderDialog.this, menu);
                }
            }
        });
    }

    /** dialog选择点击监听 */
        public interface OnMenuClickListener {

        /**
         * @param item index
         */
        void onMenuClick(DialogInterface dialog, int item);
    }
}
