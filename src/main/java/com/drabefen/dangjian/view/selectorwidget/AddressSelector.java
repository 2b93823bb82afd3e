/*
 * State sits in parallel pieces: tabs and tabLayout hold the same tabs in the same order, each
 * Tab's index equals its position in both, and currentTab marks the level being listed. List
 * clicks flow into onItemPicked, which reports to iselect, trims and adds tabs, and may dismiss
 * the dialog. Tab clicks flow into selectTab, which only recolors and calls the tab listener; it
 * changes no items itself, and the list changes only through setData.
 */
package com.drabefen.dangjian.view.selectorwidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.dangjian.bean.NodeInfo;
import com.drabefen.dangjian.view.SelectDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Level-by-level picker: a row of tabs over a list. The list holds either organisations
 * (NodeInfo) or plain texts. Picking an organisation reports it, and when it has children a new
 * tab is opened whose tag is that organisation (the tab listener then lists its children);
 * picking an organisation without children, or a text, ends the choice and closes the dialog.
 * Tapping an earlier tab goes back to that level.
 */
public class AddressSelector extends LinearLayout {
    private static final int TAB_SELECTED = Color.parseColor("#D32F2F");
    private static final int TAB_NORMAL = Color.parseColor("#333333");

    private final LinearLayout tabLayout;
    private final List<Tab> tabs = new ArrayList<>();
    /**
     * The adapter's backing list: setData refills it in place and notifies the adapter.
     */
    private final List<Object> items = new ArrayList<>();
    private final ArrayAdapter<Object> adapter;
    private Tab currentTab;
    private SelectDialog dialog;
    private ISelect iselect;
    private OnTabSelectedListener onTabSelectedListener;

    public AddressSelector(Context context) {
        this(context, null);
    }

    public AddressSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabLayout = new LinearLayout(context);
        HorizontalScrollView tabScroll = new HorizontalScrollView(context);
        tabScroll.addView(tabLayout);
        addView(tabScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        adapter = new ArrayAdapter<Object>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // ArrayAdapter would show toString; itemName shows an organisation's name instead.
                view.setText(itemName(getItem(position)));
                return view;
            }
        };
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemPicked(position));
        // Zero height with weight 1 lets the list take the space left under the tab row.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // The first tab has no parent organisation and, as the first added, becomes current.
        addTab(null);
    }

    /** Shows a list of NodeInfo or of String (the education list comes in as texts). */
    public void setData(ArrayList<NodeInfo> list) {
        // A null list leaves the list empty.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    public void setDialog(SelectDialog dialog) {
        this.dialog = dialog;
    }

    public void setIselect(ISelect iselect) {
        this.iselect = iselect;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.onTabSelectedListener = listener;
    }

    private static String itemName(Object item) {
        return item instanceof NodeInfo ? ((NodeInfo) item).getDjOrgInfo().getOrgName() : String.valueOf(item);
    }

    private void onItemPicked(int position) {
        Object item = items.get(position);
        if (item instanceof NodeInfo) {
            NodeInfo node = (NodeInfo) item;
            if (iselect != null) {
                iselect.onItemSelect(node);
            }
            // the deeper tabs belonged to the previous pick on this level
            while (tabs.size() > currentTab.index + 1) {
                tabLayout.removeView(tabs.remove(tabs.size() - 1).view);
            }
            currentTab.view.setText(itemName(node));
            // An organisation with children opens a new tab at index current plus one and makes it
            // current; returning keeps the dialog open for the next level.
            if (!node.getChilds().isEmpty()) {
                selectTab(addTab(node));
                return;
            }
        } else if (iselect != null) {
            iselect.onItemSelect(String.valueOf(item));
            iselect.onItemSelectId(position);
        }
        // Reached by a leaf organisation or any text item, even when no iselect is set.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private Tab addTab(NodeInfo parent) {
        TextView view = new TextView(getContext());
        // 12 dp converted to pixels: at density 2.0 this is 24 px on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText("请选择");
        // The index is the list size before adding, so it equals the tab's position in tabs.
        Tab tab = new Tab(tabs.size(), parent, view);
        view.setOnClickListener(v -> selectTab(tab));
        tabs.add(tab);
        tabLayout.addView(view);
        // Only the first tab becomes current here; later ones need selectTab.
        if (currentTab == null) {
            currentTab = tab;
        }
        markTabs();
        return tab;
    }

    private void selectTab(Tab tab) {
        // Tapping the current tab leaves the colors as they are and reports a reselection instead.
        if (tab == currentTab) {
            if (onTabSelectedListener != null) {
                onTabSelectedListener.onTabReselected(this, tab);
            }
            return;
        }
        // Going back to an earlier tab keeps the deeper tabs on screen; they are removed only when
        // a new pick is made on that level.
        currentTab = tab;
        markTabs();
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(this, tab);
        }
    }

    private void markTabs() {
        for (Tab tab : tabs) {
            tab.view.setTextColor(tab == currentTab ? TAB_SELECTED : TAB_NORMAL);
        }
    }

    public static class Tab {
        private final int index;
        private final Object tag;
        private final TextView view;

        Tab(int index, Object tag, TextView view) {
            this.index = index;
            this.tag = tag;
            this.view = view;
        }

        public int getIndex() {
            return index;
        }

        /** The organisation whose children this tab lists; null on the first tab. */
        public Object getTag() {
            return tag;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(AddressSelector selector, Tab tab);

        void onTabReselected(AddressSelector selector, Tab tab);
    }
}
