// Stand-in for the chart library's x axis: stores its position; draws nothing.
package g;

public class e extends Axis {
    public enum a_2 { BOTTOM }

    public a_2 position;

    public void M(a_2 value) { position = value; }
}
