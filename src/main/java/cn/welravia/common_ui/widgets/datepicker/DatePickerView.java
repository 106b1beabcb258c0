/*
 * Draws a vertical wheel of strings: the selected entry sits at the centre, and its neighbours
 * shrink and fade with distance. Dragging changes scrollOffset, and each time the offset passes
 * half a row the selection moves by one. In loop mode the list rotates to do this; otherwise
 * selectedIndex moves. On release a Timer sends ticks to a Handler, which walks the offset back to
 * zero and then tells the OnSelectListener which entry is selected. Sizes come from the measured
 * height, so nothing is drawn until onMeasure has run.
 */
package cn.welravia.common_ui.widgets.datepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.welravia.common_ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class DatePickerView extends View {

    /**
     * Distance between rows as a multiple of minTextSize; with minTextSize about 45.5 a row is
     * about 127 pixels.
     */
    public static final float ITEM_SPACING = 2.8f;
    /**
     * Pixels by which the snap-back moves scrollOffset on each timer tick.
     */
    public static final float SCROLL_STEP = 10;
    private ScrollTask scrollTask;
    private Timer timer;
    /**
     * 是否支持循环
     */
    private boolean isLoop = true;
    /**
     * 最大的文本高度
     */
    private float itemHeight = 80;
    /**
     * 最小的文本高度
     */
    private float minTextSize = 40;
    /**
     * The centred entry is drawn at alpha 255; entries a quarter of the view height or more from
     * the centre are drawn at 120.
     */
    private float maxAlpha = 255;
    private float minAlpha = 120;
    /**
     * 上次Y坐标
     */
    private float lastTouchY;
    /**
     * 滑动的偏移量
     */
    private float scrollOffset = 0;

    /**
     * 数据列表
     */
    private List<String> items;
    /**
     * 控件高度
     */
    private int viewHeight;
    private int viewWidth;
    /**
     * In loop mode this stays at the middle index while the list rotates; otherwise it moves by
     * one for each row dragged past.
     */
    private int selectedIndex;

    private Paint selectedPaint;
    private Paint unselectedPaint;
    private OnSelectListener onSelectListener;
    private Context context;
    /**
     * 是否测量结束
     */
    private boolean measured = false;

    private boolean canScroll = true;

    /**
     * 在UI线程中处理回弹滚动
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick moves the offset 10 pixels toward zero, for example 25, then 15, then 5.
            // Once it is under 10 it snaps to 0, the task stops and the selection is reported, so
            // the listener fires once per settle.
            if (Math.abs(scrollOffset) < SCROLL_STEP) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                // offset / |offset| is +1 or -1, so the step always points toward zero.
                scrollOffset = scrollOffset - scrollOffset / Math.abs(scrollOffset) * SCROLL_STEP;
            }
            invalidate();
        }
    };

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    /**
     * Needs a non-empty list, since it reads the entry at selectedIndex.
     */
    private void notifySelected() {
        if (onSelectListener != null)
            onSelectListener.onItemSelected(items.get(selectedIndex));
    }

    public void setData(List<String> items) {
        // The list is kept by reference and rotated in place in loop mode, so the caller's list
        // changes order.
        this.items = items;
        // The starting index is a quarter of the size, for example 2 for 8 entries; callers
        // usually follow with setSelected.
        selectedIndex = items.size() / 4;
        this.invalidate();
    }

    public void setSelected(int selected) {
        this.selectedIndex = selected;
        if (isLoop) {
            // In loop mode the list is rotated until the chosen entry sits at index size / 2. With
            // 7 entries and selected 5, distance is -2, so two forward rotations leave that entry
            // at index 3.
            int distance = items.size() / 2 - this.selectedIndex;
            if (distance < 0)
                for (int i = 0; i < -distance; i++) {
                    rotateForward();
                    this.selectedIndex--;
                }
            else if (distance > 0)
                for (int i = 0; i < distance; i++) {
                    rotateBackward();
                    this.selectedIndex++;
                }
        }
        invalidate();
    }

    public void setSelected(String str) {
        // Searches the current, possibly rotated, order and stops at the first equal entry; no
        // match changes nothing.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(str)) {
                setSelected(i);
                break;
            }
        }
    }

    /**
     * Moves the head to the tail, so every other entry shifts up one index; this does nothing
     * outside loop mode, and an empty list throws here.
     */
    private void rotateForward() {
        if (isLoop) {
            String head = items.get(0);
            items.remove(0);
            items.add(head);
        }
    }

    private void rotateBackward() {
        if (isLoop) {
            String tail = items.get(items.size() - 1);

            items.remove(items.size() - 1);
            items.add(0, tail);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewHeight = getMeasuredHeight();
        this.viewWidth = getMeasuredWidth();
        // 焦点文字的大小
        itemHeight = viewHeight / 7f;
        minTextSize = itemHeight / 2.2f;
        measured = true;
        invalidate();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {

        timer = new Timer();
        // Starts empty, so drawing before setData has nothing to draw.
        items = new ArrayList<String>();

        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(context.getResources().getColor(R.color.v0_color_gold));

        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedPaint.setStyle(Paint.Style.FILL);
        unselectedPaint.setTextAlign(Paint.Align.CENTER);
        unselectedPaint.setColor(context.getResources().getColor(R.color.v0_color_text_unselected));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制数据
        if (measured) {
            drawSelected(canvas);
        }
    }

    /**
     * 绘制选中的数据
     *
     * @param canvas 画布
     */
    private void drawSelected(Canvas canvas) {
        // The scale falls from 1 at the centre to 0 at a quarter of the view height away, and it
        // drives both text size and alpha.
        float scale = computeScale(viewHeight / 4.0f, scrollOffset);
        selectedPaint.setTextSize((itemHeight - minTextSize) * scale + minTextSize);
        selectedPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));

        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = selectedPaint.getFontMetricsInt();
        // Moves the baseline by the midpoint of the font's top and bottom, so the glyphs are
        // centred on y rather than resting on it.
        y -= (fmi.bottom / 2.0 + fmi.top / 2.0);

        if (items.size() > 0) {
            canvas.drawText(items.get(selectedIndex), x, y, selectedPaint);
        }

        // 绘制上方数据
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);

        }
        // 绘制下方数据
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    /**
     * 绘制单个数据
     *
     * @param canvas      画布
     * @param indexOffset 偏移量
     * @param type        -1 上方, 1 下方
     */
    private void drawItem(Canvas canvas, int indexOffset, int type) {

        // The first neighbour sits about 127 pixels from the centre; scrollOffset is added with
        // the side's sign, so rows on both sides move together.
        float gap = ITEM_SPACING * minTextSize * indexOffset;
        float offset = type * scrollOffset;
        float newOffset = gap + offset;
        // With a 700-pixel view, max is 175; the first neighbour gives 1 - (127.3/175)² ≈ 0.47, so
        // text is about 71 and alpha about 183. The second, at about 255 pixels, clamps to 0 and
        // gets the minimum size and alpha.
        float scale = computeScale(viewHeight / 4.0f, newOffset);
        float translateY = type * newOffset;

        unselectedPaint.setTextSize((itemHeight - minTextSize) * scale + minTextSize);
        unselectedPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));

        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + translateY);

        Paint.FontMetricsInt fmi = unselectedPaint.getFontMetricsInt();
        y -= (fmi.bottom / 2.0 + fmi.top / 2.0);

        String text = items.get(selectedIndex + type * indexOffset);
        canvas.drawText(text, x, y, unselectedPaint);
    }

    /**
     * One minus the square of value over max, clamped at 0; positive and negative values give the
     * same result.
     */
    private float computeScale(float max, float value) {
        float scale = (float) (1 - Math.pow(value / max, 2));
        return scale < 0 ? 0 : scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Drag deltas add up in scrollOffset; lastTouchY is updated on every path, so the
                // next move is measured from this point.
                this.scrollOffset += event.getY() - lastTouchY;
                // Past half a row downward, the entry above becomes selected and a full row is
                // taken off the offset. For example, 70 becomes about -57 with a 127-pixel row, so
                // the text keeps following the finger.
                if (scrollOffset > ITEM_SPACING * minTextSize / 2) {
                    // Without looping, the first entry cannot move further down; the offset keeps
                    // growing until release, when it springs back.
                    if (!isLoop && selectedIndex == 0) {
                        // 如果不是循环的并且指向第一条，不做任何操作
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                    // rotateBackward does nothing without looping, so the index moves instead.
                    if (!isLoop) {
                        selectedIndex--;
                    }
                    rotateBackward();
                    scrollOffset -= ITEM_SPACING * minTextSize;
                } else if (scrollOffset < -ITEM_SPACING * minTextSize / 2) {
                    // Reaching the last index stops further upward movement; this check runs in
                    // both modes.
                    if (selectedIndex == items.size() - 1) {
                        // 如果是最后一条，不做任何操作
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                    if (!isLoop) {
                        selectedIndex++;
                    }
                    rotateForward();
                    scrollOffset += ITEM_SPACING * minTextSize;
                }
                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Release starts the snap-back from wherever the offset stopped.
                startScrollTimer();
                break;
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * 标记当控件被按下时的操作
     *
     * @param event 事件
     */
    private void onTouchDown(MotionEvent event) {

        // A new touch stops any snap-back in progress and leaves the offset where it is.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    /**
     * 开启滚动的定时器
     */
    private void startScrollTimer() {
        // An offset this close to 0 is zeroed without a timer, so no selection callback is sent.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        // Ticks run every 10 ms on the Timer's thread; ScrollTask only sends a message, so offset
        // changes and redraws happen on the handler's thread.
        scrollTask = new ScrollTask(messageHandler);
        // Detaching cancels and nulls the timer, and a cancelled Timer cannot schedule again, so a
        // new one is made here.
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(scrollTask, 0, 10);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Settles any offset left over from before attachment.
        startScrollTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks and drops queued messages, so nothing changes the view after it leaves
        // the window.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        scrollTask = null;
        messageHandler.removeCallbacksAndMessages(null);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When scrolling is off the event is not dispatched at all and false is returned, so taps
        // and drags are ignored.
        return canScroll && super.dispatchTouchEvent(ev);
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public interface OnSelectListener {
        void onItemSelected(String item);
    }

    /**
     * 滚动任务
     */
    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
