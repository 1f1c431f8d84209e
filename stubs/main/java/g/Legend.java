// Stand-in for the chart library's legend: stores its one flag; draws nothing.
package g;

public class Legend {
    public boolean g;

    public void g(boolean value) { g = value; }
}
