/*
 * Builds a vertically scrolling notice ticker. init inflates a layout holding a ViewFlipper, an
 * icon and a "more" text, gives the flipper slide animations and starts it. Pages come either from
 * maps through setData/renderItems or from Notice objects through setTexts, and each call rebuilds
 * every page and restarts flipping. Map pages pass the ItemClickListener straight to their views
 * with the notice id as tag, while Notice pages forward clicks to the ItemOpenListener. release
 * stops the flipper and drops the view references.
 */
package cn.welravia.common_ui.widgets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.welravia.common_ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarqueeTextView extends LinearLayout {

    /**
     * Kept for inflating in init and for creating the page TextViews in renderItems and setTexts.
     */
    private Context context;

    private View rootView;
    private ViewFlipper flipper;
    private ImageView iconView;
    private TextView moreView;

    private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
    private ItemClickListener clickListener;
    private ItemOpenListener openListener;

    /**
     * Read once from ExpendAttr in init; when true, each page title is forced onto one line with
     * an end ellipsis.
     */
    private boolean singleLine;

    /**
     * Extends OnClickListener so one object can be handed directly to setOnClickListener on every
     * page view.
     */
    public interface ItemClickListener extends OnClickListener {
        @Override
        void onClick(View view);
    }

    /**
     * Receives the infoOpenId that setTexts captured for the clicked page.
     */
    public interface ItemOpenListener {
        void onItemOpen(View view, String openId);
    }

    public MarqueeTextView(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        // From the one-argument constructor attrs is null, so the attribute falls back to its
        // default and singleLine stays false.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
        singleLine = a.getBoolean(R.styleable.ExpendAttr_singleLine, false);
        a.recycle();

        // Inflated without a parent, so addView below supplies the params: full width, height
        // wrapping the content.
        rootView = LayoutInflater.from(this.context).inflate(
                R.layout.v0_marquee_textview_layout, null);
        LinearLayout.LayoutParams flipperParams = new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(rootView, flipperParams);

        flipper = (ViewFlipper) rootView.findViewById(R.id.viewFlipper);
        iconView = (ImageView) rootView.findViewById(R.id.marqueeImvIcon);
        moreView = (TextView) rootView.findViewById(R.id.tvMore);
        flipper.setInAnimation(AnimationUtils.loadAnimation(this.context, R.anim.v0_slide_in_bottom));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this.context, R.anim.v0_slide_out_top));
        // Starts while the flipper is still empty; renderItems and setTexts call startFlipping
        // again after refilling it.
        flipper.startFlipping();
    }

    public void setData(List<Map<String, String>> items, ItemClickListener listener) {
        this.items = items;
        this.clickListener = listener;
        renderItems(items, listener);
    }

    /**
     * Clears every page first, so an empty list leaves the flipper blank and returns without
     * restarting. For example, two maps where only the first has "date" give two pages: a vertical
     * title-and-date layout, then a bare title.
     */
    public void renderItems(List<Map<String, String>> items, ItemClickListener listener) {
        flipper.removeAllViews();
        if (items.size() == 0) return;
        for (int i = 0; i < items.size(); i++) {
            TextView tv_title = new TextView(context);
            tv_title.setText(items.get(i).get("title"));
            // The tag carries noticeId so the listener can read it back through view.getTag().
            tv_title.setTag(items.get(i).get("noticeId"));
            tv_title.setTextColor(Color.BLACK);
            // Max and min lines of 1 keep each page one line tall even when singleLine is off.
            tv_title.setMaxLines(1);
            tv_title.setMinLines(1);
            tv_title.setOnClickListener(listener);
            if (singleLine) {
                tv_title.setSingleLine();
                tv_title.setEllipsize(TextUtils.TruncateAt.END);
            }
            LinearLayout.LayoutParams flipperParams = new LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // A non-null "date" value is what selects the two-line page.
            if (items.get(i).get("date") != null) {
                // Title and date stacked vertically in one flipper page
                LinearLayout mLayout = new LinearLayout(context);
                mLayout.setOrientation(LinearLayout.VERTICAL);
                mLayout.addView(tv_title);
                TextView tv_date = new TextView(context);
                tv_date.setText(items.get(i).get("date"));
                tv_date.setTag(items.get(i).get("noticeId"));
                tv_date.setTextColor(Color.BLACK);
                tv_date.setMaxLines(1);
                // The date line gets the same tag and listener, so tapping either line reports the
                // same id.
                tv_date.setOnClickListener(listener);
                mLayout.addView(tv_date);
                flipper.addView(mLayout, flipperParams);
            } else {
                flipper.addView(tv_title, flipperParams);
            }
        }

        flipper.startFlipping();
    }

    /**
     * Unlike renderItems, an empty list returns before clearing, so the current pages stay.
     */
    public void setTexts(ArrayList<NoticeList.Notice> textList) {
        if (textList.size() == 0) return;
        flipper.removeAllViews();
        for (NoticeList.Notice notice : textList) {
            // Copied into a final local so each anonymous listener keeps the id of its own notice.
            final String openId = notice.infoOpenId;
            TextView textView = new TextView(context);
            textView.setText(notice.title);
            textView.setTag(notice.infoOpenId);
            textView.setTextColor(Color.BLACK);
            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // openListener is read at click time, so it may be set after setTexts as long
                    // as it is set before a tap.
                    openListener.onItemOpen(v, openId);
                }
            });
            if (singleLine) {
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
            LinearLayout.LayoutParams flipperParams = new LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            flipper.addView(textView, flipperParams);
        }
        flipper.startFlipping();
    }

    /**
     * Sets the ItemOpenListener, which only pages built by setTexts use.
     */
    public void setItemClickListener(ItemOpenListener itemOpenListener) {
        this.openListener = itemOpenListener;
    }

    public void setImageResource(int res) {
        iconView.setImageResource(res);
    }

    public void setMoreClickListener(OnClickListener onMoreClickListener) {
        moreView.setOnClickListener(onMoreClickListener);
    }

    public void setRightTvVisibility(int visibility) {
        moreView.setVisibility(visibility);
    }

    /**
     * Acts only while rootView is non-null, so a second call does nothing.
     */
    public void release() {
        if (rootView != null) {
            if (flipper != null) {
                flipper.stopFlipping();
                flipper.removeAllViews();
                flipper = null;
            }
            rootView = null;
        }
    }

}
