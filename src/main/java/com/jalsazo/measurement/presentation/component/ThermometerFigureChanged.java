/*
 * Draws a thermometer over the marked-widget base painting, laying everything out from the client
 * area on each paint. The value text is measured first because its height decides where the tube
 * starts. The bulb size follows from the remaining space, and the scale and markers span the tube
 * from its round top down to the bulb. The fill colour and unit are plain state whose setters
 * repaint, while the value comes from the base class.
 */
package com.jalsazo.measurement.presentation.component;

import org.csstudio.swt.widgets.figures.AbstractMarkedWidgetFigure;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * Thermometer figure: a bulb with a tube above it, filled up to the value. The value and its unit
 * are drawn above the tube, the alarm marks and the scale to its right.
 */
public class ThermometerFigureChanged extends AbstractMarkedWidgetFigure {

  /**
   * Unit shown until a measurement sets its own
   */
  private TemperatureUnit temperatureUnit = new TemperatureUnit("\u00b0C", "degrees Celsius");

  /**
   * Colour of the liquid, null until set
   */
  private Color fillColor;

  /**
   * Unit of the shown temperature. Built through a figure, as in thermometer.new
   * TemperatureUnit(unit, name).
   */
  public class TemperatureUnit {

    /**
     * Text drawn in the figure
     */
    private final String unitString;

    /**
     * Longer name of the unit. Kept with the unit; the figure draws only the unit string.
     */
    @SuppressWarnings("unused")
    private final String name;

    /**
     * @param unitString
     *          text drawn in the figure, e.g. "°C"
     * @param name
     *          longer name of the unit
     */
    public TemperatureUnit(String unitString, String name) {
      this.unitString = unitString;
      this.name = name;
    }

    /**
     * @return the text drawn in the figure
     */
    public String getUnitString() {
      return unitString;
    }
  }

  /**
   * @return the last value given to setValue, 0 before the first
   */
  @Override
  public double getValue() {
    return super.getValue();
  }

  /**
   * @return the liquid colour, null until set
   */
  public Color getFillColor() {
    return fillColor;
  }

  /**
   * @param fillColor
   *          colour of the liquid
   */
  public void setFillColor(Color fillColor) {
    this.fillColor = fillColor;
    // Repaints at once, so a new colour shows without waiting for the next value.
    repaint();
  }

  /**
   * @return the unit drawn in the figure, never null
   */
  public TemperatureUnit getTemperatureUnit() {
    return temperatureUnit;
  }

  /**
   * @param temperatureUnit
   *          unit to draw in the figure
   */
  public void setTemperatureUnit(TemperatureUnit temperatureUnit) {
    this.temperatureUnit = temperatureUnit;
    repaint();
  }

  /**
   * The bulb is always full. The tube is filled from the bulb up to the value, so the lower bound
   * of the range leaves it empty and the upper bound fills it to the top.
   */
  @Override
  protected void paintFigure(Graphics graphics) {
    super.paintFigure(graphics);
    Rectangle area = getClientArea();
    String text = getValueText() + " " + temperatureUnit.getUnitString();
    Dimension textSize = FigureUtilities.getTextExtents(text, getFont());
    int scaleHeight = FigureUtilities.getTextExtents("0", getScaleFont()).height;
    // Example: at area.y 0, with text 15 px high and scale digits 12 px, the tube starts at 0 + 15
    // + 4 + 6 = 25.
    int tubeTop = area.y + textSize.height + 4 + scaleHeight / 2;
    // At least 12 px, otherwise a quarter of the width or of the height below the tube, whichever
    // is smaller; for a 100 x 200 area with the tube at 25 that is max(12, min(25, 43)) = 25.
    int bulbSize = Math.max(12, Math.min(area.width / 4, (area.bottom() - tubeTop) / 4));
    int bulbTop = area.bottom() - 2 - bulbSize;
    // The scale ends halfway down the tube's round top and begins just above the bulb.
    int tubeWidth = bulbSize / 2;
    int scaleTop = tubeTop + tubeWidth / 2;
    int scaleBottom = bulbTop;
    // Below 10 px of scale the method returns here, so a too-small figure shows only the base
    // painting, without even the value text.
    if (scaleBottom - scaleTop < 10) {
      return;
    }
    int bulbX = area.x + 4;
    int tubeX = bulbX + (bulbSize - tubeWidth) / 2;
    Color liquid = fillColor != null ? fillColor : ColorConstants.red;

    Rectangle tube = new Rectangle(tubeX, tubeTop, tubeWidth, bulbTop + bulbSize / 2 - tubeTop);
    graphics.setBackgroundColor(ColorConstants.white);
    graphics.fillRoundRectangle(tube, tubeWidth, tubeWidth);
    // Continuing the example, scaleTop is 31 and scaleBottom 173, so a fraction of 0.5 puts the
    // level at 173 - 71 = 102. The fill runs down to the tube bottom at 185, inside the bulb
    // painted over it afterwards.
    int level = scaleBottom - (int) Math.round((scaleBottom - scaleTop) * toFraction(getValue()));
    graphics.setBackgroundColor(liquid);
    graphics.fillRectangle(tubeX, level, tubeWidth, tube.bottom() - level);
    graphics.setForegroundColor(getForegroundColor());
    // One pixel smaller than the fill because a drawn rectangle covers one pixel more in each
    // direction than a filled one of the same size.
    graphics.drawRoundRectangle(new Rectangle(tube.x, tube.y, tube.width - 1, tube.height - 1), tubeWidth,
        tubeWidth);

    graphics.setBackgroundColor(liquid);
    graphics.fillOval(bulbX, bulbTop, bulbSize, bulbSize);
    graphics.setForegroundColor(getForegroundColor());
    graphics.drawOval(bulbX, bulbTop, bulbSize - 1, bulbSize - 1);
    // The liquid runs on from the bulb into the tube without an outline between them.
    graphics.setBackgroundColor(liquid);
    graphics.fillRectangle(tubeX + 1, bulbTop - 1, tubeWidth - 2, bulbSize / 2);

    int scaleX = bulbX + bulbSize + 4;
    paintVerticalMarkers(graphics, tubeX + tubeWidth + 1, scaleBottom, scaleTop);
    paintVerticalScale(graphics, scaleX + 10, scaleBottom, scaleTop);

    graphics.setForegroundColor(getForegroundColor());
    graphics.setFont(getFont());
    graphics.drawText(text, area.x + 2, area.y + 2);
  }
}
