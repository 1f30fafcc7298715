/*
 * Estimates the net area of one peak in a sampled series above a straight-line baseline.
 * GetAreaPeak finds the highest sample in an index range with FindMaxIndex, widens a window around
 * it toward the higher neighbour, fits a line with Linest to the samples flanking that window
 * inside a refLen-wide region, and sums how far the samples rise above that line. main runs this
 * once on a fixed series and prints the result, while GetAreaPeak prints its intervals along the
 * way.
 */
package com.prinono.desktopComputer.utils.algorithm;

public class new9Suanfa {
    public static void main(String[] args) {
        double[] data={1746.0,1924.0,1919.0,1974.0,1996.0,2021.0,2037.0,2050.0,2060.0,2067.0,2073.0,2077.0,2080.0,2082.0,2083.0,2084.0,2085.0,2086.0,2086.0,2086.0,2086.0,2086.0,2086.0,2085.0,2085.0,2084.0,2084.0,2083.0,2082.0,2081.0,2081.0,2081.0,2081.0,2080.0,2079.0,2077.0,2075.0,2072.0,2069.0,2066.0,2063.0,2061.0,2059.0,2058.0,2057.0,2057.0,2057.0,2058.0,2059.0,2061.0,2062.0,2064.0,2065.0,2066.0,2067.0,2068.0,2068.0,2069.0,2070.0,2071.0,2071.0,2072.0,2072.0,2072.0,2073.0,2073.0,2074.0,2074.0,2075.0,2076.0,2078.0,2079.0,2081.0,2082.0,2083.0,2083.0,2084.0,2084.0,2084.0,2083.0,2082.0,2081.0,2080.0,2080.0,2079.0,2079.0,2078.0,2078.0,2078.0,2078.0,2078.0,2078.0,2078.0,2077.0,2077.0,2076.0,2075.0,2074.0,2074.0,2073.0,2073.0,2072.0,2072.0,2071.0,2070.0,2069.0,2069.0,2069.0,2069.0,2070.0,2071.0,2072.0,2073.0,2075.0,2076.0,2077.0,2078.0,2078.0,2078.0,2078.0,2077.0,2077.0,2077.0,2077.0,2077.0,2078.0,2079.0,2081.0,2083.0,2085.0,2087.0,2089.0,2091.0,2093.0,2095.0,2098.0,2100.0,2101.0,2101.0,2100.0,2098.0,2096.0,2093.0,2089.0,2085.0,2079.0,2073.0,2066.0,2059.0,2052.0,2046.0,2040.0,2034.0,2029.0,2024.0,2021.0,2018.0,2015.0,2014.0,2013.0,2014.0,2015.0,2018.0,2021.0,2024.0,2027.0,2030.0,2033.0,2036.0,2039.0,2043.0,2047.0,2052.0,2057.0,2062.0,2068.0,2073.0,2078.0,2083.0,2088.0,2093.0,2097.0,2101.0,2105.0,2109.0,2112.0,2115.0,2117.0,2119.0,2121.0,2122.0,2123.0,2123.0,2123.0,2123.0,2124.0,2125.0,2127.0,2128.0,2130.0,2131.0,2132.0,2133.0,2133.0,2134.0,2134.0,2134.0,2134.0,2133.0,2132.0,2131.0,2130.0,2130.0,2130.0,2129.0,2128.0,2127.0,2125.0,2124.0,2123.0,2121.0,2120.0,2118.0,2116.0,2114.0,2113.0,2112.0,2111.0,2110.0,2109.0,2107.0,2106.0,2105.0,2104.0,2105.0,2106.0,2108.0,2110.0,2113.0,2116.0,2119.0,2122.0,2126.0,2130.0,2134.0,2137.0,2141.0,2143.0,2145.0,2146.0,2145.0,2144.0,2141.0,2138.0,2134.0,2129.0,2125.0,2120.0,2115.0,2111.0,2107.0,2103.0,2101.0,2099.0,2097.0,2096.0,2096.0,2096.0,2097.0,2099.0,2101.0,2104.0,2107.0,2111.0,2115.0,2120.0,2126.0,2132.0,2138.0,2145.0,2153.0,2161.0,2169.0,2176.0,2183.0,2190.0,2195.0,2201.0,2205.0,2209.0,2212.0,2214.0,2215.0,2216.0,2216.0,2216.0,2216.0,2215.0,2214.0,2213.0,2212.0,2211.0,2211.0,2211.0,2211.0,2211.0,2211.0,2212.0,2213.0,2214.0,2215.0,2216.0,2217.0,2217.0,2217.0,2218.0,2218.0,2218.0,2219.0,2219.0,2220.0,2221.0,2222.0,2223.0,2224.0,2224.0,2225.0,2225.0,2225.0,2225.0,2225.0,2224.0,2224.0,2223.0,2223.0,2222.0,2221.0,2220.0,2219.0,2218.0,2217.0,2216.0,2215.0,2214.0,2213.0,2212.0,2212.0,2212.0,2214.0,2215.0,2217.0,2219.0,2221.0,2223.0,2224.0,2225.0,2225.0,2225.0,2225.0,2224.0,2222.0,2220.0,2218.0,2217.0,2215.0,2215.0,2214.0,2214.0,2214.0,2214.0,2214.0,2213.0,2212.0,2211.0,2210.0,2208.0,2206.0,2205.0,2203.0,2201.0,2200.0,2198.0,2197.0,2196.0,2195.0,2195.0,2195.0,2195.0,2196.0,2198.0,2200.0,2202.0,2204.0,2206.0,2208.0,2211.0,2213.0,2215.0,2216.0,2216.0};
        new9Suanfa algorithm= new new9Suanfa();
        // Peak searched in indices 10..79, with a 20-sample region.
        double result =algorithm.GetAreaPeak(data, 20, 10, 80);

        System.out.println(result);
    }

