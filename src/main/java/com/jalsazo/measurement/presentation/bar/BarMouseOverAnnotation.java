/*
 * Draws a hover label for a bar trace: a box that holds the trace's flag text for the Y value
 * above the trace name, ending at about the mouse position. setTrace supplies the trace and its
 * axes, and setCurrentSnappedSample supplies the position, and both must be called before the
 * figure paints. Every setter repaints, though the axis and trace setters do so only when the
 * value changes.
 */
package com.jalsazo.measurement.presentation.bar;

import com.jalsazo.measurement.presentation.bar.extn.TraceExtn;

import org.csstudio.swt.xygraph.Preferences;
import org.csstudio.swt.xygraph.dataprovider.ISample;
import org.csstudio.swt.xygraph.figures.Axis;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * 
 * Annotation provide the mouse over information for traces/bar.
 * 
 *
 */
public class BarMouseOverAnnotation extends Figure {

	private Axis xAxis;

	private Axis yAxis;

	private Point currentPosition;

	private TraceExtn trace;

	private ISample currentSnappedSample;

	private Color annotationColor = null;

	public BarMouseOverAnnotation() {
		annotationColor = ColorConstants.black;
	}

	@Override
	protected void paintFigure(final Graphics graphics) {
		super.paintFigure(graphics);
		if (Preferences.useAdvancedGraphics()) {
			graphics.setAntialias(SWT.ON);
		}
		Color tempColor;
		if (annotationColor == null) {
			tempColor = yAxis.getForegroundColor();
		} else {
			tempColor = annotationColor;
		}
		graphics.setForegroundColor(tempColor);

		// Labels come from the trace's freshly reloaded flag. If either text is missing, nothing
		// is drawn beyond the figure itself.
		FlagBean fb = trace.reloadFlag();
		String traceNameText = fb.getFlagTraceName();
		String yAxisText = fb.getFlagYAxisText();

		if (traceNameText == null) {
			return;
		}
		if (yAxisText == null) {
			return;
		}

		Dimension dimXText = FigureUtilities.getTextExtents(traceNameText,
				getFont());
		Dimension dimYText = FigureUtilities.getTextExtents(yAxisText,
				getFont());

		// Both lines are centred on the position's x, with the Y text two text heights up and the
		// name one height up. With position (100,200), 12-pixel text, a 40-wide Y text and a
		// 60-wide name, the Y text starts at (80,176), the name at (70,188), and the box spans x
		// 70..130 and y 176..200.
		graphics.drawText(yAxisText, currentPosition.x - dimYText.width / 2,
				currentPosition.y - 2 * dimYText.height);
		graphics.drawText(traceNameText,
				currentPosition.x - dimXText.width / 2, currentPosition.y
						- dimXText.height);

		Dimension respectiveText = dimXText.width > dimYText.width ? dimXText
				: dimYText;

		graphics.drawRectangle(new Rectangle(currentPosition.x
				- respectiveText.width / 2, currentPosition.y - 2
				* dimYText.height, respectiveText.width,
				2 * respectiveText.height));
	}

	/**
	 * @param xAxis
	 *            the xAxis to set
	 */
	public void setXAxis(final Axis xAxis) {
		if (this.xAxis == xAxis) {
			return;
		}
		this.xAxis = xAxis;
		repaint();
	}

	/**
	 * @param yAxis
	 *            the yAxis to set
	 */
	public void setYAxis(final Axis yAxis) {
		if (this.yAxis == yAxis) {
			return;
		}
		this.yAxis = yAxis;
		repaint();
	}

	/**
	 * @param trace
	 *            the trace to set
	 */
	public void setTrace(final TraceExtn trace) {
		if (this.trace == trace) {
			return;
		}
		// The annotation follows the trace's own axes, so setXAxis and setYAxis are needed only to
		// point it at other axes.
		this.xAxis = trace.getXAxis();
		this.yAxis = trace.getYAxis();
		this.trace = trace;
		repaint();
	}

	/**
	 * @param currentSnappedSample
	 *            the currentSnappedSample to set
	 */
	public void setCurrentSnappedSample(final ISample currentSnappedSample,
			final Point currentPosition) {

		// Always repaints, because the position moves with the mouse even when the snapped sample
		// stays the same.
		this.currentSnappedSample = currentSnappedSample;
		this.currentPosition = currentPosition;
		repaint();
	}

}
