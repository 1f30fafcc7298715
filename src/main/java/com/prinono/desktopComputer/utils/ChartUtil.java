/*
 * Configures an MPAndroidChart LineChart to show one smoothed curve. showChart fills the chart
 * with the data built by setLineData and attaches a CustomMarkerView that appends the unit to a
 * highlighted value. It then sets the description, legend and axes and starts a start-up
 * animation. Touch, drag and zoom are switched off and only the left Y axis is shown, so the chart
 * is display-only.
 */
package com.prinono.desktopComputer.utils;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.prinono.desktopComputer.R;

import java.util.ArrayList;
import java.util.List;

public class ChartUtil {

    public static void showChart(Context context, LineChart lineChart, List<String> xValues,
                                 List<Entry> yValues, String description,
                                 String label, String unit) {
        // xValues are the labels along the X axis, and yValues supply the plotted points, which
        // are positioned against those labels.
        lineChart.setData(setLineData(context, xValues, yValues, label));

        //标点标注处mark
        CustomMarkerView marker = new CustomMarkerView(context, R.layout.chart_marker_view, unit);
        lineChart.setMarkerView(marker);

        //边框设置
        lineChart.setDrawBorders(true);
        lineChart.setDescription(description);
        lineChart.setDescriptionTextSize(16);
        lineChart.setDescriptionColor(context.getApplicationContext().getResources().getColor(R.color.black));
        lineChart.setNoDataTextDescription("");
        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);
        lineChart.setTouchEnabled(false); // 设置是否可以触摸
        lineChart.setDragEnabled(false);// 是否可以拖拽
        lineChart.setScaleEnabled(false);// 是否可以缩放
        lineChart.setPinchZoom(false);

        //图例设置
        Legend float_legend = lineChart.getLegend();
        float_legend.setForm(Legend.LegendForm.SQUARE);//设置图示的形状
        float_legend.setFormSize(8.0f);//设置图例的大小
        float_legend.setTextColor(context.getApplicationContext().getResources().getColor(R.color.bg_blue));
        float_legend.setTextSize(12f);//设置字体大小
        float_legend.setEnabled(true);

        YAxis rightAxis = lineChart.getAxisRight();
        //设置右侧坐标轴不可见
        rightAxis.setEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        YAxis leftAxis = lineChart.getAxisLeft();
        // 网格背后虚拟线
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        // 绘制X轴上得标签
        xAxis.setDrawLabels(true);
        //X轴位置在下方
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 不绘制网格
        xAxis.setDrawGridLines(false);

        /********************************Y轴起始点********************************/
        leftAxis.setStartAtZero(false);
        // The left axis starts at -30 and not at zero, and the 10 labels are a target and not a
        // forced count, because the second argument is false.
        leftAxis.setAxisMinValue(-30.0f);
        leftAxis.setLabelCount(10, false);
        // 绘制动画
        lineChart.animateX(2500); //图表动画

    }

    /**
     * 设置图类型
     *
     * @param xValues
     * @param yValues
     * @param name
     */
    private static LineData setLineData(Context context, List<String> xValues, List<Entry> yValues, String name) {
        ArrayList<LineDataSet> lineDataSets = new ArrayList<>();
        // A single data set, tied to the left axis and named in the legend by name, holds every
        // point.
        LineDataSet lineDataSet1 = new LineDataSet(yValues, name);

        lineDataSet1.setDrawValues(false);
        lineDataSet1.setDrawCircles(false);
        lineDataSet1.setHighlightEnabled(true);
        //线宽
        lineDataSet1.setLineWidth(2f);
        lineDataSet1.setCircleSize(4f);
        // 函数曲线图颜色
        lineDataSet1.setColor(context.getApplicationContext().getResources().getColor(R.color.bg_blue));
        lineDataSet1.setCircleColor(context.getApplicationContext().getResources().getColor(R.color.bg_blue));
        lineDataSet1.setHighLightColor(context.getApplicationContext().getResources().getColor(R.color.text_yellow));
        // 填充颜色
        lineDataSet1.setFillColor(context.getApplicationContext().getResources().getColor(R.color.bg_blue));
        lineDataSet1.setDrawCircleHole(false);
        lineDataSet1.setFillAlpha(65);
        lineDataSet1.setDrawFilled(false);

        lineDataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);

        lineDataSet1.setValueTextSize(14f);
        // With cubic drawing on, 0.2 sets how strongly the line is smoothed between points; values
        // are not printed at the points because setDrawValues is false.
        lineDataSet1.setCubicIntensity(0.2f);// 曲线平滑程度
        lineDataSet1.setDrawCubic(true);
        lineDataSets.add(lineDataSet1);
        // LineData pairs the X labels with the data sets, and a new one is built on each call to
        // showChart.
        return new LineData(xValues, lineDataSets);
    }
}
