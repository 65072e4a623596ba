package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Small working replacement for the kankan wheel's numeric adapter: the items are minValue to
 * maxValue as text, each shown in the item layout and its TextView set by the app.
 */
public class NumericWheelAdapter {

    private Context context;
    private int minValue;
    private int maxValue;
    private int itemResourceId;
    private int itemTextResourceId;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    public View getItem(int index, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
        TextView text = (TextView) view.findViewById(itemTextResourceId);
        text.setText(String.valueOf(minValue + index));
        return view;
    }
}
