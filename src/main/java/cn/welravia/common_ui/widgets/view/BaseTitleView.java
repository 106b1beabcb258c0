/*
 * A title bar that inflates a layout into itself and sends clicks from four child views (left
 * button, right button, text-image button and title text) through a single onClick. That method
 * picks the listener for whichever view was tapped. Listeners are only stored by the setters and
 * read at click time, so they can be set or replaced in any order after construction. The centre
 * shows either the title text or the text-image button; setTitletText and setImageButtonText
 * switch between the two.
 */
package cn.welravia.common_ui.widgets.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.common_ui.R;

/**
 * Only the two-argument constructor exists, so the view is built from XML or with an explicit
 * AttributeSet.
 */
public class BaseTitleView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private LinearLayout titleCenterLayout, topLayout;
    
    private ImageButton leftButton;
    private Button rightButton, imageButton;
    private TextView titleView;
    
    /**
     * A null listener means the click does nothing, except on the left button, which then falls
     * back to back navigation.
     */
    private OnClickListener leftClickListener, rightClickListener, titleClickListener, imageClickListener;

    public BaseTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context,attrs);
    }
    
    /**
     * Each child registers this view as its click listener, so any change to which child is
     * clicked must be mirrored in onClick.
     */
    private void initViews(Context context, AttributeSet attrs){
        this.context = context;
        
        LinearLayout ll =  (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.v6_common_title, this);
        leftButton = ll.findViewById(R.id.top_left);
        leftButton.setOnClickListener(this);
        rightButton = ll.findViewById(R.id.top_right);
        rightButton.setOnClickListener(this);
        imageButton = ll.findViewById(R.id.top_image);
        imageButton.setOnClickListener(this);
        titleView = ll.findViewById(R.id.top_title);
        titleView.setOnClickListener(this);
        titleCenterLayout = ll.findViewById(R.id.titlecenter);
        topLayout = ll.findViewById(R.id.top);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity with ==, against the references captured in initViews.
        if(v == leftButton){
            // With no left listener, the context must be an Activity, or the cast throws
            // ClassCastException; the Activity's onBackPressed then runs.
            if(leftClickListener != null){
                leftClickListener.onClick(v); 
            } else {
                ((Activity)context).onBackPressed();
            }
        } else if(v == rightButton){
            if(rightClickListener!=null)
            {
                rightClickListener.onClick(v);
            }
        } else if(v == imageButton){
            if(imageClickListener != null){
                imageClickListener.onClick(v);
            }
        } else if(v == titleView){
            if(titleClickListener != null){
                titleClickListener.onClick(v); 
            }
        }
    }
    
    public void setTopBackground(int resourceId){
        topLayout.setBackgroundResource(resourceId);
    }
    public void setLeftButtonImage(int iconId){
        leftButton.setBackgroundResource(iconId);
    }
    public void setRightButtonImage(int iconId)
    {
        rightButton.setBackgroundResource(iconId);
    }
    
    public void setRightButtonOnClickListener(OnClickListener listener){
        rightClickListener = listener;
    }
    public void setLeftButtonOnClickListener(OnClickListener listener){
        leftClickListener = listener;
    }
    public void setTitleOnClickListener(OnClickListener listener){
        titleClickListener = listener;
    }
    public void setImageButtonOnClickListener(OnClickListener listener){
        imageClickListener = listener;
    }
    
    public String getTitleText(){
        return titleView.getText().toString();
    }

    /**
     * Shows the title text and hides the image button, the reverse of setImageButtonText.
     */
    public void setTitletText(String text){
        titleView.setText(text);
        imageButton.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
    }
    
    public void setImageButtonText(String text){
        imageButton.setText(text);
        titleView.setVisibility(View.GONE);
        imageButton.setVisibility(View.VISIBLE);
    }
    
    /**
     * Needs the right button to have a background drawable; its alpha becomes 0 so only the text
     * shows, and a later setRightButtonImage puts in a new drawable.
     */
    public void setRightButtonText(String text)
    {
        rightButton.getBackground().setAlpha(0);
        rightButton.setText(text);
    }
    
    /**
     * Unlike setTitletText, this changes only the text and leaves visibility as it is.
     */
    public void setTitleText(String text){
        titleView.setText(text);
    }
    public void setTitleTextColor(int color){
        titleView.setTextColor(color);
    }

    /**
     * V takes View.VISIBLE, View.INVISIBLE or View.GONE, as do the other visibility setters.
     */
    public void setLeftButtonVisibility(int V)
    {
        leftButton.setVisibility(V);
    }

    public void setRightButtonVisibility(int V)
    {
        rightButton.setVisibility(V);
    }
    
    /**
     * This hides or shows the whole centre container, so both the title and the image button
     * inside it go with it.
     */
    public void setCenterVisibility(int V)
    {
        titleCenterLayout.setVisibility(V);
    }
}
