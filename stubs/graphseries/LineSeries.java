/*
 * Stand-in for the GraphView chart library's line series: data points as (x, y) pairs, a colour
 * and a filled background below the line.
 */
package graphseries;

import com.jjoe64.graphview.GraphView;

import java.util.ArrayList;
import java.util.List;

public final class LineSeries {

    public final Styles styles = new Styles();
    public int color;
    /** The points, oldest first, each {x, y}. */
    public final List<double[]> points = new ArrayList<>();
    /** The graph that shows this series, set by GraphView.addSeries. */
    public GraphView graph;

    /**
     * Adds a point and drops the oldest ones past maxPoints, then redraws.
     */
    public void appendData(double x, double y, int maxPoints) {
        // No check that x grows here; GraphView rejects a point left of the last with
        // IllegalArgumentException.
        points.add(new double[] {x, y});
        while (points.size() > maxPoints) {
            points.remove(0);
        }
        if (graph != null) {
            graph.postInvalidate();
        }
    }

    public static final class Styles {
        public boolean drawBackground;
        public int backgroundColor;
    }
}
