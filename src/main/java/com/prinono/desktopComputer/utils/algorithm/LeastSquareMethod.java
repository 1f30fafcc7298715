/*
 * Fits polynomials to points by least squares in two independent forms. polyfit builds the normal
 * equations from power sums, solves them with gauss_solve on a flat row-major matrix, and leaves
 * the coefficients in the public field a. Approx does the same with a 50×50 two-dimensional matrix
 * and hands it to colPivot, which writes into an array the caller supplies. Both solvers pick the
 * largest pivot in each column, eliminate below it and back-substitute, overwriting their matrix
 * and right-hand side. Test and TestNew run each path on the same four sample points.
 */
package com.prinono.desktopComputer.utils.algorithm;

public class LeastSquareMethod {
    public static final int MAX = 16;
    /**
     * Coefficients from polyfit, lowest power first; polyfit replaces this with a fresh MAX-entry
     * array on each call, so Orders + 1 must not exceed MAX.
     */
    public double[] a = new double[MAX];
    // 求解Orders阶多项式拟合，Count为数据个数，AX,AY为输入点数据

    public void Test() {
        double[] aX = {1.544068044, 1.602059991, 2, 2.301029996};
        double[] aY = {3.5112,3.78,5.82914285714286,7.6742};

        polyfit(4, aX, aY, 6);
        double[] results = new double[MAX];
        for (int i = 0; i < MAX; i++) {
            results[i] = a[i];
        }
    }

    // 求解拟合多次式的系数并存入a，拟合多次式y=a[0]+a[1]x+a[2]x^2+...+a[Orders]x^Orders
    public void polyfit(int Count, double[] AX, double[] AY, int Orders) {
        a = new double[MAX];
        double[] eX = new double[Count];
        double[] eY = new double[Count];
        double[] eZ = new double[Orders * 2 + 1];
        double[] eS = new double[Orders + 1];

        int i, j;
        double[] temp = new double[(Orders + 1) * (Orders + 1)];
        // eX starts at x^0 = 1 for every point and is multiplied by x after each pass, so pass i
        // adds x^i.
        for (i = 0; i < Count; i++) {
            eX[i] = 1;
            eY[i] = AY[i];
        }

        // eZ[i] = Σ x^i for i = 0..2·Orders; e.g. points x = 1, 2 give eZ = 2, 3, 5, 9, ...
        for (i = 0; i < 2 * Orders + 1; i++) {
            eZ[i] = 0;
            for (j = 0; j < Count; j++) {
                eZ[i] = eZ[i] + eX[j];
                eX[j] = eX[j] * AX[j];
            }
        }

        // eS[i] = Σ y·x^i, the right-hand side of the normal equations.
        for (i = 0; i < Orders + 1; i++) {
            eS[i] = 0;
            for (j = 0; j < Count; j++) {
                eS[i] = eS[i] + eY[j];
                eY[j] = eY[j] * AX[j];
            }
        }
        // Row i, column j of the normal matrix is Σ x^(i+j), stored row-major; for order 1 that is
        // [[n, Σx], [Σx, Σx²]].
        for (i = 0; i < Orders + 1; i++) {
            for (j = 0; j < Orders + 1; j++) {
                temp[i * (Orders + 1) + j] = eZ[i + j];
            }
        }
        // The solver overwrites both temp and eS.
        gauss_solve(Orders + 1, temp, a, eS);

    }

    // 高斯消元解方程组，结果存入x
    private void gauss_solve(int n, double[] A, double[] x, double[] b) {
        int i, j, k, r;
        double max;
        // Partial pivoting: for each column k, the row from k down with the largest |A[i][k]| is
        // swapped into row k before eliminating.
        for (k = 0; k < n - 1; k++) {
            max = Math.abs(A[k * n + k]);
            r = k;
            for (i = k + 1; i < n; i++) {
                if (max < Math.abs(A[i * n + k])) {
                    max = Math.abs(A[i * n + k]);
                    r = i;
                }
            }
            if (r != k) {
                for (i = 0; i < n; i++) {
                    max = A[k * n + i];
                    A[k * n + i] = A[r * n + i];
                    A[r * n + i] = max;
                }
            }
            // This swap also runs when r == k, where it leaves b unchanged.
            max = b[k];
            b[k] = b[r];
            b[r] = max;
            // The j loop starts at k + 1 so A[i][k] stays untouched while row i is reduced; the b
            // update then still reads it as the multiplier numerator.
            for (i = k + 1; i < n; i++) {
                for (j = k + 1; j < n; j++)
                    A[i * n + j] -= A[i * n + k] * A[k * n + j] / A[k * n + k];
                b[i] -= A[i * n + k] * b[k] / A[k * n + k];
            }
        }
        // Back substitution: the for header sets x[i] = b[i], subtracts the already solved later
        // unknowns, then divides by the diagonal before stepping i down, so x[n-1] is solved
        // first.
        for (i = n - 1; i >= 0; x[i] /= A[i * n + i], i--)
            for (j = i + 1, x[i] = b[i]; j < n; j++)
                x[i] -= A[i * n + j] * x[j];
    }

