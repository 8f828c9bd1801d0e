/*
 * Gives each test a fresh 800 x 600 shell with a fill layout on the default display and a new
 * UpdateManager built with true, and disposes the shell afterwards. Tests push updates themselves.
 * They then call pump to let the event loop apply and paint them, and can read screen pixels
 * through centerColor.
 */
package com.jalsazo.measurement.presentation;

import com.jalsazo.measurement.presentation.manager.UpdateManager;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Opens a shell on the (headless) display for each test, with an offline update manager that
 * dispatches what the test pushes.
 */
public abstract class SwtTestBase {

	protected Display display;
	protected Shell shell;
	protected UpdateManager updateManager;

	@BeforeEach
	void openShell() {
		display = Display.getDefault();
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(800, 600);
		updateManager = new UpdateManager(true);
	}

	@AfterEach
	void closeShell() {
		shell.dispose();
	}

	/** Runs the event loop for the given time, so async updates and paints happen. */
	protected void pump(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Drains every queued event before sleeping, so the loop sleeps only when idle.
			while (display.readAndDispatch()) {
				// dispatch all pending events
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Restores the interrupt flag; later sleeps then end at once, and the loop keeps
				// pumping until the time is up.
				Thread.currentThread().interrupt();
			}
		}
	}

	/** The colour of the pixel at the centre of the control as it shows on screen. */
	protected RGB centerColor(Control control) {
		Rectangle bounds = control.getBounds();
		Image image = new Image(display, bounds.width, bounds.height);
		GC gc = new GC(control);
		gc.copyArea(image, 0, 0);
		gc.dispose();
		// Going through the palette turns the raw pixel into an RGB for both direct and indexed
		// palettes.
		RGB rgb = image.getImageData().palette.getRGB(image.getImageData().getPixel(bounds.width / 2, bounds.height / 2));
		image.dispose();
		return rgb;
	}
}
