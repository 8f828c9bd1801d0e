/*
 * Stand-in for an outside library that no registry serves (the widget figures of the original
 * control-system library). Only the members this project calls; written from the callers.
 */
package org.csstudio.swt.widgets.figures;

import java.text.DecimalFormat;

import org.csstudio.swt.xygraph.linearscale.LinearScale;
import org.csstudio.swt.xygraph.linearscale.Range;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * A figure showing one value on a scale, with four alarm markers (lolo, lo, hi, hihi). The
 * subclasses paint the value, the scale and the markers; the protected helpers here are shared by
 * them.
 */
public abstract class AbstractMarkedWidgetFigure extends Figure {

	/** Fractions of the range where the scale draws a tick with a label. */
	private static final double[] SCALE_TICKS = { 0, 0.25, 0.5, 0.75, 1 };

	private final LinearScale scale = new LinearScale();

	private Range range = new Range(0, 100);

	private double value;

	private String valueLabelFormat = "";

	private boolean showMarkers = true;

	private double loloLevel = 10;

	private double loLevel = 20;

	private double hiLevel = 80;

	private double hihiLevel = 90;

	private boolean showLolo = true;

	private boolean showLo = true;

	private boolean showHi = true;

	private boolean showHihi = true;

	private Color loloColor;

	private Color loColor;

	private Color hiColor;

	private Color hihiColor;

	protected AbstractMarkedWidgetFigure() {
		setOpaque(true);
	}

	public LinearScale getScale() {
		return scale;
	}

	public Range getRange() {
		return range;
	}

	public void setRange(Range range) {
		if (range == null) {
			throw new IllegalArgumentException("Range is null");
		}
		this.range = range;
		repaint();
	}

	public void setValue(double value) {
		this.value = value;
		repaint();
	}

	/**
	 * @param format
	 *            DecimalFormat pattern of the value text; "" (or null) uses the scale's pattern
	 */
	public void setValueLabelFormat(String format) {
		String pattern = format == null ? "" : format;
		if (pattern.length() > 0) {
			// fails here, not later while painting, when the pattern is invalid
			new DecimalFormat(pattern);
		}
		this.valueLabelFormat = pattern;
		repaint();
	}

	public void setShowMarkers(boolean showMarkers) {
		this.showMarkers = showMarkers;
		repaint();
	}

	public boolean isShowLolo() {
		return showLolo;
	}

	public void setShowLolo(boolean showLolo) {
		this.showLolo = showLolo;
		repaint();
	}

	public boolean isShowLo() {
		return showLo;
	}

	public void setShowLo(boolean showLo) {
		this.showLo = showLo;
		repaint();
	}

	public boolean isShowHi() {
		return showHi;
	}

	public void setShowHi(boolean showHi) {
		this.showHi = showHi;
		repaint();
	}

	public boolean isShowHihi() {
		return showHihi;
	}

	public void setShowHihi(boolean showHihi) {
		this.showHihi = showHihi;
		repaint();
	}

	public double getLoloLevel() {
		return loloLevel;
	}

	public void setLoloLevel(double loloLevel) {
		this.loloLevel = loloLevel;
		repaint();
	}

	public double getLoLevel() {
		return loLevel;
	}

	public void setLoLevel(double loLevel) {
		this.loLevel = loLevel;
		repaint();
	}

	public double getHiLevel() {
		return hiLevel;
	}

	public void setHiLevel(double hiLevel) {
		this.hiLevel = hiLevel;
		repaint();
	}

	public double getHihiLevel() {
		return hihiLevel;
	}

	public void setHihiLevel(double hihiLevel) {
		this.hihiLevel = hihiLevel;
		repaint();
	}

	public void setLoloColor(Color loloColor) {
		this.loloColor = loloColor;
		repaint();
	}

	public void setLoColor(Color loColor) {
		this.loColor = loColor;
		repaint();
	}

	public void setHiColor(Color hiColor) {
		this.hiColor = hiColor;
		repaint();
	}

	public void setHihiColor(Color hihiColor) {
		this.hihiColor = hihiColor;
		repaint();
	}

	/**
	 * @return the last value given to setValue (0 before the first)
	 */
	protected double getValue() {
		return value;
	}

	/**
	 * @return the value formatted with the value label format
	 */
	protected String getValueText() {
		return valueLabelFormat.length() > 0 ? new DecimalFormat(valueLabelFormat).format(value)
				: formatScale(value);
	}

	/**
	 * @return the number formatted with the scale's pattern, with at least one integer digit
	 */
	protected String formatScale(double number) {
		DecimalFormat format = new DecimalFormat(scale.getFormatPattern());
		format.setMinimumIntegerDigits(Math.max(1, format.getMinimumIntegerDigits()));
		return format.format(number);
	}

	/**
	 * @return where the number lies in the range, 0 at the lower and 1 at the upper bound, clamped
	 */
	protected double toFraction(double number) {
		double span = range.getUpper() - range.getLower();
		if (!(span > 0)) {
			return 0;
		}
		double fraction = (number - range.getLower()) / span;
		return Double.isNaN(fraction) ? 0 : Math.max(0, Math.min(1, fraction));
	}

