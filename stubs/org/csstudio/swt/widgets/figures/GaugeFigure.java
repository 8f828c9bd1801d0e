/*
 * Stand-in for an outside library that no registry serves (the widget figures of the original
 * control-system library). Only the members this project calls; written from the callers.
 */
package org.csstudio.swt.widgets.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A round dial with a needle. The value text is a Label child below the needle's hub, rewritten by
 * every setValue.
 */
public class GaugeFigure extends AbstractMarkedWidgetFigure {

	/** The lower bound sits at 225 degrees (lower left); the scale runs 270 degrees clockwise. */
	private static final double START_ANGLE = 225;

	private static final double SWEEP = 270;

	private final Label valueLabel;

	public GaugeFigure() {
		valueLabel = new Label(getValueText());
		add(valueLabel);
	}

	@Override
	public void setValue(double value) {
		super.setValue(value);
		valueLabel.setText(getValueText());
	}

	@Override
	protected void layout() {
		Rectangle area = getClientArea();
		Point centre = getDialCentre(area);
		int radius = getDialRadius(area);
		Dimension size = valueLabel.getPreferredSize();
		valueLabel.setBounds(new Rectangle(area.x, centre.y + radius * 71 / 100 + 2, area.width, size.height));
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		Rectangle area = getClientArea();
		Point centre = getDialCentre(area);
		int radius = getDialRadius(area);
		if (radius < 10) {
			return;
		}
		graphics.setForegroundColor(getForegroundColor());
		graphics.drawArc(centre.x - radius, centre.y - radius, 2 * radius, 2 * radius,
				(int) (START_ANGLE - SWEEP), (int) SWEEP);
		paintArcMarkers(graphics, centre, radius, START_ANGLE, SWEEP);
		paintArcScale(graphics, centre, radius, START_ANGLE, SWEEP);

		double angle = Math.toRadians(START_ANGLE - SWEEP * toFraction(getValue()));
		graphics.setForegroundColor(getForegroundColor());
		graphics.setBackgroundColor(getForegroundColor());
		int lineWidth = graphics.getLineWidth();
		graphics.setLineWidth(2);
		graphics.drawLine(centre, onCircle(centre, radius - 8, angle));
		graphics.setLineWidth(lineWidth);
		graphics.fillOval(centre.x - 4, centre.y - 4, 9, 9);
	}

	/**
	 * The dial, from the markers above it down to the value label below its open bottom, is
	 * centred in the area.
	 */
	private Point getDialCentre(Rectangle area) {
		int radius = getDialRadius(area);
		int height = 8 + radius + radius * 71 / 100 + 2 + getLabelHeight();
		return new Point(area.x + area.width / 2, area.y + (area.height - height) / 2 + 8 + radius);
	}

	private int getDialRadius(Rectangle area) {
		return Math.min(area.width / 2 - 10, (area.height - getLabelHeight() - 14) * 100 / 171);
	}

	private int getLabelHeight() {
		return valueLabel.getPreferredSize().height;
	}
}
