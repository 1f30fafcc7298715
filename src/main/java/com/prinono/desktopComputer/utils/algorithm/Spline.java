/*
 * Builds a natural cubic spline through the given points once, in the constructor, and evaluates
 * it on demand. buildSpline solves a tridiagonal system for the quadratic coefficients with both
 * end values held at zero, then derives each interval's slope and cubic term; interpolate picks
 * the interval for x and evaluates that piece in t = x − xs[i]. xs must be ascending and is kept
 * by reference, while y is copied into ys.
 */
package com.prinono.desktopComputer.utils.algorithm;

/**
 * 插值算法之自然三次样条插值法
 *
 */
public class Spline {
    private double[] xs;
    private double[] ys;
    public double interpolate(double x) {
        int n = xs.length - 1;
        // Stops at the first i with x ≤ xs[i+1]; x below xs[0] uses piece 0 and x above the last
        // knot uses piece n − 1, so values outside are extrapolated.
        int i = 0;
        // Find the polynomial interval.
        while (i < n && x > xs[i + 1]) {
            i++;
        }
        double t = x - xs[i];
        return ys[i] + slopes[i] * t + curvatures[i] * Math.pow(t, 2.0) + cubics[i] * Math.pow(t, 3.0);
    }

    // Build cubic spline
    private void buildSpline() {
        // n is the number of intervals; d holds interval widths and u each interior knot's
        // right-hand side, 3 times the difference of neighbouring secant slopes.
        int n = xs.length - 1;
        double[] d = new double[n];
        double[] u = new double[n];
        double[] l = new double[n + 1];
        double[] b = new double[n];
        double[] y = new double[n + 1];

        for (int i = 0; i < n; i++) {
            d[i] = xs[i + 1] - xs[i];
            // u[0] is never read, since the solve below starts at row 1.
            if (i == 0) {
                u[i] = 0.0;
                continue;
            }

            if (i == n - 1) {
                u[i] = 3.0 / d[i] * (ys[n] - ys[n - 1]) - 3.0 / d[i - 1] * (ys[n - 1] - ys[n - 2]);
                continue;
            }

            u[i] = 3.0 / d[i] * (ys[i + 1] - ys[i]) - 3.0 / d[i - 1] * (ys[i] - ys[i - 1]);
        }

        // Solve tridiagonal linear system to find the C values.
        l[0] = 1.0;
        b[0] = 0.0;
        y[0] = 0.0;
        for (int i = 1; i < n; i++) {
            // Forward sweep: l is the reduced diagonal from 2(d[i-1] + d[i]), b the reduced
            // super-diagonal ratio and y the reduced right-hand side.
            l[i] = (xs[i + 1] - xs[i - 1]) * 2.0 - d[i - 1] * b[i - 1];
            b[i] = d[i] / l[i];
            y[i] = (u[i] - d[i - 1] * y[i - 1]) / l[i];
        }

        l[n] = 1.0;
        y[n] = 0.0;
        // With b[0] = y[0] = 0, back substitution also gives curvatures[0] = 0, so both ends have
        // zero curvature.
        curvatures[n] = 0.0;

        // Back substitution to find function parameters.
        for (int j = n - 1; j >= 0; j--) {
            curvatures[j] = y[j] - b[j] * curvatures[j + 1];
            // Slope and cubic term come from the two neighbouring curvatures so each piece reaches
            // the next knot's value exactly.
            slopes[j] = (ys[j + 1] - ys[j]) / d[j] - d[j] * (curvatures[j + 1] + 2.0 * curvatures[j]) / 3.0;
            cubics[j] = (curvatures[j + 1] - curvatures[j]) / (3.0 * d[j]);
        }
    }

    /**********************************************************************
     * private members *******************************************************************/
    private double[] slopes; // Spline polynomial's slope(1st coeff.)
    private double[] curvatures; // Spline polynomial's quadratic term(2nd coeff.)
    private double[] cubics; // Spline polynomial's cubic term (3rd coeff.)

    public Spline(double[] x, double[] y) {
        this.xs = x;
        this.ys = new double[x.length];
        // Per-interval arrays hold n entries; curvatures needs one more for the end value.
        slopes = new double[x.length - 1];
        curvatures = new double[x.length];
        cubics = new double[x.length - 1];
        // Just to make sure.
        for (int i = 0; i < ys.length; i++) {
            ys[i] = y[i];
        }
        // Build the spline.
        buildSpline();
    }
}
