/*
 * Stand-in for the GraphView chart library's viewport: the bounds a GraphView draws in. Manual x
 * bounds keep their width and follow the newest point; manual y bounds stay as set.
 */
package graph;

import graphseries.LineSeries;

import java.util.List;

public final class ChartViewport {

    public boolean xBoundsManual;
    public int xBoundsStatus;
    public boolean yBoundsManual;
    public int yBoundsStatus;
    public int backgroundColor;
    public final Bounds currentViewport = new Bounds();

    /**
     * The left edge: the first point, or with manual bounds the newest point less their width.
     */
    public double minX(LineSeries line) {
        double first = line.points.get(0)[0];
        if (!xBoundsManual) {
            return first;
        }
        double last = line.points.get(line.points.size() - 1)[0];
        return Math.max(currentViewport.left, last - (currentViewport.right - currentViewport.left));
    }

    public double maxX(LineSeries line) {
        if (!xBoundsManual) {
            return line.points.get(line.points.size() - 1)[0];
        }
        return minX(line) + (currentViewport.right - currentViewport.left);
    }

    public double minY() {
        return currentViewport.bottom;
    }

    /**
     * The top edge: as set with manual bounds, else the highest point drawn.
     */
    public double maxY(List<LineSeries> series) {
        if (yBoundsManual) {
            return currentViewport.top;
        }
        double max = currentViewport.bottom;
        for (LineSeries line : series) {
            for (double[] point : line.points) {
                max = Math.max(max, point[1]);
            }
        }
        return max;
    }

    public static final class Bounds {
        public double left;
        public double top;
        public double right;
        public double bottom;
    }
}
