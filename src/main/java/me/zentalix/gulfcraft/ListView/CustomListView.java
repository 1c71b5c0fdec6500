package me.zentalix.gulfcraft.ListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView inflated from the layouts by its full class name; init hands it its adapter and leaves
 * any click listener set on it in place.
 */
public class CustomListView extends ListView {

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(CustomAdapter adapter) {
        setAdapter(adapter);
    }
}
