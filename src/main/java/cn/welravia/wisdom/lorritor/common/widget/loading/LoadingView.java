package cn.welravia.wisdom.lorritor.common.widget.loading;

public class LoadingView extends android.view.View {
	public LoadingView(android.content.Context c, android.util.AttributeSet a){super(c,a);}
	public LoadingView(android.content.Context c){super(c);}
}
