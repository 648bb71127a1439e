/*
 * Stand-in for the GraphView chart library: the served GraphView has another API, so this is a
 * small chart view with the members the app calls. It draws each series' line, with its filled
 * background, inside the viewport's bounds over a plain grid.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import graph.ChartViewport;
import graph.LabelRenderer;
import graphseries.LineSeries;

import java.util.ArrayList;
import java.util.List;

public class GraphView extends View {

    public final List<LineSeries> series = new ArrayList<>();
    private final ChartViewport viewport = new ChartViewport();
    private final LabelRenderer gridLabelRenderer = new LabelRenderer();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int titleColor;

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartViewport getViewport() {
        return viewport;
    }

    public LabelRenderer getGridLabelRenderer() {
        return gridLabelRenderer;
    }

    /**
     * Stored but never used, since this stub draws no title; GraphView draws its title in this
     * colour.
     */
    public void setTitleColor(int color) {
        titleColor = color;
    }

    public void addSeries(LineSeries line) {
        series.add(line);
        line.graph = this;
        invalidate();
    }

    /**
     * Removes every series.
     */
    public void removeAllSeries() {
        for (LineSeries line : series) {
            line.graph = null;
        }
        series.clear();
        invalidate();
    }

    /**
     * The data changed: draws again.
     */
    public void onDataChanged(boolean keepLabels, boolean keepViewport) {
        // Both flags are ignored and only a redraw follows; GraphView uses them to keep labels and
        // viewport.
        invalidate();
    }

    /**
     * No axis labels or title are drawn, unlike GraphView; only the grid and the series lines
     * appear.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        canvas.drawColor(viewport.backgroundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(gridLabelRenderer.styles.gridColor);
        int columns = Math.max(1, gridLabelRenderer.numHorizontalLabels);
        for (int i = 0; i <= columns; i++) {
            float x = width * i / columns;
            canvas.drawLine(x, 0, x, height, paint);
        }
        canvas.drawLine(0, height - 1, width, height - 1, paint);

        for (LineSeries line : series) {
            if (line.points.isEmpty()) {
                continue;
            }
            double minX = viewport.minX(line);
            double spanX = viewport.maxX(line) - minX;
            double minY = viewport.minY();
            double spanY = viewport.maxY(series) - minY;
            Path path = new Path();
            float firstX = 0;
            float lastX = 0;
            for (int i = 0; i < line.points.size(); i++) {
                double[] point = line.points.get(i);
                float x = (float) (spanX <= 0 ? 0 : (point[0] - minX) / spanX * width);
                float y = (float) (height - (spanY <= 0 ? 0 : (point[1] - minY) / spanY * height));
                if (i == 0) {
                    path.moveTo(x, y);
                    firstX = x;
                } else {
                    path.lineTo(x, y);
                }
                lastX = x;
            }
            if (line.styles.drawBackground) {
                Path fill = new Path(path);
                fill.lineTo(lastX, height);
                fill.lineTo(firstX, height);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(line.styles.backgroundColor);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3f);
            paint.setColor(line.color);
            canvas.drawPath(path, paint);
        }
    }
}
