/*
 * Wraps a PopupWindow around an inflated layout whose list is found by the lobi_popup_list id.
 * setLayoutId must be called first, because addFooter, setAdapter and setOnItemClickListener all
 * act on that list. The adapter is also kept so getAdapter can return it.
 */
package com.melvodor.lobi.libnakamap.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melvodor.lobi.sdk.R;

/**
 * A popup whose content is a layout holding a list (lobi_popup_list).
 */
public class ListPopupWindow extends PopupWindow {
    private final Context mContext;
    private ListView mList;
    private ListAdapter mAdapter;

    public ListPopupWindow(Context context) {
        super(context);
        mContext = context;
        // The popup is focusable so it takes input, and it wraps its content in both directions.
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setLayoutId(int layoutId) {
        View content = LayoutInflater.from(mContext).inflate(layoutId, null);
        mList = (ListView) content.findViewById(R.id.lobi_popup_list);
        // Calling this again replaces the content and the list, and an adapter or listener set
        // earlier stays on the old list.
        setContentView(content);
    }

    public void addFooter(View footer) {
        mList.addFooterView(footer);
    }

    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        mList.setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mList.setOnItemClickListener(listener);
    }
}
