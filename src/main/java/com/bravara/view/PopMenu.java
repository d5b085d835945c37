/*
 * Wraps a PopupWindow holding a ListView of strings, shown below an anchor view. Callers add
 * items, set the item click listener, then call showAsDropDown. Picking an item does not close the
 * window, so closing after a pick is left to the listener through dismiss, and onDismissListener
 * runs whenever the window closes.
 */
package com.bravara.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.fragmenttabhost_njlg.R;

/**
 * 下拉菜单：在某个控件下方弹出一列选项
 */
public class PopMenu {

	private final PopupWindow popupWindow;
	private final ListView listView;
	private final ArrayAdapter<String> adapter;

	public PopMenu(Context context, PopupWindow.OnDismissListener onDismissListener) {
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		listView = (ListView) view.findViewById(R.id.listView);
		adapter = new ArrayAdapter<String>(context, R.layout.pomenu_item, R.id.textView);
		listView.setAdapter(adapter);
		// Width is half the screen width in pixels, and the height wraps the list.
		popupWindow = new PopupWindow(view, context.getResources().getDisplayMetrics().widthPixels / 2,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background together with outside-touchable lets a tap outside the popup
		// close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(onDismissListener);
	}

	/**
	 * Items are appended, so calling this twice with the same array lists each entry twice.
	 */
	public void addItems(String[] items) {
		for (String item : items) {
			adapter.add(item);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void showAsDropDown(View parent) {
		popupWindow.showAsDropDown(parent);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
