/*
 * doFit builds a starting guess from the samples at the smallest and largest x, then runs the
 * simplex four times in a row, each run starting from the previous result. getParams returns null
 * until doFit has run. sse scores a parameter set against every sample, and point builds each
 * trial vertex of the simplex.
 */
package com.prinono.desktopComputer.utils.algorithm;

import java.util.Locale;

/**
 * 四参数Logistic曲线拟合 y = D + (A - D) / (1 + (x / K)^B)，最小二乘（Nelder-Mead单纯形法）
 * 参数顺序 [A, B, K, D]
 */
public class CurveFitter {
    private double[] x;
    private double[] y;
    private double[] params;

    public CurveFitter(double[] x, double[] y) {
        this.x = x;
        this.y = y;
    }

    public void doFit() {
        int n = x.length;
        // Expects at least one sample and x and y of equal length; yFirst and yLast start at the
        // array ends.
        double xMin = x[0], xMax = x[0], yFirst = y[0], yLast = y[n - 1];
        for (int i = 0; i < n; i++) {
            // yFirst and yLast follow the y at the smallest and largest x, not at the array ends,
            // so unsorted input still seeds A and D from the range ends.
            if (x[i] < xMin) { xMin = x[i]; yFirst = y[i]; }
            if (x[i] > xMax) { xMax = x[i]; yLast = y[i]; }
        }
        // K starts at the geometric mean of the x range when it is positive, e.g. xMin 1 and xMax
        // 100 give 10; otherwise it uses the arithmetic mean.
        double k = xMin > 0 ? Math.sqrt(xMin * xMax) : (xMin + xMax) / 2;
        // B starts at 1, and K falls back to 1 when not positive, because sse rejects any K at or
        // below 0.
        double[] p = {yFirst, 1.0, k > 0 ? k : 1.0, yLast};
        //重新开始几次，避免停在局部
        for (int restart = 0; restart < 4; restart++) {
            // Each pass builds a fresh simplex around the last best point, so a collapsed simplex
            // gets a new spread of vertices.
            p = simplex(p);
        }
        params = p;
    }

    public double[] getParams() {
        return params;
    }

    public static String d2s(double n, int decimalPlaces) {
        // Locale.US keeps a dot as the decimal mark whatever the device locale; d2s(3.14159, 2)
        // gives "3.14".
        return String.format(Locale.US, "%." + decimalPlaces + "f", n);
    }

    private double f(double[] p, double xi) {
        return p[3] + (p[0] - p[3]) / (1 + Math.pow(xi / p[2], p[1]));
    }

    private double sse(double[] p) {
        // A K at or below 0 would make x / K meaningless in the power, so such a vertex is scored
        // as the worst possible.
        if (p[2] <= 0) {
            return Double.MAX_VALUE;
        }
        double s = 0;
        for (int i = 0; i < x.length; i++) {
            double d = f(p, x[i]) - y[i];
            s += d * d;
        }
        // A NaN sum would break the < comparisons in the simplex, so it is mapped to the largest
        // double instead.
        return Double.isNaN(s) ? Double.MAX_VALUE : s;
    }

    private double[] simplex(double[] start) {
        int m = start.length;
        double[][] s = new double[m + 1][];
        double[] v = new double[m + 1];
        for (int i = 0; i <= m; i++) {
            s[i] = start.clone();
            if (i > 0) {
                // Vertex i moves parameter i - 1 by 10%, or to 0.1 when that parameter is 0, since
                // 10% of 0 would leave the vertex on top of the start.
                s[i][i - 1] = start[i - 1] != 0 ? start[i - 1] * 1.1 : 0.1;
            }
            v[i] = sse(s[i]);
        }
        for (int iter = 0; iter < 20000; iter++) {
            //排序：s[0]最好，s[m]最差
            for (int i = 0; i < m; i++) {
                for (int j = i + 1; j <= m; j++) {
                    if (v[j] < v[i]) {
                        double[] t = s[i]; s[i] = s[j]; s[j] = t;
                        double tv = v[i]; v[i] = v[j]; v[j] = tv;
                    }
                }
            }
            // Stops when the worst and best errors agree to a relative 1e-12; the 1e-20 term keeps
            // the test meaningful when the best error is 0.
            if (Math.abs(v[m] - v[0]) <= 1e-12 * (Math.abs(v[0]) + 1e-20)) {
                break;
            }
            // Centroid of every vertex except the worst, s[m].
            double[] c = new double[m];
            for (int i = 0; i < m; i++) {
                for (int j = 0; j < m; j++) {
                    c[j] += s[i][j] / m;
                }
            }
            // Reflection: t = -1 puts the point on the far side of the centroid from the worst
            // vertex, at the same distance.
            double[] r = point(c, s[m], -1);
            double vr = sse(r);
            if (vr < v[0]) {
                // Expansion goes twice as far out; the better of the expanded and the reflected
                // point replaces the worst.
                double[] e = point(c, s[m], -2);
                double ve = sse(e);
                if (ve < vr) { s[m] = e; v[m] = ve; } else { s[m] = r; v[m] = vr; }
            } else if (vr < v[m - 1]) {
                s[m] = r; v[m] = vr;
            } else {
                // Outside contraction (t = -0.5) when the reflection beat the worst vertex,
                // otherwise inside contraction (t = 0.5) toward the worst vertex.
                double[] k = point(c, s[m], vr < v[m] ? -0.5 : 0.5);
                double vk = sse(k);
                if (vk < Math.min(vr, v[m])) {
                    s[m] = k; v[m] = vk;
                } else {
                    //收缩
                    for (int i = 1; i <= m; i++) {
                        // Every vertex moves halfway toward the best one, s[0], and is scored
                        // again.
                        s[i] = point(s[0], s[i], 0.5);
                        v[i] = sse(s[i]);
                    }
                }
            }
        }
        // After a shrink or the last iteration the array is not sorted again, so the best vertex
        // is searched for here.
        int best = 0;
        for (int i = 1; i <= m; i++) {
            if (v[i] < v[best]) best = i;
        }
        return s[best];
    }

    //c + t * (p - c)
    private static double[] point(double[] c, double[] p, double t) {
        double[] r = new double[c.length];
        for (int i = 0; i < c.length; i++) {
            r[i] = c[i] + t * (p[i] - c[i]);
        }
        return r;
    }
}