    public double GetAreaPeak(double[] data, int refLen, int min, int max) {
        int maxIndex = FindMaxIndex(data, min, max);
        System.out.println("峰索引   = "+maxIndex);

        // [l, r] starts as the peak sample alone and grows by one sample per pass.
        int r = maxIndex;
        int l = r;

        // 有些谱数字不对称幅值
        int checkLen = 1;
        // Each pass takes the larger neighbour (ties go left), stepping the other way when the
        // chosen side is at the array edge; with refLen 20 the loop stops at 8 samples, since 20 /
        // 2.5 = 8.0.
        while (checkLen < refLen / 2.5) {
            double leftY = data[l - 1];
            double rightY = data[r + 1];
            if (leftY < rightY) {
                if (r + 1 < data.length - 1) {
                    r++;
                } else {
                    l--;
                }
            } else {
                if (l - 1 > 0) {
                    l--;
                } else {
                    r++;
                }
            }
            checkLen = r - l + 1;
        }

        // refLen-wide region around the peak using integer halving; e.g. peak 50 and refLen 20
        // give [40, 59].
        int calcL = maxIndex - refLen / 2; // 计算区间
        int calcR = calcL + refLen - 1;

        int areaL;
        int areaR;
        int fitL0;
        int fitL1;
        int fitR0;
        int fitR1;
        // Area spans [l−1, r]; the baseline uses region samples left of l−1 and from r out to
        // calcR. For odd refLen the right flank starts at r + 1, and both fit ends shift one left
        // when the left flank would start before the region.
        if (refLen % 2 == 0) {
            areaL = l - 1;
            areaR = r;
            fitL0 = calcL;
            fitL1 = l - 2;
            fitR0 = r;
            fitR1 = calcR;
        } else {
            areaL = l - 1;
            areaR = r;
            fitL1 = l - 2;
            fitR0 = r + 1;
            if (fitL1 < calcL) {
                fitL0 = calcL - 1;
                fitR1 = calcR - 1;
            } else {
                fitL0 = calcL;
                fitR1 = calcR;
            }
        }
        // Pulls calcL, areaL, fitL0 and fitR0 up to 0 and calcR, areaR, fitL0 and fitR1 down to
        // the last index; fitL1 is left as computed.
        calcL = (calcL < 0) ? 0 : calcL;
        calcR = (calcR > data.length-1) ? data.length-1 : calcR;
        areaL = (areaL < 0) ? 0 : areaL;
        areaR = (areaR > data.length-1) ? data.length-1 : areaR;
        fitL0 = (fitL0 < 0) ? 0 : fitL0;
        fitL0 = (fitL0 > data.length-1) ? data.length-1 : fitL0;
        fitR0 = (fitR0 < 0) ? 0 : fitR0;
        fitR1 = (fitR1 > data.length-1) ? data.length-1 : fitR1;

        System.out.println("计算区间 = [" + calcL + "," + calcR + "]");
        System.out.println("面积区间 = [" + areaL + "," + areaR + "]");
        System.out.println("拟合区间 = [" + fitL0 + "," + fitL1 + "] U ["+ fitR0 + "," + fitR1 + "]");



        // Concatenates both flanks into fit_x and fit_y; a flank whose start is past its end adds
        // nothing, and len counts the points used.
        int len = 0;
        double[] fit_x = new double[data.length];
        double[] fit_y = new double[data.length];
        for (int i = fitL0; i <= fitL1; i++) {
            fit_x[len] = i;
            fit_y[len] = data[i];
            len++;
        }
        for (int i = fitR0; i <= fitR1; i++) {
            fit_x[len] = i;
            fit_y[len] = data[i];
            len++;
        }

        // 本底拟合
        double[] res = Linest(fit_x, fit_y, len, 0, 0, 0);
        double k = res[0];
        double b = res[1];
        double rr = res[2];

        System.out.println("拟合直线 = " + k + "x + " + b + " RR = " + rr);



        // Only samples above the baseline add to area; e.g. residuals 3, 5 and −2 give 8, and with
        // refLen 20 the divisor refLen·0.4 is 8, so the result is 1.0.
        double area = 0;
        double fit_y_tmp; // 存储某点的拟合纵坐标,方便计算
        for (int i = areaL; i <= areaR; i++) {
            fit_y_tmp = k * i + b;
            double tmp = data[i] - fit_y_tmp;
            if (tmp > 0) {
                area += tmp;
            }
        }
        return  area/(refLen*0.4);
    }
    //返回 {k, b, rr} 直线拟合 y = kx + b ;rr拟合度 rr<=1 , rr值越大，拟合度越优
    public static double[] Linest(double[] known_x, double[] known_y, int length, double startX,
                                  double kn, double bn) {
        int size = length;
        double sum_x = 0, sum_x2 = 0, sum_y = 0, sum_xy = 0;
        double k=0,b=0,rr=0;

        for (int i=0; i<size; i++){
            sum_x += known_x[i];
            sum_x2 += known_x[i] * known_x[i];

            sum_y += known_y[i];
            sum_xy += known_x[i] * known_y[i];
        }

        double x = 1.0 * sum_x / size;
        double y = 1.0 * sum_y / size;
        // Least-squares slope k = (nΣxy − ΣxΣy)/(nΣx² − (Σx)²), intercept through the means; e.g.
        // (0,1), (1,3), (2,5) give k = 12/6 = 2 and b = 3 − 2·1 = 1. Equal x values make the
        // denominator zero, giving an infinite or NaN slope.
        k = (1.0*size*sum_xy - sum_x*sum_y ) / (1.0*size*sum_x2 - 1.0*sum_x*sum_x);
        b = y - k*x;

        double ssr = 0, sst = 0;
        for (int i=0; i<size; i++){
            double tmp = k * known_x[i] + b;
            ssr += (known_y[i] - tmp) * (known_y[i] - tmp);
            sst += (known_y[i] - y) * (known_y[i] - y);
        }

        // rr = 1 − SSres/SStot, equal to 1 for an exact fit; constant y makes sst zero and rr NaN.
        rr = 1 - ssr / sst;
        return new double[]{k,b,rr};
    }
    public  static int FindMaxIndex(double[] list, int start, int end) {
        // end must be a valid index greater than start, otherwise a RuntimeException is thrown.
        if (list == null || start < 0 || end >= list.length || start >= end) {
            throw new RuntimeException("Invalid input parameters.");
        }
        double max = list[start];
        // Scans start+1..end−1, so end itself is never examined; start is reused as the index of
        // the running maximum, and only a strictly larger value moves it, so the first of equal
        // maxima wins.
        for (int i = start+1; i < end; i++) {
            if (list[i] > max) {
                max = list[i];
                start = i;
            }
        }
        return start;
    }
}
