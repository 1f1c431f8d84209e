// Stand-in for the chart library's line data set: holds its entries and label, which LineChart draws.
package h;

import android.graphics.Typeface;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class h_2 {
    public enum a_2 { CUBIC_BEZIER }

    /** Gives the y position that the filled area reaches down to. */
    public interface FillPosition {
        float position(h_2 dataSet, Object dataProvider);
    }

    public List<Entry> entries;
    public final String label;

    // Values the setters store; LineChart draws with i0 (line colour) and n0 (line width) only.
    public Typeface typeface;
    public a_2 mode;
    public float q0, n0;
    public boolean k0, r0, j0;
    public int p0, i0, a0, m0, l0;
    public FillPosition fillPosition;

    public h_2(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** Binds the list: the data set works on that very list from now on. */
    public void g0(List<Entry> entries) { this.entries = entries; }
    public void c0(Entry entry) { entries.add(entry); }
    public int O() { return entries.size(); }
    public void Y() { if (!entries.isEmpty()) entries.remove(0); }

    public void b0(Typeface value) { typeface = value; }
    public void t0(a_2 value) { mode = value; }
    public void q0(float value) { q0 = value; }
    public void n0(float value) { n0 = value; }
    public void k0(boolean value) { k0 = value; }
    public void r0(boolean value) { r0 = value; }
    public void j0(boolean value) { j0 = value; }
    public void p0(int value) { p0 = value; }
    public void i0(int value) { i0 = value; }
    public void a0(int value) { a0 = value; }
    public void m0(int value) { m0 = value; }
    public void l0(int value) { l0 = value; }
    public void s0(FillPosition value) { fillPosition = value; }
}
