/*
 * Tests the big-label display: how values are formatted, the Apply and OK buttons of its font
 * dialog, colour changes through applyChanges, and that its consumer thread ends when the shell is
 * disposed. Values enter through the shared updateManager, and pump runs before each read so the
 * display can process the queued update.
 */
package com.jalsazo.measurement.presentation.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.jalsazo.measurement.presentation.Messages;
import com.jalsazo.measurement.presentation.SwtTestBase;

import org.csstudio.swt.xygraph.util.XYGraphMediaFactory;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;

class BigLabelComponentTest extends SwtTestBase {

	/**
	 * Every test uses one measurement "t" over 0..100 with unit "C", and the shell is already
	 * open.
	 */
	private BigLabelComponent component() {
		BigLabelComponent c = new BigLabelComponent(shell, updateManager);
		c.addMeasurement("t", "Temp", "C", 0d, 100d);
		shell.open();
		return c;
	}

	/**
	 * Searches the widget tree depth first for a button whose text matches exactly. It returns the
	 * first match, or null if there is none.
	 */
	private static Button button(Composite parent, String text) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && text.equals(((Button) child).getText())) return (Button) child;
			Button b = child instanceof Composite ? button((Composite) child, text) : null;
			if (b != null) return b;
		}
		return null;
	}

	/**
	 * Reads the name from the first FontData of the control's font.
	 */
	private static String fontName(Control control) {
		return control.getFont().getFontData()[0].getName();
	}

	@Test
	void showsTheLatestValueWithAllDecimalsOrItsOwnPatternAndTheUnit() {
		BigLabelComponent c = component();
		updateManager.updateMeasurement("t", 1.23456789);
		pump(700);
		// With no pattern set, every decimal of 1.23456789 is shown and the unit follows with no
		// space.
		assertEquals("1.23456789C", c.getBigLabel().valueLable.getText());

		c.setFormatPattern("t", "0.00");
		updateManager.updateMeasurement("t", 2.5);
		pump(700);
		// The pattern "0.00" pads 2.5 to two decimals.
		assertEquals("2.50C", c.getBigLabel().valueLable.getText());
		// An id that was never given a pattern still reads back "0.00", the one pattern set on
		// this component.
		assertEquals("0.00", c.getFormatPattern("other"));
	}

	@Test
	void settingsDialogApplyKeepsItOpenAndOkAppliesAndCloses() {
		BigLabel label = component().getBigLabel();
		BiglabelSettingDialog dialog = new BiglabelSettingDialog(shell, label);
		dialog.setBlockOnOpen(false);
		dialog.open();
		// The font is assigned straight to the dialog field, so no font picker has to open.
		dialog.fontSelectorFontData = new FontData("Courier", 12, SWT.NORMAL);
		// Apply takes effect at once; the dialog's non-null shell below shows that it stays open.
		button(dialog.getShell(), Messages.BiglabelSettingDialog_Text_Apply).notifyListeners(SWT.Selection, new Event());
		pump(300);
		assertEquals("Courier", fontName(label.valueLable));
		assertEquals("Courier", dialog.fontName.getText());
		assertNotNull(dialog.getShell());

		dialog.fontSelectorFontData = new FontData("Serif", 12, SWT.NORMAL);
		button(dialog.getShell(), IDialogConstants.OK_LABEL).notifyListeners(SWT.Selection, new Event());
		pump(300);
		assertEquals("Serif", fontName(label.valueLable));
		// OK applies the new font and disposes the dialog, so getShell returns null.
		assertNull(dialog.getShell());
	}

	@Test
	void applyChangesSetsFontColourAndBackground() {
		BigLabel label = component().getBigLabel();
		BigLabelSetupBean bean = (BigLabelSetupBean) label.getBigLabelBean().clone();
		// Colours come from the media factory and are passed through a cloned bean.
		bean.setFontColor(XYGraphMediaFactory.getInstance().getColor(255, 0, 0));
		bean.setBackgroundColor(XYGraphMediaFactory.getInstance().getColor(0, 0, 255));
		label.applyChanges(bean);
		pump(300);
		assertEquals(new RGB(255, 0, 0), label.valueLable.getForeground().getRGB());
		assertEquals(new RGB(0, 0, 255), label.valueLable.getBackground().getRGB());
		// The background reaches both the value label and its enclosing composite.
		assertEquals(new RGB(0, 0, 255), label.composite.getBackground().getRGB());
	}

	@Test
	void disposingTheLabelEndsItsWorker() throws InterruptedException {
		BigLabel label = component().getBigLabel();
		// The worker is found by its name, "Data Consumer-> " followed by the label's toString. If
		// no thread has that name, get() throws and the test fails.
		Thread worker = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().equals("Data Consumer-> " + label)).findFirst().get();
		shell.dispose();
		// The join waits at most two seconds, so a worker that never stops fails the assertion and
		// does not hang the run.
		worker.join(2000);
		assertFalse(worker.isAlive());
	}
}
