/*
 * A generic ListView adapter that inflates rows from a layout looked up by name and leaves filling
 * each row to a subclass's convert. getView reuses recycled rows through a ViewHolder kept as the
 * view's tag and calls convert with the item at that position. It then attaches click listeners to
 * the child views registered by name, and each tap goes with its row position to one shared
 * ItemClickListener.
 */
package com.valnonor.sdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/** A list adapter whose row layout and views are named by resource name; subclasses fill each row in convert. */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    public String layoutName;
    public List<T> data = new ArrayList<>();
    /**
     * These are names of child views, resolved in each row at bind time, not numeric ids.
     */
    public List<String> childClickIds = new ArrayList<>();
    public ItemClickListener itemClickListener;

    public BaseListAdapter(String layoutName) {
        this.layoutName = layoutName;
    }

    public BaseListAdapter(List<T> data, String layoutName) {
        this(layoutName);
        setData(data);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The layout is resolved by name at run time through MResource rather than through a
            // generated resource constant.
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    MResource.getIdByName(parent.getContext(), "layout", layoutName), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // convert runs on every bind, recycled or not, so it must set each view it uses; otherwise
        // values from another row stay visible.
        convert(holder, getItem(position));
        // Listeners are rebuilt on each bind because position is captured and a recycled view may
        // now show another row; names not found in this row are skipped.
        for (String id : childClickIds) {
            View child = holder.findView(id);
            if (child != null) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at tap time, so one set after the rows were bound
                        // still receives the taps.
                        if (itemClickListener != null)
                            itemClickListener.onItemClick(BaseListAdapter.this, v, position);
                    }
                });
            }
        }
        return convertView;
    }

    public abstract void convert(ViewHolder holder, T item);

    public void setData(List<T> data) {
        // A null list becomes an empty one so getCount never sees null; the given list itself is
        // kept, so later changes to it need another notifyDataSetChanged.
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /** A tap on the row's view named idName goes to the item click listener. */
    public void addChildClickView(String idName) {
        childClickIds.add(idName);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(BaseListAdapter adapter, View view, int position);
    }

    /**
     * findView resolves the name on every call. setText and setVisible return the holder for
     * chaining and expect the view to exist; setText also expects it to be a TextView.
     */
    public static class ViewHolder {
        public View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View findView(String idName) {
            return itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", idName));
        }

        public ViewHolder setText(String idName, CharSequence text) {
            ((TextView) findView(idName)).setText(text);
            return this;
        }

        public ViewHolder setVisible(String idName, boolean visible) {
            // Hidden views use GONE, so they give up their space in the row.
            findView(idName).setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }
    }
}
