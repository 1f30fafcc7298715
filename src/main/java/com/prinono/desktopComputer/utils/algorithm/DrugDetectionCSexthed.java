/*
 * Numeric routines for analysing sampled test curves, built on the fields inherited from
 * DrugDetectionCS. Average_Data finds a peak in a string trace and either averages or integrates
 * around it, passing to GetAreaPeak, which fits a straight baseline with Linest and sums the
 * signal above it. calculate drives a two-stage curve inversion: FitRise or FitDescend fill the
 * shared coefficient arrays a0 and a1 through LeastSquare.polyfit, and then GetChromaRise or
 * GetChromaDescend solve the fitted polynomial for the target value with FindY's bisection.
 * cubicSpline threads data through calculateJuzhen, solve3Polynomial (whose roots pass back
 * through the static shuju array) and xianxingfangcheng. The static peakIndex and shuju are shared
 * by every instance and every thread. The file also holds linear and four-parameter logistic
 * interpolation, a standard deviation, a hex decoder and deletion of one project's rows.
 */
package com.prinono.desktopComputer.utils.algorithm;

import android.content.Context;
import android.util.Log;

import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.utils.CS;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The methods below read and overwrite inherited state such as ld_X, ld_Y, TC, a0, a1, li_Count
 * and the li_Com power settings, so a fit and the inversion that follows it must work on the same
 * object.
 */
public class DrugDetectionCSexthed extends DrugDetectionCS{
    /**
     * Holds the last peak position found by Average_Data, as an index into the temp array it was
     * given; being static, a later call from any instance replaces it.
     */
    public static int peakIndex;
    /**
     * Filled by solve3Polynomial and read by cubicSpline. When a call takes none of the branches
     * that store roots, the entries keep the previous call's values.
     */
    static double[] shuju = new double[3];//保存方程根
    /**
     * Leaves every field at the values the superclass no-argument constructor gives it; no
     * database is opened.
     */
    public DrugDetectionCSexthed (){

    }
    /**
     * Resets the per-test session fields to empty or zero and opens a LiteDatabase on the given
     * context before init() runs.
     */
    public DrugDetectionCSexthed(Context context) {
        super(context);
        myContext = context;
        li_DelayTestOrder = 0;
        ls_Police = "";
        li_CountDownStatus = 0;
        db = new LiteDatabase(myContext);
        TestDate = "";
        TestTime = "";
        TestDateTime = "";
        TestStartDateTime = "";
        ls_BatchID = "";
        Swatch = "";
        ls_IDNumber = "";
        // The old and current barcode start with different values ("-1" against "0"), so the two
        // never compare equal on a fresh object.
        ls_BarcodeNumberOld = "-1";
        ls_BarcodeNumber = "0";
        li_LanguageMode = 0;
        init();
        ls_FinishSign = CS.ChToHexString("%%%%");
    }

    //最小二乘法，返回 {斜率, 截距, R²}
    public static double[] Linest(double[] Xpoint, double[] Ydpoint,
                                  int Length, double xs, double xk, double ts)
    {
        // Ordinary least-squares line through the first Length points. The loop gathers Σx, Σy,
        // Σxy and Σx². The slope is (nΣxy − ΣxΣy)/(nΣx² − (Σx)²) and the intercept is ȳ −
        // slope·x̄. The fit quality is 1 − SSres/SStot, where SStot is taken about the mean of y.
        // Example: (0,1),(1,3),(2,5) gives sums 3, 9, 13 and 5, so the slope is (39−27)/(15−9) =
        // 2, the intercept is 3 − 2 = 1 and the fit quality is 1.
        double A = 0, B = 0, C = 0, D = 0, E = 0, a, b, R;

        for (int t = 0; t < Length; t++)
        {
            A = A + Xpoint[t];
            B = B + Ydpoint[t];
            C = C + Ydpoint[t] * Xpoint[t];
            D = D + Xpoint[t] * Xpoint[t];
        }

        // If every x is the same, the denominator is zero and the slope comes out infinite or NaN.
        // The intercept and the fit quality then inherit that value.
        a = (Length * C - B * A) / (Length * D - A * A);
        b = B / Length - A / Length * a;
        double r1 = 0, r2 = 0;
        for (int t = 0; t < Length; t++)
        {
            E = Xpoint[t] * a + b;
            r1 = r1 + Math.pow((Ydpoint[t] - E), 2);
            r2 = r2 + Math.pow((Ydpoint[t] - B / Length), 2);
        }
        // If all y values are equal, r2 is 0 and the ratio is NaN or infinite, so callers can
        // receive a non-finite third element.
        R = 1 - r1/r2;
        return new double[]{a,b,R};

    }


    //寻找 xs 至xk之间的最大值下标函数
    public static int FindMaxIndex(double[] arr,int xs,int xk)
    {
        // The search covers the half-open range [xs, xk), yet the check requires xk to be a valid
        // index too. Anything else throws, including xs equal to xk. On ties the first maximum
        // wins because the comparison is strict. Example: {1,5,5,2} with xs=0 and xk=3 returns 1.
        if(arr == null || xs < 0 || xk >= arr.length || xs >= xk)
        {
            throw new RuntimeException("Invalid input parameters.");
        }
        int maxIndex = xs;
        double maxValue = arr[xs];
        for(int i = xs + 1; i < xk; i++)
        {
            if(arr[i] > maxValue)
            {
                maxValue = arr[i];
                maxIndex = i;
            }
        }
        return maxIndex;
    }

    //求峰面积函数
    public double GetAreaPeak(double[] Psdata, int peakWidth, int TestPoint_Left_Value, int jj, int ii) {
        // Grows a window [left, right] around the peak index ii, builds a straight baseline from
        // points on both sides of it, and returns the summed excess over that baseline, scaled by
        // the peak width.
        System.out.println("峰索引   = "+ii);
        //得到峰正反积分象限边界，并在峰中找到存在拐点的边界
        int left,right,fp;
        left = ii;
        right = ii;
        // The window starts one point wide at the peak itself.
        int flnum = 1; //峰宽度

        //增加峰宽度，获得较为平滑面积区间(宽度过窄，扣除基线面积为负数)
        while (flnum<peakWidth/2.5){
            if (Psdata[left-1]<Psdata[right+1]){
                if (right +1< Psdata.length-1){
                    right = right +1;
                }else{
                    left = left -1;
                }
            }else{
                if (left-1>0){
                    left = left -1;
                }else{
                    right = right +1;
                }
            }
            flnum = right - left + 1; //峰宽度

        }

        int calcleft,calcright;
        double rr = 0;

        //峰面积计算起始区间，计算峰形直线区间
        calcleft = ii - peakWidth/2;
        calcright = calcleft + peakWidth - 1;
        int AreaStartLine,AreaEndLine,FitStartLine1,FitEndLine1,FitStartLine2,FitEndLine2;
        // The area range starts one point left of the grown window. The baseline uses the points
        // from calcleft up to just before the area, plus those from the window's right edge to
        // calcright. With an odd width the right fit segment starts one point further out, and
        // both fit ends move one step left when the left segment would otherwise be empty.
        if (peakWidth%2 != 0) {
            AreaStartLine = left - 1;
            AreaEndLine = right;
            FitEndLine1 = left-2;
            FitStartLine2 = right +1;
            if (FitEndLine1 < calcleft){
                FitStartLine1 = calcleft-1;
                FitEndLine2 = calcright-1;
            }else{
                FitStartLine1 = calcleft;
                FitEndLine2 = calcright;
            }
        }else{
            AreaStartLine = left-1;
            AreaEndLine = right;
            FitEndLine1 = left-2;
            FitStartLine1 = calcleft;
            FitEndLine2 = calcright;
            FitStartLine2 = right;
        }

        // 修正起始区间
        if (calcleft<0){calcleft = 0;}
        if (calcright > Psdata.length-1){calcright = Psdata.length -1;}
        if (AreaStartLine<0){AreaStartLine = 0;}
        if (AreaEndLine>Psdata.length-1){AreaEndLine = Psdata.length-1;}
        if (FitStartLine1<0){FitStartLine1 = 0;}
        if (FitStartLine1>Psdata.length-1){FitStartLine1 = Psdata.length-1;}
        if (FitStartLine2<0){FitStartLine2 = 0;}
        if (FitEndLine2>Psdata.length-1){FitEndLine2 = Psdata.length-1;}
        System.out.println("计算区间 = ["+calcleft+","+calcright+"]");
        System.out.println("面积区间 = ["+AreaStartLine+","+ AreaEndLine +"]");
        System.out.println("拟合区间 = ["+FitStartLine1+","+FitEndLine1+"] U ["+FitStartLine2+","+ FitEndLine2+"]");

        //背景基线校正
        double[] temp_x = new double[Psdata.length] ;
        double[] temp_y = new double[Psdata.length] ;
        // fp counts the baseline points gathered from both segments. The temp arrays are sized to
        // the whole trace, so at most length points can be held.
        fp = 0;
        for (int ni = FitStartLine1;ni<=FitEndLine1; ni++,fp++){
            temp_x[fp] = ni;
            temp_y[fp] = Psdata[ni];
        }
        for (int ni = FitStartLine2;ni<=FitEndLine2; ni++,fp++){
            temp_x[fp] = ni;
            temp_y[fp] = Psdata[ni];
        }

        // The last three arguments do not enter the calculation. With fewer than two baseline
        // points the line is undefined, and the slope becomes non-finite.
        double[] temp2 = Linest(temp_x,temp_y,fp,0.0,0.0,0.0);
        double a,b;
        a = temp2[0];
        b = temp2[1];
        rr = temp2[2];
        System.out.println("拟合直线 = "+a+"x + "+b+" RR = "+rr);

        double area = 0;
        double gap = 0;
        // Only points above the baseline add to the area; dips below it are ignored rather than
        // subtracted. Example: a reading of 120 over a baseline value of 100 adds 20.
        for (int i = AreaStartLine; i<=AreaEndLine;i++){
            gap = Psdata[i]-(i*a+b);
            if (gap >0){
                area +=gap;
            }
        }
        // Scales by peakWidth·0.4. A width of 10 divides the summed excess by 4.
        return area/(peakWidth*0.4);
    }

