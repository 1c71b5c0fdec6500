package me.zentalix.gulfcraft.ListView;

import android.widget.BaseAdapter;

/**
 * Adapter over a fixed array of rows; subclasses build each row in getView.
 */
public abstract class CustomAdapter extends BaseAdapter {
    protected Object[] sections;

    public CustomAdapter(Object[] sections) {
        this.sections = sections;
    }

    @Override
    public int getCount() {
        return sections.length;
    }

    @Override
    public Object getItem(int position) {
        return sections[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
