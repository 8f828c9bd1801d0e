/*
 * Stand-in for an outside library that no registry serves (the XY graph of the original chart
 * library). Only the members this project calls; written from the callers.
 */
package org.csstudio.swt.xygraph.figures;

import org.csstudio.swt.xygraph.dataprovider.IDataProvider;
import org.csstudio.swt.xygraph.dataprovider.IDataProviderListener;
import org.csstudio.swt.xygraph.dataprovider.ISample;
import org.csstudio.swt.xygraph.linearscale.Range;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Paints the samples of a data provider against an x and a y axis, in the trace colour. It
 * covers the plot area. For every sample it calls {@link #drawLine} (BAR: from the point down to
 * the base line; otherwise from the previous point) and then {@link #drawPoint}. It repaints when
 * the data or one of its axes changes.
 */
public class Trace extends Figure implements IAxisListener, IDataProviderListener {

	public enum TraceType {
		SOLID_LINE, DASH_LINE, BAR, AREA, STEP_VERTICALLY, STEP_HORIZONTALLY
	}

	/** Where bars and areas end: the range's lower end, zero or its upper end. */
	public enum BaseLine {
		NEGATIVE_INFINITY, ZERO, POSITIVE_INFINITY
	}

	private static final int POINT_SIZE = 4;

	private final String name;

	private Axis xAxis;

	private Axis yAxis;

	private final IDataProvider dataProvider;

	private Color traceColor;

	private int lineWidth = 1;

	private TraceType traceType = TraceType.SOLID_LINE;

	/**
	 * Binds the trace to both axes (registered on them and listening to them) and listens to the
	 * data provider.
	 */
	public Trace(String name, Axis xAxis, Axis yAxis, IDataProvider dataProvider) {
		this.name = name;
		this.xAxis = xAxis;
		this.yAxis = yAxis;
		this.dataProvider = dataProvider;
		bind(xAxis);
		bind(yAxis);
		dataProvider.addDataProviderListener(this);
	}

	public String getName() {
		return name;
	}

	public Axis getXAxis() {
		return xAxis;
	}

	public Axis getYAxis() {
		return yAxis;
	}

	/** Moves the trace to another x axis. */
	public void setXAxis(Axis axis) {
		if (axis == xAxis) {
			return;
		}
		unbind(xAxis);
		xAxis = axis;
		bind(axis);
		repaint();
	}

	/** Moves the trace to another y axis. */
	public void setYAxis(Axis axis) {
		if (axis == yAxis) {
			return;
		}
		unbind(yAxis);
		yAxis = axis;
		bind(axis);
		repaint();
	}

	private void bind(Axis axis) {
		axis.addTrace(this);
		axis.addListener(this);
	}

	private void unbind(Axis axis) {
		axis.removeTrace(this);
		axis.removeListenr(this);
	}

	public IDataProvider getDataProvider() {
		return dataProvider;
	}

	/** @return the trace colour; null until set or given by the graph the trace is added to */
	public Color getTraceColor() {
		return traceColor;
	}

	/** @param color the new colour; null keeps the current one */
	public void setTraceColor(Color color) {
		if (color == null) {
			return;
		}
		traceColor = color;
		repaint();
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(int lineWidth) {
		if (lineWidth == this.lineWidth) {
			return;
		}
		this.lineWidth = lineWidth;
		repaint();
	}

	public int getPointSize() {
		// Fixed at 4 here; the library's Trace lets the size be set and returns that value.
		return POINT_SIZE;
	}

	public TraceType getTraceType() {
		return traceType;
	}

	public void setTraceType(TraceType traceType) {
		this.traceType = traceType;
		repaint();
	}

	public BaseLine getBaseLine() {
		// Always ZERO in this stub, whereas the library's Trace returns whatever base line was set
		// through its setBaseLine, which this stub lacks.
		return BaseLine.ZERO;
	}

	// ---- painting

	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		Point[] points = samplePoints();
		if (traceColor != null) {
			graphics.setForegroundColor(traceColor);
			graphics.setBackgroundColor(traceColor);
		}
		graphics.setLineWidth(lineWidth);
		// Only BAR gets its own drawing here; every other type, including DASH_LINE, AREA and the
		// two STEP types, is drawn as plain segments between consecutive points, while the
		// library's Trace dashes, fills or steps them by type.
		if (traceType == TraceType.BAR) {
			int baseY = yAxis.getValuePosition(baseValue(), false);
			for (Point point : points) {
				if (point != null) {
					drawLine(graphics, point, new Point(point.x, baseY));
				}
			}
		} else {
			for (int i = 1; i < points.length; i++) {
				if (points[i - 1] != null && points[i] != null) {
					drawLine(graphics, points[i - 1], points[i]);
				}
			}
		}
		for (Point point : points) {
			if (point != null) {
				drawPoint(graphics, point);
			}
		}
	}

	/** @return the pixel of every sample, null where the sample has no finite value */
	private Point[] samplePoints() {
		ISample[] samples;
		synchronized (dataProvider) {
			samples = new ISample[dataProvider.getSize()];
			for (int i = 0; i < samples.length; i++) {
				samples[i] = dataProvider.getSample(i);
			}
		}
		Point[] points = new Point[samples.length];
		for (int i = 0; i < samples.length; i++) {
			double x = samples[i].getXValue();
			double y = samples[i].getYValue();
			if (!Double.isNaN(x) && !Double.isInfinite(x) && !Double.isNaN(y) && !Double.isInfinite(y)) {
				points[i] = new Point(xAxis.getValuePosition(x, false), yAxis.getValuePosition(y, false));
			}
		}
		return points;
	}

	private double baseValue() {
		Range range = yAxis.getRange();
		switch (getBaseLine()) {
		case NEGATIVE_INFINITY:
			return Math.min(range.getLower(), range.getUpper());
		case POSITIVE_INFINITY:
			return Math.max(range.getLower(), range.getUpper());
		default:
			return 0;
		}
	}

	/** Draws the segment from p1 to p2; for a BAR from the sample's point to the base line. */
	protected void drawLine(Graphics graphics, Point p1, Point p2) {
		graphics.drawLine(p1, p2);
	}

	/** Draws the marker of a sample; the plain trace has none. */
	protected void drawPoint(Graphics graphics, Point point) {
	}

	// ---- changes of the data and the axes

	@Override
	public void dataChanged(IDataProvider provider) {
		repaintOnUIThread();
	}

	@Override
	public void axisRangeChanged(Axis axis, Range oldRange, Range newRange) {
		repaintOnUIThread();
	}

	@Override
	public void axisRevalidated(Axis axis) {
		repaintOnUIThread();
	}

	@Override
	public void axisForegroundColorChanged(Axis axis, Color oldColor, Color newColor) {
	}

	@Override
	public void axisTitleChanged(Axis axis, String oldTitle, String newTitle) {
	}

	@Override
	public void axisAutoScaleChanged(Axis axis, boolean oldAutoScale, boolean newAutoScale) {
	}

	@Override
	public void axisLogScaleChanged(Axis axis, boolean oldLogScale, boolean newLogScale) {
	}

	/** Draw2D may only be used on the UI thread; other threads post the repaint. */
	private void repaintOnUIThread() {
		if (Display.getCurrent() != null) {
			repaint();
		} else {
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					repaint();
				}
			});
		}
	}
}