    /**
     * 列主元高斯消元
     *
     * @param e    系数矩阵
     * @param r    右端向量
     * @param x    未知数
     * @param col  方程个数
     */
    public static void colPivot(double[][] e, double[] r, double[] x, int col) {
        int m, i, j, k;
        // Each column m is pivoted on its largest-magnitude entry from row m down, then eliminated
        // from the rows below.
        for (m = 0; m < col - 1; m++) {
            int ofs = m;
            for (i = m + 1; i < col; i++) // 以列为基准，找到最大值
                if (java.lang.Math.abs(e[i][m]) > java.lang.Math.abs(e[ofs][m]))
                    ofs = i;
            // 将之置换当前行
            if (ofs != m) {
                // Columns before m are already zero in both rows, so the swap starts at column m.
                for (j = m; j < col; j++) {
                    double temp = e[m][j];
                    e[m][j] = e[ofs][j];
                    e[ofs][j] = temp;
                }
                double temp = r[m];
                r[m] = r[ofs];
                r[ofs] = temp;
            }
            // ********************* Gauss Elimination *********************
            for (i = m + 1; i < col; i++) {
                // mul is taken before the row update because the j = m step zeroes e[i][m].
                double mul = e[i][m] / e[m][m];
                for (j = m; j < col; j++)
                    e[i][j] = e[i][j] - mul * e[m][j];
                r[i] = r[i] - mul * r[m];
            }
        }

        // ********************* Back Substitution *********************
        for (k = (col - 1); k >= 0; k--) {
            for (j = (col - 1); j >= (k + 1); j--)
                r[k] = r[k] - x[j] * e[k][j];
            x[k] = r[k] / e[k][k];
        }
    }

    /**
     *
     * @param x    x值组
     * @param y    y值组
     * @param a    返回系数
     *             y = a[0] + a[1]x + a[2]x^2 + ... + a[n]x^n
     * @param n   阶数
     * @param l   数组长度
     */
    public static void Approx(double[] x, double[] y, double[] a, int n, int l) {

        int i, j, k;
        // m unknowns for a degree-n fit; the fixed 50-entry arrays need 2n ≤ 49, and a must hold n
        // + 1 values.
        int m = n + 1;
        double e[][] = new double[50][50];
        double r[] = new double[50];
        double sm[] = new double[50];
        // sm[i] = Σ x^i over the l points, for i = 0..2n.
        for (i = 0; i <= (2 * n); i++) {
            sm[i] = 0.0;
            for (j = 0; j < l; j++) {
                sm[i] = sm[i] + java.lang.Math.pow(x[j], i);
            }
        }

        // Normal equations: e[j][k] = Σ x^(j+k) and r[j] = Σ y·x^j.
        for (j = 0; j <= n; j++) {
            for (k = 0; k <= n; k++)
                e[j][k] = sm[j + k]; // Simultaneous Equations: A, B
            r[j] = 0.0;
            for (i = 0; i < l; i++) {
                r[j] = r[j] + y[i] * java.lang.Math.pow(x[i], j);
            }
        }
        // colPivot writes the m coefficients into a, lowest power first, and overwrites e and r.
        colPivot(e, r, a, m); // Solve Linear Simultaneous Equations
        // with Partial Pivoting to obtain A0, A1, A2...As
    }

    /**
     * Runs Approx with degree 4 on the four sample points and copies the first MAX coefficients
     * out.
     */
    public static void TestNew() {

        double[] aX = {1.544068044, 1.602059991, 2, 2.301029996};
        double[] aY = {3.5112,3.78,5.82914285714286,7.6742};
        double[] x = new double[50];
        int nn = 4;
        Approx(aX, aY, x, nn, 4);

        double[] a = new double[MAX];
        for (int i = 0; i < MAX; i++) {
            a[i] = x[i];
        }

        double xx = aX[0];


    }
}
