/*
 * Stand-in for an outside library that no registry serves (the XY graph of the original chart
 * library). Only the members this project calls; written from the callers.
 */
package org.csstudio.swt.xygraph.figures;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.csstudio.swt.xygraph.linearscale.LinearScale;
import org.csstudio.swt.xygraph.linearscale.Range;
import org.csstudio.swt.xygraph.util.XYGraphMediaFactory;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * An axis of the XY graph: maps values to pixels linearly and back, and paints its line, ticks,
 * tick labels and title. A horizontal axis lies under (primary side) or over (secondary side) the
 * plot area, a vertical one left (primary side) or right (secondary side) of it. The graph lays
 * the axis out so that its scale runs along the plot area, {@link #margin} pixels inside both
 * ends of the bounds (room for the end labels). Children (e.g. legends) use coordinates relative
 * to the axis.
 */
public class Axis extends LinearScale {

	private static final int TICK_LENGTH = 5;

	private static final int MINOR_TICK_LENGTH = 3;

	private static final int MINOR_TICKS_PER_STEP = 5;

	private static final int GAP = 2;

	private static final String DATE_PATTERN = "HH:mm:ss"; //$NON-NLS-1$

	private final boolean yAxis;

	private String title;

	private Font titleFont;

	private Orientation orientation;

	private LabelSide tickLabelSide = LabelSide.Primary;

	private Range range = new Range(0, 100);

	private boolean autoScale;

	private double autoScaleThreshold;

	/** fixed distance of the major ticks in axis units; 0 = chosen from the size */
	private double majorGridStep;

	private boolean minorTicksVisible = true;

	private boolean showMajorGrid;

	private boolean dateEnabled;

	/** pixels between each end of the bounds and the end of the scale, set by the graph layout */
	private int margin;

	private final List<Trace> traces = new ArrayList<Trace>();

	private final List<IAxisListener> listeners = new CopyOnWriteArrayList<IAxisListener>();

	private final List<Double> tickValues = new ArrayList<Double>();

	private final List<Integer> tickPositions = new ArrayList<Integer>();

	/** distance of the ticks in axis units, as of the last {@link #updateTick()} */
	private double tickStep;

	private final TickLabels tickLabels = new TickLabels();

	/**
	 * The tick labels of the axis.
	 */
	public class TickLabels {

		/**
		 * @return the pixel positions of the tick labels along the axis (x for a horizontal axis, y
		 *         for a vertical one), in the order of their values, as of the last
		 *         {@link Axis#updateTick()}
		 */
		public List<Integer> getTickLabelPositions() {
			return new ArrayList<Integer>(tickPositions);
		}
	}

	public Axis(String title, boolean yAxis) {
		this.title = title == null ? "" : title; //$NON-NLS-1$
		this.yAxis = yAxis;
		orientation = yAxis ? Orientation.VERTICAL : Orientation.HORIZONTAL;
	}

	@Override
	protected boolean useLocalCoordinates() {
		return true;
	}

	// ---- traces and listeners

	/** Registers a trace bound to this axis (the trace calls it when bound). */
	public void addTrace(Trace trace) {
		if (!traces.contains(trace)) {
			traces.add(trace);
		}
	}

	/** @return whether the trace was registered */
	public boolean removeTrace(Trace trace) {
		return traces.remove(trace);
	}

	public void addListener(IAxisListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListenr(IAxisListener listener) {
		listeners.remove(listener);
	}

	// ---- properties

	public boolean isYAxis() {
		return yAxis;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		String newTitle = title == null ? "" : title; //$NON-NLS-1$
		if (newTitle.equals(this.title)) {
			return;
		}
		String oldTitle = this.title;
		this.title = newTitle;
		changed();
		for (IAxisListener listener : listeners) {
			listener.axisTitleChanged(this, oldTitle, newTitle);
		}
	}

	/** @return the bold variant of the label font */
	public Font getTitleFont() {
		if (titleFont == null) {
			FontData data = labelFont().getFontData()[0];
			titleFont = XYGraphMediaFactory.getInstance().getFont(
					new FontData(data.getName(), data.getHeight(), SWT.BOLD));
		}
		return titleFont;
	}

	public boolean isHorizontal() {
		return orientation == Orientation.HORIZONTAL;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
		changed();
	}

	public boolean isOnPrimarySide() {
		return tickLabelSide == LabelSide.Primary;
	}

	public void setTickLableSide(LabelSide tickLabelSide) {
		this.tickLabelSide = tickLabelSide;
		changed();
	}

	/** @return the current range; the same instance until it changes */
	public Range getRange() {
		return range;
	}

	/**
	 * Sets the range and tells the listeners, unless it equals the current one.
	 */
	public void setRange(Range range) {
		if (range == null || range.equals(this.range)) {
			return;
		}
		Range oldRange = this.range;
		this.range = range;
		changed();
		for (IAxisListener listener : listeners) {
			listener.axisRangeChanged(this, oldRange, range);
		}
	}

	public void setRange(double lower, double upper) {
		setRange(new Range(lower, upper));
	}

	public boolean isAutoScale() {
		return autoScale;
	}

	/**
	 * Only the flag: this stand-in does not rescale the axis to the data.
	 */
	public void setAutoScale(boolean autoScale) {
		if (autoScale == this.autoScale) {
			return;
		}
		this.autoScale = autoScale;
		for (IAxisListener listener : listeners) {
			listener.axisAutoScaleChanged(this, !autoScale, autoScale);
		}
	}

	public double getAutoScaleThreshold() {
		return autoScaleThreshold;
	}

	public void setAutoScaleThreshold(double autoScaleThreshold) {
		// Only stored here: since this stub never rescales, the threshold has no effect, whereas
		// the library's axis applies it when it auto-scales the range.
		this.autoScaleThreshold = autoScaleThreshold;
	}

	/** This stand-in has no zooming; there is nothing to set. */
	public void setZoomType(Object zoomType) {
	}

	@Override
	public void setFormatPattern(String formatPattern) {
		if (formatPattern != null && formatPattern.equals(getFormatPattern())) {
			return;
		}
		super.setFormatPattern(formatPattern);
		changed();
	}

	/** Tick labels show times of day (the value in ms since 1970) instead of numbers. */
	public void setDateEnabled(boolean dateEnabled) {
		this.dateEnabled = dateEnabled;
		changed();
	}

	/** @param step fixed distance of the major ticks in axis units */
	public void setMajorGridStep(double step) {
		majorGridStep = step;
		changed();
	}

	public void setMinorTicksVisible(boolean minorTicksVisible) {
		this.minorTicksVisible = minorTicksVisible;
		repaint();
	}

	/** Whether the plot area draws a grid line at every major tick of this axis. */
	public void setShowMajorGrid(boolean showMajorGrid) {
		this.showMajorGrid = showMajorGrid;
		if (getParent() != null) {
			getParent().repaint();
		}
	}

	boolean isShowMajorGrid() {
		return showMajorGrid;
	}

	/** @return the value as a tick label */
	public String format(double value) {
		if (dateEnabled) {
			return new SimpleDateFormat(DATE_PATTERN).format(new Date((long) value));
		}
		return new DecimalFormat(getFormatPattern()).format(value);
	}

	// ---- value <-> pixel

	/**
	 * @param relative
	 *            true: pixels from the top-left of the axis bounds; false: in the coordinates of
	 *            the graph figures (mouse events, painting)
	 * @return the pixel of the value along the axis (y grows downward)
	 */
	public int getValuePosition(double value, boolean relative) {
		double lower = range.getLower();
		double upper = range.getUpper();
		double fraction = upper == lower ? 0 : (value - lower) / (upper - lower);
		int length = scaleLength();
		// clamped so far-off values do not overflow int
		int offset = (int) Math.round(Math.max(-1e6, Math.min(1e6, fraction * length)));
		if (isHorizontal()) {
			int pos = margin + offset;
			return relative ? pos : bounds.x + pos;
		}
		int pos = margin + length - offset;
		return relative ? pos : bounds.y + pos;
	}

	/**
	 * The inverse of {@link #getValuePosition(double, boolean)}; pixels outside the scale give
	 * values outside the range.
	 */
	public double getPositionValue(int pixel, boolean relative) {
		double lower = range.getLower();
		double upper = range.getUpper();
		int length = scaleLength();
		if (length <= 0) {
			return lower;
		}
		double fraction;
		if (isHorizontal()) {
			int pos = relative ? pixel : pixel - bounds.x;
			fraction = (pos - margin) / (double) length;
		} else {
			int pos = relative ? pixel : pixel - bounds.y;
			fraction = (margin + length - pos) / (double) length;
		}
		return lower + fraction * (upper - lower);
	}

	// ---- ticks

	public TickLabels getScaleTickLabels() {
		return tickLabels;
	}

	/**
	 * Recomputes the tick values and their pixel positions for the current range and bounds.
	 */
	public void updateTick() {
		tickValues.clear();
		tickPositions.clear();
		tickStep = 0;
		List<Double> values = computeTickValues(scaleLength());
		if (values.size() > 1) {
			tickStep = values.get(1) - values.get(0);
		}
		for (double value : values) {
			tickValues.add(value);
			tickPositions.add(getValuePosition(value, false));
		}
	}

	/**
	 * Ticks at multiples of the major grid step (or of a 1/2/5 step chosen so the labels have
	 * room) within the range.
	 */
	private List<Double> computeTickValues(int length) {
		List<Double> values = new ArrayList<Double>();
		double min = Math.min(range.getLower(), range.getUpper());
		double max = Math.max(range.getLower(), range.getUpper());
		if (length <= 0 || Double.isNaN(min) || Double.isInfinite(min) || Double.isInfinite(max)) {
			return values;
		}
		if (min == max) {
			values.add(min);
			return values;
		}
		double step = majorGridStep;
		if (step <= 0 || (max - min) / step > length / 2.0) {
			step = autoStep(min, max, length);
		}
		long first = (long) Math.ceil(min / step - 1e-9);
		long last = (long) Math.floor(max / step + 1e-9);
		for (long i = first; i <= last; i++) {
			values.add(i * step);
		}
		return values;
	}

	private double autoStep(double min, double max, int length) {
		int fontHeight = fontHeight(labelFont());
		int spacing;
		if (isHorizontal()) {
			spacing = Math.max(textWidth(format(min)), textWidth(format(max))) + 2 * fontHeight;
		} else {
			spacing = 2 * fontHeight;
		}
		int count = Math.max(1, length / Math.max(1, spacing));
		double raw = (max - min) / count;
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		for (int factor : new int[] { 1, 2, 5 }) {
			if (factor * magnitude >= raw) {
				return factor * magnitude;
			}
		}
		return 10 * magnitude;
	}

	/** @return the pixel length of the scale (bounds without the margins) */
	private int scaleLength() {
		int size = isHorizontal() ? bounds.width : bounds.height;
		return Math.max(0, size - 2 * margin);
	}

	// ---- layout (used by the graph)

	/**
	 * Computes and keeps the room needed at both ends of the scale for the end labels.
	 */
	int updateMargin() {
		if (isHorizontal()) {
			int width = Math.max(textWidth(format(range.getLower())), textWidth(format(range.getUpper())));
			margin = width / 2 + GAP;
		} else {
			margin = fontHeight(labelFont()) / 2 + GAP;
		}
		return margin;
	}

	/** @return the height (horizontal axis) or width (vertical axis) the axis needs */
	int getThickness() {
		Font font = labelFont();
		int thickness = 1 + TICK_LENGTH + GAP;
		if (isHorizontal()) {
			thickness += fontHeight(font) + GAP;
		} else {
			int length = scaleLength() > 0 ? scaleLength() : 200;
			int width = Math.max(textWidth(format(range.getLower())), textWidth(format(range.getUpper())));
			for (double value : computeTickValues(length)) {
				width = Math.max(width, textWidth(format(value)));
			}
			thickness += width + GAP;
		}
		if (hasTitleStrip()) {
			thickness += fontHeight(getTitleFont()) + 2 * GAP;
		}
		return thickness;
	}

	/** Room for the title (and for children such as legends) on the outer side. */
	private boolean hasTitleStrip() {
		return title.length() > 0 || !getChildren().isEmpty();
	}

	@Override
	protected void layout() {
		super.layout();
		updateTick();
		for (IAxisListener listener : listeners) {
			listener.axisRevalidated(this);
		}
	}

	/** Size, labels or scale changed: lay out the graph again and repaint. */
	private void changed() {
		revalidate();
		repaint();
	}

	// ---- painting

	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		updateTick();
		Font font = labelFont();
		graphics.setFont(font);
		int length = scaleLength();
		if (isHorizontal()) {
			paintHorizontal(graphics, font, length);
		} else {
			paintVertical(graphics, font, length);
		}
	}

	private void paintHorizontal(Graphics graphics, Font font, int length) {
		boolean primary = isOnPrimarySide();
		// +1: toward the labels (down on the primary side, up on the secondary side)
		int direction = primary ? 1 : -1;
		int lineY = primary ? bounds.y : bounds.bottom() - 1;
		int start = bounds.x + margin;
		graphics.drawLine(start, lineY, start + length, lineY);
		for (int position : tickPositions) {
			graphics.drawLine(position, lineY, position, lineY + direction * TICK_LENGTH);
		}
		if (minorTicksVisible) {
			for (int position : minorTickPositions()) {
				graphics.drawLine(position, lineY, position, lineY + direction * MINOR_TICK_LENGTH);
			}
		}
		int fontHeight = fontHeight(font);
		int labelY = primary ? lineY + TICK_LENGTH + GAP : lineY - TICK_LENGTH - GAP - fontHeight;
		int widest = 0;
		for (double value : tickValues) {
			widest = Math.max(widest, textWidth(format(value)));
		}
		int every = labelEvery(widest);
		for (int i = 0; i < tickValues.size(); i++) {
			if (isLabelled(tickValues.get(i), every)) {
				String label = format(tickValues.get(i));
				graphics.drawText(label, tickPositions.get(i) - textWidth(label) / 2, labelY);
			}
		}
		if (title.length() > 0) {
			Font font1 = getTitleFont();
			Dimension size = FigureUtilities.getTextExtents(title, font1);
			int titleY = primary ? labelY + fontHeight + GAP : labelY - GAP - size.height;
			graphics.setFont(font1);
			graphics.drawText(title, start + (length - size.width) / 2, titleY);
		}
	}

	private void paintVertical(Graphics graphics, Font font, int length) {
		boolean primary = isOnPrimarySide();
		// the labels are left of the line on the primary side, right of it on the secondary side
		int lineX = primary ? bounds.right() - 1 : bounds.x;
		int direction = primary ? -1 : 1;
		int start = bounds.y + margin;
		graphics.drawLine(lineX, start, lineX, start + length);
		for (int position : tickPositions) {
			graphics.drawLine(lineX, position, lineX + direction * TICK_LENGTH, position);
		}
		if (minorTicksVisible) {
			for (int position : minorTickPositions()) {
				graphics.drawLine(lineX, position, lineX + direction * MINOR_TICK_LENGTH, position);
			}
		}
		int fontHeight = fontHeight(font);
		int every = labelEvery(fontHeight);
		for (int i = 0; i < tickValues.size(); i++) {
			if (isLabelled(tickValues.get(i), every)) {
				String label = format(tickValues.get(i));
				int width = textWidth(label);
				int x = primary ? lineX - TICK_LENGTH - GAP - width : lineX + TICK_LENGTH + GAP;
				graphics.drawText(label, x, tickPositions.get(i) - fontHeight / 2);
			}
		}
		if (title.length() > 0) {
			Font font1 = getTitleFont();
			Dimension size = FigureUtilities.getTextExtents(title, font1);
			int stripWidth = size.height + 2 * GAP;
			int stripX = primary ? bounds.x : bounds.right() - stripWidth;
			graphics.pushState();
			graphics.setFont(font1);
			// rotated a quarter turn counter-clockwise, centred in the strip and along the scale
			graphics.translate(stripX + GAP, start + (length + size.width) / 2);
			graphics.rotate(-90);
			graphics.drawText(title, 0, 0);
			graphics.popState();
		}
	}

	/**
	 * @param extent
	 *            the size of the largest label along the axis
	 * @return 1, 2, 5, 10, 20, ...: a label at every how many ticks keeps the labels apart
	 */
	private int labelEvery(int extent) {
		if (tickPositions.size() < 2) {
			return 1;
		}
		int spacing = Math.max(1, Math.abs(tickPositions.get(1) - tickPositions.get(0)));
		int needed = extent + 2 * GAP;
		for (int power = 1;; power *= 10) {
			for (int factor : new int[] { 1, 2, 5 }) {
				if (factor * power * spacing >= needed || factor * power >= tickPositions.size()) {
					return factor * power;
				}
			}
		}
	}

	/** @return whether the tick at the value gets a label when every n-th tick is labelled */
	private boolean isLabelled(double value, int every) {
		return every == 1 || tickStep == 0 || Math.round(value / tickStep) % every == 0;
	}

	/** @return positions of minor ticks between the major ticks, when there is room for them */
	private List<Integer> minorTickPositions() {
		List<Integer> positions = new ArrayList<Integer>();
		for (int i = 0; i + 1 < tickValues.size(); i++) {
			double from = tickValues.get(i);
			double to = tickValues.get(i + 1);
			int gap = Math.abs(tickPositions.get(i + 1) - tickPositions.get(i));
			if (gap / MINOR_TICKS_PER_STEP < 4) {
				return positions;
			}
			for (int j = 1; j < MINOR_TICKS_PER_STEP; j++) {
				positions.add(getValuePosition(from + (to - from) * j / MINOR_TICKS_PER_STEP, false));
			}
		}
		return positions;
	}

	// ---- fonts

	private Font labelFont() {
		Font font = getFont();
		return font != null ? font : Display.getDefault().getSystemFont();
	}

	private int textWidth(String text) {
		return FigureUtilities.getTextExtents(text, labelFont()).width;
	}

	private static int fontHeight(Font font) {
		return FigureUtilities.getFontMetrics(font).getHeight();
	}
}
