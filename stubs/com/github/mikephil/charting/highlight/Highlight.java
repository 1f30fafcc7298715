// Stand-in of the chart library's Highlight: the chart stand-in keeps data and draws nothing of its own, so this holds nothing.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