    //平均滤波:包括起始波峰波谷下标
    public  String Average_Data(int start, int end,String[] temp,int t,int flag)
    {
        // The scan never starts below index 5. diff is sized from the requested range, while the
        // readings list drops zero entries, so when zeros are skipped the unfilled tail of diff
        // stays 0.
        if(start <5)
            start = 5;
        int len = end - start;
        int[] diff = new int[len-1];
        List<Integer> readings = new ArrayList<Integer>();

        //提取实际有效均值
        int td = 0;
        // Every entry from start up to end is parsed as an integer. A non-numeric string throws
        // NumberFormatException out of the method.
        for (int i = start; i <end; i++)
        {
            td = Integer.valueOf(temp[i]);

            if (td != 0)
                readings.add(td);
        }
        //求微分
        for (int i = 0, j = 0; i < readings.size()-1; i++, j++)
        {
            diff[j] = readings.get(i + 1) - readings.get(i);

        }
        //存储过零点
        List<Integer> cross_P = new ArrayList();//上升
        List<Integer> cross_N = new ArrayList();//下降
        //寻找过零点
        for (int i = 0; i < diff.length - 1; i++)
        {
            if (diff[i] >= 0 && diff[i + 1] < 0)
            {
                System.out.println("上升过零点的下标" + i);
                cross_P.add(i);
            }
            else if (diff[i] < 0 && diff[i + 1] >= 0)
            {
                System.out.println("下降过零点的下标" + i);
                cross_N.add(i);
            }

        }
        int maxindex = 0;
        //上升过零点多个则寻找实际上升中的最大值

        if (cross_P.size() != 0)
        {
            if (cross_P.size() == 1)
                maxindex = cross_P.get(0);
            else
            {
                for (int i = 0; i < cross_P.size(); i++)
                {
                    for (int j = 0; j < cross_P.size() - i - 1; j++)
                    {
                        if (readings.get(cross_P.get(j)) > readings.get(cross_P.get(j + 1)))
                        {
                            int temp2 = cross_P.get(j + 1);
                            cross_P.set(j + 1, cross_P.get(j));
                            cross_P.set(j, temp2);

                        }

                    }
                }
                maxindex = cross_P.get(cross_P.size() - 1);
            }
        }
        else
        {
            maxindex = (len >>1);
        }
        //波峰波谷起始下标
        int roj = maxindex + start +1;
        peakIndex = roj   ; //将波峰下标存为全局变量
        // Flags 9 and 63 parse the entire trace as doubles and return the baseline-corrected area.
        // Here t is the peak width and roj is the peak; the later flag-specific code is not
        // reached on this path.
        if( 9 == flag || 63 == flag)   //求峰积分面积
        {
            double[] shu = new double[temp.length];
            for(int go = 0;go<temp.length; go++ )
                shu[go] = Double.parseDouble(temp[go]);
            return String.valueOf(GetAreaPeak(shu,t,start,end,roj));
        }
        Log.d("峰值下标：", String.valueOf(roj));
        // width is the half-window on each side of the peak. Near the left edge the window shrinks
        // to 2·roj+1 points and is padded on the right to at least 5. Example: roj 3 with t 11
        // becomes t 7 and width 3, while roj 1 becomes t 5 with 2 padding points.
        int width = t/2;      //波峰单侧区间长度
        int lefange;          //左侧补足点数
        int rigrange;         //右侧补足点数

        if (roj < width)
        {
            t = roj + roj + 1;
            width = roj;
            if (t < 5)
            {
                rigrange = 5 - t;
                t = 5;
            }
            else
            {
                rigrange = 0;
            }
            lefange = 0;
        }
        else if (roj + width >= temp.length)
        {
            width = Math.min(end, temp.length - 1) - roj;
            t = width * 2 + 1;
            rigrange = 0;
            if (t < 5)
            {
                lefange = 5 - t;
                t = 5;
            }
            else
            {
                lefange = 0;
            }
        }
        else
        {
            lefange = 0;
            rigrange = 0;
        }

        // The sum always begins at roj − width and runs over t values, while the padding only
        // moves where the boundary values startValue and endValue are read.
        int sum_roj = roj - width;
        int start_roj = sum_roj - lefange;
        int startValue = Integer.parseInt(temp[start_roj]);
        int end_roj = roj + width + rigrange;
        int endValue = Integer.parseInt(temp[end_roj]);
        Log.d("波峰起始下标：", String.valueOf(start_roj));
        // For an even t the right boundary value is taken one index inward, keeping it inside the
        // t summed points.
        if (t % 2 == 0)
        {
            endValue = Integer.parseInt(temp[end_roj - 1]);
            Log.d("波峰结束下标：", String.valueOf(end_roj - 1));
        }
        else
        {
            Log.d("波峰结束下标：", String.valueOf(end_roj));
        }
        int sum = 0;
        for (int k = 0; k < t; k++, sum_roj++)
        {
            sum += Integer.parseInt(temp[sum_roj]);
        }
        // Flag 7 returns the window mean formatted by CS.DoubleToStr, or "0" if that formatting
        // throws. Flags not handled here return null.
        if (flag == 7)
        {
            double ave = (double) sum / t;
            try {
                return CS.DoubleToStr(ave);
            } catch (Exception e) {
                readings.clear();
                return "0";
            }
        }
        // Subtracts a trapezoid under the straight line between the two boundary values. t/2 is
        // integer division: with t 11 and boundary values 100 and 120 the subtraction is 5·220 =
        // 1100.
        if (flag == 9)
        {
            BigDecimal bg = new BigDecimal(sum);
            return String.valueOf(bg.subtract(new BigDecimal(t / 2 * (startValue + endValue))));
        }
        return null;
    }

