/*
 * Stand-in for an outside library that no registry serves (the widget figures of the original
 * control-system library). Only the members this project calls; written from the callers.
 */
package org.csstudio.swt.widgets.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A round knob whose indicator points at the value on a scale around it, with the value text
 * below.
 */
public class KnobFigure extends AbstractMarkedWidgetFigure {

	/** The lower bound sits at 225 degrees (lower left); the scale runs 270 degrees clockwise. */
	private static final double START_ANGLE = 225;

	private static final double SWEEP = 270;

	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		Rectangle area = getClientArea();
		Dimension textSize = FigureUtilities.getTextExtents(getValueText(), getFont());
		// The markers reach 8 pixels beyond the scale; the value text goes below the circle.
		int radius = Math.min(area.width / 2 - 10, (area.height - textSize.height - 24) / 2);
		if (radius < 10) {
			return;
		}
		int blockHeight = 8 + 2 * radius + 4 + textSize.height;
		Point centre = new Point(area.x + area.width / 2, area.y + (area.height - blockHeight) / 2 + 8 + radius);
		paintArcMarkers(graphics, centre, radius, START_ANGLE, SWEEP);
		paintArcScale(graphics, centre, radius, START_ANGLE, SWEEP);

		// The knob stays clear of the scale labels inside the ticks.
		int labelWidth = Math.max(
				FigureUtilities.getTextExtents(formatScale(getRange().getLower()), getScaleFont()).width,
				FigureUtilities.getTextExtents(formatScale(getRange().getUpper()), getScaleFont()).width);
		int knobRadius = Math.max(4, Math.min(radius * 3 / 5, radius - 14 - labelWidth));
		graphics.setBackgroundColor(ColorConstants.lightGray);
		graphics.fillOval(centre.x - knobRadius, centre.y - knobRadius, 2 * knobRadius, 2 * knobRadius);
		graphics.setForegroundColor(getForegroundColor());
		graphics.drawOval(centre.x - knobRadius, centre.y - knobRadius, 2 * knobRadius, 2 * knobRadius);

		double angle = Math.toRadians(START_ANGLE - SWEEP * toFraction(getValue()));
		Point tip = onCircle(centre, knobRadius - 6, angle);
		int lineWidth = graphics.getLineWidth();
		graphics.setLineWidth(3);
		graphics.drawLine(onCircle(centre, knobRadius / 3, angle), tip);
		graphics.setLineWidth(lineWidth);

		graphics.setFont(getFont());
		graphics.drawText(getValueText(), centre.x - textSize.width / 2, centre.y + radius + 4);
	}
}
