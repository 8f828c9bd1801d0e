/*
 * A tooltip label that shows a trace's name, drawn opaque on white with a one-pixel black border
 * in 10-point Arial. The name is read once in the constructor, so a later rename is not shown.
 */
package com.jalsazo.measurement.presentation.bar;

import org.csstudio.swt.xygraph.figures.Trace;
import org.csstudio.swt.xygraph.util.XYGraphMediaFactory;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;

public class AxisToolTipFigure extends Label {

	Trace trace;
	public static final FontData FONT_ARIAL = new FontData("Arial", 10, SWT.NORMAL); //$NON-NLS-1$
	public static final FontData FONT_TAHOMA = new FontData("Tahoma", 14, SWT.NORMAL); //$NON-NLS-1$

	public AxisToolTipFigure(Trace trace) {
		this.trace = trace;
		this.setText(this.trace.getName());

		setBorder(new LineBorder(ColorConstants.black, 1));

		this.setOpaque(true);
		// The font comes from XYGraphMediaFactory's shared cache instead of being created here,
		// and this label never disposes it.
		setFont(XYGraphMediaFactory.getInstance().getFont(FONT_ARIAL));
		this.setBackgroundColor(ColorConstants.white);
	}

}
