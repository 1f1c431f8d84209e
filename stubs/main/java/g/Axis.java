// Stand-in for the chart library's axis base: the setters both axes share only store their values.
package g;

import android.graphics.Typeface;

public class Axis {
    public int labelCount;
    public boolean forceLabelCount;
    public boolean g, G;
    public Typeface typeface;
    public int h, D;
    public float i;

    public void I(int count, boolean force) {
        labelCount = count;
        forceLabelCount = force;
    }

    public void g(boolean value) { g = value; }
    public void j(Typeface value) { typeface = value; }
    public void h(int color) { h = color; }
    public void G(boolean value) { G = value; }
    public void D(int color) { D = color; }
    public void i(float value) { i = value; }
}
