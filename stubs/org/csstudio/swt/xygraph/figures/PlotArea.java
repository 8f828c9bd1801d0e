/*
 * Stand-in for an outside library that no registry serves (the XY graph of the original chart
 * library). Only the members this project calls; written from the callers.
 */
package org.csstudio.swt.xygraph.figures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

/**
 * The area between the axes: a white background, the major grid lines of axes that show them,
 * and the traces, each covering the whole client area.
 */
public class PlotArea extends Figure {

	private final List<Trace> traceList = new ArrayList<Trace>();

	public PlotArea() {
		setOpaque(true);
		setBackgroundColor(ColorConstants.white);
	}

	/** @return the traces in the plot, read-only */
	public List<Trace> getTraceList() {
		return Collections.unmodifiableList(traceList);
	}

	/** Adds the trace under the other (non-trace) children such as annotations. */
	void addTrace(Trace trace) {
		if (traceList.contains(trace)) {
			return;
		}
		add(trace, traceList.size());
		traceList.add(trace);
	}

	/** Removes the trace; nothing happens if it is not in the plot. */
	public void removeTrace(Trace trace) {
		traceList.remove(trace);
		if (trace.getParent() == this) {
			remove(trace);
		}
	}

	@Override
	protected void layout() {
		Rectangle area = getClientArea();
		for (Trace trace : traceList) {
			trace.setBounds(area);
		}
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		if (!(getParent() instanceof XYGraph)) {
			return;
		}
		XYGraph graph = (XYGraph) getParent();
		Rectangle area = getClientArea();
		graphics.pushState();
		// Grid lines are always light gray and dotted here, while the library takes the grid
		// colour and line style each axis is configured with.
		graphics.setForegroundColor(ColorConstants.lightGray);
		graphics.setLineStyle(SWT.LINE_DOT);
		for (Axis axis : graph.getXAxisList()) {
			if (axis.isShowMajorGrid()) {
				for (int x : axis.getScaleTickLabels().getTickLabelPositions()) {
					graphics.drawLine(x, area.y, x, area.bottom() - 1);
				}
			}
		}
		for (Axis axis : graph.getYAxisList()) {
			if (axis.isShowMajorGrid()) {
				for (int y : axis.getScaleTickLabels().getTickLabelPositions()) {
					graphics.drawLine(area.x, y, area.right() - 1, y);
				}
			}
		}
		graphics.popState();
	}
}
