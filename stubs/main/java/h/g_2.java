// Stand-in for the chart library's line data built from one data set.
package h;

public class g_2 extends e {
    public g_2(h_2 dataSet) {
        a(dataSet);
    }
}