    //行波 寻找起始点
    public double cubicSpline( double[] x, double[] y, double v) {
        // Counts the (0,0) pairs anywhere in the data but trims that many entries from the end.
        // The trimmed arrays therefore exclude such pairs only when they are trailing padding.
        int index = 0;
        int travelZeroYnum = 0;
        for(int i = 0;i < y.length; i++){
            if(y[i] == 0 && x[i] ==0)
                travelZeroYnum++;
        }
        double[] travelZeroX = Arrays.copyOf(x,x.length-travelZeroYnum);
        double[] travelZeroY = Arrays.copyOf(y,y.length-travelZeroYnum);
        // Picks the segment whose y range holds v, i.e. travelZeroY[i] ≤ v < travelZeroY[i+1],
        // with the last match winning. It stays 0 when the first y already reaches v, and becomes
        // the second-to-last index when the last y is below v. Example: y {1,3,6,9} with v 4
        // selects segment 1.
        for(int i = 0; i < travelZeroY.length; i++){
            if(travelZeroY[i] >= v) {
                if(i == 0) {
                    index = i;
                }
            }else
            if((i+1) > travelZeroY.length-1) {  //当出现ll曲线在最后一个起峰点时，index会超过数组界限;
                index = i-1;
            }else{
                if(v >= travelZeroY[i] && v < travelZeroY[i+1]){    //当数据库中存在阈值地数值时，由index = i-1变为index = i;
                    index = i;
                }
            }
        }


        // Builds a natural cubic spline in float precision. This needs at least three points,
        // since the tridiagonal system has n−2 rows and calculateJuzhen reads its first row
        // unconditionally.
        int n = travelZeroX.length;
        float[] M = new float[n];
        int n1 = n - 1;
        float[] a = new float[n1];
        float[] b = new float[n1];
        float[] c = new float[n1];
        float[] d = new float[n1];
        float[] h = new float[n1];

        for(int i = 0; i < n1; i++) {
            h[i] = (float)(travelZeroX[i+1] - travelZeroX[i]);
        }

        int n2 = n - 2;
        float[] A = new float[n2];
        float[] B = new float[n2];
        float[] C = new float[n2];
        float[] F = new float[n2];
        float[] ave = new float[n2];

        // Row i of the system links the second derivatives at knots i, i+1 and i+2. The right side
        // is six times the change in slope across knot i+1.
        for(int i = 0; i < n2; i++) {
            A[i] = h[i];
            B[i] = 2 * (h[i]+h[i+1]);
            C[i] = h[i+1];
            F[i] = (float)(6 * ((travelZeroY[i+2] - travelZeroY[i+1])/h[i+1] - (travelZeroY[i+1] - travelZeroY[i])/h[i]));
        }

        // The solve modifies C and F in place, which is harmless because they are not read
        // afterwards. Fixing M at both ends to 0 gives the natural-spline end condition.
        calculateJuzhen(ave, n2, A, B, C, F);
        M[0] = 0;
        M[n1] = 0;
        for(int i = 1; i < n1; i++) {
            M[i] = ave[i-1];
        }

        // Each segment becomes a + b·t + c·t² + d·t³ with t = x − x_j. So a is the knot value, c
        // is half the second derivative and d is the second-derivative change divided by 6h.
        for(int j = 0; j < n1; j++) {
            a[j] = (float)travelZeroY[j];
            b[j] = (float)((travelZeroY[j+1] - travelZeroY[j])/h[j]
                    - (h[j]/2)*M[j]
                    - (h[j]/6)*(M[j+1]-M[j]));
            c[j] = M[j]/2;
            d[j] = (M[j+1] - M[j])/(6*h[j]);
        }

        float deta = 0;

        // Solves d·t³ + c·t² + b·t + (a − v) = 0 for the offset t inside the chosen segment. The
        // roots arrive in shuju.
        solve3Polynomial(d[index],c[index], b[index],(a[index]-v));
        // Each non-zero root is mapped back to x. A root strictly inside the segment is used
        // directly; otherwise the straight line between the two knots gives the crossing. A later
        // root overwrites an earlier one. If every root is 0, the result stays 0.
        for (int j = 0; j < shuju.length; j++){
            if(shuju[j]!=0) {

                if (shuju[j]+travelZeroX[index] > travelZeroX[index] && shuju[j]+travelZeroX[index] < travelZeroX[index+1]) {
                    deta = (float) (shuju[j]+travelZeroX[index]);
                }
                else if(shuju[j]+travelZeroX[index] > travelZeroX[index+1]) {
                    deta = (float)xianxingfangcheng(travelZeroX[index],travelZeroX[index+1],travelZeroY[index],travelZeroY[index+1],v);
                }
                else {
                    deta = (float)xianxingfangcheng(travelZeroX[index],travelZeroX[index+1],travelZeroY[index],travelZeroY[index+1],v);
                }
            }
        }

        // 保留两位小数(四舍五入模式)
        BigDecimal b1 = new BigDecimal(deta);
        // Rounds to two decimals, half up. The BigDecimal is built from the float's exact binary
        // value, so ties in the decimal display may not round as written.
        return b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    //求解一元三次方程 a*x^3 + b*x^2 + c*x + d = 0，根存入 shuju
    public static double solve3Polynomial(double a, double b, double c, double d) {
        // Solves a·x³ + b·x² + c·x + d = 0 from the discriminant quantities A = b² − 3ac, B = bc −
        // 9ad, C = c² − 3bd and Δ = B² − 4AC. The returned p is one real root, and the branches
        // below also store roots in shuju.
        double A = b * b - 3 * a * c;
        System.out.println("b*b:" + String.valueOf(b * b) + "3*a*c:" + String.valueOf(3 * a * c)
                + "A:" + String.valueOf(A));
        double B = b * c - 9 * a * d;
        System.out.println("b*c:" + String.valueOf(b * c) + "9*a*d:" + String.valueOf(9 * a * d)
                + "B:" + String.valueOf(B));
        double C = c * c - 3 * b * d;
        System.out.println("c*c:" + String.valueOf(b * c) + "3*b*d:" + String.valueOf(3 * b * d)
                + "C:" + String.valueOf(C));
        double D = B * B - 4 * A * C;
        double p;
        System.out.println("B*B:" + String.valueOf(B * B) + "4*A*C:" + String.valueOf(4 * A * C)
                + "DET:" + String.valueOf(D));
        // A = B = 0 is the triple-root case, x = −c/b. Here p is set but shuju is not written,
        // because Δ is then 0 and the Δ = 0 branch below requires non-zero A and B.
        if (A == 0 && B == 0) {
            p = -c * 1.0 / b;
        } else {
            p = 0;
        }
        // With a positive discriminant there is one real root, (−b − (K + N))/(3a), where K and N
        // are real cube roots of A·b + 1.5a(−B ± √Δ). That root fills all three slots.
        if (D > 0) {
            double K = getCubeRoot(A * b + 1.5 * a * (-B + Math.sqrt(D)));
            double N = getCubeRoot(A * b + 1.5 * a * (-B - Math.sqrt(D)));
            p = (-b * 1.0 - (K + N)) / (3 * a);
            double P = Math.sqrt(K - N);
            double Q = getCubeRoot(A * b + 1.5 * a * (-B + Math.sqrt(D)));
            double E = Math.sqrt(3.0);
            shuju[0] = p;
            shuju[1]=p;
            shuju[2] = p;
        }
        // D = 0 with A and B non-zero gives the roots −b/a + K and a double root −K/2. Here K is
        // B/A.
        if (D == 0 && A != 0 && B != 0) {
            double K = B / A;
            p = (-b * 1.0) / a + K;
            double L1 = -K * 0.5;
            double L2 = -K * 0.5;
            shuju[0] = p;
            shuju[1] =L1;
            shuju[2]=L2;
        }
        // A negative discriminant gives three real roots by the trigonometric form with θ =
        // acos(T)/3. Example: x³ − 6x² + 11x − 6 has A 3, B −12 and Δ −12, so T = 0 and θ = π/6,
        // and the roots come out 1, 3 and 2 in that slot order.
        if (D < 0) {
            double T = (2 * A * b - 3 * a * B) / (2 * A * Math.sqrt(A));
            double theta = Math.acos(T) / 3;
            double u = Math.cos(theta);
            double v = Math.sin(theta);
            double w = Math.sqrt(3.0);
            p = (-b - 2 * Math.sqrt(A) * u) / (3 * a);
            double p1 = (-b - 2 * Math.sqrt(A) * u) / (3 * a);
            double p2 = (-b + Math.sqrt(A) * (u + w * v)) / (3 * a);
            double p3 = (-b + Math.sqrt(A) * (u - w * v)) / (3 * a);
            shuju[0] = p1;
            shuju[1]=p2;
            shuju[2]=p3;
        }
        return p;
    }

    /**
     * Real cube root keeping the sign, because Math.pow returns NaN for a negative base with a
     * fractional exponent. Example: −8 gives −2.
     */
    public static double getCubeRoot(double x) {
        if (x < 0)
            return -Math.pow(-x, (double) 1 / (double) 3);
        if (x == 0)
            return 0;
        return Math.pow(x, (double) 1 / (double) 3);
    }

    //追赶法求解三对角矩阵
    public static float[] calculateJuzhen(float[] u, int n, float[] a, float[] b, float[] c, float[] f)
    {
        // Tridiagonal solve by forward elimination and back substitution. It divides by the
        // running pivots without pivoting, so it depends on the diagonal dominance the spline
        // system has whenever the knot spacings are positive. a[0] is never read. The c and f
        // arrays are overwritten with the reduced coefficients.
        c[0] = c[0] / b[0];
        f[0] = f[0] / b[0];
        for(int i = 1; i < n; i++)
        {
            c[i] = c[i] / (b[i] - a[i] * c[i-1]);
            f[i] = (f[i] - a[i] * f[i-1])/(b[i] - a[i] * c[i-1]);
        }
        // Back substitution starts from the last unknown, which after the sweep equals the reduced
        // right side. For n = 1 the result is simply f[0]/b[0].
        u[n-1] = f[n-1];
        for(int i = n-2; i>=0; i--)
        {
            u[i] = f[i] - c[i] * u[i+1];
        }
        return u;
    }


    /**
     * Turns a reading string into an int. A "1A" prefix on a 10-character value, or an "A" prefix
     * on a 9-character value, is stripped to its last 8 characters. Any other length with a prefix
     * becomes "00000000", and unprefixed values are parsed as they are. Example: "1A00001234"
     * gives 1234.
     */
    public int Analyse_Data(int g,String[] TempValue) {
        String sa = "00000000";
        String sinckk = TempValue[g];
        int asa = 0;
        // Any failure leaves sa at "00000000", so the method returns 0: a string shorter than the
        // prefix test, a null entry, a non-numeric string or a number outside int range.
        try {
            if (sinckk.substring(0, 2).equals("1A")) {
                if (sinckk.length() == 10) {
                    sinckk = sinckk.substring(2, 10);
                } else {
                    sinckk = "00000000";
                }
            } else if (sinckk.substring(0, 1).equals("1")) {
                if (sinckk.substring(1, 3).equals("A")) {
                    if (sinckk.length() == 10) {
                        sinckk = sinckk.substring(2, 10);
                    } else {
                        sinckk = "00000000";
                    }
                }
            } else if (sinckk.substring(0, 1).equals("A")) {
                if (sinckk.length() == 9) {
                    sinckk = sinckk.substring(1, 9);
                } else {
                    sinckk = "00000000";
                }
            }

            Integer.valueOf(sinckk);//校验是否为整数
            sa = sinckk;
        } catch (Exception e) {

        }

        try {
            asa = Integer.valueOf(sa);

        } catch (Exception e) {

        }

        return asa;
    }

    //16进制转double
    public double ReadDouble(String address,int j)
    {
        // Decodes 16 hex characters as 8 bytes. The decimal values of the first seven bytes are
        // joined as digits, parsed and divided by 10⁶. The eighth byte carries a signed
        // power-of-ten exponent.
        double p;
        String d = "";
        int ad [] = new int[8];//临时存放整数位分量的数组
        if(j==0)
        {
            for (int i = 0; i < 8; i++) {
                // Bytes are joined without zero padding, so 0x05 adds "5" and 0x12 adds "18". The
                // mantissa's digit count therefore depends on the byte values.
                ad[i] = Integer.valueOf(address.substring(2*i, 2*i+2), 16);//整数部分以十进制存储
            }
            for (int i =0;i<7;i++) {
                d += String.valueOf(ad[i]);
            }
            p = CS.StrToDouble(d) / 1000000.0;
            d = Integer.toBinaryString(ad[7]);//指数部分以二进制存储
            d = CS.zeroAddzdy(d, 16);//不足16位补零
        } else  if(j==1)
        {
            for (int i = 0; i < 8; i++) {
                ad[i] = Integer.valueOf(address.substring(2*i, 2*i+2), 16);//整数部分以十进制存储
            }
            for (int i =  0;i<7; i++) {
                d += String.valueOf(ad[i]);
            }
            p = CS.StrToDouble(d) / 1000000.0;
            d = Integer.toBinaryString(ad[7]);//指数部分以二进制存储
            d = CS.zeroAddzdy(d, 16);//不足16位补零

        }else if(j==2)
        {
            for (int i = 0; i < 8; i++) {
                ad[i] = Integer.valueOf(address.substring(2*i, 2*i+2), 16);//整数部分以十进制存储
            }
            for (int i =  0;i<7; i++) {
                d += String.valueOf(ad[i]);
            }
            p = CS.StrToDouble(d) / 1000000.0;
            d = Integer.toBinaryString(ad[7]);//指数部分以二进制存储
            d = CS.zeroAddzdy(d, 16);//不足16位补零
        }
        else
        {
            p=0;
        }

        // After padding, bit 7 of the last byte is the exponent sign (0 multiplies and 1 divides)
        // and the low 7 bits are its size. Example: "0102030000000083" gives 1230000/10⁶ = 1.23,
        // and 0x83 gives sign 1 and size 3, for 0.00123.
        if (!d.equals("00000000")){
            int a =  Integer.valueOf(d.substring(d.length()-8,d.length()-7));
            int b = Integer.valueOf(d.substring(d.length()-7,d.length()),2);
            if (a == 0)
            {
                p= p*Math.pow(10,b);
            }
            else
                p = p*Math.pow(10,-b);
        }
        return p;
    }

    /**
     * i = 0 refits row j and then inverts it at TC[j]. i = 1 inverts using the coefficients
     * already in a0 and a1. The direction is chosen by whether the row's last point is above its
     * first. Any exception is printed and 0.0 is returned, and other values of i also return 0.0.
     */
    public double calculate(int i,int j,boolean isLeftoverber,boolean islg,int PEAK_Width,int TestPoint_Left_Value){
        double result = 0.0;
        try {
            if (i == 1) {		//求峰的面积
                if (ld_Y[j][0] < ld_Y[j][li_Count - 1])
                    result = GetChromaRise(TC[j], ld_X[j], ld_Y[j], isLeftoverber, islg, a0, a1, PEAK_Width, TestPoint_Left_Value);
                else
                    result = GetChromaDescend(TC[j], ld_X[j], ld_Y[j], isLeftoverber, islg, a0, a1, PEAK_Width, TestPoint_Left_Value);
            } else if (i == 0) {	//求阈值
                double[] coefficient = new double[2];
                // The fit branch judges direction at index PEAK_Width−1, while the inversion-only
                // branch uses li_Count−1, so the two can disagree for the same row.
                if (ld_Y[j][0] < ld_Y[j][PEAK_Width - 1]) {

                    FitRise(ld_X[j], ld_Y[j], isLeftoverber, islg, ItemNum, PEAK_Width, TestPoint_Left_Value,TC[j],coefficient);

                    result = GetChromaRise(TC[j],ld_X[j], ld_Y[j],isLeftoverber, islg, a0, a1, PEAK_Width, TestPoint_Left_Value);
                }
                else
                {

                    FitDescend(ld_X[j],ld_Y[j],isLeftoverber,islg,ItemNum,PEAK_Width,TestPoint_Left_Value,TC[j],coefficient);

                    result = GetChromaDescend(TC[j],ld_X[j],ld_Y[j],isLeftoverber,islg,a0,a1,PEAK_Width,TestPoint_Left_Value);

                }
            }

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Fits polynomials of increasing degree to a falling curve, leaving the chosen coefficients in
     * a0 and, in two-segment mode, a1. The return value reports which fits were stored, and the
     * caller then inverts with GetChromaDescend.
     */
    public int FitDescend(double[] li_rX,double[] li_rY,boolean isLeftoverber,boolean islg,int[] ComCoe,int PEAK_Width,int TestPoint_Left_Value,double tc,double[] ld_coe)
    {
        int jcount = 0;
        int returnValue;
        double[] ld_x = new double[16];
        double[] ld_x_back = new double[16];
        double[] ld_y = new double[16];
        double[] ld_y_back = new double[16];
        double[][] ld_Ma_front = new double [6][10];
        double[][] ld_Ma_back = new double [6][10];
        for(int i=0;i<6;i++)
        {
            for(int j=0;j<10;j++)
            {
                ld_Ma_front[i][j] = 0;
                ld_Ma_back[i][j] = 0;
            }
        }
        int rebuildCountnum;

        // Two-segment mode needs at least 3 front points. The front takes the first
        // TestPoint_Left_Value points. The back starts at index TestPoint_Left_Value−1, so both
        // segments share the boundary point.
        if (isLeftoverber)
        {
            if (TestPoint_Left_Value < 3) return 0;
            for (int i = 0; i < 16; i++)
            {
                if (i < TestPoint_Left_Value)
                {
                    ld_x[i] = li_rX[i];
                    ld_y[i] = li_rY[i];
                }
                else
                {
                    ld_x_back[i - TestPoint_Left_Value] = li_rX[i - 1];
                    ld_y_back[i - TestPoint_Left_Value] = li_rY[i - 1];
                }
            }
            jcount = TestPoint_Left_Value;

            // In log mode, points with non-positive x are removed by shifting the rest left before
            // log10 is applied, and jcount shrinks to match. The back segment is transformed over
            // PEAK_Width − TestPoint_Left_Value + 1 points.
            if (islg)
            {
                double S = ld_y[0];
                for (int i = 0; i < jcount; i++)
                {
                    if (ld_x[i] <= 0)
                    {
                        for(int j = i;j<jcount;j++)
                        {
                            ld_x[j] = ld_x[j+1];
                            ld_y[j] = ld_y[j+1];
                        }
                        jcount = jcount-1;
                        i--;
                    }
                    else {
                        ld_x[i] = Math.log10(ld_x[i]);
                    }
                }
                for (rebuildCountnum = 0; rebuildCountnum < PEAK_Width - TestPoint_Left_Value + 1; rebuildCountnum++)
                {
                    ld_x_back[rebuildCountnum] = Math.log10(ld_x_back[rebuildCountnum]);
                }

            }
            else
            {
                rebuildCountnum = PEAK_Width - TestPoint_Left_Value + 1;
            }
        }
        else
        {
            // Single-segment mode keeps leading points until the first zero y, so jcount counts
            // only the unbroken non-zero prefix. PEAK_Width may not exceed the 16-slot buffers.
            for(int i = 0;i<PEAK_Width;i++){
                if(li_rY[i] != 0)
                {
                    ld_x[i] = li_rX[i];
                    ld_y[i] = li_rY[i];
                    jcount++;
                }
                else
                    break;
            }
            if(islg)
            {
                double Y = ld_y[0];
                for (int i = 0; i < jcount; i++)
                {
                    if (ld_x[i] <= 0)
                    {
                        for(int j = i;j<jcount;j++)
                        {
                            ld_x[j] = ld_x[j+1];
                            ld_y[j] = ld_y[j+1];
                        }
                        jcount = jcount-1;
                        i--;
                    }
                    else
                    {
                        ld_x[i] = Math.log10(ld_x[i]);
                    }
                }
            }
            rebuildCountnum =0;


        }
        int li_ZX,li_A;
        // A zero appointed power tries every degree from 1 to li_ComMaxpower; otherwise only the
        // appointed degree is fitted. Example: appointed 0 and maximum 3 tries degrees 1, 2 and 3,
        // while appointed 2 tries degree 2 alone. The candidate table has 6 rows and evaluation
        // stops at degree 6.
        if (li_ComAppointpower == 0)
        {
            li_ZX = li_ComMaxpower;
            li_A = 0;
        }
        else
        {
            li_A = li_ComAppointpower - 1;
            li_ZX = li_ComAppointpower;
        }

        // Starts as the error ceiling: a candidate is selected only if its sum of squared
        // residuals is at most 10, and each selection lowers the ceiling.
        double ld_Dt_front = 10;
        if (!isLeftoverber)
        {
            int li_Power = li_A + 1;
            int li_Ma_A = 0;
            for (; li_A < li_ZX && jcount >= 3; li_A++)
            {
                for (int m = 0; m < 16; m++)
                {
                    a0[m] = 0;
                }
                // LeastSquare.polyfit leaves its coefficients in the static LeastSquare.a array,
                // which is copied into a0 straight after each call.
                LeastSquare.polyfit(jcount, ld_x, ld_y, li_Power);

                for (int m = 0; m < 16; m++)
                {
                    a0[m] = LeastSquare.a[m];
                }
                double ld_last = ld_x[jcount - 1];
                if (ld_last + 0.0001 >= (islg ? ld_last - 0.06 : ld_last * 19.0 / 20.0))
                {
                    for (int m = 0; m < li_Power + 1; m++)
                    {
                        ld_Ma_front[li_Ma_A][m] = a0[m];
                    }
                    li_Ma_A++;
                }
                li_Power++;
            }
            int li_Best = 0;
            returnValue = 0;
            // Picks the stored fit with the smallest squared error, a later fit winning a tie. If
            // none reaches the ceiling, returnValue stays 0 and row 0 is used, which is all zeros
            // when nothing was stored.
            for (int m = 0; m < li_Ma_A; m++)
            {
                double ld_E = 0;
                for (int n = 0; n < jcount; n++)
                {
                    double ld_Ma_X = ld_x[n];
                    double ld_Ma_Y = ld_Ma_front[m][0] + ld_Ma_front[m][1] * ld_Ma_X + ld_Ma_front[m][2] * ld_Ma_X * ld_Ma_X + ld_Ma_front[m][3] * ld_Ma_X * ld_Ma_X * ld_Ma_X + ld_Ma_front[m][4] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X + ld_Ma_front[m][5] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X + ld_Ma_front[m][6] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X;
                    double ld_abs = Math.abs(ld_y[n] - ld_Ma_Y);
                    ld_E = ld_E + ld_abs * ld_abs;
                }
                if (ld_Dt_front >= ld_E)
                {
                    li_Best = m;
                    ld_Dt_front = ld_E;
                    returnValue = 1;
                }
            }
            for (int m = 0; m <= 6; m++)
            {
                a0[m] = ld_Ma_front[li_Best][m];
            }
        }
        else
        {
            int li_Power = li_A + 1;
            int li_Ma_A = 0;
            for (; li_A < li_ZX && jcount >= 3; li_A++)
            {
                for (int m = 0; m < 16; m++)
                {
                    a0[m] = 0;
                }
                LeastSquare.polyfit(jcount, ld_x, ld_y, li_Power);
                for (int m = 0; m < 16; m++)
                {
                    a0[m] = LeastSquare.a[m];
                }
                double ld_limit = islg ? ld_x[jcount - 1] - 0.06 : ld_x[jcount - 1] * 19.0 / 20.0;
                if (ld_limit >= ld_limit)
                {
                    for (int m = 0; m < li_Power + 1; m++)
                    {
                        ld_Ma_front[li_Ma_A][m] = a0[m];
                    }
                    li_Ma_A++;
                }
                li_Power++;
            }
            // The front segment is ranked by sqrt(SSfit/SStot), with both sums measured from the
            // mean of y. A candidate wins only when that ratio exceeds the current best, which
            // starts at 10; otherwise row 0 is kept.
            double ld_A = 0;
            for (int m = 0; m < jcount; m++)
            {
                ld_A = ld_A + ld_y[m];
            }
            double ld_y_avg = ld_A / jcount;
            double ld_Ma_temp = 10;
            int li_Best = 0;
            for (int m = 0; m < li_Ma_A; m++)
            {
                double ld_E1 = 0, ld_E2 = 0;
                for (int n = 0; n < jcount; n++)
                {
                    double ld_Ma_X = ld_x[n];
                    ld_E2 = ld_E2 + (ld_y[n] - ld_y_avg) * (ld_y[n] - ld_y_avg);
                    double ld_Ma_Y = (ld_Ma_front[m][0] + ld_Ma_front[m][1] * ld_Ma_X + ld_Ma_front[m][2] * ld_Ma_X * ld_Ma_X + ld_Ma_front[m][3] * ld_Ma_X * ld_Ma_X * ld_Ma_X + ld_Ma_front[m][4] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X + ld_Ma_front[m][5] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X + ld_Ma_front[m][6] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X) - ld_y_avg;
                    ld_E1 = ld_E1 + ld_Ma_Y * ld_Ma_Y;
                }
                double ll = Math.sqrt(ld_E1 / ld_E2);
                if (ld_Ma_temp < ll)
                {
                    li_Best = m;
                    ld_Ma_temp = ll;
                }
            }
            for (int m = 0; m < 16; m++)
            {
                a0[m] = 0;
            }
            for (int m = 0; m <= 6; m++)
            {
                a0[m] = ld_Ma_front[li_Best][m];
            }

            // The back segment gets its own degree range from li_ComAppointpowerTwo, chosen by the
            // same rule, and is fitted only with at least 3 points.
            int li_ZX2, li_B;
            if (li_ComAppointpowerTwo == 0)
            {
                li_ZX2 = li_ComMaxpower;
                li_B = 0;
            }
            else
            {
                li_B = li_ComAppointpowerTwo - 1;
                li_ZX2 = li_ComAppointpowerTwo;
            }
            int li_Power2 = li_B + 1;
            int li_Ma_f = 0;
            for (; li_B < li_ZX2 && rebuildCountnum >= 3; li_B++)
            {
                for (int m = 0; m < 16; m++)
                {
                    a1[m] = 0;
                }
                LeastSquare.polyfit(rebuildCountnum, ld_x_back, ld_y_back, li_Power2);
                for (int m = 0; m < 16; m++)
                {
                    a1[m] = LeastSquare.a[m];
                }
                double ld_limit = islg ? ld_x_back[rebuildCountnum - 1] - 0.06 : ld_x_back[rebuildCountnum - 1] * 19.0 / 20.0;
                if (ld_limit >= ld_limit)
                {
                    for (int m = 0; m < li_Power2 + 1; m++)
                    {
                        ld_Ma_back[li_Ma_f][m] = a1[m];
                    }
                    li_Ma_f++;
                }
                li_Power2++;
            }
            // Back candidates are ranked by squared error against the ceiling of 10, since in this
            // mode no front fit lowered it.
            int li_Best2 = 0;
            int li_Ma_temp = 0;
            for (int m = 0; m < li_Ma_f; m++)
            {
                double ld_E = 0;
                for (int n = 0; n < rebuildCountnum; n++)
                {
                    double ld_Ma_X = ld_x_back[n];
                    double ld_Ma_Y = ld_Ma_back[m][0] + ld_Ma_back[m][1] * ld_Ma_X + ld_Ma_back[m][2] * ld_Ma_X * ld_Ma_X + ld_Ma_back[m][3] * ld_Ma_X * ld_Ma_X * ld_Ma_X + ld_Ma_back[m][4] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X + ld_Ma_back[m][5] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X + ld_Ma_back[m][6] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X;
                    double ld_abs = Math.abs(ld_y_back[n] - ld_Ma_Y);
                    ld_E = ld_E + ld_abs * ld_abs;
                }
                if (ld_Dt_front >= ld_E)
                {
                    li_Ma_temp = m + 1;
                    ld_Dt_front = ld_E;
                    li_Best2 = m;
                }
            }

            for (int m = 0; m < 16; m++)
            {
                a1[m] = 0;
            }
            // li_Ma_temp ends as the index of the highest non-zero coefficient of the chosen back
            // fit. A linear fit gives 1 and returns 2. With no back fit, the copied row is all
            // zeros and the method returns 1.
            for (int m = 0; m <= 6; m++)
            {
                a1[m] = ld_Ma_back[li_Best2][m];
                if (a1[m] != 0)
                    li_Ma_temp = m;
            }
            if (li_Ma_temp == 0)
            {
                returnValue = 1;
            }
            else
            {
                returnValue = 2;
            }

        }
        return returnValue;
    }




    /**
     * Fits polynomials of increasing degree to a rising curve, keeping only fits that never
     * decrease across the data. The chosen coefficients go into a0 and, in two-segment mode, a1,
     * and GetChromaRise uses them afterwards.
     */
    public int FitRise(double[] li_rX,double[] li_rY,boolean isLeftoverber,boolean islg,int[] ComCoe,int PEAK_Width,int TestPoint_Left_Value,double tc,double[] ld_coe)
    {
        int jcount = 0;
        int returnValue;
        double[] ld_x = new double[16];
        double[] ld_x_back = new double[16];
        double[] ld_y = new double[16];
        double[] ld_y_back = new double[16];
        double[][] ld_Ma_front= new double[6][10];
        double[][] ld_Ma_back= new double[6][10];
        for(int i=0;i<6;i++)
        {
            for(int j=0;j<10;j++)
            {
                ld_Ma_front[i][j] = 0;
                ld_Ma_back[i][j] = 0;
            }
        }

        int  rebuildCountnum;

        // Point selection, log handling and degree range follow FitDescend: a front of
        // TestPoint_Left_Value points and a back that shares the boundary point.
        if (isLeftoverber)
        {
            if (TestPoint_Left_Value < 3) return 0;
            for (int i = 0; i < 16; i++)
            {
                if (i < TestPoint_Left_Value)
                {
                    ld_x[i] = li_rX[i];
                    ld_y[i] = li_rY[i];
                }
                else
                {
                    ld_x_back[i - TestPoint_Left_Value] = li_rX[i - 1];
                    ld_y_back[i - TestPoint_Left_Value] = li_rY[i - 1];
                }
            }
            jcount = TestPoint_Left_Value;

            if (islg)
            {
                double S = ld_y[0];
                for (int i = 0; i < jcount; i++)
                {
                    if (ld_x[i] <= 0)
                    {
                        for(int j = i;j<jcount;j++)
                        {
                            ld_x[j] = ld_x[j+1];
                            ld_y[j] = ld_y[j+1];
                        }
                        jcount = jcount-1;
                        i--;
                    }
                    else {
                        ld_x[i] = Math.log10(ld_x[i]);
                    }
                }
                for (rebuildCountnum = 0; rebuildCountnum < PEAK_Width - TestPoint_Left_Value + 1; rebuildCountnum++)
                {
                    ld_x_back[rebuildCountnum] = Math.log10(ld_x_back[rebuildCountnum]);
                }

            }
            else
            {
                rebuildCountnum = PEAK_Width - TestPoint_Left_Value + 1;
            }
        }
        else
        {
            for(int i = 0;i<PEAK_Width;i++){
                if(li_rY[i] != 0)
                {
                    ld_x[i] = li_rX[i];
                    ld_y[i] = li_rY[i];
                    jcount++;
                }
                else
                    break;
            }
            if(islg)
            {
                double Y = ld_y[0];
                for (int i = 0; i < jcount; i++)
                {
                    if (ld_x[i] <= 0)
                    {
                        for(int j = i;j<jcount;j++)
                        {
                            ld_x[j] = ld_x[j+1];
                            ld_y[j] = ld_y[j+1];
                        }
                        jcount = jcount-1;
                        i--;
                    }
                    else
                    {
                        ld_x[i] = Math.log10(ld_x[i]);
                    }
                }
            }
            rebuildCountnum =0;


        }
        int li_ZX,li_A;
        if (li_ComAppointpower == 0)
        {
            li_ZX = li_ComMaxpower;
            li_A = 0;
        }
        else
        {
            li_A = li_ComAppointpower - 1;
            li_ZX = li_ComAppointpower;
        }
        double ld_Dt_front = 10;

        if (!isLeftoverber)
        {
            int li_Power = li_A + 1;
            int li_Ma_A = 0;
            for (; li_A < li_ZX && jcount >= 3; li_A++)
            {
                for(int m=0;m<16;m++)
                {
                    a0[m] = 0;
                }
                LeastSquare.polyfit(jcount, ld_x, ld_y, li_Power);
                for(int m=0;m<16;m++)
                {
                    a0[m] = LeastSquare.a[m];
                }
                // Monotonic test: the fitted curve is walked from the first to the last x in steps
                // of 0.01 in log mode or 0.1 otherwise. The fit is rejected if any step gives a
                // smaller value than the one before.
                int li_Ma_B = 1;
                double ld_Ma_X = ld_x[0];

                while (ld_Ma_X <= ld_x[jcount - 1])
                {
                    double ld_Ma_Y = a0[0] + a0[1] * ld_Ma_X + a0[2] * ld_Ma_X * ld_Ma_X + a0[3] * ld_Ma_X * ld_Ma_X * ld_Ma_X + a0[4] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X + a0[5] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X + a0[6] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X;
                    if (islg)
                    {
                        ld_Ma_X += 0.01;
                    }
                    else
                    {
                        ld_Ma_X += 0.1;
                    }
                    if (a0[0] + a0[1] * ld_Ma_X + a0[2] * ld_Ma_X *ld_Ma_X + a0[3] * ld_Ma_X * ld_Ma_X * ld_Ma_X + a0[4] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X + a0[5] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X + a0[6] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X < ld_Ma_Y)
                    {
                        li_Ma_B = 0;
                        break;
                    }
                }
                if (li_Ma_B == 1)//如果是连续单增函数
                {
                    for (int m = 0; m < li_Power + 1; m++)//把该阶数的参数放入二维数组中
                    {
                        ld_Ma_front[li_Ma_A][m] = a0[m];
                    }
                    li_Ma_A++;
                }
                li_Power++;
            }
            // When no degree produces a non-decreasing fit in single-segment mode, a0 is zeroed
            // and 0 is returned.
            if (li_Ma_A == 0)
            {
                for(int m=0;m<16;m++)
                {
                    a0[m] = 0;
                }
                return 0;
            }
            double ld_A = 0;
            for (int m = 0; m < jcount; m++)
            {
                ld_A = ld_A + ld_y[m];
            }
            double ld_y_avg = ld_A / jcount;
            // Keeps the candidate with the largest sqrt(SSfit/SStot). A fit that matches every
            // point exactly scores 1, and any positive score sets the return value to 1.
            double ld_Ma_temp = 0;
            int li_Best = 0;
            returnValue = 0;
            for (int m = 0; m < li_Ma_A; m++)
            {
                double ld_E1 = 0, ld_E2 = 0;
                for (int n = 0; n < jcount; n++)
                {
                    double ld_Ma_X = ld_x[n];
                    ld_E2 = ld_E2 + (ld_y[n] - ld_y_avg) * (ld_y[n] - ld_y_avg);
                    double ld_Ma_Y = (ld_Ma_front[m][0] + ld_Ma_front[m][1] * ld_Ma_X + ld_Ma_front[m][2] * ld_Ma_X * ld_Ma_X + ld_Ma_front[m][3] * ld_Ma_X * ld_Ma_X * ld_Ma_X + ld_Ma_front[m][4] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X + ld_Ma_front[m][5] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X + ld_Ma_front[m][6] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X) - ld_y_avg;
                    ld_E1 = ld_E1 + ld_Ma_Y * ld_Ma_Y;
                }
                double qq = Math.sqrt(ld_E1 / ld_E2);
                if (ld_Ma_temp < qq)
                {
                    li_Best = m;
                    ld_Ma_temp = qq;
                    returnValue = 1;
                }
            }
            for (int m = 0; m <= 6; m++)
            {
                a0[m] = ld_Ma_front[li_Best][m];
            }
        }
        else
        {
            int li_Power = li_A + 1;
            int li_Ma_A = 0;
            for (; li_A < li_ZX && jcount >= 3; li_A++)
            {
                for(int m=0;m<16;m++)
                {
                    a0[m] = 0;
                }
                LeastSquare.polyfit(jcount, ld_x, ld_y, li_Power);
                for(int m=0;m<16;m++)
                {
                    a0[m] = LeastSquare.a[m];
                }
                int li_Ma_B = 1;
                double ld_Ma_X = ld_x[0];
                while (ld_Ma_X <= ld_x[jcount - 1])
                {
                    double ld_Ma_Y = a0[0] + a0[1] * ld_Ma_X + a0[2] * ld_Ma_X * ld_Ma_X + a0[3] * ld_Ma_X * ld_Ma_X * ld_Ma_X + a0[4] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X + a0[5] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X + a0[6] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X;
                    if (islg)
                    {
                        ld_Ma_X += 0.01;
                    }
                    else
                    {
                        ld_Ma_X += 0.1;
                    }
                    if (a0[0] + a0[1] * ld_Ma_X + a0[2] * ld_Ma_X * ld_Ma_X + a0[3] * ld_Ma_X * ld_Ma_X * ld_Ma_X + a0[4] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X + a0[5] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X + a0[6] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X < ld_Ma_Y)
                    {
                        li_Ma_B = 0;
                        break;
                    }
                }
                if (li_Ma_B == 1)
                {
                    for (int m = 0; m < li_Power + 1; m++)
                    {
                        ld_Ma_front[li_Ma_A][m] = a0[m];
                    }
                    li_Ma_A++;
                }
                li_Power++;
            }
            // li_Front records whether a front fit survived: 1 if so, else 0 with a0 cleared. The
            // back segment is then fitted independently.
            int li_Front;
            if (li_Ma_A == 0)
            {
                for(int m=0;m<16;m++)
                {
                    a0[m] = 0;
                }
                li_Front = 0;
            }
            else
            {
                double ld_q = 0;
                for (int m = 0; m < jcount; m++)
                {
                    ld_q = ld_q + ld_y[m];
                }
                double ld_avg = ld_q / jcount;
                double ld_Ma_temp = 0;
                int li_Best = 0;
                for (int m = 0; m < li_Ma_A; m++)
                {
                    double ld_Ma_E1 = 0, ld_Ma_E2 = 0;
                    for (int n = 0; n < jcount; n++)
                    {
                        double ld_Ma_X = ld_x[n];
                        ld_Ma_E2 = ld_Ma_E2 + (ld_y[n] - ld_avg) * (ld_y[n] - ld_avg);
                        double ld_Ma_Y = ld_Ma_front[m][0] + ld_Ma_front[m][1] * ld_Ma_X + ld_Ma_front[m][2] * ld_Ma_X * ld_Ma_X + ld_Ma_front[m][3] * ld_Ma_X * ld_Ma_X * ld_Ma_X + ld_Ma_front[m][4] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X + ld_Ma_front[m][5] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X + ld_Ma_front[m][6] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X - ld_avg;
                        ld_Ma_E1 = ld_Ma_E1 + ld_Ma_Y * ld_Ma_Y;
                    }
                    double kq = Math.sqrt(ld_Ma_E1 / ld_Ma_E2);
                    if (ld_Ma_temp<kq)
                    {
                        li_Best = m;
                        ld_Ma_temp = kq;
                    }
                }
                for(int m=0;m<16;m++)
                {
                    a0[m] = 0;
                }
                for (int m = 0; m <= 6; m++)
                {
                    a0[m] = ld_Ma_front[li_Best][m];
                }
                li_Front = 1;
            }

            int li_ZX2, li_B;
            if (li_ComAppointpowerTwo == 0)
            {
                li_ZX2 = li_ComMaxpower;
                li_B = 0;
            }
            else
            {
                li_B = li_ComAppointpowerTwo - 1;
                li_ZX2 = li_ComAppointpowerTwo;
            }
            int li_Power2 = li_B + 1;
            int li_Ma_f = 0;
            for (; li_B < li_ZX2 && rebuildCountnum >= 3; li_B++)
            {
                for(int m=0;m<16;m++)
                {
                    a1[m] = 0;
                }
                LeastSquare.polyfit(rebuildCountnum, ld_x_back, ld_y_back, li_Power2);
                for(int m=0;m<16;m++)
                {
                    a1[m] = LeastSquare.a[m];
                }
                int li_Ma_B = 1;
                double ld_Ma_X = ld_x_back[0];
                while (ld_Ma_X <= ld_x_back[rebuildCountnum - 1])
                {
                    double ld_Ma_Y = a1[0] + a1[1] * ld_Ma_X + a1[2] * ld_Ma_X * ld_Ma_X + a1[3] * ld_Ma_X * ld_Ma_X * ld_Ma_X + a1[4] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X + a1[5] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X + a1[6] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X;
                    if (islg)
                    {
                        ld_Ma_X += 0.01;
                    }
                    else
                    {
                        ld_Ma_X += 0.1;
                    }
                    if (a1[0] + a1[1] * ld_Ma_X + a1[2] * ld_Ma_X * ld_Ma_X + a1[3] * ld_Ma_X * ld_Ma_X * ld_Ma_X + a1[4] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X + a1[5] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X + a1[6] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X < ld_Ma_Y)
                    {
                        li_Ma_B = 0;
                        break;
                    }

                }
                if (li_Ma_B == 1)
                {
                    for (int m = 0; m < li_Power2 + 1; m++)
                    {
                        ld_Ma_back[li_Ma_f][m] = a1[m];
                    }
                    li_Ma_f++;
                }
                li_Power2++;
            }
            // With no non-decreasing back fit, a1 is cleared and only the front result is
            // returned.
            if (li_Ma_f == 0)
            {
                for(int m=0;m<16;m++)
                {
                    a1[m] = 0;
                }
                return li_Front;
            }

            int li_Best2 = 0;
            int li_Ma_temp = 0;
            for (int m = 0; m < li_Ma_f; m++)
            {
                double ld_Ma_E1 = 0;
                for (int n = 0; n < rebuildCountnum; n++)
                {
                    double ld_Ma_X = ld_x_back[n];
                    double ld_Ma_Y = (ld_Ma_back[m][0] + ld_Ma_back[m][1] * ld_Ma_X + ld_Ma_back[m][2] * ld_Ma_X * ld_Ma_X + ld_Ma_back[m][3] * ld_Ma_X * ld_Ma_X * ld_Ma_X + ld_Ma_back[m][4] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X + ld_Ma_back[m][5] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X + ld_Ma_back[m][6] * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X * ld_Ma_X);
                    double ld_abs = Math.abs(ld_y_back[n] - ld_Ma_Y);
                    ld_Ma_E1 = ld_Ma_E1 + ld_abs * ld_abs;
                }
                // Back fits are ranked by squared error, with a ceiling of 10 as in FitDescend.
                if (ld_Dt_front >= ld_Ma_E1)
                {
                    li_Ma_temp = m + 1;
                    li_Best2 = m;
                    ld_Dt_front = ld_Ma_E1;
                }
            }
            for(int m=0;m<16;m++)
            {
                a1[m] = 0;
            }
            for (int m = 0; m <= 6; m++)
            {
                a1[m] = ld_Ma_back[li_Best2][m];
                if (a1[m] != 0)
                    li_Ma_temp = m;
            }
            // Adds 1 when the chosen back fit has a non-zero coefficient above the constant term.
            // So 2 means both segments were fitted with a non-constant back curve.
            returnValue = li_Ma_temp != 0 ? li_Front + 1 : li_Front;
        }
        return returnValue;
    }


    /**
     * Inverts a falling fitted curve: finds the x at which the polynomial in a0, or a1 for the
     * back segment, equals tc. In log mode the answer is 10 raised to the solved log value. Values
     * outside the data are extrapolated or returned as 0 or −1.
     */
    public double GetChromaDescend(double tc, double[] li_pointx, double[] li_pointy, boolean isLeftoverber, boolean islg, double[] a0, double[] a1, int TC_Num, int TestPoint_Left_Value)
    {
        double[] ld_a = a0;
        double[] ld_b = a1;
        int li_A = 0;
        double S_x, S;
        double[] li_rX = new double[16];
        double[] li_rX2 = new double[16];
        double[] li_rY = new double[16];
        double[] li_rY2 = new double[16];

        // Two-segment mode returns 0 when there are fewer than 4 front points. The split and the
        // log transform repeat those in FitDescend, so the x values here line up with the fitted
        // coefficients.
        if (isLeftoverber)
        {
            if (TestPoint_Left_Value < 4) return 0;
            for(int i = 0;i<16;i++)
            {
                if (i < TestPoint_Left_Value)
                {
                    li_rX[i] = li_pointx[i];
                    li_rY[i] = li_pointy[i];
                }
                else
                {
                    li_rX2[i - TestPoint_Left_Value] = li_pointx[i - 1];
                    li_rY2[i - TestPoint_Left_Value] = li_pointy[i - 1];

                }
            }
            li_A = TestPoint_Left_Value;
            if (islg)
            {
                // S_x and S keep the first raw point, taken before log conversion, and anchor the
                // proportional extrapolation used below the first point.
                S_x = li_rX[0];
                S = li_rY[0];
                for (int i = 0; i < li_A; i++)
                {
                    if (li_rX[i] <= 0)
                    {
                        for(int j = i;j<li_A;j++)
                        {
                            li_rX[j] = li_rX[j+1];
                            li_rY[j] = li_rY[j+1];
                        }
                        li_A = li_A-1;
                        i--;
                    }
                    else {
                        li_rX[i] = Math.log10(li_rX[i]);
                    }
                }
                for (int i = 0; i < TC_Num - TestPoint_Left_Value + 1; i++)
                {
                    li_rX2[i] = Math.log10(li_rX2[i]);
                }

            }
            else
            {
                S_x = 0;
                S = 0;
            }
        }
        else
        {
            for(int i = 0;i<TC_Num;i++){
                if(li_pointy[i] != 0)
                {
                    li_rX[i] = li_pointx[i];
                    li_rY[i] = li_pointy[i];
                    li_A++;
                }
                else
                    break;
            }
            if(islg)
            {
                S_x = li_rX[0];
                S = li_rY[0];
                for (int i = 0; i < li_A; i++)
                {
                    if (li_rX[i] <= 0)
                    {
                        for(int j = i;j<li_A;j++)
                        {
                            li_rX[j] = li_rX[j+1];
                            li_rY[j] = li_rY[j+1];
                        }
                        li_A = li_A-1;
                        i--;
                    }
                    else li_rX[i] = Math.log10(li_rX[i]);
                }
            }
            else
            {
                S_x = 0;
                S = 0;
            }
        }
        double ld_x, ld_y;
        int li_TestPoint;
        if (!isLeftoverber)
        {
            // Finds the first point whose fitted value is no longer above tc, i.e. the segment
            // where the falling curve crosses tc.
            for (li_TestPoint = 0; li_TestPoint < li_A; li_TestPoint++)
            {
                double li_x = li_rX[li_TestPoint];
                ld_y = ld_a[0] + ld_a[1] * li_x + ld_a[2] * li_x * li_x + ld_a[3] * li_x * li_x * li_x + ld_a[4] * li_x * li_x * li_x * li_x + ld_a[5] * li_x * li_x * li_x * li_x * li_x + ld_a[6] * li_x * li_x * li_x * li_x * li_x * li_x;
                if (!(ld_y > tc)) break;
            }


            // These overrides mark tc above the first reading as left of the range (index 0) and
            // tc below the last reading as right of it (index li_A).
            if (tc > li_rY[0])
            {
                li_TestPoint = 0;
            }
            if (tc<li_rY[li_A - 1])
            {
                li_TestPoint = li_A;
            }

            // Interior case: bisection between the neighbouring x values. In log mode results
            // below the first x are raised to it.
            if (li_TestPoint>0 && li_TestPoint < li_A)
            {
                ld_y = FindY(ld_a, li_rX[li_TestPoint - 1], li_rX[li_TestPoint], tc);
                if (islg)
                {
                    ld_y = Math.pow(10, ld_y);

                    if (ld_y < Math.pow(10, li_rX[0])){
                        return Math.pow(10, li_rX[0]);
                    }

                }
                return ld_y;
            }
            else if (li_TestPoint != li_A )
            {
                if (li_TestPoint==0)
                {
                    if (!islg)
                    {
                        if (tc < li_rY[0])
                            return -1;
                        return 0;
                    }
                    // When the first point was not removed, li_rY[0] equals S, and the result is
                    // 10^(x0 − 0.1), a tenth of a decade below the first x. Example: a raw first x
                    // of 10 gives about 7.94.
                    if (li_rY[0] - S == 0)
                    {
                        return Math.pow(10, li_rX[0] - 0.1);
                    }
                    if (!islg)
                    {
                        if (tc < li_rY[0])
                            return -1;
                        return 0;
                    }
                    // Otherwise tc is scaled linearly from the anchor point. A result below a
                    // tenth of the first x becomes 0.
                    ld_y = li_rY[0] - S;
                    ld_x = (tc - S) * ((Math.pow(10, li_rX[0]) - S_x) / ld_y);
                    if (Math.pow(10, li_rX[0]) / 10 > ld_x)
                        return 0;
                    return ld_x;

                }
                else
                {
                    return 0;

                }
            }
            else
            {
                // Beyond the last point, log mode searches one tenth of a decade further and uses
                // that edge if no crossing is found. Linear mode searches 30 units further, then
                // falls back to the last x, which the final step scales by 23/20.
                if (islg)
                {
                    ld_y = FindY(ld_a, li_rX[li_TestPoint - 1], li_rX[li_TestPoint - 1] + 0.1, tc);
                    if (ld_y == 0)
                    {
                        ld_y = li_rX[li_TestPoint - 1] + 0.1;
                    }
                    return Math.pow(10, ld_y);
                }
                ld_y = FindY(ld_a, li_rX[li_TestPoint - 1], li_rX[li_TestPoint - 1] + 30, tc);
                if (ld_y != 0)
                {
                    return ld_y;
                }
                ld_x = li_rX[li_TestPoint - 1];
            }
        }
        else
        {
            for (li_TestPoint = 0; li_TestPoint < li_A; li_TestPoint++)
            {
                double li_x = li_rX[li_TestPoint];
                ld_y = ld_a[0] + ld_a[1] * li_x + ld_a[2] * li_x * li_x + ld_a[3] * li_x * li_x * li_x + ld_a[4] * li_x * li_x * li_x * li_x + ld_a[5] * li_x * li_x * li_x * li_x * li_x + ld_a[6] * li_x * li_x * li_x * li_x * li_x * li_x;
                if (!(ld_y > tc)) break;

            }

            // In two-segment mode a tc above the first reading is extrapolated exactly as in the
            // single-segment case.
            if (tc > li_rY[0])
            {
                if (!islg)
                {
                    if (tc < li_rY[0])
                        return -1;
                    return 0;
                }
                if (li_rY[0] - S == 0)
                {
                    return Math.pow(10, li_rX[0] - 0.1);
                }
                if (!islg)
                {
                    if (tc < li_rY[0])
                        return -1;
                    return 0;
                }
                ld_y = li_rY[0] - S;
                ld_x = (tc - S) * ((Math.pow(10, li_rX[0]) - S_x) / ld_y);
                if (Math.pow(10, li_rX[0]) / 10 > ld_x)
                    return 0;
                return ld_x;
            }
            int li_last = li_A - 1;
            // The back readings are compared at index li_A−1, counted in front-segment points.
            // When tc is not below that value, the front fit is tried first, then the back fit.
            if (!(tc < li_rY2[li_last]))
            {
                if (li_TestPoint > 0 && li_TestPoint < li_A)
                {
                    ld_y = FindY(ld_a, li_rX[li_TestPoint - 1], li_rX[li_TestPoint], tc);
                    if (islg)
                    {
                        ld_y = Math.pow(10, ld_y);
                        if (ld_y < Math.pow(10, li_rX[0]))
                            return Math.pow(10, li_rX[0]);
                    }
                    return ld_y;
                }
                int li_TestPoint2;
                for (li_TestPoint2 = 0; li_TestPoint2 < li_A; li_TestPoint2++)
                {
                    double li_x = li_rX2[li_TestPoint2];
                    ld_y = ld_b[0] + ld_b[1] * li_x + ld_b[2] * li_x * li_x + ld_b[3] * li_x * li_x * li_x + ld_b[4] * li_x * li_x * li_x * li_x + ld_b[5] * li_x * li_x * li_x * li_x * li_x + ld_b[6] * li_x * li_x * li_x * li_x * li_x * li_x;
                    if (!(ld_y > tc)) break;

                }
                if (!(tc < li_rY2[li_last]))
                {
                    ld_y = FindY(ld_b, li_rX2[li_TestPoint2 - 1], li_rX2[li_TestPoint2], tc);
                    if (islg)
                    {
                        ld_y = Math.pow(10, ld_y);
                        if (ld_y < Math.pow(10, li_rX2[0]))
                            return Math.pow(10, li_rX2[0]);
                    }
                    return ld_y;
                }
                if (islg)
                {
                    ld_y = FindY(ld_b, li_rX2[li_TestPoint2 - 1], 0.5 + li_rX2[li_TestPoint2 - 1], tc);
                    if (ld_y == 0)
                    {
                        ld_y = li_rX2[li_TestPoint2 - 1] + 0.1;
                    }
                    return Math.pow(10, ld_y);
                }
                ld_y = FindY(ld_b, li_rX2[li_TestPoint2 - 1], li_rX2[li_TestPoint2 - 1] + 30, tc);
                if (ld_y != 0)
                {
                    return ld_y;
                }
                ld_x = li_rX2[li_TestPoint2 - 1];
            }
            else
            {
                if (islg)
                {
                    ld_y = FindY(ld_a, li_rX[li_TestPoint - 1], li_rX[li_TestPoint - 1] + 0.1, tc);
                    if (ld_y == 0)
                    {
                        ld_y = li_rX[li_TestPoint - 1] + 0.1;
                    }
                    return Math.pow(10, ld_y);
                }
                ld_y = FindY(ld_a, li_rX[li_TestPoint - 1], li_rX[li_TestPoint - 1] + 30, tc);
                if (ld_y != 0)
                {
                    return ld_y;
                }
                ld_x = li_rX[li_TestPoint - 1];
            }
        }
        // Reached only after a failed search beyond the last point. Example: a last x of 40
        // returns 46.
        ld_x = ld_x * 23 / 20;
        return ld_x;
    }

    /**
     * Inverts a rising fitted curve, as GetChromaDescend does for a falling one. Here x beyond the
     * data is pushed 5 units past the last point, and a result left of the range can be −1.
     */
    public double GetChromaRise(double tc, double[] li_pointx, double[] li_pointy, boolean isLeftoverber, boolean islg, double[] a0, double[] a1, int TC_Num, int TestPoint_Left_Value)
    {
        double[] ld_a = a0;
        double[] ld_b = a1;
        double[] li_rX = new double[16];
        double[] li_rX2 = new double[16];
        double[] li_rY = new double[16];
        double[] li_rY2 = new double[16];

        int li_A = 0, li_B, li_TestPoint2 = 0;
        double S_x, S;
        int li_TestPoint;
        if (isLeftoverber)
        {
            if (TestPoint_Left_Value < 4) return 0;
            for(int i= 0;i<16;i++)
            {
                if (i < TestPoint_Left_Value)
                {
                    li_rX[i] = li_pointx[i];
                    li_rY[i] = li_pointy[i];
                }
                else
                {
                    li_rX2[i - TestPoint_Left_Value] = li_pointx[i - 1];
                    li_rY2[i - TestPoint_Left_Value] = li_pointy[i - 1];

                }
            }
            li_A = TestPoint_Left_Value;
            if (islg)
            {
                S_x = li_rX[0];
                S = li_rY[0];
                for (int i = 0; i < li_A; i++)
                {
                    if (li_rX[i] <= 0)
                    {
                        for(int j = i;j<li_A;j++)
                        {
                            li_rX[j] = li_rX[j+1];
                            li_rY[j] = li_rY[j+1];
                        }
                        li_A = li_A-1;
                        i--;
                    }
                    else
                    {
                        li_rX[i] = Math.log10(li_rX[i]);
                    }

                }
                for (li_B = 0; li_B < TC_Num - TestPoint_Left_Value + 1; li_B++)
                {
                    li_rX2[li_B] = Math.log10(li_rX2[li_B]);

                }

            }
            else
            {
                // li_B is the back-segment point count, PEAK_Width − TestPoint_Left_Value + 1.
                // Single-segment mode sets it to 0.
                li_B = TC_Num - TestPoint_Left_Value + 1;
                S_x = 0;
                S = 0;
            }
        }
        else
        {
            for(int i = 0;i<TC_Num;i++){
                if(li_pointy[i] != 0)
                {
                    li_rX[i] = li_pointx[i];
                    li_rY[i] = li_pointy[i];
                    li_A++;
                }
                else
                    break;
            }
            if(islg)
            {
                S_x = li_rX[0];
                S = li_rY[0];
                for (int i = 0; i < li_A; i++)
                {
                    if (li_rX[i] <= 0)
                    {
                        for(int j = i;j<li_A;j++)
                        {
                            li_rX[j] = li_rX[j+1];
                            li_rY[j] = li_rY[j+1];
                        }
                        li_A = li_A-1;
                        i--;
                    }
                    else li_rX[i] = Math.log10(li_rX[i]);
                }
            }
            else
            {
                S_x = 0;
                S = 0;
            }
            li_B = 0;
        }
        double ld_y, ld_x;
        if (!isLeftoverber)
        {
            // Stops at the first point whose fitted value is not below tc, i.e. where the rising
            // curve reaches tc.
            for (li_TestPoint = 0; li_TestPoint < li_A; li_TestPoint++)
            {
                double li_x = li_rX[li_TestPoint];
                ld_y = ld_a[0] + ld_a[1] * li_x + ld_a[2] * li_x * li_x + ld_a[3] * li_x * li_x * li_x + ld_a[4] * li_x * li_x * li_x * li_x + ld_a[5] * li_x * li_x * li_x * li_x * li_x + ld_a[6] * li_x * li_x * li_x * li_x * li_x * li_x;
                if (!(ld_y < tc)) break;
            }


            if (tc <li_rY[0])
            {
                li_TestPoint = 0;
            }
            if (tc>li_rY[li_A - 1])
            {
                li_TestPoint = li_A;
            }

            // Interior case: bisection between the neighbouring x values. In log mode a result at
            // or below the first x becomes 10^(x0 − 0.1).
            if (li_TestPoint>0 && li_TestPoint < li_A)
            {
                ld_y = FindY(ld_a, li_rX[li_TestPoint - 1], li_rX[li_TestPoint], tc);
                if (islg)
                {
                    ld_y = Math.pow(10, ld_y);

                    if (ld_y <= Math.pow(10, li_rX[0])){
                        return Math.pow(10, li_rX[0]-0.1);
                    }

                }
                return ld_y;
            }
            else if (li_TestPoint != li_A )
            {
                // Left of the first reading: linear mode returns −1 when tc is below it and 0
                // otherwise. Log mode scales tc from the anchor point and returns −1 if the result
                // falls below a tenth of the first x.
                if (li_TestPoint==0)
                {
                    if (!islg)
                    {
                        if (tc < li_rY[0])
                            return -1;
                        return 0;
                    }
                    ld_y = li_rY[0] - S;
                    ld_x = (tc - S) * ((Math.pow(10, li_rX[0]) - S_x) / ld_y);
                    if (Math.pow(10, li_rX[0]) / 10 > ld_x)
                        return -1;
                    return ld_x;

                }
                else
                {
                    return 0;
                }
            }
            else
            {
                // Beyond the last reading, log mode searches one tenth of a decade further. Linear
                // mode takes the last x, which the final line shifts by 5: a last x of 40 gives
                // 45.
                if (islg)
                {
                    ld_y = FindY(ld_a, li_rX[li_TestPoint - 1], li_rX[li_TestPoint - 1] + 0.1, tc);
                    if (ld_y == 0)
                    {
                        ld_y =  li_rX[li_TestPoint-1] + 0.1;
                    }
                    return Math.pow(10, ld_y);
                }
                ld_x = li_rX[li_TestPoint - 1];
            }
        }

        else
        {
            for (li_TestPoint = 0; li_TestPoint < li_A; li_TestPoint++)
            {
                double li_x = li_rX[li_TestPoint];
                ld_y = ld_a[0] + ld_a[1] * li_x + ld_a[2] * li_x * li_x + ld_a[3] * li_x * li_x * li_x + ld_a[4] * li_x * li_x * li_x * li_x + ld_a[5] * li_x * li_x * li_x * li_x * li_x + ld_a[6] * li_x * li_x * li_x * li_x * li_x * li_x;
                if (!(ld_y < tc))
                    break;
            }


            if (tc < li_rY[0])
            {
                li_TestPoint = 0;
            }
            int li_last = li_A - 1;
            if (tc > li_rY[li_last])
            {
                li_TestPoint = li_A;
            }

            if (li_TestPoint==0)
            {
                if (!islg)
                {
                    if (tc < li_rY[0])
                        return -1;
                    return 0;
                }
                ld_y = li_rY[0] - S;
                ld_x = (tc - S) * ((Math.pow(10, li_rX[0]) - S_x) / ld_y);
                if (Math.pow(10, li_rX[0]) / 10 > ld_x)
                    return -1;
                return ld_x;
            }

            if (li_TestPoint>0 && li_TestPoint < li_A)
            {
                ld_y = FindY(ld_a, li_rX[li_TestPoint - 1], li_rX[li_TestPoint], tc);
                if (islg)
                {
                    ld_y = Math.pow(10, ld_y);

                    if (ld_y < Math.pow(10, li_rX[0])){
                        return Math.pow(10, li_rX[0]-0.1);
                    }
                }
                return ld_y;
            }
            // In two-segment mode the back segment is consulted only when tc lies beyond every
            // front reading. Any other case that is neither interior nor left of the range returns
            // 0.
            if (li_TestPoint <= li_last)
                return 0;

            int li_Back;
            for (li_Back = 0; li_Back < li_B; li_Back++)
            {
                double li_x = li_rX2[li_Back];
                ld_y = ld_b[0] + ld_b[1] * li_x + ld_b[2] * li_x * li_x + ld_b[3] * li_x * li_x * li_x + ld_b[4] * li_x * li_x * li_x * li_x + ld_b[5] * li_x * li_x * li_x * li_x * li_x + ld_b[6] * li_x * li_x * li_x * li_x * li_x * li_x;
                if (!(ld_y < tc)) break;

            }

            // li_TestPoint2 takes the scan position only when tc reaches the first back reading,
            // and becomes li_B when tc is past the last one. Interior positions are solved by
            // bisection on the back fit.
            if (!(tc < li_rY2[0]))
            {
                li_TestPoint2 = li_Back;
            }
            if (tc > li_rY2[li_B - 1])
                li_TestPoint2 = li_B;

            if (li_TestPoint2 > 0 && li_TestPoint2 < li_B)
            {
                ld_y = FindY(ld_b, li_rX2[li_TestPoint2 - 1], li_rX2[li_TestPoint2], tc);
                if (islg)
                    ld_y = Math.pow(10, ld_y);
                return ld_y;
            }
            // A tc between the end of the front and the start of the back returns the last front
            // x, raised to 10 in log mode.
            if (li_TestPoint2 < li_B)
            {
                return islg ? Math.pow(10, li_rX[li_last]) : li_rX[li_last];
            }
            if (islg)
            {
                ld_y = FindY(ld_b, li_rX2[li_TestPoint2 - 1], li_rX2[li_TestPoint2 - 1] + 0.1, tc);
                if (ld_y == 0)
                {
                    ld_y = li_rX2[li_TestPoint2 - 1] + 0.1;
                }
                return Math.pow(10, ld_y);
            }
            ld_x = li_rX2[li_TestPoint2 - 1];
        }
        return ld_x + 5;
    }

    /**
     * Bisection for the x in [LeftValue, RightValue] where the degree-six polynomial a equals ly.
     * The search direction comes from whether row 0 of ld_Y rises, whichever row the coefficients
     * came from. 0 means no answer, so a true solution at exactly 0 looks the same to callers.
     */
    public double FindY( double[] a,double LeftValue,double RightValue,double ly)//LeftValue为值域最小值，RightValue为最大边界值,a为拟合曲线系数，ly为检波值
    {
        String aa = String.format("%.8f", ly);
        double mid = 0;
        if (ld_Y[0][0] < ld_Y[0][li_Count -1])
        {
            double ld_y = a[0] + a[1] * RightValue + a[2] * RightValue * RightValue + a[3] * RightValue * RightValue * RightValue + a[4] * RightValue * RightValue * RightValue * RightValue + a[5] * RightValue * RightValue * RightValue * RightValue * RightValue + a[6] * RightValue * RightValue * RightValue * RightValue * RightValue * RightValue;
            System.out.println("最大上限："+ld_y);
            double ld_y3 = a[0] + a[1] * LeftValue + a[2] * LeftValue * LeftValue + a[3] * LeftValue * LeftValue * LeftValue + a[4] * LeftValue * LeftValue * LeftValue * LeftValue + a[5] * LeftValue * LeftValue * LeftValue * LeftValue * LeftValue + a[6] * LeftValue * LeftValue * LeftValue * LeftValue * LeftValue * LeftValue;
            System.out.println("最小上限："+ld_y3);
            // A rising curve must bracket ly between its values at the two ends, or 0 is returned
            // at once.
            if (ly > ld_y || ly < ld_y3)
            {
                return 0;
            }
            else
            {
                // Stops on a match to 8 decimal places, or when the midpoint can no longer move
                // between two adjacent doubles. Example: a = {0,2,0,…}, ly 3, range [0,4]: mid 2
                // gives 4, mid 1 gives 2, mid 1.5 gives 3 and is returned.
                while ((LeftValue <= RightValue))
                {

                    mid = (LeftValue + RightValue) / 2;
                    if (mid == LeftValue || mid == RightValue) return mid;
                    double L1 = a[0] + a[1] * mid + a[2] * mid * mid + a[3] * mid * mid * mid + a[4] * mid * mid * mid * mid + a[5] * mid * mid * mid * mid * mid + a[6] * mid * mid * mid * mid * mid * mid;
                    String l1 = String.format("%.8f", L1);

                    if (aa.equals(l1))
                    {

                        return mid;
                    }
                    else if (L1 < ly)
                    {
                        LeftValue = mid;
                    }
                    else
                    {
                        RightValue = mid;
                    }
                }
                return 0;
            }


        }
        else
        {
            double ld_y = a[0] + a[1] * RightValue + a[2] * RightValue * RightValue + a[3] * RightValue * RightValue * RightValue + a[4] * RightValue * RightValue * RightValue * RightValue + a[5] * RightValue * RightValue * RightValue * RightValue * RightValue + a[6] * RightValue * RightValue * RightValue * RightValue * RightValue * RightValue;
            double ld_y3 = a[0] + a[1] * LeftValue + a[2] * LeftValue * LeftValue + a[3] * LeftValue * LeftValue * LeftValue + a[4] * LeftValue * LeftValue * LeftValue * LeftValue + a[5] * LeftValue * LeftValue * LeftValue * LeftValue * LeftValue + a[6] * LeftValue * LeftValue * LeftValue * LeftValue * LeftValue * LeftValue;
            // On a falling curve the bracket and the half chosen are mirrored: values above ly
            // move the left bound.
            if (ly < ld_y || ly > ld_y3)
                return 0;
            else
            {
                while (LeftValue <=RightValue)
                {
                    mid = (LeftValue + RightValue) / 2;
                    if (mid == LeftValue || mid == RightValue) return mid;
                    double L1 = a[0] + a[1] * mid + a[2] * mid * mid + a[3] * mid * mid * mid + a[4] * mid * mid * mid * mid + a[5] * mid * mid * mid * mid * mid + a[6] * mid * mid * mid * mid * mid * mid;
                    String l1 = String.format("%.8f", L1);
                    if (aa.equals(l1))
                    {
                        return mid;
                    }
                    else if (L1 > ly)
                    {
                        LeftValue = mid;
                    }
                    else
                    {
                        RightValue = mid;
                    }
                }

                return 0;
            }

        }
    }


    /**
     * Deletes the current project's rows from four tables in a fixed order and stops at the first
     * statement whose CS.ExcelSQL result is not 1. Deletions already made stay in place. Returns
     * true only when all four report 1.
     */
    public  boolean execSaveIDTempDeleteSQL()
    {
        boolean now = false;

        try
        {
            //转义单引号，防止拼接SQL时被注入
            String id = ls_IDNumber == null ? null : ls_IDNumber.replace("'", "''");

            // When ls_IDNumber is null, %s writes the word null, so the statements match the
            // literal project number 'null'.
            String delProjectSql=String.format("delete from project_details where project_number = '%s' ",
                    id);
            int str = CS.ExcelSQL(myContext,delProjectSql);
            if(str !=1) return false;

            String delSubprojectSql=String.format("delete from subprojects_details where project_number = '%s' ",
                    id);
            str = CS.ExcelSQL(myContext,delSubprojectSql);
            if(str !=1) return false;

            String delSectionalSql=String.format("delete from sectional_data where project_number = '%s' ",
                    id);
            str = CS.ExcelSQL(myContext,delSectionalSql);
            if(str !=1) return false;

            String delSignalPeakSql=String.format("delete from signal_peak_data where project_number = '%s' ",
                    id);
            str = CS.ExcelSQL(myContext,delSignalPeakSql);
            if(str !=1) return false;

            now = true;
        }
        catch(Exception ex)
        {
            now=false;
        }

        return now;
    }

    /**
     * Interpolates y at v. An exact x match returns its y unchanged. Opposite trends in x and y go
     * through competitionLaw and any other data through clipArt. Interpolated or extrapolated
     * results below 0 become 0. Example: x {0,10,20}, y {0,100,300} gives 200 at v 15, 400 at v
     * 25, and 0 at v −5 (−50 clamped).
     */
    public double linearInterpolationAlgorithm(double[] x,double[] y,double v){
        BigDecimal bigDecimal = equation(x,y,v);//保留全部小数位进行插值计算，之后再处理位数
        if (bigDecimal!=null)return bigDecimal.doubleValue();
        if ((x[0]>x[x.length-1])&&(y[0]<y[x.length-1])){
            bigDecimal = competitionLaw(x,y,v);
        }else if ((x[0]<x[x.length-1])&&(y[0]>y[x.length-1])){
            bigDecimal = competitionLaw(x,y,v);
        }else bigDecimal = clipArt(x,y,v);
        if (bigDecimal.doubleValue()<0)return 0;
        return bigDecimal.doubleValue();
    }

    /*
   * 四参数方程拟合
   * */
    public double logisticCurveFittingFourParameter(double[] x,double[] y,double v){

        // Fits the four-parameter curve and rounds each parameter to 4 decimals. It then solves x
        // = K·((Ar − y)/(y − Dr))^(1/Ad). Example: Ar 2, Ad 1, K 10, Dr 0 and y 1 give 10.
        CurveFitter curveFitter=new CurveFitter(x,y);
        curveFitter.doFit();

        //得到拟合后的标准曲线参数
        double m[]=curveFitter.getParams();
        double Ar = Double.parseDouble(CurveFitter.d2s(m[0],4));
        double Ad = Double.parseDouble(CurveFitter.d2s(m[1],4));
        double K = Double.parseDouble(CurveFitter.d2s(m[2],4));
        double Dr = Double.parseDouble(CurveFitter.d2s(m[3],4));


        double ResponsivePointValue = y[0];
        double ResponseEndCycleValue = y[y.length-1];
        double CurrentResponseValue  = v;

        // A response beyond the curve's first response returns Integer.MIN_VALUE, and one beyond
        // its last response returns Integer.MAX_VALUE. "Beyond" follows the curve's direction, so
        // for a falling curve it means above the first or below the last.
        if (CurrentResponseValue < 0.0) CurrentResponseValue = 0.0;	// 负值按0处理
        if (ResponsivePointValue > ResponseEndCycleValue)
        {
            if (CurrentResponseValue > ResponsivePointValue)
                return Integer.MIN_VALUE;
            else if (CurrentResponseValue < ResponseEndCycleValue )
                return Integer.MAX_VALUE;

        }
        else
        {
            if (CurrentResponseValue < ResponsivePointValue)
                return Integer.MIN_VALUE;
            else if (CurrentResponseValue > ResponseEndCycleValue )
                return Integer.MAX_VALUE;
        }
        double ResponseValue = Double.parseDouble(CurveFitter.d2s(CurrentResponseValue, 4));
        double st = Math.pow(((Ar - ResponseValue) / (ResponseValue - Dr)), 1 / Ad);

        // A negative base with a fractional exponent gives NaN, and new BigDecimal then throws
        // NumberFormatException.
        return new BigDecimal(st).multiply(new BigDecimal(K)).setScale(4,RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * For ascending x: below the first x extrapolates from the first segment, above the last x
     * from the last segment, and anything between interpolates.
     */
    private static BigDecimal clipArt(double[] x, double[] y, double v) {
        if (v<x[0])return  minValues(x,y,new BigDecimal(v));
        else if (v>x[x.length-1]) return maxValues(x,y,new BigDecimal(v));
        else return normalValues(x,y,v,0);
    }

    /**
     * The tests treat x[0] as the largest value, so v above x[0] uses the first segment and v
     * below the last x uses the last segment.
     */
    private static BigDecimal competitionLaw(double[] x, double[] y, double v) {
        if (v>x[0]) return minValues(x,y,new BigDecimal(v));
        else if (v<x[x.length-1]) return maxValues(x,y,new BigDecimal(v));
        else return normalValues(x,y,v,1);
    }

    /**
     * Returns the y of the first x exactly equal to v, or null so the caller interpolates instead.
     */
    private static BigDecimal equation(double[] x, double[] y, double v) {
        for (int i=0;i<x.length;i++){
            if (v==x[i]) return new BigDecimal(y[i]);
        }
        return null;
    }

    /**
     * Finds the segment strictly containing v: ascending data keeps the last match, descending
     * data scans from the end and takes the first. If nothing matches, temp stays 0 and the first
     * segment is used.
     */
    private static BigDecimal normalValues(double[] x, double[] y, double v,int flag) {
        int temp = 0;
        if (flag==0){
            for (int i=0;i<x.length-1;i++){
                if (x[i]<v&&v<x[i+1]){
                    temp = i;
                }
            }
        } else{
            for (int j=x.length-1;j>1;j--){
                if(x[j]<v&&v<x[j-1]){
                    temp = j-1;
                    break;
                }
            }
        }
        BigDecimal bigDecimal1 = BigDecimal.valueOf(x[temp]);
        BigDecimal bigDecimal2 = BigDecimal.valueOf(x[temp+1]);
        BigDecimal bigDecimal3 = BigDecimal.valueOf(y[temp]);
        BigDecimal bigDecimal4 = BigDecimal.valueOf(y[temp+1]);
        System.out.println(bigDecimal1.doubleValue()+"--"+bigDecimal2.doubleValue());
        System.out.println(bigDecimal3.doubleValue()+"--"+bigDecimal4.doubleValue());
        // Straight-line value y₁ + (y₂ − y₁)/(x₂ − x₁)·(v − x₁). The division carries 20 digits
        // and the result is rounded half up to 2 decimals.
        BigDecimal b = bigDecimal3.add(((bigDecimal4.subtract(bigDecimal3)).divide(bigDecimal2.subtract(bigDecimal1),20,RoundingMode.HALF_UP)).multiply(new BigDecimal(v).subtract(bigDecimal1)));
        return b.setScale(2, RoundingMode.HALF_UP);

    }

    /**
     * Extends the line through the last two points. Example: points (10,100),(20,300) have slope
     * 20, so v 25 gives 400.00.
     */
    private static BigDecimal maxValues(double[] x, double[] y, BigDecimal v) {
        double k = (y[y.length-1]-y[y.length-2])/(x[x.length-1]-x[x.length-2]);//斜率
        BigDecimal bigDecimal1 = BigDecimal.valueOf(x[x.length-1]);//x值
        BigDecimal bigDecimal2 = BigDecimal.valueOf(y[y.length-1]);//y值
        BigDecimal bigDecimal3 = BigDecimal.valueOf(k);//斜率
        return (((v.subtract(bigDecimal1)).multiply(bigDecimal3)).add(bigDecimal2)).setScale(2,RoundingMode.HALF_UP);
    }

    /**
     * Extends the line through the first two points. Example: points (0,0),(10,100) have slope 10,
     * so v −5 gives −50.00.
     */
    private static BigDecimal minValues(double[] x, double[] y, BigDecimal v) {
        double k = (y[1]-y[0])/(x[1]-x[0]);//斜率
        BigDecimal bigDecimal1 = BigDecimal.valueOf(x[0]);//x值
        BigDecimal bigDecimal2 = BigDecimal.valueOf(y[0]);//y值
        BigDecimal bigDecimal3 = BigDecimal.valueOf(k);//斜率
        return (((v.subtract(bigDecimal1)).multiply(bigDecimal3)).add(bigDecimal2)).setScale(2,RoundingMode.HALF_UP);

    }
    /**
     * 计算标准偏差
     */
    public static  double countStandardDeviation(List<String> values) {

        //计算总和
        double sum = 0, sum2 = 0, v[] = new double[values.size()];
        // Each entry is parsed with Double.parseDouble, so a non-numeric string throws
        // NumberFormatException.
        for (int i = 0; i < values.size(); i++) {
            double val = Double.parseDouble(values.get(i));
            sum += val;
            v[i] = val;
        }
        // The mean is cut to 5 decimals before the deviations are taken.
        BigDecimal ave = new BigDecimal(sum).divide(new BigDecimal(values.size()), 5, BigDecimal.ROUND_HALF_UP);
        for (int i = 0; i < v.length; i++) {
            //标准差公式：Math.sqrt(sum/(N-1)) N为元素个数
            sum2 += Math.pow(new BigDecimal(v[i]).subtract(new BigDecimal(String.valueOf(ave))).doubleValue(), 2);
        }
        // Divides by n−1 (the sample form) at 5 decimals. An empty list or a single value makes
        // the divisor zero, and BigDecimal then throws ArithmeticException. Example: "1","2","3"
        // gives squares 1, 0, 1, then 2/2 = 1 and a result of 1.
        BigDecimal val1 = new BigDecimal(sum2);
        BigDecimal val2 = new BigDecimal(values.size() - 1);
        System.out.println(val2.doubleValue()+"-----"+val1.doubleValue()+"x3/n = " +val1.doubleValue()/val2.doubleValue());
        return Math.sqrt(val1.divide(val2, 5, BigDecimal.ROUND_HALF_UP).doubleValue());
    }


    //直线方程，根据两个坐标点求第三点的值
    public static double xianxingfangcheng(double x1,double x2,double y1,double y2,double v){
        // Returns the x at which the line through (x1,y1) and (x2,y2) reaches v. Example: (0,0)
        // and (10,100) with v 25 give 2.5. Equal y values give an infinite or NaN result.
        return ((v-y1)*(x2-x1)/(y2-y1)+x1);
    }
}
