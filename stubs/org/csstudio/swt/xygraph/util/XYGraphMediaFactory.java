/*
 * Stand-in for an outside library that no registry serves (the XY graph of the original chart
 * library). Only the members this project calls; written from the callers.
 */
package org.csstudio.swt.xygraph.util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * One shared cache of colours and fonts. Callers never dispose what it hands out.
 */
public class XYGraphMediaFactory {

	public static final RGB COLOR_GREEN = new RGB(0, 255, 0);

	public static final RGB COLOR_RED = new RGB(255, 0, 0);

	public static final RGB COLOR_ORANGE = new RGB(255, 128, 0);

	private static XYGraphMediaFactory instance;

	private final Map<RGB, Color> colors = new HashMap<RGB, Color>();

	private final Map<FontData, Font> fonts = new HashMap<FontData, Font>();

	public static synchronized XYGraphMediaFactory getInstance() {
		if (instance == null) {
			instance = new XYGraphMediaFactory();
		}
		return instance;
	}

	public synchronized Color getColor(RGB rgb) {
		Color color = colors.get(rgb);
		if (color == null) {
			color = new Color(Display.getDefault(), rgb);
			colors.put(rgb, color);
		}
		return color;
	}

	public Color getColor(int red, int green, int blue) {
		return getColor(new RGB(red, green, blue));
	}

	public synchronized Font getFont(FontData fontData) {
		Font font = fonts.get(fontData);
		if (font == null) {
			font = new Font(Display.getDefault(), fontData);
			fonts.put(fontData, font);
		}
		return font;
	}
}
