/*
 * Binds the history table rows and keeps their check-box state. Each getView sets fixed pixel
 * widths for the row's cells, with a fifteenth column for the HumanMedicine and drug-detection
 * products. It colours the row from the static isSelected map, which is keyed by absolute row
 * index. Rows are paged ten to a page, so the absolute index is the position plus ten for each
 * page before History.pages. A check-box click writes the new state to both History.data and
 * isSelected, and getView reads it back when rows are drawn again. isSelected and isSe are static,
 * so every instance shares them.
 */
package com.prinono.desktopComputer.mainProgram.historyView;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.mainProgram.History;
import com.prinono.desktopComputer.utils.CS;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListViewAdapter extends SimpleAdapter {
	private Context context;
	//业务数据
	private List<? extends Map<String, ?>> datas;
	private String[] from;
	private int[] to;
	private int res;
	private List<Map<String, Object>> list = null;
	private String[] keyString = null;
	private String itemString = null;
	private int[] idValue = null;
	private CountDownTimer countDownTimer = null;
	/**
	 * Keyed by absolute row number across all pages, not by the position inside the visible page.
	 */
	public static HashMap<Integer, Boolean> isSelected = new HashMap<>();//用来控制CheckBox的选中状况
	public static boolean isSe = true;
	//选中行
	private int selectedPosition = -1;
	//高亮颜色
	private int highlightColor = Color.rgb(255, 165, 0);
	private int[] rowColors = {0x30FF0000, 0x300000FF};
	private int screenWidth;//当前设备屏幕宽度

	public ListViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	/**
	 * Makes sure keys up to length - 1 exist. The loop starts at size, so with size 3 and
	 * length 5 it writes keys 3 and 4 as false. Earlier keys keep their values, and the keys
	 * are assumed to run from 0 without gaps.
	 */
	public void init(int length) {
		// An empty or null map is seeded with key 0, so at least one key exists even when length
		// is 0.
		if (isSelected == null || isSelected.size() == 0) {
			isSelected = new HashMap<>();
			isSelected.put(0, false);
		}
		for (int i = isSelected.size(); i < length; i++) {
			isSelected.put(i, false);//设置初始的标志
		}
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	/**
	 * Stores one less than the argument and returns the stored value. Example: 5 stores and
	 * returns 4.
	 */
	public int setSelectedPosition(int selectedPosition) {
		return this.selectedPosition = selectedPosition - 1;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View myView = super.getView(position, convertView, parent);
		final CheckBox checkBox = (CheckBox) myView.findViewById(R.id.table_item_itemcheckBox1);
		final View view1 = myView.findViewById(R.id.table_item_item1);
		final View view2 = myView.findViewById(R.id.table_item_item2);
		final View view3 = myView.findViewById(R.id.table_item_item3);
		final View view4 = myView.findViewById(R.id.table_item_item4);
		final View view5 = myView.findViewById(R.id.table_item_item5);
		final View view6 = myView.findViewById(R.id.table_item_item6);
		final View view7 = myView.findViewById(R.id.table_item_item7);
		final View view8 = myView.findViewById(R.id.table_item_item8);
		final View view9 = myView.findViewById(R.id.table_item_item9);
		final View view10 = myView.findViewById(R.id.table_item_item10);
		final View view11 = myView.findViewById(R.id.table_item_item11);
		final View view12 = myView.findViewById(R.id.table_item_item12);
		final View view13 = myView.findViewById(R.id.table_item_item13);
		final View view14 = myView.findViewById(R.id.table_item_item14);

		// Widths are set in pixels on every call, so recycled row views always get the same column
		// layout.
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) checkBox.getLayoutParams();
		params1.width = 38;
		checkBox.setLayoutParams(params1);

		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) view1.getLayoutParams();
		params2.width = 113;
		view1.setLayoutParams(params2);
		LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) view2.getLayoutParams();
		params3.width = 113;
		view2.setLayoutParams(params3);
		LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) view3.getLayoutParams();
		params4.width = 113;
		view3.setLayoutParams(params4);
		LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) view4.getLayoutParams();
		params5.width = 113;
		view4.setLayoutParams(params5);
		LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) view5.getLayoutParams();
		params6.width = 113;
		view5.setLayoutParams(params6);
		LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) view6.getLayoutParams();
		params7.width = 93;
		view6.setLayoutParams(params7);
		LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) view7.getLayoutParams();
		params8.width = 113;
		view7.setLayoutParams(params8);

		LinearLayout.LayoutParams params9 = (LinearLayout.LayoutParams) view8.getLayoutParams();
		params9.width = 153;
		view8.setLayoutParams(params9);
		LinearLayout.LayoutParams params10 = (LinearLayout.LayoutParams) view9.getLayoutParams();
		params10.width = 153;
		view9.setLayoutParams(params10);
		LinearLayout.LayoutParams params11 = (LinearLayout.LayoutParams) view10.getLayoutParams();
		params11.width = 135;
		view10.setLayoutParams(params11);

		LinearLayout.LayoutParams params12 = (LinearLayout.LayoutParams) view11.getLayoutParams();
		params12.width = 135;
		view11.setLayoutParams(params12);
		LinearLayout.LayoutParams params13 = (LinearLayout.LayoutParams) view12.getLayoutParams();
		params13.width = 133;
		view12.setLayoutParams(params13);
		LinearLayout.LayoutParams params14 = (LinearLayout.LayoutParams) view13.getLayoutParams();
		params14.width = 133;
		view13.setLayoutParams(params14);
		LinearLayout.LayoutParams params15 = (LinearLayout.LayoutParams) view14.getLayoutParams();
		params15.width = 133;
		view14.setLayoutParams(params15);

		// Only these three products have a fifteenth column to size; on the others the view is not
		// looked up.
		switch (CS.product) {
			case HumanMedicine:
			case DrugDetection:
			case DrugDetectionMultichannel:
				final View view15 = myView.findViewById(R.id.table_item_item15);
				LinearLayout.LayoutParams params16 = (LinearLayout.LayoutParams) view15.getLayoutParams();
				params16.width = 153;
				view15.setLayoutParams(params16);
				break;

			default:
				break;
		}
		final View rowView = myView;
		// Turns the page position into an absolute row. Example: History.pages = 3 and position 4
		// give 4 + 2 * 10 = 24. Pages 0 and 1 use the position unchanged.
		int rowItem = History.pages <= 1 ? position : position + ((History.pages - 1) * 10);
		// Boolean.TRUE.equals treats a missing key as not selected, so rows never passed to init
		// draw white.
		if (Boolean.TRUE.equals(isSelected.get(rowItem))) {
			rowView.setBackgroundColor(Color.parseColor("#77BAB1"));
		} else {
			rowView.setBackgroundColor(Color.WHITE);
		}
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cbc = (CheckBox) v;
				int item;
				// Uses the same mapping as rowItem: pages 0 and 1 keep the position, and later
				// pages add ten for each earlier page.
				switch (History.pages) {
				case 0:
					item = position;
					break;
				case 1:
					item = position;
					break;
				default:
					item = position + ((History.pages - 1) * 10);
					break;
				}
				// History.data must hold the absolute row index. The flag is stored in the row map
				// under CheckBoxItem as well as in isSelected.
				History.data.get(item).put("CheckBoxItem", cbc.isChecked());
				isSelected.put(item, cbc.isChecked());
				// Repaints this row at once, without waiting for the list to call getView again.
				if (cbc.isChecked()) {
					rowView.setBackgroundColor(Color.parseColor("#77BAB1"));
				} else {
					rowView.setBackgroundColor(Color.WHITE);
				}
			}
		});
		return myView;
	}
}
