/*
 * Stand-in for an outside library that no registry serves (the XY graph of the original chart
 * library). Only the members this project calls; written from the callers.
 */
package org.csstudio.swt.xygraph.figures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.csstudio.swt.xygraph.util.XYGraphMediaFactory;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.RGB;

/**
 * An XY chart: a plot area with the axes around it. X axes lie below the plot area (primary
 * side) or above it (secondary side), Y axes left (primary side) or right (secondary side); the
 * first axis of a list is nearest the plot. It starts with a primary X and a primary Y axis.
 */
public class XYGraph extends Figure {

	/** Colours given to traces added without one, the first one no other trace in the plot has. */
	private static final RGB[] TRACE_COLORS = { new RGB(21, 21, 196), new RGB(242, 26, 26),
			new RGB(33, 179, 33), new RGB(255, 153, 0), new RGB(128, 0, 255), new RGB(0, 191, 191),
			new RGB(191, 0, 143), new RGB(128, 96, 0), new RGB(0, 0, 0), new RGB(140, 140, 255) };

	public Axis primaryXAxis;

	public Axis primaryYAxis;

	private final PlotArea plotArea;

	private final List<Axis> xAxisList = new ArrayList<Axis>();

	private final List<Axis> yAxisList = new ArrayList<Axis>();

	public XYGraph() {
		plotArea = new PlotArea();
		add(plotArea);
		primaryXAxis = new Axis("X-Axis", false); //$NON-NLS-1$
		addAxis(primaryXAxis);
		primaryYAxis = new Axis("Y-Axis", true); //$NON-NLS-1$
		addAxis(primaryYAxis);
	}

	public PlotArea getPlotArea() {
		return plotArea;
	}

	/** @return the X axes in order, read-only; the primary one first */
	public List<Axis> getXAxisList() {
		return Collections.unmodifiableList(xAxisList);
	}

	/** @return the Y axes in the order they were added, read-only */
	public List<Axis> getYAxisList() {
		return Collections.unmodifiableList(yAxisList);
	}

	/** Appends the axis to the X or Y axes and shows it. */
	public void addAxis(Axis axis) {
		List<Axis> list = axis.isYAxis() ? yAxisList : xAxisList;
		if (!list.contains(axis)) {
			list.add(axis);
		}
		if (axis.getParent() != this) {
			add(axis);
		}
		revalidate();
	}

	/**
	 * Removes the axis; the others keep their order.
	 * 
	 * @return whether the axis was in the graph
	 */
	public boolean removeAxis(Axis axis) {
		boolean removed = (axis.isYAxis() ? yAxisList : xAxisList).remove(axis);
		if (axis.getParent() == this) {
			remove(axis);
		}
		revalidate();
		return removed;
	}

	/**
	 * Puts the trace (already bound to its axes) into the plot area. A trace without a colour
	 * gets one no other trace in the plot has.
	 */
	public void addTrace(Trace trace) {
		if (trace.getTraceColor() == null) {
			trace.setTraceColor(XYGraphMediaFactory.getInstance().getColor(freeTraceColor()));
		}
		plotArea.addTrace(trace);
	}

	/** Takes the trace out of the plot area; nothing happens if it is not there. */
	public void removeTrace(Trace trace) {
		plotArea.removeTrace(trace);
	}

	/** This stand-in draws no legend; there is nothing to hide. */
	public void setShowLegend(boolean showLegend) {
	}

	private RGB freeTraceColor() {
		List<RGB> used = new ArrayList<RGB>();
		for (Trace trace : plotArea.getTraceList()) {
			if (trace.getTraceColor() != null) {
				used.add(trace.getTraceColor().getRGB());
			}
		}
		for (RGB rgb : TRACE_COLORS) {
			if (!used.contains(rgb)) {
				return rgb;
			}
		}
		return TRACE_COLORS[plotArea.getTraceList().size() % TRACE_COLORS.length];
	}

	/**
	 * Gives every axis the room it needs on its side, the plot area the rest, and lays each axis
	 * along the plot area with its end margins sticking out.
	 */
	@Override
	protected void layout() {
		// No room is kept for a graph title or legends, which the library's XYGraph places around
		// the axes and plot area.
		Rectangle area = getClientArea();
		int left = 0;
		int right = 0;
		int top = 0;
		int bottom = 0;
		int xMargin = 0;
		int yMargin = 0;
		for (Axis axis : yAxisList) {
			yMargin = Math.max(yMargin, axis.updateMargin());
			if (axis.isOnPrimarySide()) {
				left += axis.getThickness();
			} else {
				right += axis.getThickness();
			}
		}
		for (Axis axis : xAxisList) {
			xMargin = Math.max(xMargin, axis.updateMargin());
			if (axis.isOnPrimarySide()) {
				bottom += axis.getThickness();
			} else {
				top += axis.getThickness();
			}
		}
		Rectangle plot = new Rectangle(area.x + Math.max(left, xMargin), area.y + Math.max(top, yMargin), 0, 0);
		plot.width = Math.max(0, area.right() - Math.max(right, xMargin) - plot.x);
		plot.height = Math.max(0, area.bottom() - Math.max(bottom, yMargin) - plot.y);
		plotArea.setBounds(plot);

		int leftEdge = plot.x;
		int rightEdge = plot.right();
		for (Axis axis : yAxisList) {
			int thickness = axis.getThickness();
			int margin = axis.updateMargin();
			int x;
			if (axis.isOnPrimarySide()) {
				leftEdge -= thickness;
				x = leftEdge;
			} else {
				x = rightEdge;
				rightEdge += thickness;
			}
			axis.setBounds(new Rectangle(x, plot.y - margin, thickness, plot.height + 2 * margin));
		}
		int bottomEdge = plot.bottom();
		int topEdge = plot.y;
		for (Axis axis : xAxisList) {
			int thickness = axis.getThickness();
			int margin = axis.updateMargin();
			int y;
			if (axis.isOnPrimarySide()) {
				y = bottomEdge;
				bottomEdge += thickness;
			} else {
				topEdge -= thickness;
				y = topEdge;
			}
			axis.setBounds(new Rectangle(plot.x - margin, y, plot.width + 2 * margin, thickness));
		}
	}
}