	/**
	 * @return the font of the scale labels: the scale's own, else this figure's
	 */
	protected Font getScaleFont() {
		Font font = scale.getFont();
		return font != null ? font : getFont();
	}

	/**
	 * Paints a vertical scale: ticks to the right of x and their labels after them.
	 */
	protected void paintVerticalScale(Graphics graphics, int x, int bottom, int top) {
		graphics.setForegroundColor(getForegroundColor());
		graphics.setFont(getScaleFont());
		graphics.drawLine(x, bottom, x, top);
		for (double tick : SCALE_TICKS) {
			int y = bottom - (int) Math.round((bottom - top) * tick);
			String text = formatScale(range.getLower() + tick * (range.getUpper() - range.getLower()));
			Dimension size = FigureUtilities.getTextExtents(text, getScaleFont());
			graphics.drawLine(x, y, x + 4, y);
			graphics.drawText(text, x + 7, y - size.height / 2);
		}
	}

	/**
	 * Paints the shown markers along a vertical scale: a small triangle in the marker colour with
	 * its tip at x, pointing left, at the height of the level.
	 */
	protected void paintVerticalMarkers(Graphics graphics, int x, int bottom, int top) {
		for (int i = 0; i < 4; i++) {
			if (!isMarkerShown(i)) {
				continue;
			}
			int y = bottom - (int) Math.round((bottom - top) * toFraction(getMarkerLevel(i)));
			graphics.setBackgroundColor(getMarkerColor(i));
			graphics.fillPolygon(new int[] { x, y, x + 8, y - 4, x + 8, y + 4 });
		}
	}

	/**
	 * Paints a scale along an arc: ticks inside the arc and their labels inside the ticks. The
	 * lower bound is at startAngle, the upper at startAngle - sweep (degrees, counterclockwise
	 * from 3 o'clock, so a positive sweep runs clockwise).
	 */
	protected void paintArcScale(Graphics graphics, Point centre, int radius, double startAngle,
			double sweep) {
		graphics.setForegroundColor(getForegroundColor());
		graphics.setFont(getScaleFont());
		for (double tick : SCALE_TICKS) {
			double angle = Math.toRadians(startAngle - sweep * tick);
			graphics.drawLine(onCircle(centre, radius, angle), onCircle(centre, radius - 6, angle));
			String text = formatScale(range.getLower() + tick * (range.getUpper() - range.getLower()));
			Dimension size = FigureUtilities.getTextExtents(text, getScaleFont());
			int labelRadius = radius - 10 - Math.max(size.width, size.height) / 2;
			Point at = onCircle(centre, labelRadius, angle);
			graphics.drawText(text, at.x - size.width / 2, at.y - size.height / 2);
		}
	}

	/**
	 * Paints the shown markers along an arc (angles as in paintArcScale): a thick radial stroke in
	 * the marker colour from the arc outwards.
	 */
	protected void paintArcMarkers(Graphics graphics, Point centre, int radius, double startAngle,
			double sweep) {
		int lineWidth = graphics.getLineWidth();
		graphics.setLineWidth(4);
		for (int i = 0; i < 4; i++) {
			if (!isMarkerShown(i)) {
				continue;
			}
			double angle = Math.toRadians(startAngle - sweep * toFraction(getMarkerLevel(i)));
			graphics.setForegroundColor(getMarkerColor(i));
			graphics.drawLine(onCircle(centre, radius, angle), onCircle(centre, radius + 8, angle));
		}
		graphics.setLineWidth(lineWidth);
	}

	/**
	 * @return the point at the given distance from the centre in the direction of angle (radians,
	 *         counterclockwise from 3 o'clock)
	 */
	protected static Point onCircle(Point centre, double distance, double angle) {
		return new Point(centre.x + (int) Math.round(distance * Math.cos(angle)),
				centre.y - (int) Math.round(distance * Math.sin(angle)));
	}

	/** Markers by index: 0 lolo, 1 lo, 2 hi, 3 hihi. Hidden when off or outside the range. */
	private boolean isMarkerShown(int index) {
		boolean shown;
		switch (index) {
		case 0:
			shown = showLolo;
			break;
		case 1:
			shown = showLo;
			break;
		case 2:
			shown = showHi;
			break;
		default:
			shown = showHihi;
		}
		double level = getMarkerLevel(index);
		return showMarkers && shown && level >= range.getLower() && level <= range.getUpper();
	}

	private double getMarkerLevel(int index) {
		switch (index) {
		case 0:
			return loloLevel;
		case 1:
			return loLevel;
		case 2:
			return hiLevel;
		default:
			return hihiLevel;
		}
	}

	private Color getMarkerColor(int index) {
		Color color;
		switch (index) {
		case 0:
			color = loloColor;
			break;
		case 1:
			color = loColor;
			break;
		case 2:
			color = hiColor;
			break;
		default:
			color = hihiColor;
		}
		return color != null ? color : getForegroundColor();
	}
}
