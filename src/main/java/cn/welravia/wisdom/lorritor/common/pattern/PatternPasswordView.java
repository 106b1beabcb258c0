package cn.welravia.wisdom.lorritor.common.pattern;

public class PatternPasswordView extends android.view.View {
	public PatternPasswordView(android.content.Context c, android.util.AttributeSet a){super(c,a);}
	public PatternPasswordView(android.content.Context c){super(c);}
}
