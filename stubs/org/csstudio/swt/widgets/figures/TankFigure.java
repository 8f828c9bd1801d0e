/*
 * Stand-in for an outside library that no registry serves (the widget figures of the original
 * control-system library). Only the members this project calls; written from the callers.
 */
package org.csstudio.swt.widgets.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * A tank filled from the bottom up to the value, with the value text above it and the markers and
 * the scale to its right.
 */
public class TankFigure extends AbstractMarkedWidgetFigure {

	private Color fillColor;

	@Override
	public double getValue() {
		return super.getValue();
	}

	/**
	 * @return the liquid colour; null until set
	 */
	public Color getFillColor() {
		return fillColor;
	}

	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
		repaint();
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		Rectangle area = getClientArea();
		String valueText = getValueText();
		Dimension textSize = FigureUtilities.getTextExtents(valueText, getFont());
		int scaleHeight = FigureUtilities.getTextExtents("0", getScaleFont()).height;
		int top = area.y + textSize.height + 4 + scaleHeight / 2;
		int bottom = area.bottom() - 2 - scaleHeight / 2;
		int width = Math.min(area.width / 2, Math.max(20, (bottom - top) / 2));
		if (bottom - top < 10 || width < 10) {
			return;
		}
		Rectangle tank = new Rectangle(area.x + 4, top, width, bottom - top);
		graphics.setBackgroundColor(ColorConstants.white);
		graphics.fillRectangle(tank);
		int level = (int) Math.round(tank.height * toFraction(getValue()));
		graphics.setBackgroundColor(fillColor != null ? fillColor : ColorConstants.lightBlue);
		graphics.fillRectangle(tank.x, tank.bottom() - level, tank.width, level);
		graphics.setForegroundColor(getForegroundColor());
		graphics.drawRectangle(tank.x, tank.y, tank.width - 1, tank.height - 1);

		paintVerticalMarkers(graphics, tank.right() + 1, tank.bottom() - 1, tank.y);
		paintVerticalScale(graphics, tank.right() + 11, tank.bottom() - 1, tank.y);

		graphics.setForegroundColor(getForegroundColor());
		graphics.setFont(getFont());
		graphics.drawText(valueText, tank.x + (tank.width - textSize.width) / 2, area.y + 2);
	}
}
