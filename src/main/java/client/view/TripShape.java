/*
 * Pairs a timetable trip with its polyline points, copied into an array, and a Path2D. It also
 * measures how far an integer point lies from that polyline.
 */
package client.view;

import java.awt.geom.Path2D;
import java.util.ArrayList;

import server.model.timetable.TgTrip;

public class TripShape {
    public final TgTrip trip;
    public final DblPoint[] points;
    public final Path2D.Double path;

    public TripShape(TgTrip trip, ArrayList<DblPoint> points, Path2D.Double path) {
        this.trip = trip;
        this.points = new DblPoint[points.size()];
        points.toArray(this.points);
        this.path = path;
    }

    /**
     * Returns the smallest distance to any segment between consecutive points, or Double.MAX_VALUE
     * when none qualifies, including with fewer than two points. A horizontal segment counts when
     * x is in its x-range. Any other segment counts only when (x, y) is inside its bounding box,
     * using the perpendicular distance to its line. For (0,0)-(4,4) and point (3,1): k=1, b=0,
     * d=2/√2≈1.41.
     */
    public double getDist(int x, int y) {
        Double dist = Double.MAX_VALUE;

        for (int i=1; i<points.length; i++) {
            DblPoint p1 = points[i-1];
            DblPoint p2 = points[i];
            double x1 = p1.x;
            double y1 = p1.y;
            double x2 = p2.x;
            double y2 = p2.y;

            if (y1 == y2) {
                if ((x >= x1 && x <= x2) || (x >= x2 && x <= x1)) {
                    double d = Math.abs(y1 - y);
                    if (d < dist)
                        dist = d;
                }
            } else if ((x >= x1 && x <= x2) || (x >= x2 && x <= x1)) {
                if ((y >= y1 && y <= y2) || (y >= y2 && y <= y1)) {
                    double k = (y2 - y1) / (x2 - x1);
                    double b = y1 - k * x1;
                    double d = Math.abs(k * x - y + b) / Math.sqrt(k * k + 1);
                    if (d < dist)
                        dist = d;
                }
            }
        }
        return dist;
    }
}
