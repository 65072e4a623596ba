package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Small working replacement for the kankan wheel widget, with only the members that the app calls.
 * It shows the adapter's current item; dragging up turns to the next items, dragging down to the
 * previous ones, one item for each fifth of the wheel's height.
 */
public class WheelView extends FrameLayout {

    private NumericWheelAdapter viewAdapter;
    private int currentItem;
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(NumericWheelAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        setCurrentItem(currentItem);
    }

    /**
     * Keeps the index within the adapter's items and shows that item.
     */
    public void setCurrentItem(int index) {
        currentItem = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        removeAllViews();
        addView(viewAdapter.getItem(currentItem, this));
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int steps = (int) ((lastY - event.getY()) / (getHeight() / 5f));
            if (steps != 0) {
                setCurrentItem(currentItem + steps);
                lastY = event.getY();
            }
        }
        return true;
    }
}
