package kale.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import kale.adapter.item.AdapterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for kale CommonAdapter's {@code CommonAdapter}: a ListView adapter whose rows are made by
 * {@link #createItem}. A new row inflates its item's layout and binds its views once; a recycled row
 * keeps its item, which is handed each item shown in it.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private List<T> data;
    private final int viewTypeCount;
    private final List<Object> types = new ArrayList<>();

    public CommonAdapter(List<T> data, int viewTypeCount) {
        this.data = data == null ? new ArrayList<>() : data;
        this.viewTypeCount = viewTypeCount;
    }

    /** Makes the row for an item of {@code type} (see {@link #getItemType}). */
    public abstract AdapterItem createItem(Object type);

    /** The type of {@code t}'s row; one type for all unless overridden. */
    public Object getItemType(T t) {
        return -1;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        Object type = getItemType(data.get(position));
        if (!types.contains(type)) {
            types.add(type);
        }
        return types.indexOf(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterItem<T> item;
        if (convertView == null) {
            item = createItem(getItemType(data.get(position)));
            convertView = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
            convertView.setTag(item);
            item.bindViews(convertView);
            item.setViews();
        } else {
            item = (AdapterItem<T>) convertView.getTag();
        }
        item.handleData(data.get(position), position);
        return convertView;
    }
}
