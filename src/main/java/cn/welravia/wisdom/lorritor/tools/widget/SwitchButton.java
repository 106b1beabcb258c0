package cn.welravia.wisdom.lorritor.tools.widget;

public class SwitchButton extends android.view.View {
	public SwitchButton(android.content.Context c, android.util.AttributeSet a){super(c,a);}
	public SwitchButton(android.content.Context c){super(c);}
}
