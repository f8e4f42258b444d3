/*
 * List dialog for picking an item. It shows the given items with name and count, filters them by a
 * name substring when the search text is tapped, and hands the tapped item to the listener before
 * dismissing.
 */
package com.valnonor.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.valnonor.sdk.adapter.BaseListAdapter;
import com.valnonor.sdk.domain.GMItemResult;
import com.valnonor.sdk.ui.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class GmFilterDialog extends BaseDialog {
    public GmFilterDialog(Context context, final List<GMItemResult.CBean.Item> list, final ItemSelectListener listener) {
        super(context);
        setContentLayout("valnonor_dialog_gm_filter");
        ListView lv = findViewByName("lv");
        final GmItemAdapter adapter = new GmItemAdapter(list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter rather than from the list, since after a search
                // the positions refer to the filtered data.
                listener.onItemSelected((GMItemResult.CBean.Item) adapter.getItem(position));
                dismiss();
            }
        });
        //搜索
        findViewByName("tv").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = ((EditText) (findViewByName("et"))).getText().toString();
                // Case-sensitive substring match on the untrimmed key: "ab" keeps "abc" and "cab"
                // but not "AB", and an empty key restores the whole list.
                if (key.length() > 0) {
                    List<GMItemResult.CBean.Item> filterList = new ArrayList<>();
                    for (GMItemResult.CBean.Item item : list) {
                        if (item.getName().contains(key)) {
                            filterList.add(item);
                        }
                    }
                    // Each search filters the full list, so a second search does not depend on the
                    // previous filter.
                    adapter.setData(filterList);
                } else {
                    adapter.setData(list);
                }
            }
        });
        findViewByName("iv_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public class GmItemAdapter extends BaseListAdapter<GMItemResult.CBean.Item> {
        public GmItemAdapter(List<GMItemResult.CBean.Item> list) {
            super(list, "valnonor_item_gm_filter");
        }

        @Override
        public void convert(ViewHolder holder, GMItemResult.CBean.Item item) {
            // The count is shown with the unit suffix, so 5 becomes "5个".
            holder.setText("tv", item.getName()).setText("tv_num", item.getNumber() + "个");
        }
    }

    public interface ItemSelectListener {
        void onItemSelected(GMItemResult.CBean.Item item);
    }
}
