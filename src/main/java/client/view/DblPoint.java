package client.view;

/**
 * A point of a trip's path in screen coordinates.
 */
public class DblPoint {
	public final double x;
	public final double y;

	public DblPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
