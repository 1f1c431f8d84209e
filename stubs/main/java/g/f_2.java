// Stand-in for the chart library's y axis: stores its label position and range,
// which LineChart scales its line to; draws nothing itself.
package g;

public class f_2 extends Axis {
    public enum b_2 { OUTSIDE_CHART }

    public b_2 labelPosition;
    public float minimum, maximum;

    public void W(b_2 value) { labelPosition = value; }
    public void F(float value) { minimum = value; }
    public void E(float value) { maximum = value; }
}
