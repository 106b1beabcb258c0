/*
 * A ViewFlipper that notifies an optional listener after each showNext or showPrevious call. The
 * superclass flips first, so the listener sees the new displayed child. If no listener is set,
 * flips behave exactly as in ViewFlipper.
 */
package cn.welravia.wisdom.lorritor.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class NotifiableViewFlipper extends ViewFlipper {

	private OnFlipListener listener;
	
	public NotifiableViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NotifiableViewFlipper(Context context) {
		super(context);
	}
	
	public void setOnFlipListener(OnFlipListener l) {
		listener = l;
	}
	
	@Override
	public void showPrevious() {
		super.showPrevious();
		if (hasListener()) {
			listener.onShowPrevious(this);
		}
	}

	@Override
	public void showNext() {
		super.showNext();
		if (hasListener()) {
			listener.onShowNext(this);
		}
	}

	private boolean hasListener() {
		return (listener != null);
	}
	
	public static interface OnFlipListener {
		
		public void onShowPrevious(NotifiableViewFlipper flipper);
		
		public void onShowNext(NotifiableViewFlipper flipper);
		
	}

}
