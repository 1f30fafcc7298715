/*
 * Binds the batch test table rows through SimpleAdapter, then forces fixed pixel widths on the
 * checkbox and eleven columns and colors each row by its checkbox state. A checkbox click converts
 * the row position on the current page into an index in BatchTest.data. It then writes the checked
 * state both into that row map under "CheckBoxItem" and into the static isSelected map. init
 * prepares isSelected before the list is shown, either resetting it or keeping earlier selections,
 * depending on the static isSe flag.
 */
package com.prinono.desktopComputer.mainProgram.batchTestView;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.mainProgram.BatchTest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 批量测试适配器
 */
public class BatchTestViewAdapter extends SimpleAdapter {

    /**
     * 定义变量
     */
    private List<Map<String, Object>> list = null;
    private String[] keyString = null;
    private String itemString = null;
    private int[] idValue = null;
    private CountDownTimer countDownTimer = null;
    private int selectedPosition = -1;// 选中的位置
    private int orangeColor = Color.rgb(255, 165, 0);
    private int[] colors = new int[]{0x30FF0000, 0x300000FF};
    /**
     * Static, so selections outlive any one adapter instance; keys are indices into the whole
     * BatchTest.data list, not positions on the page.
     */
    public static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    /**
     * When true, init keeps an existing non-empty isSelected map; when false, init replaces it.
     */
    public static boolean isSe = true;
    private int screenWidth;

    public BatchTestViewAdapter(Context context,
                                List<? extends Map<String, ?>> data, int resource, String[] from,
                                int[] to) {
        super(context, data, resource, from, to);
    }

    /**
     * 上下文
     */
    private Context context;

    /**
     * 数据源
     */
    private List<? extends Map<String, ?>> datas;

    /**
     * 布局文件ID
     */
    private int res;

    /**
     * 列名
     */
    private String[] from;

    /**
     * 组件ID
     */
    private int[] to;

    /**
     * desc:初始化选择数据 在显示内容的时候初始化空间的状态
     *
     * @param listsize 显示内容的条目数量
     */
    public void init(int listsize) {// 初始化 items的 CheckBox都为未选中的状态
        // Example: with isSe false and listsize 3, the map becomes {0=false, 1=false, 2=false},
        // dropping earlier choices. With isSe true it is filled the same way only when empty, and
        // is otherwise left as it is, even if its size differs from listsize.
        if (!isSe) {
            isSelected = new HashMap<Integer, Boolean>();
            for (int i = 0; i < listsize; i++) {
                isSelected.put(i, false);
            }
        }
        else {
            if (isSelected.size() == 0) {
                for (int i = 0; i < listsize; i++) {
                    isSelected.put(i, false);
                }
            }
        }

    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int i) {
        this.screenWidth = i;

    }

    public int setSelectedPosition(int pos) {
        // Stores pos minus one and returns it, so pos 1 gives 0 and pos 0 gives -1, the starting
        // value.
        return selectedPosition = pos - 1;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // super.getView reuses convertView when given and binds the from/to columns; the code
        // below then adjusts that bound view.
        final View view = super.getView(position, convertView, parent);

        final CheckBox box = (CheckBox) view
                .findViewById(R.id.table_item_itemcheckBox1);
        View item1 = view.findViewById(R.id.table_item_item1);
        View item2 = view.findViewById(R.id.table_item_item2);
        View item3 = view.findViewById(R.id.table_item_item3);
        View item4 = view.findViewById(R.id.table_item_item4);
        View item5 = view.findViewById(R.id.table_item_item5);
        View item6 = view.findViewById(R.id.table_item_item6);
        View item7 = view.findViewById(R.id.table_item_item7);
        View item8 = view.findViewById(R.id.table_item_item8);
        View item9 = view.findViewById(R.id.table_item_item9);
        View item10 = view.findViewById(R.id.table_item_item10);
        View item11 = view.findViewById(R.id.table_item_item11);

        // Casting to LinearLayout.LayoutParams requires each of these views to sit directly in a
        // LinearLayout. Widths are raw pixels: 38 for the box, 113 for items 1 to 5 and 7, 93 for
        // item 6 and 153 for items 8 to 11, 1421 in all per row.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) box.getLayoutParams();
        params.width = 38;
        box.setLayoutParams(params);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) item1.getLayoutParams();
        params1.width = 113;
        item1.setLayoutParams(params1);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) item2.getLayoutParams();
        params2.width = 113;
        item2.setLayoutParams(params2);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) item3.getLayoutParams();
        params3.width = 113;
        item3.setLayoutParams(params3);
        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) item4.getLayoutParams();
        params4.width = 113;
        item4.setLayoutParams(params4);
        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) item5.getLayoutParams();
        params5.width = 113;
        item5.setLayoutParams(params5);
        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) item6.getLayoutParams();
        params6.width = 93;
        item6.setLayoutParams(params6);
        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) item7.getLayoutParams();
        params7.width = 113;
        item7.setLayoutParams(params7);

        LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) item8.getLayoutParams();
        params8.width = 153;
        item8.setLayoutParams(params8);
        LinearLayout.LayoutParams params9 = (LinearLayout.LayoutParams) item9.getLayoutParams();
        params9.width = 153;
        item9.setLayoutParams(params9);
        LinearLayout.LayoutParams params10 = (LinearLayout.LayoutParams) item10.getLayoutParams();
        params10.width = 153;
        item10.setLayoutParams(params10);
        LinearLayout.LayoutParams params11 = (LinearLayout.LayoutParams) item11.getLayoutParams();
        params11.width = 153;
        item11.setLayoutParams(params11);

        // The color is set from the box state on every bind, so a reused row view does not keep
        // the previous row's color.
        view.setBackgroundColor(box.isChecked() ? Color.parseColor("#77BAB1") : Color.WHITE);

        box.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int index;
                CheckBox cb = (CheckBox) v;
                // 将当前页中的位置换算为整个数据列表中的位置，每页 6 条
                if (BatchTest.pages == 0) {
                    index = position;
                }
                else if (BatchTest.pages == 1) {
                    index = position;
                }
                else {
                    // Pages 0 and 1 both use the position as it is. From page 2 on, earlier pages
                    // are skipped at 6 rows each, so pages 3 with position 2 gives 2 + 2 * 6 = 14.
                    index = position + (BatchTest.pages - 1) * 6;
                }
                // The row map and isSelected get the same value at the same absolute index, so
                // both stay in step.
                BatchTest.data.get(index).put("CheckBoxItem", cb.isChecked());
                isSelected.put(index, cb.isChecked());
                // The captured final view is recolored directly, so the change shows without
                // rebinding the list.
                if (cb.isChecked()) {
                    view.setBackgroundColor(Color.parseColor("#77BAB1"));
                } else {
                    view.setBackgroundColor(Color.WHITE);
                }
            }
        });
        return view;
    }
}
