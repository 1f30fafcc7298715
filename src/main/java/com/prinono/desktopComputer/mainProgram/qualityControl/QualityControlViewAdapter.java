/*
 * Binds the rows of the quality control list through SimpleAdapter, then forces fixed pixel widths
 * on the row's checkbox and nine columns. The checkbox state is kept in the static isSelected map,
 * keyed by the row's position across all pages (six rows a page, following
 * QualityControlTest.pages). Each click also writes a "CheckBoxItem" flag into that row of
 * QualityControlTest.dataList. getView colours selected rows and paints the others white. init
 * seeds the map before use, and isSe decides whether existing selections survive.
 */
package com.prinono.desktopComputer.mainProgram.qualityControl;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.prinono.desktopComputer.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QualityControlViewAdapter extends SimpleAdapter{

    /**
     * The map is static, so its selections outlive any one adapter instance. Its keys are row
     * positions across all pages, not positions on the current page.
     */
    public static HashMap<Integer,Boolean> isSelected=new HashMap<Integer,Boolean>();//储存CheckBox的状态
    /**
     * When false, init replaces the selection map with a fresh one. When true, init keeps the
     * existing map unless it is empty.
     */
    public static boolean isSe = true;
    private Context context;
    private String[] from;
    private int[] to;
    private int res;
    private List<? extends  Map<String, ?>> datas;
    private List<Map<String, Object>> list=null;
    private String[] keyString = null;
    private String itemString = null;
    private int[] idValue = null;
    private CountDownTimer countDownTimer = null;
    private int screenWidth;
    private int selectedPosition = -1;
    private int orangeColor = Color.rgb(0xFF, 0xA5, 0x00);
    private int colors[]=new int[]{0x30FF0000,0x300000FF};

    public QualityControlViewAdapter(Context context, List<? extends Map<String, ?>> data,int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);

    }

    /**
     * With isSe false and totalNumber 10, init creates keys 0 to 9, all false. With isSe true and
     * a map that is not empty, nothing changes even if more rows exist. Rows with no key read as
     * null, and getView treats null as not selected.
     */
    public void init(int totalNumber){
        if (!isSe){
            isSelected = new HashMap<Integer,Boolean>();
            for(int i=0;i<totalNumber;i++)
                isSelected.put(i, false);
        } else {
            if (isSelected.size() == 0){
                for(int i=0;i<totalNumber;i++)
                    isSelected.put(i, false);
            }
        }
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * Turns a 1-based position into a 0-based one, so 1 is stored and returned as 0.
     */
    public int setSelectedPosition(int p) {
        selectedPosition = p - 1;
        return selectedPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The parent binds the data through from and to. The widths below are applied on every
        // call, including for recycled views.
        final View view = super.getView(position, convertView, parent);
        final CheckBox cb = (CheckBox) view.findViewById(R.id.table_item_itemcheckBox1);
        final View item1 = view.findViewById(R.id.table_item_item1);
        final View item2 = view.findViewById(R.id.table_item_item2);
        final View item3 = view.findViewById(R.id.table_item_item3);
        final View item4 = view.findViewById(R.id.table_item_item4);
        final View item5 = view.findViewById(R.id.table_item_item5);
        final View item6 = view.findViewById(R.id.table_item_item6);
        final View item7 = view.findViewById(R.id.table_item_item7);
        final View item8 = view.findViewById(R.id.table_item_item8);
        final View item9 = view.findViewById(R.id.table_item_item9);

        // 设置样本选择框所占比例
        LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) cb.getLayoutParams();
        //取控件cb当前的布局参数
        linearParams1.width = 38;// 控件的宽强制设成38
        cb.setLayoutParams(linearParams1); //使设置好的布局参数应用到控件cb上

        // 设置各列宽度
        LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) item1.getLayoutParams();
        // The columns are 113 pixels wide, except item6 at 93 and item8 and item9 at 153. With the
        // 38-pixel checkbox, a row is 1115 pixels wide.
        linearParams2.width = 113;
        item1.setLayoutParams(linearParams2);

        LinearLayout.LayoutParams linearParams3 = (LinearLayout.LayoutParams) item2.getLayoutParams();
        linearParams3.width = 113;
        item2.setLayoutParams(linearParams3);

        LinearLayout.LayoutParams linearParams4 = (LinearLayout.LayoutParams) item3.getLayoutParams();
        linearParams4.width = 113;
        item3.setLayoutParams(linearParams4);

        LinearLayout.LayoutParams linearParams5 = (LinearLayout.LayoutParams) item4.getLayoutParams();
        linearParams5.width = 113;
        item4.setLayoutParams(linearParams5);

        LinearLayout.LayoutParams linearParams6 = (LinearLayout.LayoutParams) item5.getLayoutParams();
        linearParams6.width = 113;
        item5.setLayoutParams(linearParams6);

        LinearLayout.LayoutParams linearParams7 = (LinearLayout.LayoutParams) item6.getLayoutParams();
        linearParams7.width = 93;
        item6.setLayoutParams(linearParams7);

        LinearLayout.LayoutParams linearParams8 = (LinearLayout.LayoutParams) item7.getLayoutParams();
        linearParams8.width = 113;
        item7.setLayoutParams(linearParams8);

        LinearLayout.LayoutParams linearParams9 = (LinearLayout.LayoutParams) item8.getLayoutParams();
        linearParams9.width = 153;
        item8.setLayoutParams(linearParams9);

        LinearLayout.LayoutParams linearParams10 = (LinearLayout.LayoutParams) item9.getLayoutParams();
        linearParams10.width = 153;
        item9.setLayoutParams(linearParams10);

        // 选中监听事件
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                // Converts a position on the page into a position across the whole list. On page
                // 3, row 2 becomes 2 + (3 - 1) * 6 = 14. Pages 0 and 1 add no offset.
                int index = position;
                if(QualityControlTest.pages != 0){
                    if(QualityControlTest.pages != 1){
                        index += (QualityControlTest.pages - 1) * 6;
                    }
                }
                QualityControlTest.dataList.get(index).put("CheckBoxItem", checkBox.isChecked());
                isSelected.put(index, checkBox.isChecked());
                // 当checkbox选中时 当前行更改颜色
                if(checkBox.isChecked()){
                    view.setBackgroundColor(Color.parseColor("#77BAB1"));
                } else {
                    view.setBackgroundColor(Color.WHITE);
                }
            }
        });
        // getView uses the same offset to restore the highlight. Views are reused, so without this
        // a recycled row would keep the colour of the row it last showed.
        int rowIndex = position;
        if(QualityControlTest.pages != 0 && QualityControlTest.pages != 1){
            rowIndex += (QualityControlTest.pages - 1) * 6;
        }
        Boolean rowSelected = isSelected.get(rowIndex);
        if(rowSelected != null && rowSelected){
            view.setBackgroundColor(Color.parseColor("#77BAB1"));
        } else {
            view.setBackgroundColor(Color.WHITE);
        }
        return view;

    }


}
