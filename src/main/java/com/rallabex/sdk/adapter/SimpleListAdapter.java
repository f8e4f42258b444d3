/*
 * Gives list screens a generic adapter that inflates each row from a layout found by name at
 * runtime. Rows are reused through a ViewHolder stored in the view tag, and subclasses fill them
 * in convert. Click listeners are attached again on every getView. setData replaces the list and,
 * when an empty view is set, swaps the ListView and the empty view inside the ListView's parent.
 */
package com.rallabex.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallabex.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleListAdapter<T> extends BaseAdapter {
    public boolean enabled = false;
    public boolean visible = true;
    public boolean selectable = false;
    public boolean multiSelect = false;

    /**
     * Must be non-null whenever childClickListener is set, because bindClickListeners loops over
     * it with no null check.
     */
    public List<String> childClickIds ;//子控件id名称集合
    public Context context;
    public ListView listView;
    public View emptyView;

    public int viewType = 11;

    public String layoutName = "";

    /**
     * getData returns this same list, so changes callers make to it show after the next
     * notifyDataSetChanged.
     */
    public List<T> data = new ArrayList<>();
    public OnItemClickListener itemClickListener;
    public OnChildClickListener childClickListener;

    public SimpleListAdapter(String layoutName) {
        this.layoutName = layoutName;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public T getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The context is taken from the parent on each call, so it is set by the time convert and
        // the ViewHolder helpers need it.
        this.context = parent.getContext();
        ViewHolder holder = null;
        if (convertView == null) {
            // With a non-null root, inflate attaches the row to the new FrameLayout and returns
            // that FrameLayout, so each row view is a wrapper around the named layout;
            // findViewById still reaches the inner views.
            convertView = LayoutInflater.from(this.context).inflate(
                    MResource.getIdByName(context, "layout", this.layoutName), new FrameLayout(this.context));
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row brings back the holder created for it, which skips inflating and
            // lookups of the holder again.
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position));
        // Listeners are bound on every call so each one captures the row's current position, not
        // the position it had when first inflated.
        bindClickListeners(holder, position);
        return convertView;
    }


    public abstract void convert(ViewHolder holder, T item);

    public List<T> getData() {
        return this.data;
    }

    public void setData(List<T> data) {
        // A null list becomes an empty one; a non-null list is kept by reference, not copied.
        this.data = (data == null) ? new ArrayList<T>() : data;
        notifyDataSetChanged();
        // The swap needs listView set and attached to a parent whenever emptyView is set, since
        // its parent is read right away.
        if (this.emptyView != null) {
            ViewGroup parent = (ViewGroup) listView.getParent();
            View newView;
            // With no data the ListView stays in its parent but is hidden, and the empty view is
            // moved in beside it.
            if (this.data.size() == 0) {
                if (this.emptyView.getParent() != null) {
                    ((ViewGroup) this.emptyView.getParent()).removeView(this.emptyView);
                }
                this.listView.setVisibility(View.GONE);
                newView = this.emptyView;
            } else {
                // With data both views are detached and the ListView is added back at the end of
                // the parent, now visible.
                if (this.listView.getParent() != null) {
                    ((ViewGroup) this.listView.getParent()).removeView(this.listView);
                }
                if (this.emptyView.getParent() != null) {
                    ((ViewGroup) this.emptyView.getParent()).removeView(this.emptyView);
                }
                this.listView.setVisibility(View.VISIBLE);
                newView = this.listView;
            }
            // The view is added back to the parent the list had before this call. An empty list
            // hides the list; a filled one takes the empty view away.
            parent.addView(newView);
        }
    }

    public final void bindClickListeners(ViewHolder holder, final int position) {
        if (this.itemClickListener != null) {
            // The listener goes on the row's root view, and a new listener replaces the one bound
            // to this row before.
            holder.getItemView(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invokeItemClick(SimpleListAdapter.this, v, position);
                }
            });
        }
        if (this.childClickListener != null) {
            for (String childId : childClickIds) {
                // Ids from childClickIds that this row does not contain are skipped, so one list
                // can cover several row layouts.
                if (holder.findView(childId) != null) {
                    holder.findView(childId).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            invokeChildClick(SimpleListAdapter.this, v, position);
                        }
                    });
                }
            }
        }
    }

    /**
     * Reached from the bound listeners through invokeChildClick; onItemClick below is reached the
     * same way through invokeItemClick.
     */
    public final void onChildClick(View view, int position) {
        this.childClickListener.onChildClick(this, view, position);
    }

    public final void onItemClick(View view, int position) {
        this.itemClickListener.onItemClick(this, view, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public static void invokeChildClick(SimpleListAdapter adapter, View view, int position) {
        adapter.onChildClick(view, position);
    }

    public static void invokeItemClick(SimpleListAdapter adapter, View view, int position) {
        adapter.onItemClick(view, position);
    }

    public interface OnChildClickListener {
        void onChildClick(SimpleListAdapter adapter, View v, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(SimpleListAdapter adapter, View v, int position);
    }

    public static class ViewHolder {
        public View itemView;

        public ViewHolder(View view) {
            this.itemView = view;
        }

        public static View getItemView(ViewHolder holder) {
            return holder.itemView;
        }

        public View findView(String key) {
            return this.itemView.findViewById(MResource.getIdByName(this.itemView.getContext(), "id", key));
        }

        /**
         * The setters return the holder so calls can be chained, as in PayWayAdapter; a view of
         * the wrong type makes the cast throw.
         */
        public ViewHolder setText(String name, CharSequence text) {
            ((TextView) this.itemView.findViewById(MResource.getIdByName(this.itemView.getContext(), "id", name))).setText(text);
            return this;
        }

        public ViewHolder setImage(String name, String drawableName) {
            ((ImageView) this.itemView.findViewById(MResource.getIdByName(this.itemView.getContext(), "id", name))).setImageResource(MResource.getIdByName(this.itemView.getContext(), "drawable", drawableName));
            return this;
        }

        public ViewHolder setSelected(String name, boolean select) {
            this.itemView.findViewById(MResource.getIdByName(this.itemView.getContext(), "id", name)).setSelected(select);
            return this;
        }
    }
}
