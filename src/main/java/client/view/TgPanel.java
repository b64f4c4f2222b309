/*
 * Draws a time-distance train graph for one railway line into an offscreen image, and lets the
 * user pan, zoom and pick trips with the mouse. Setting a line builds the stop lookup and the y
 * range. init then sizes the offscreen image, and rescale derives pixel ratios from the window
 * length, tick size and insets. time2x and pos2y use those ratios to map minutes and stop
 * positions to pixels. On each paint, prepare draws the frame, grid, block trips, pending
 * approvals, track closures, local trip and timebar onto the buffer in that order, and the buffer
 * is copied to the screen.
 */
package client.view;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import server.model.tgServer.Approval;
import server.model.tgServer.TgPanelConfig;
import server.model.tgServer.TrackClosure;
import server.model.timetable.LineStop;
import server.model.timetable.RailwayLine;
import server.model.timetable.TgBlock;
import server.model.timetable.TgStop;
import server.model.timetable.TgTrip;

import util.Util;

public class TgPanel extends JPanel {
	/**
	 * setConfig replaces every value from here through timebarForeColor, along with tbPosition.
	 */
	private int minimumTick = 10;
	private int maximumTick = 120;
	private int minimumWindowLength = 6;
	private int maximumWindowLength = 72;
	private int tbLimit = 1;
	private float tripLineWd = 0.5f;
	private float selectedTripLineWd = 2f;
	private float pendingTripLineWd = 2f;
	private float localTripLineWd = 2f;
	private float externalTripLineWd = 0.2f;
	private double stopRadius = 2;
	private double localTripStopRadius = 3;
	private double selectedStopRadius = 5;
	private Color localTripColor = Color.blue;
	private Color selectedTripColor = Color.magenta;
	private Color normalTripColor = Color.darkGray;
	private Color externalTripColor = Color.lightGray;
	private Color trackClosureColor = Color.red;
	private Color pendingTripColor = Color.yellow;
	private float trackClosureComposite = 0.30f;
	private float frameLineWd = 1.2f;
	private float stLineWd = .1f;
	private Color enabledTimebarShadeColor = Color.cyan;
	private Color disabledTimebarShadeColor = Color.lightGray;
	private Color timebarForeColor = Color.red;
	/**
	 * Minutes per grid tick. The visible span is windowLength * tickSize minutes, e.g. 12 * 10 =
	 * 120.
	 */
	private int tickSize = minimumTick;
	/**
	 * Minutes since midnight at the left frame edge; dragging and adjustTimebar move it in whole
	 * ticks.
	 */
	private int timeOffset = 5 * 60; // 5am
	private int windowLength = 12; // 12 ticks
	/**
	 * Tick index the timebar is snapped back to; with the default 12 ticks this is 3.
	 */
	private int tbPosition = windowLength / 4;
	private boolean timebarVisible = true;
	private boolean stopNameVisible = true;
	private boolean exclusive = true;
	private boolean selectionEnabled = false;
	private boolean showStopMark = false;
	/**
	 * Outer insets place the buffer on the component; innerInsets are margins inside the buffer
	 * around the frame, with the left one widened for stop names.
	 */
	private Insets insets = new Insets(0, 0, 0, 0);
	private Insets innerInsets = new Insets(20, 20, 20, 20);
	private int width;
	private int height;
	private Image offscreenImg;
	private Graphics2D og;
	/**
	 * Bottom-left corner of the frame in buffer pixels; y grows downward, so yOff is near the
	 * bottom.
	 */
	private int xOff;
	private int yOff;
	private double yRatio; // in points per stop
	private double xRatio; // in points per minute
	/**
	 * Right and top frame edges; yMax is smaller than yOff.
	 */
	private double xMax;
	private double yMax;
	/**
	 * Last x seen while dragging, or null when the press began outside the frame.
	 */
	protected Integer mouseXRef;
	private RailwayLine railwayLine;
	private HashMap<String, LineStop> lineStopMap;
	/**
	 * Current time in minutes since midnight, set by updateTime.
	 */
	private double time;
	private int minYPosition;
	private int maxYPosition;
	private ArrayList<TgBlock> tgBlockList;
	private ArrayList<TrackClosure> trackClosureList;
	/**
	 * Shape caches in screen coordinates; rescale, adjustTimebar and dragHandler replace them with
	 * empty maps.
	 */
	private HashMap<TrackClosure, Shape> trackClosureShapeDb;
	private HashMap<TgTrip, TripShape> tripShapeDb = new HashMap<TgTrip, TripShape>();
	private boolean connected;
	private TgTrip selectedTgTrip;
	private TgStop selectedTgStop;
	private TgTrip localTgTrip;
	private ArrayList<TripSelectionListener> tripSelectionListeners = new ArrayList<TripSelectionListener>();
	private String message = "Welcome to GtG";
	private final String copyRight = "Copyright (C) Alex Sample, 2014";
	private TgPanelConfig config;
	private ArrayList<Approval> pendingApprovalList;

