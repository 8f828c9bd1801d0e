/*
 * Holds the look of a big label in three mutable properties. Their defaults are bold 10-point
 * Arial in black on white, fetched from the XYGraphMediaFactory cache when the bean is built. Each
 * property has a getter and setter. clone yields a second bean that starts with the same font and
 * colours but holds its own references, so replacing one on either bean leaves the other alone.
 */
package com.jalsazo.measurement.presentation.component;

import org.csstudio.swt.xygraph.util.XYGraphMediaFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

/**
 * Settings of a {@link BigLabel}: font, font colour and background colour. Fonts and colours come
 * from the shared XYGraphMediaFactory cache, so the bean never disposes them.
 */
public class BigLabelSetupBean implements Cloneable {

  private Font font = XYGraphMediaFactory.getInstance().getFont(new FontData("Arial", 10, SWT.BOLD)); //$NON-NLS-1$
  private Color fontColor = XYGraphMediaFactory.getInstance().getColor(new RGB(0, 0, 0));
  private Color backgroundColor = XYGraphMediaFactory.getInstance().getColor(new RGB(255, 255, 255));

  public Font getFont() {
    return font;
  }

  public void setFont(Font font) {
    this.font = font;
  }

  public Color getFontColor() {
    return fontColor;
  }

  public void setFontColor(Color fontColor) {
    this.fontColor = fontColor;
  }

  public Color getBackgroundColor() {
    return backgroundColor;
  }

  public void setBackgroundColor(Color backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  /**
   * A shallow copy: the copy shares the cached font and colours, and setting one on the copy
   * leaves this bean unchanged.
   */
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // Unreachable while the class implements Cloneable; wrapping the checked exception lets
      // clone be declared without a throws clause.
      throw new IllegalStateException(e);
    }
  }
}
