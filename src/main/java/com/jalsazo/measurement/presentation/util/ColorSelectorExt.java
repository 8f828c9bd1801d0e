/*
 * Extends the JFace color selector so the SWT color dialog opens over the middle of the parent
 * window. open() centers a small borderless helper shell on the parent shell, parents the modal
 * dialog to it and disposes that shell once the dialog returns. A chosen color is then stored,
 * announced to listeners and drawn on the button.
 */
package com.jalsazo.measurement.presentation.util;

import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class ColorSelectorExt extends ColorSelector {

	/**
	 * Kept for open(), which needs the parent shell both for its bounds and as owner of the helper
	 * shell.
	 */
	private final Composite parentComposite;

	public ColorSelectorExt(Composite parent) {
		super(parent);
		parentComposite = parent;
	}

	/**
	 * click listener for the button. Opens the color dialog centered over the
	 * parent shell
	 */
	@Override
	public void open() {

		Shell centerShell = new Shell(parentComposite.getShell(),
				SWT.NO_TRIM);

		Rectangle parentBounds = parentComposite.getShell().getBounds();

		ColorDialog colorDg = new ColorDialog(centerShell, SWT.APPLICATION_MODAL);

		Point centerShellSize = centerShell.computeSize(SWT.DEFAULT,
				SWT.DEFAULT);

		// Example: a parent at x 100 with width 800 and a helper width of 20 gives 100 + 400 - 10
		// = 490.
		int dialogCenterX = parentBounds.x + parentBounds.width / 2 -
				centerShellSize.x / 2;
		int dialogCenterY = parentBounds.y + parentBounds.height / 2 -
				centerShellSize.y / 2;

		centerShell.setLocation(dialogCenterX, dialogCenterY);
		centerShell.setSize(centerShellSize.x, centerShellSize.y);

		RGB newColor = colorDg.open();
		centerShell.dispose();
		// Null means the dialog was cancelled, so nothing changes and no event fires.
		if (newColor != null) {
			// Read before setColorValue so the event carries both the old and the new value.
			RGB oldValue = getColorValue();
			setColorValue(newColor);

			Object[] finalListeners = getListeners();

			if (finalListeners.length > 0) {
				PropertyChangeEvent pEvent = new PropertyChangeEvent(this,
						PROP_COLORCHANGE, oldValue, newColor);
				for (int i = 0; i < finalListeners.length; i++) {
					IPropertyChangeListener listener = (IPropertyChangeListener) finalListeners[i];
					listener.propertyChange(pEvent);
				}
			}
			updateColorImage();
		}
	}

}
