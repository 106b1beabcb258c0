package cn.welravia.wisdom.lorritor.common.widget.wheelview;

public class WheelView extends android.view.View {
	public WheelView(android.content.Context c, android.util.AttributeSet a){super(c,a);}
	public WheelView(android.content.Context c){super(c);}
}