	/**
	 * The message is only painted while no railway line is set.
	 */
	public void setMessage(String message) {
		this.message = message;
		this.repaint();
	}

	public TgPanel() {
		// Folds the component's insets at construction time into the offset used when the buffer
		// is copied to the screen.
		Insets ins = this.getInsets();
		insets = new Insets(insets.top + ins.top, insets.left + ins.left,
				insets.bottom + ins.bottom, insets.right + ins.right);
		this.addComponentListener(new ComponentAdapter() {
			// A resize rebuilds the buffer at the new size and recomputes the scale.
			public void componentResized(ComponentEvent evt) {
				init();
				repaint();
			}
		});

		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int x = e.getX(), y = e.getY();
				// Dragging is armed only for presses inside the frame, where y lies between the
				// top edge yMax and the bottom edge yOff.
				if (x >= xOff && x <= xOff + width && y <= yOff && y >= yMax) {
					mouseXRef = x;
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				} else {
					mouseXRef = null;
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// Applies the final pointer position before dragging is disarmed.
				dragHandler(e);
				mouseXRef = null;
				setCursor(Cursor.getDefaultCursor());
			}

		});

		this.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				dragHandler(e);
			}

			public void mouseMoved(MouseEvent e) {
				// Hover selection runs only after setSelectionEnabled(true).
				if (selectionEnabled) {
					selectTrip(e);
				}
			}
		});

		this.addMouseWheelListener(new MouseWheelListener() {

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				int rotation = e.getWheelRotation();

				// Wheel down adds one tick to the window (zoom out) and wheel up removes one,
				// within the min/max bounds; init recomputes xRatio and clears the caches.
				if (rotation > 0 && windowLength < maximumWindowLength) {
					windowLength++;
					init();
					repaint();
				} else if (rotation < 0 && windowLength > minimumWindowLength) {
					windowLength--;
					init();
					repaint();
				}
			}

		});
	}

	public void addTripSelectionListener(TripSelectionListener l) {
		synchronized (tripSelectionListeners) {
			tripSelectionListeners.add(l);
		}
	}

	/**
	 * When the current time leaves a band of tbLimit ticks on either side of tick tbPosition,
	 * timeOffset is snapped so the time's tick sits at tbPosition. Example: tickSize 10,
	 * tbPosition 3, tbLimit 1 and timeOffset 300 give a band of 320..340. Time 345 sets timeOffset
	 * to floor(34.5)*10 - 30 = 310, putting 345 between 330 and 350.
	 */
	public synchronized void adjustTimebar() {
		if (timebarVisible) {
			if (time > timeOffset + tickSize * (tbPosition + tbLimit)
					|| time < timeOffset + tickSize * (tbPosition - tbLimit)) {
				timeOffset = (int) Math.floor(time / tickSize) * tickSize
						- tickSize * tbPosition;
			}
		}
		// Cached trip and closure shapes are in screen coordinates tied to timeOffset, so they are
		// discarded even when the offset did not move.
		tripShapeDb = new HashMap<TgTrip, TripShape>();
		trackClosureShapeDb = new HashMap<TrackClosure, Shape>();
		repaint();
	}

	/**
	 * Clears both the trip and the stop selection; listeners are not called here.
	 */
	public void clearSelectedTgTtrip() {
		selectedTgTrip = null;
		selectedTgStop = null;
		repaint();
	}

	/**
	 * Pans by exactly one tick per event, whatever the distance moved; dragging right shows
	 * earlier times. The caches are cleared because the cached shapes depend on timeOffset.
	 */
	private synchronized void dragHandler(MouseEvent e) {
		if (mouseXRef == null) {
			return;
		}

		int newXRef = e.getX();
		if (newXRef > mouseXRef) {
			timeOffset -= tickSize;
			repaint();
		} else if (newXRef < mouseXRef) {
			timeOffset += tickSize;
			repaint();
		}
		mouseXRef = newXRef;
		tripShapeDb = new HashMap<TgTrip, TripShape>();
		trackClosureShapeDb = new HashMap<TrackClosure, Shape>();
	}

	private synchronized void drawBlocks() {
		if (tgBlockList == null) {
			return;
		}
		Stroke oldStroke = og.getStroke();
		og.setStroke(new BasicStroke(tripLineWd));
		for (TgBlock block : tgBlockList) {
			for (TgTrip trip : block.getTrips()) {
				// With exclusive set, trips of other lines are skipped, so the external styling
				// below applies only when exclusive is off.
				if (exclusive
						&& !railwayLine.getLineId().equals(trip.getLineId())) {
					continue;
				}
				// Trip times are in seconds, so dividing by 60 gives minutes for time2x. This
				// local xMax is the arrival x and hides the frame-edge field.
				double xMin = time2x(trip.getDepatureTime() / 60.0);
				double xMax = time2x(trip.getArrivalTime() / 60.0);
				// A trip is drawn when its departure or arrival x lies within 0..getWidth(), or
				// when it departs before and arrives after that range.
				if ((xMin >= 0 && xMin <= getWidth())
						|| (xMax >= 0 && xMax <= getWidth()) || (xMin < 0 && xMax > getWidth())) {
					Color color = normalTripColor;
					Stroke stroke = new BasicStroke(tripLineWd);
					// Trips of this line use the normal style unless selected; trips of any other
					// line are drawn thin in the external colour.
					if (railwayLine != null
							&& trip.getLineId().equals(railwayLine.getLineId())) {
						if (trip.equals(selectedTgTrip)) {
							color = selectedTripColor;
							stroke = new BasicStroke(selectedTripLineWd);
						}
					} else {
						color = externalTripColor;
						stroke = new BasicStroke(externalTripLineWd);
					}
					drawTrip(trip, color, stroke);
				}
			}
		}
		og.setStroke(oldStroke);
	}

	/**
	 * Draws the frame and one horizontal line per stop, labelled when names are visible. It then
	 * draws windowLength + 1 vertical tick lines, each labelled with its clock time.
	 */
	private void drawCoordinates() {
		if (railwayLine == null) {
			return;
		}
		Path2D.Double path = new Path2D.Double();
		// draw outer frame
		path.moveTo(xOff, yOff);
		path.lineTo(xOff, yMax);
		path.lineTo(xMax, yMax);
		path.lineTo(xMax, yOff);
		path.closePath();
		og.setStroke(new BasicStroke(frameLineWd));
		og.setColor(Color.gray);
		og.draw(path);

		// draw stop lines
		og.setStroke(new BasicStroke(stLineWd));
		FontMetrics fm = og.getFontMetrics();
		for (LineStop lineStop : railwayLine.getStops()) {
			int yPosition = lineStop.getyPosition();
			double yv = pos2y(yPosition);
			Line2D.Double line = new Line2D.Double(xOff, yv, xMax, yv);
			og.draw(line);
			if (stopNameVisible) {
				String stopName = lineStop.getStopId();
				// The name ends 10 px left of the frame's left edge, and its baseline is shifted
				// so the text is vertically centred on the stop line.
				float stopStrx = innerInsets.left - fm.stringWidth(stopName)
						- 10;
				float stopStry = (float) (yv + fm.getHeight() / 2.0 - fm
						.getDescent());
				Color _color = og.getColor();
				og.setColor(Color.black);
				og.drawString(stopName, stopStrx, stopStry);
				og.setColor(_color);
			}
		}

		// draw time lines
		for (int i = 0; i <= windowLength; i++) {
			String timeStr = Util.minutes2str(timeOffset + i * tickSize);
			double xv = xOff + i * tickSize * xRatio;
			drawTimeStr(xv, timeStr);
			Line2D.Double line = new Line2D.Double(xv, yOff, xv, yMax);
			og.draw(line);
		}
	}

	/**
	 * The local trip gets filled marks at every stop, plus a larger mark on the selected stop;
	 * other trips get hollow marks only when showStopMark is set.
	 */
	private void drawTripStops(TgTrip trip) {
		if (trip.equals(localTgTrip)) {
			for (TgStop stop : localTgTrip.getStops()) {
				drawMarkedStop(stop, localTripStopRadius, true);
			}
			if (selectedTgStop != null) {
				drawMarkedStop(selectedTgStop, selectedStopRadius, true);
			}
		} else if (showStopMark) {
			for (TgStop stop : trip.getStops()) {
				drawMarkedStop(stop, stopRadius, false);
			}
		}
	}

	/**
	 * Marks the arrival x and the departure x (arrival plus dwell, in minutes); with zero dwell
	 * both marks fall on the same spot. Marks outside xOff..xMax are skipped, and stops not on
	 * this line draw nothing.
	 */
	private void drawMarkedStop(TgStop tgStop, double radius, boolean fill) {
		LineStop lineStop = lineStopMap.get(tgStop.getStopId());
		if (lineStop == null) {
			return;
		}
		double arrivalTime = tgStop.getArrivalTime() / 60.0;
		double departureTime = arrivalTime + tgStop.getDwellTime() / 60.0;

		double yv = pos2y(lineStop.getyPosition());
		double xv = time2x(arrivalTime);
		if (xv >= xOff && xv <= xMax) {
			drawStopMark(yv, xv, radius, fill);
		}
		xv = time2x(departureTime);
		if (xv >= xOff && xv <= xMax) {
			drawStopMark(yv, xv, radius, fill);
		}
	}

	/**
	 * A square with side 2 * radius, centred on the point.
	 */
	private void drawStopMark(double yv, double xv, double radius, boolean fill) {
		Rectangle2D.Double rect = new Rectangle2D.Double(xv - radius, yv
				- radius, radius * 2, radius * 2);
		if (fill) {
			og.fill(rect);
		} else {
			og.draw(rect);
		}
	}

	/**
	 * Builds a 16 px wide band around the current time, with notches 15 px deep pointing inward
	 * from the top and bottom edges. The band is shaded at 20% opacity in the enabled or disabled
	 * colour depending on connection state, and the time line is drawn over it.
	 */
	private void drawTimebar() {
		double oblique = 3;
		double arrow = 15;
		double timeLineXp = time2x(time);
		double tbUXp = timeLineXp - 8;
		double tbUYp = yOff;
		double tbDXp = timeLineXp + 8;
		double tbDYp = yMax;
		Path2D.Double tbPath = new Path2D.Double();
		tbPath.moveTo(tbUXp, tbUYp);
		tbPath.lineTo(timeLineXp - oblique, tbUYp);
		tbPath.lineTo(timeLineXp, tbUYp + arrow);
		tbPath.lineTo(timeLineXp + oblique, tbUYp);
		tbPath.lineTo(tbDXp, tbUYp);
		tbPath.lineTo(tbDXp, tbDYp);
		tbPath.lineTo(timeLineXp + oblique, tbDYp);
		tbPath.lineTo(timeLineXp, tbDYp - arrow);
		tbPath.lineTo(timeLineXp - oblique, tbDYp);
		tbPath.lineTo(tbUXp, tbDYp);
		tbPath.closePath();

		Color _color = og.getColor();
		Stroke oldStroke = og.getStroke();

		og.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				.2f));
		og.setColor(connected ? enabledTimebarShadeColor
				: disabledTimebarShadeColor);
		og.fill(tbPath);
		// Opacity must return to full, or all later drawing on og would stay translucent.
		og.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));

		og.setStroke(new BasicStroke(1f));
		og.setColor(timebarForeColor);
		Line2D.Double line = new Line2D.Double(timeLineXp, yOff, timeLineXp, yMax);
		og.draw(line);

		// revert original attr.
		og.setStroke(oldStroke);
		og.setColor(_color);
	}

	/**
	 * Draws each label twice, centred on xv: once just below the bottom frame line (yOff) and once
	 * just above the top one (yMax). The Dialog 10 font stays set on og afterwards.
	 */
	private void drawTimeStr(double xv, String timeStr) {
		Color _color = og.getColor();
		og.setColor(Color.black);
		og.setFont(new Font("Dialog", Font.PLAIN, 10));
		FontMetrics fm = og.getFontMetrics();
		Rectangle2D size = fm.getStringBounds(timeStr, og);
		float strY = (float) (yOff + size.getHeight() - fm.getDescent());
		og.drawString(timeStr, (float) xv - (float) size.getWidth() / 2f, strY);
		og.drawString(timeStr, (float) xv - (float) size.getWidth() / 2f,
				(float) (yMax - fm.getDescent()));
		og.setColor(_color);
	}

	/**
	 * Closure times are epoch milliseconds converted by date2Time, so a closure on a later day
	 * lands past 1440 minutes. The rectangle is ordered by y so its height is positive, clipped to
	 * xOff..xMax, cached, and filled at trackClosureComposite opacity.
	 */
	private void drawTrackClosure(TrackClosure tc) {
		Shape rect = trackClosureShapeDb.get(tc);
		if (rect == null) {
			LineStop lineStop0 = lineStopMap.get(tc.getStartStopId());
			if (lineStop0 == null) {
				return;
			}
			LineStop lineStop1 = lineStopMap.get(tc.getEndStopId());
			if (lineStop1 == null) {
				return;
			}
			Date date0 = new Date(tc.getStartTime());
			Date date1 = new Date(tc.getEndTime());
			double xv0 = date2Time(date0);
			double xv1 = date2Time(date1);
			xv0 = time2x(xv0);
			xv1 = time2x(xv1);
			double yv0 = pos2y(lineStop0.getyPosition());
			double yv1 = pos2y(lineStop1.getyPosition());
			if (yv1 < yv0) {
				double tempV = yv0;
				yv0 = yv1;
				yv1 = tempV;
			}
			// Nothing is cached on this path, so a closure entirely outside the frame is
			// re-evaluated on every paint.
			if (xv1 < xOff || xv0 > xMax) {
				return;
			}
			if (xv0 < xOff && xv1 > xOff) {
				xv0 = xOff;
			}
			if (xv0 < xMax && xv1 > xMax) {
				xv1 = xMax;
			}
			rect = new Rectangle2D.Double(xv0, yv0, xv1 - xv0, yv1 - yv0);
			trackClosureShapeDb.put(tc, rect);
		}

		og.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				trackClosureComposite));
		Color ocolor = og.getColor();
		og.setColor(trackClosureColor);
		og.fill(rect);
		og.setColor(ocolor);
		og.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
	}

	/**
	 * Minutes since midnight of today, adding 24 hours for each day past today.
	 * Tomorrow at 01:30:00 gives ((1*24+1)*60+30) = 1530.
	 */
	private double date2Time(Date d) {
		Calendar today = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		int sec = c.get(Calendar.SECOND);

		ZoneId zone = ZoneId.systemDefault();
		// Counts calendar days in the system zone; the count is negative for past dates, so
		// yesterday's times come out negative.
		long dateDiff = ChronoUnit.DAYS.between(today.toInstant().atZone(zone).toLocalDate(),
				c.toInstant().atZone(zone).toLocalDate());
		long timeSec = (((dateDiff * 24 + hour) * 60 + min) * 60) + sec;
		return timeSec / 60.0;
	}

	/**
	 * On a cache miss, adds a point at each stop's arrival and, when dwell is positive, a second
	 * point at departure, so dwell appears as a horizontal run. Stops not on this line are
	 * dropped. The cached shape is then stroked, labelled and given stop marks.
	 */
	private void drawTrip(TgTrip trip, Color color, Stroke stroke) {

		List<TgStop> stops = trip.getStops();
		TripShape tripShape = tripShapeDb.get(trip);
		if (tripShape == null) {
			ArrayList<DblPoint> points = new ArrayList<DblPoint>();
			Iterator<TgStop> stopIt = stops.iterator();
			while (stopIt.hasNext()) {
				TgStop tgStop = stopIt.next();
				LineStop lineStop = lineStopMap.get(tgStop.getStopId());
				if (lineStop == null) {
					continue;
				}
				int yPosition = lineStop.getyPosition();
				double time = tgStop.getArrivalTime() / 60.0;
				double xv = time2x(time);
				double yv = pos2y(yPosition);
				points.add(new DblPoint(xv, yv));

				int dwellTime = tgStop.getDwellTime();
				if (dwellTime > 0) {
					xv = time2x(time + dwellTime / 60.0);
					points.add(new DblPoint(xv, yv));
				}
			}

			Path2D.Double tripPath = makePath(points);
			tripShape = new TripShape(trip, points, tripPath);
			tripShapeDb.put(trip, tripShape);
		}
		// makePath returns null when no stop of the trip is on this line.
		if (tripShape.path != null) {
			og.setColor(color);
			og.setStroke(stroke);
			og.draw(tripShape.path);
		}
		// label the trip on its first sloped segment
		DblPoint p0 = null;
		for (DblPoint p1 : tripShape.points) {
			if (p0 == null) {
				p0 = p1;
				continue;
			}
			if (p1.y != p0.y) {
				// If either end of the first sloped segment lies outside the frame, the trip gets
				// no label, not even on a later segment.
				if (p0.x < xOff || p0.x > xMax || p1.x < xOff || p1.x > xMax) {
					break;
				}
				drawTripName(trip, p0.x, p0.y, p1.x, p1.y);
				break;
			}
			p0 = p1;
		}

		drawTripStops(trip);
	}

	/**
	 * Centres the id on the segment midpoint and rotates it to the segment's slope, raising the
	 * baseline by the descent so the text sits just above the line. Rotation and translation are
	 * undone in reverse order so og's transform is left as found.
	 */
	public void drawTripName(TgTrip trip, double x0, double y0, double x1,
			double y1) {
		double xc = (x1 + x0) / 2.0;
		double yc = (y1 + y0) / 2.0;
		double theta = Math.atan2(y1 - y0, x1 - x0);
		og.translate(xc, yc);
		og.rotate(theta);
		Font oriFont = og.getFont();
		og.setFont(new Font("Dialog", Font.PLAIN, 12));
		FontMetrics fm = og.getFontMetrics();
		og.drawString(trip.getId(),
				-(float) (fm.stringWidth(trip.getId()) / 2.0), (float) (-fm
						.getDescent()));
		og.rotate(-theta);
		og.translate(-xc, -yc);
		og.setFont(oriFont);
	}

	/**
	 * Renders the graph into a white 1200x850 PNG by pointing og, width and height at an image
	 * buffer for the duration. The draw helpers use the og field, so it must be swapped rather
	 * than only passed to prepare. The finally block restores the fields and rescales even if
	 * writing fails, which also drops shapes cached at export scale.
	 */
	public void export(File file) throws IOException {
		Graphics2D oldOg = og;
		int oldWidth = width;
		int oldHeight = height;

		width = 1200;
		height = 850;
		BufferedImage bufImg = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D oog = (Graphics2D) bufImg.getGraphics();
		oog.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		oog.setColor(Color.white);
		oog.fillRect(0, 0, width, height);
		og = oog;
		rescale();
		try {
			prepare(oog);
			ImageIO.write(bufImg, "png", file);
		} finally {
			width = oldWidth;
			height = oldHeight;
			og = oldOg;
			rescale();
			repaint();
		}
	}

	public TgTrip getLocalTgTrip() {
		return localTgTrip;
	}

	public TgTrip getSelectedTgTrip() {
		return selectedTgTrip;
	}

	public double getxMax() {
		return xMax;
	}

	public int getxOff() {
		return xOff;
	}

	/**
	 * Does nothing until a line is set. createImage returns null while the panel is not
	 * displayable; og then keeps any earlier graphics, but the scale is still recomputed.
	 */
	private void init() {
		if (railwayLine == null) {
			return;
		}
		// These are the buffer dimensions, i.e. the component size minus the outer insets.
		width = this.getWidth() - insets.left - insets.right;
		height = this.getHeight() - insets.top - insets.bottom;
		offscreenImg = this.createImage(width, height);
		if (offscreenImg != null) {
			og = (Graphics2D) offscreenImg.getGraphics();
			if (connected) {
				og.setColor(Color.white);
			} else {
				og.setColor(Color.lightGray);
			}
			og.fillRect(0, 0, width, height);
			og.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
		}
		rescale();
	}

	public boolean isExclusive() {
		return exclusive;
	}

	public boolean isStopNameVisible() {
		return stopNameVisible;
	}

	public boolean isTimebarVisible() {
		return timebarVisible;
	}

	/**
	 * Clips each segment to xOff..xMax by linear interpolation and drops segments wholly outside;
	 * only the first kept segment begins with moveTo. Example: p0 (0,100), p1 (40,60) and xOff 20
	 * give pa = (20, 100 + (-40/40)*20) = (20,80). One point yields an empty path; no points
	 * yields null.
	 */
	public Path2D.Double makePath(ArrayList<DblPoint> points) {
		Path2D.Double path = null;
		if (points.size() > 0) {
			path = new Path2D.Double();
			boolean first = true;
			for (int i = 1; i < points.size(); i++) {
				DblPoint p0 = points.get(i - 1);
				DblPoint p1 = points.get(i);
				if (p0.x <= xOff && p1.x <= xOff) {
					// segment entirely left of the visible range
				} else if (p0.x >= xMax && p1.x >= xMax) {
					// segment entirely right of the visible range
				} else {
					DblPoint pa = p0;
					DblPoint pb = p1;
					if (p0.x < xOff && p1.x > xOff) {
						double ya = p0.y + (p1.y - p0.y) / (p1.x - p0.x)
								* (xOff - p0.x);
						pa = new DblPoint(xOff, ya);
					}
					if (p0.x < xMax && p1.x > xMax) {
						double yb = p0.y + (p1.y - p0.y) / (p1.x - p0.x)
								* (xMax - p0.x);
						pb = new DblPoint(xMax, yb);
					}
					if (first) {
						first = false;
						path.moveTo(pa.x, pa.y);
					}
					path.lineTo(pb.x, pb.y);
				}
			}
		}
		return path;
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (railwayLine == null) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			Font font = g2.getFont();
			Color color = g2.getColor();
			g2.setFont(new Font("Serif", Font.BOLD, 58));
			FontMetrics fm = g2.getFontMetrics();
			g2.setColor(Color.blue);
			g2.drawString(message,
					(getWidth() - fm.stringWidth(message)) / 2, getHeight() / 2);
			g2.setFont(new Font("Dialog", Font.PLAIN, 10));
			g2.setColor(Color.gray);
			fm = g2.getFontMetrics();
			g2.drawString(copyRight,
					(getWidth() - fm.stringWidth(copyRight)) / 2,
					getHeight() / 2 + 60);
			g2.setColor(color);
			g2.setFont(font);
		} else {
			prepare(og);
			g.drawImage(offscreenImg, insets.left, insets.top, this);
		}
	}

	/**
	 * minYPosition maps to the top edge yMax and larger positions move down; e.g. yRatio 50, min 0
	 * and position 3 give yMax + 150.
	 */
	public double pos2y(int yPosition) {
		return yMax + (yPosition - minYPosition) * yRatio;
	}

	/**
	 * Later layers paint over earlier ones, so closures cover trips and the timebar covers
	 * everything. The parameter is used only for the background; every helper draws through the og
	 * field.
	 */
	private void prepare(Graphics2D og) {
		Rectangle r = new Rectangle(0, 0, width, height);

		// color the background
		og.setColor(Color.white);
		og.fill(r);
		og.setColor(Color.black);

		drawCoordinates();
		drawBlocks();
		drawPendingApprovals();
		drawTrackClosures();
		if (localTgTrip != null) {
			drawTrip(localTgTrip, localTripColor, new BasicStroke(
					localTripLineWd, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
		}
		if (timebarVisible) {
			drawTimebar();
		}
	}

	private void drawPendingApprovals() {
		if(pendingApprovalList == null){
			return;
		}
		Stroke stroke = new BasicStroke(pendingTripLineWd);
		for(Approval ap : pendingApprovalList){
			TgTrip trip = ap.getTgTrip();
			drawTrip(trip, pendingTripColor, stroke);
		}
	}

	private void drawTrackClosures() {
		if (trackClosureList == null) {
			return;
		}
		Iterator<TrackClosure> it = trackClosureList.iterator();
		while (it.hasNext()) {
			TrackClosure tc = it.next();
			drawTrackClosure(tc);
		}
	}

	public void removeTripSelectionListener(TripSelectionListener l) {
		synchronized (tripSelectionListeners) {
			tripSelectionListeners.remove(l);
		}
	}

	/**
	 * Drops only this trip's cached shape so it is rebuilt from the trip's current stops on the
	 * next paint.
	 */
	public void repaintTrip(TgTrip trip) {
		tripShapeDb.remove(trip);
		repaint();
	}

	/**
	 * Fits windowLength * tickSize minutes across, and the stop position range down, the area
	 * inside innerInsets. With width 800, side margins of 20 and 12 ticks of 10 minutes, xRatio =
	 * 760 / 120 ≈ 6.33 px per minute.
	 */
	public synchronized void rescale() {
		if (railwayLine == null) {
			return;
		}
		int totalStops = maxYPosition - minYPosition;
		xRatio = (double) (width - innerInsets.left - innerInsets.right)
				/ (windowLength * tickSize);
		yRatio = (double) (height - innerInsets.top - innerInsets.bottom)
				/ totalStops;
		xOff = innerInsets.left;
		// y grows downward in the buffer, so the frame bottom is yOff and its top yMax equals
		// innerInsets.top.
		yOff = height - innerInsets.bottom;

		xMax = xOff + xRatio * (windowLength * tickSize);
		yMax = yOff - yRatio * totalStops;

		tripShapeDb = new HashMap<TgTrip, TripShape>(); // discard shapes
		trackClosureShapeDb = new HashMap<TrackClosure, Shape>();
	}

	/**
	 * Picks the local trip's stop nearest in vertical distance only; xp is not used, and on ties
	 * the earlier stop is kept. Returns null when there is no local trip or none of its stops is
	 * on this line.
	 */
	public TgStop selectStop(int xp, int yp) {
		if (localTgTrip == null) {
			return null;
		}
		TgStop closestStop = null;
		double closestDist = Double.MAX_VALUE;
		for (TgStop stop : localTgTrip.getStops()) {
			LineStop lineStop = lineStopMap.get(stop.getStopId());
			if (lineStop == null) {
				continue;
			}
			double yv = pos2y(lineStop.getyPosition());
			double dist = Math.abs(yp - yv);
			if (dist < closestDist) {
				closestDist = dist;
				closestStop = stop;
			}
		}
		return closestStop;
	}

	/**
	 * Candidates are only trips of this line that have a cached shape, i.e. trips drawn since the
	 * caches were last cleared. Every listener is called on each move with the result. When there
	 * is no candidate, the result is null and the stop selection is also cleared.
	 */
	private void selectTrip(MouseEvent e) {
		if (tripShapeDb.size() < 1) {
			return;
		}
		synchronized (this) {
			int x = e.getX();
			int y = e.getY();
			double min = Double.MAX_VALUE;
			TripShape closestTrip = null;

			Iterator<TgTrip> it = tripShapeDb.keySet().iterator();
			while (it.hasNext()) {
				TgTrip trip = it.next();
				if (!trip.getLineId().equals(railwayLine.getLineId())) {
					continue;
				}
				TripShape tripShape = tripShapeDb.get(trip);
				double dist = tripShape.getDist(x, y);
				if (dist < min) {
					min = dist;
					closestTrip = tripShape;
				}
			}
			if (closestTrip != null) {
				selectedTgTrip = closestTrip.trip;
			} else {
				selectedTgTrip = null;
				selectedTgStop = null;
			}
			Iterator<TripSelectionListener> slIt = tripSelectionListeners
					.iterator();
			while (slIt.hasNext()) {
				slIt.next().tripSelected(selectedTgTrip);
			}
		}
		repaint();
	}

	public void setBlockList(ArrayList<TgBlock> tgBlockList) {
		this.tgBlockList = tgBlockList;
		repaint();
	}

	public void setTrackClosureList(ArrayList<TrackClosure> trackClosureList) {
		this.trackClosureList = trackClosureList;
		repaint();
	}

	public void setConnectionStatus(boolean ready) {
		connected = ready;
		repaint();
	}

	public void setExclusive(boolean exclusive) {
		this.exclusive = exclusive;
		repaint();
	}

	public void setLocalTgTrip(TgTrip trip) {
		localTgTrip = trip;
		repaint();
	}

	/**
	 * Builds the stop-id lookup and the min/max y positions that rescale needs, before
	 * setStopNameVisible runs init. A null line leaves the old lookup in place, but painting then
	 * shows the message.
	 */
	public void setRailwayLine(RailwayLine railwayLine) {
		this.railwayLine = railwayLine;

		if (this.railwayLine != null) {
			int min = Integer.MAX_VALUE;
			// Starting at the extremes means the first stop sets both bounds.
			int max = -Integer.MAX_VALUE;
			lineStopMap = new HashMap<String, LineStop>();
			for (LineStop lineStop : railwayLine.getStops()) {
				// A duplicate stop id keeps only the later LineStop in the lookup.
				lineStopMap.put(lineStop.getStopId(), lineStop);
				int yPosition = lineStop.getyPosition();
				if (yPosition > max) {
					max = yPosition;
				}
				if (yPosition < min) {
					min = yPosition;
				}
			}
			minYPosition = min;
			maxYPosition = max;
			setStopNameVisible(stopNameVisible);
			repaint();
		}
	}

	public void setSelectedTgStop(TgStop selectedTgStop) {
		this.selectedTgStop = selectedTgStop;
		repaint();
	}

	public void setSelectionEnabled(boolean selectionEnabled) {
		this.selectionEnabled = selectionEnabled;
	}

	/**
	 * When names are shown, widens the left margin by the pixel width of the stop id with the most
	 * characters, measured in the component font. It then rebuilds the buffer and scale.
	 */
	public void setStopNameVisible(boolean visible) {
		this.stopNameVisible = visible;
		if (railwayLine == null) {
			return;
		}
		if (visible) {
			String longestStopName = null;
			for (LineStop lineStop : railwayLine.getStops()) {
				if (longestStopName == null
						|| longestStopName.length() < lineStop.getStopId()
								.length()) {
					longestStopName = lineStop.getStopId();
				}
			}
			int stopNameWidth = getFontMetrics(getFont())
					.stringWidth(longestStopName);
			this.innerInsets = new Insets(20, 20 + stopNameWidth, 20, 20);
		} else {
			this.innerInsets = new Insets(20, 20, 20, 20);
		}
		init();
		repaint();
	}

	public void setTimebarVisible(boolean timebarVisible) {
		this.timebarVisible = timebarVisible;
		adjustTimebar();
	}

	/**
	 * Gives minutes since local midnight of the timestamp's own day, with seconds as a fraction;
	 * 14:30:30 gives 870.5. Unlike date2Time it adds no day offset, so just after midnight the
	 * value drops back near 0.
	 */
	private double t2gt(long t) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(t));
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)
				+ c.get(Calendar.SECOND) / 60.0;
	}

	/**
	 * Example: xOff 20, timeOffset 300 and xRatio 6.33 map minute 330 to 20 + 30 * 6.33 ≈ 210.
	 */
	public double time2x(double gt) {
		return xOff + (gt - timeOffset) * xRatio;
	}

	/**
	 * adjustTimebar may shift the window and always clears the shape caches and repaints.
	 */
	public void updateTime(long t) {
		this.time = t2gt(t);
		adjustTimebar();
	}

	/**
	 * Also resets tickSize to minimumTick and takes tbPosition from the config; init then rebuilds
	 * the buffer and scale with the new values.
	 */
	public void setConfig(TgPanelConfig config) {
		this.config = config;
		this.minimumTick = config.getMinimumTick();
		this.maximumTick = config.getMaximumTick();
		this.tickSize = minimumTick;
		this.minimumWindowLength = config.getMinimumWindowLength();
		this.maximumWindowLength = config.getMaximumWindowLength();
		this.tbLimit = config.getTbLimit();
		this.tripLineWd = config.getTripLineWd();
		this.selectedTripLineWd = config.getSelectedTripLineWd();
		this.localTripLineWd = config.getLocalTripLineWd();
		this.pendingTripLineWd = config.getPendingTripLineWd();
		this.externalTripLineWd = config.getExternalTripLineWd();
		this.stopRadius = config.getStopRadius();
		this.localTripStopRadius = config.getLocalTripStopRadius();
		this.selectedStopRadius = config.getSelectedStopRadius();
		this.localTripColor = config.getLocalTripColor();
		this.selectedTripColor = config.getSelectedTripColor();
		this.normalTripColor = config.getNormalTripColor();
		this.externalTripColor = config.getExternalTripColor();
		this.pendingTripColor = config.getPendingTripColor();
		this.trackClosureColor = config.getTrackClosureColor();
		this.enabledTimebarShadeColor = config.getEnabledTimebarShadeColor();
		this.disabledTimebarShadeColor = config.getDisabledTimebarShadeColor();
		this.timebarForeColor = config.getTimebarForeColor();
		this.trackClosureComposite = config.getTrackClosureComposite();
		this.frameLineWd = config.getFrameLineWd();
		this.stLineWd = config.getStLineWd();
		this.tbPosition = config.getTimebarBasePosition();
		this.showStopMark = config.isShowStopMark();
		init();
		repaint();
	}

	public TgPanelConfig getTgPanelConfig() {
		return config;
	}

	public void setPendingApprovalList(ArrayList<Approval> pendingApprovalList) {
		this.pendingApprovalList = pendingApprovalList;
		
	}
}
