/*
 * A draw2d rectangle standing for one Trace, filled in the trace's colour and carrying an
 * AxisToolTipFigure with the trace name.
 */
package com.jalsazo.measurement.presentation.bar;

import org.csstudio.swt.xygraph.figures.Trace;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.RectangleFigure;

public class AxisLegend extends RectangleFigure {

	Trace trace;
	private final boolean use_advanced_graphics = BarPreferences.useAdvancedGraphics();
	/**
	 * The alpha value for the graph area. 0=transparent, 255=opaque.
	 */
	private int areaAlpha = 100;

	public AxisLegend(Trace trace) {
		this.trace = trace;
		setToolTip(new AxisToolTipFigure(this.trace));

	}

	@Override
	protected void fillShape(Graphics graphics) {
		// With advanced graphics on, the fill is drawn at alpha 100 of 255, so it is partly
		// transparent.
		if (use_advanced_graphics)
			graphics.setAlpha(areaAlpha);
		super.fillShape(graphics);
		// The colour is set after filling, so each fill uses the colour set during the previous
		// paint.
		this.setBackgroundColor(trace.getTraceColor());
	}

	public Trace getTrace() {
		return trace;
	}

}
