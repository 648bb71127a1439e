/*
 * Stand-in for the GraphView chart library's grid and label settings.
 */
package graph;

public final class LabelRenderer {

    public final Styles styles = new Styles();
    public int numHorizontalLabels = 5;
    public boolean horizontalLabelsFixed;
    public int verticalLabelsWidth;

    /**
     * Applies changed styles; the grid reads them when it is drawn next.
     */
    public void reloadStyles() {
    }

    public static final class Styles {
        public int gridColor;
        public float textSize;
        public boolean horizontalLabelsVisible = true;
        public boolean verticalLabelsVisible = true;
    }
}
