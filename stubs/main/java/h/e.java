// Stand-in for the chart library's line data: holds line data sets; draws nothing.
package h;

import java.util.ArrayList;
import java.util.List;

public class e {
    private final List<h_2> dataSets = new ArrayList<>();
    public float x;
    public boolean w;

    public void a(h_2 dataSet) { dataSets.add(dataSet); }
    public void u(int index) { dataSets.remove(index); }
    public void e() { dataSets.clear(); }
    public int g() { return dataSets.size(); }
    public h_2 f(int index) { return dataSets.get(index); }

    /** Data changed: nothing is cached here, so there is nothing to recompute. */
    public void t() { }

    public void x(float value) { x = value; }
    public void w(boolean value) { w = value; }
}
