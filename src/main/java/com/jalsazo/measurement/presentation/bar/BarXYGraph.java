/*
 * Hosts a bar chart on an SWT canvas by extending XYGraph. Each BarLine is one bar, added by ID,
 * drawn through its own trace and placed on an x axis whose range is sized to the number of
 * visible lines. Hidden lines are kept in barLineIndexMap with their position among all lines, so
 * showing them again restores their order. When a fresh y axis must be made, the axis's former
 * slot is restored through the AxisExtn index, which removeAxis keeps equal to the list position.
 * When a line leaves, shiftORDeleteYAxis drops its y axis if no other line uses it, or folds the
 * second y axis into the primary one; registered IBarListeners hear of adds, removes, updates and
 * clears, and an x axis listener resizes bar widths from the tick label spacing.
 */
package com.jalsazo.measurement.presentation.bar;

import com.jalsazo.measurement.presentation.bar.extn.AxisExtn;
import com.jalsazo.measurement.presentation.bar.extn.TraceExtn;
import com.jalsazo.measurement.presentation.bar.listener.BarMouseListener;
import com.jalsazo.measurement.presentation.bar.listener.IBarListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.csstudio.swt.xygraph.figures.Axis;
import org.csstudio.swt.xygraph.figures.IAxisListener;
import org.csstudio.swt.xygraph.figures.Trace;
import org.csstudio.swt.xygraph.figures.XYGraph;
import org.csstudio.swt.xygraph.linearscale.AbstractScale;
import org.csstudio.swt.xygraph.linearscale.LinearScale;
import org.csstudio.swt.xygraph.linearscale.Range;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * This class is responsible to render graph,graph related events,axes re
 * arrangement,bar line placement logic
 * 
 */

public class BarXYGraph extends XYGraph {
	
	final static Logger logger = LoggerFactory.getLogger(BarXYGraph.class); 
	
	static {
		// Runs once when the class loads, so the property is set before any graph instance is
		// constructed.
		System.setProperty(BarPreferences.BAR_PROHIBIT_ADVANCED_GRAPHICS, "true"); 
	}
	
	/**
	 * Bar lines in display order; clearGraph and removeBarLine detach the lines listed here, and
	 * getVisibleBarLine counts the visible ones to size the x axis.
	 */
	ArrayList<BarLine> barLineList;
	private List<IBarListener> barListeners;

	private Canvas canvas;

	public static final String YAxisDefaultTitle = "Y-Axis";
	public static final String XAxisDefaultTitle = "X-Axis";

	/**
	 * Hidden lines mapped to their position among all lines, hidden ones included; an entry lives
	 * from hiding a line until it is shown or removed, and showing a line with no entry throws.
	 */
	Map<BarLine, Integer> barLineIndexMap;
	
	/**
	 * 
	 * @param parent
	 *            {@link Composite}
	 */
	public BarXYGraph(Composite parent) {

		// Child controls inherit the parent's background unless they set their own.
		parent.setBackgroundMode(SWT.INHERIT_DEFAULT);

		barLineList = new ArrayList<BarLine>();

		barLineIndexMap = new HashMap<BarLine, Integer>();

		barListeners = new ArrayList<IBarListener>();

		canvas = new Canvas(parent, SWT.NONE);

		// Removing the stock axis first makes the y axis list size, read next, the index the new
		// AxisExtn records for itself.
		removeAxis(primaryYAxis);
		primaryYAxis = new AxisExtn(YAxisDefaultTitle, true, getYAxisList()
				.size());
		primaryYAxis.setOrientation(LinearScale.Orientation.VERTICAL);
		primaryYAxis.setTickLableSide(AbstractScale.LabelSide.Primary);
		primaryYAxis.setAutoScaleThreshold(0.1);
		addAxis(primaryYAxis);

		setPrimaryXAxisProperty(primaryXAxis);

		// Only the primary x axis is watched, so bar widths follow its tick spacing.
		primaryXAxis.addListener(new XAxisListener());

		GridDataFactory.fillDefaults().grab(true, true).applyTo(canvas);

		// The lightweight system draws this figure, set as its contents below, on the canvas.
		LightweightSystem lws = new LightweightSystem(canvas);

		getPlotArea().setFocusTraversable(true);

		doGraphLookAndFeel();

		setShowLegend(false);

		lws.setContents(this);
		canvas.pack(true);
		// Disposing the canvas clears the listed bar lines and resets the axes through dispose().
		canvas.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent event) {
				dispose();
			}
		});
	}

	/**
	 * attach listener
	 */
	public void addListener() {
		// Each call registers another BarMouseListener on the plot area, so repeated calls add
		// duplicate listeners.
		getPlotArea().addMouseMotionListener(new BarMouseListener(this));
	}

	/**
	 * 
	 * @param barListener
	 *            {@link IBarListener}
	 */
	public void addBarListener(IBarListener barListener) {
		// Listeners are notified in registration order; one added twice is notified twice.
		barListeners.add(barListener);
	}

	public void removeBarListener(IBarListener barListener) {
		barListeners.remove(barListener);
	}

	public void clearBarListener() {
		barListeners.clear();
	}

	public void dispose() {
		clearGraph();
	}

	/**
	 * 
	 * @param xAxisTitle
	 *            {@link String}
	 * @param yAxisTitle
	 *            {@link String}
	 * @param traceTitle
	 *            {@link String}
	 * @param yAxisRange
	 *            {@link Range}
	 * @param ID
	 *            {@link Object}
	 * @param barLineState
	 *            {@link BarLineState}
	 * @return BarLine{@link BarLine}
	 */
	public BarLine addBarLine(String xAxisTitle, String yAxisTitle,
			String traceTitle, Range yAxisRange, Object ID,
			BarLineState barLineState) {
		BarLine bLine = null;

		// IDs are compared with equals against the listed lines, so a null ID throws
		// NullPointerException; a duplicate is logged and null returned with nothing changed.
		for (BarLine barLine : barLineList) {
			if (ID.equals(barLine.getBarLineID())) {
				logger.info("Same BarLine Already Present!!!{}", ID);
				return null;
			}
		}

		bLine = new BarLine(this, xAxisTitle, yAxisTitle, traceTitle,
				yAxisRange, ID, barLineState);

		barLineList.add(bLine);

		// The range is recomputed after the append so the new line's slot is included.
		setXAxisRange();

		for (IBarListener barListener : barListeners) {
			barListener.barLineAdd(bLine);
		}
		return bLine;
	}

	private void setXAxisRange() {
		primaryXAxis.setMajorGridStep(1);
		// Range runs from 0 to the visible count plus one with a grid line per unit; e.g. three
		// visible lines give 0..4.
		primaryXAxis.setRange(new Range(0, getVisibleBarLine() + 1));
	}

	public List<BarLine> getBarLineList() {
		return barLineList;
	}

	private void doGraphLookAndFeel() {
		getPlotArea().setBorder(new LineBorder(ColorConstants.gray, 1));
	}

	/**
	 * this method does dispose of all BarLine and clear all BarLinelist
	 */
	public void clearBarLineList() {
		// A line whose dispose throws is logged and skipped so the rest are still disposed; unlike
		// clearGraph, no axis is reset or removed and barLineIndexMap is kept.
		for (BarLine line : barLineList) {
			try {
				line.dispose();
			} catch (Exception e) {
				logger.error("Failed to dispose BarLine");
			}
		}
		barLineList.clear();
	}

	/**
	 * 
	 * @param ID
	 *            {@link Object}
	 * @return BarLine {@link BarLine}
	 */
	public BarLine getBarLineByID(Object ID) {

		// Hidden lines are searched first, then listed ones; the first equal ID wins, and null is
		// returned when none matches.
		for (Map.Entry<BarLine, Integer> entry : barLineIndexMap.entrySet()) {
			if (entry.getKey().getBarLineID().equals(ID)) {
				return entry.getKey();
			}
		}

		for (BarLine barLine : barLineList) {
			if (barLine.getBarLineID().equals(ID)) {
				return barLine;
			}
		}
		return null;
	}

	public void clearGraph() {
		for (BarLine dLine : barLineList) {

			// Both axes are read before cleanBarLine disposes the line.
			Axis yAxis = dLine.getyAxis();
			Axis xAxis = dLine.getxAxis();

			cleanBarLine(dLine);

			if (xAxis == primaryXAxis) {
				primaryXAxisReset();
			} else {
				// Several lines can share an axis, so the contains check skips an axis already
				// removed for an earlier line.
				if (getXAxisList().contains(xAxis)) {
					removeAxis(xAxis);
				}
			}

			if (yAxis == primaryYAxis) {
				primaryYAxisReset();
			} else {
				if (getYAxisList().contains(yAxis)) {
					removeAxis(yAxis);
				}
			}
		}

		// Clearing after the loop avoids changing the list while iterating it.
		getBarLineList().clear();

		barLineIndexMap.clear();

		for (IBarListener barListener : barListeners) {
			barListener.dataLineClear();
		}

	}

	private void primaryXAxisReset() {
		// Default 0..100 range with integer-only labels and dates off, used when no line is shown.
		primaryXAxis.setRange(new Range(0, 100));
		primaryXAxis.setDateEnabled(false);
		primaryXAxis.setFormatPattern("####");
	}

	private void primaryYAxisReset() {
		primaryYAxis.setTitle(YAxisDefaultTitle);
		primaryYAxis.setRange(new Range(0, 100));
		primaryYAxis.setFormatPattern("####");
	}

	private void cleanBarLine(BarLine pBarLine) { 
		// The trace is detached from both axes, their listeners and the graph before the line is
		// disposed, so the axes keep no reference to it.
		Trace trace = pBarLine.getTrace();
		pBarLine.getyAxis().removeTrace(trace);
		pBarLine.getxAxis().removeTrace(trace);
		pBarLine.getyAxis().removeListenr(trace);
		pBarLine.getxAxis().removeListenr(trace);
		removeTrace(pBarLine.getTrace());
		pBarLine.dispose();
	}
 
	public void removeBarLine(BarLine pBarLine) { 
		// The line leaves both the list and the hidden map, so a hidden line needs no axis work
		// below.
		barLineList.remove(pBarLine);
		Integer hiddenIndex = barLineIndexMap.remove(pBarLine);
		// Hidden lines stored after a removed hidden line move up one place.
		if (hiddenIndex != null) {
			for (Map.Entry<BarLine, Integer> entry : barLineIndexMap.entrySet()) {
				if (entry.getValue() > hiddenIndex) {
					entry.setValue(entry.getValue() - 1);
				}
			}
		}
		if (pBarLine.isVisible()) { 
			cleanBarLine(pBarLine);

			// This runs after the line has left barLineList, so isYAxisOnBarLines only sees the
			// other lines.
			shiftORDeleteYAxis(pBarLine);

			setXAxisRange(); 

			reloadBarLines();
		} 
		// With no lines left, both primary axes return to their defaults even if the removed line
		// was hidden.
		if (barLineList.size() == 0) {
			primaryXAxisReset();
			primaryYAxisReset();
		} 
		for (IBarListener barListener : barListeners) {
			barListener.barLineRemove(pBarLine);
		} 
	} 
	/** 
	 * @param barLine
	 *            {@link BarLine}
	 */
	public void updateBarLine(BarLine barLine) { 
		// Only listeners are told; the graph itself is not changed here.
		for (IBarListener barListener : barListeners) {
			barListener.updatBarLine(barLine);
		} 
	} 
	public void setBarLineVisibleState(BarLine barLine, boolean visible) { 
		boolean isNewAxisCreated;
		// Requests matching the current state are logged and ignored, so a line is never stored
		// twice in barLineIndexMap.
		if (visible && barLine.isVisible()) {
			logger.info("DataLine Already visible-->"
					+ barLine.getDisplayName());
			return;
		} 
		if (!visible && !barLine.isVisible()) {
			logger.info("DataLine Already invisible-->"
					+ barLine.getDisplayName());
			return;
		} 
		if (visible) { 
			Axis yAxis = null; 
			isNewAxisCreated = false; 
			AxisExtn yAxisExtn = (AxisExtn) barLine.getyAxis();
			// The index of the line's axis, kept equal to its list position by removeAxis; the
			// cast throws ClassCastException if that axis is not an AxisExtn.
			int yAxisIndex = yAxisExtn.getIndex(); 
			String yAxisTitle = barLine.getyAxisTitle(); 
			// A primary y axis still carrying the default title holds no line and is reused;
			// otherwise an existing y axis with the line's title is reused.
			if (!primaryYAxis.getTitle().equals(YAxisDefaultTitle)) { 
				for (Axis axis : getYAxisList()) { 
					if (axis.getTitle().equals(yAxisTitle)) {
						yAxis = axis;
						setPrimaryYAxisProperty(yAxis);
						break;
					} 
				}
			} else { 
				primaryYAxis.setTitle(yAxisTitle);
				yAxis = primaryYAxis;
			} 
			// Axis count before any new axis is made, used below to tell whether the former slot
			// still exists.
			int yAxisSize = getYAxisList().size(); 
			if (yAxis == null) {
				yAxis = new AxisExtn(yAxisTitle, true, getYAxisList().size());
				setSecondaryYAxisProperty(yAxis); 
				isNewAxisCreated = true;
			} 
			barLine.makeVisible(barLine.getTrace().getName(), barLine
					.getxAxis(), yAxis); 
			// Lines hidden through this method always have an entry, so a missing one means the
			// line was never hidden here.
			Integer index = barLineIndexMap.get(barLine);
			if (index == null) {
				throw new UnsupportedOperationException(
						"Not able to get the backup barLine");
			}
			// Hidden lines stored before this one are not in the list, so they are not counted. If
			// lines were removed meanwhile, the position can exceed the list size, so the line is
			// appended instead.
			int storedIndex = index;
			// E.g. stored {A:1, B:3, C:4} and showing C: entries 1 and 3 are below 4, so C goes to
			// list index 2; C's own entry is not below itself.
			for (Integer hiddenIndex : barLineIndexMap.values()) {
				if (hiddenIndex < storedIndex) {
					index--;
				}
			}
			if (index < barLineList.size()) {
				barLineList.add(index, barLine);
			} else {
				barLineList.add(barLine);
			}
			barLineIndexMap.remove(barLine); 
			setXAxisRange();
			// A fresh axis is appended last; when its former slot lies within the old axis count,
			// its detail bean moves from the end back to that slot and rearrangeYAxisOrder
			// redistributes titles, ranges and lines. E.g. with three axes and a former index of
			// 1, the new fourth bean becomes second.
			if (isNewAxisCreated && yAxisSize > yAxisIndex) {
				List<AxisDetailBean> axisDetailBeans = createAxisDetailBean(); 
				int axisBeanSize = axisDetailBeans.size();
				AxisDetailBean newAxisBean = axisDetailBeans
						.get(axisBeanSize - 1);
				axisDetailBeans.remove(newAxisBean);
				axisDetailBeans.add(yAxisIndex, newAxisBean);
				rearrangeYAxisOrder(axisDetailBeans);
			}
		} else { 
			// Remember the line's position among all lines, hidden ones included, so making lines
			// visible again restores the same order whatever order they are shown in.
			int index = getBarLineList().indexOf(barLine);
			// Positions are visited in ascending order because each increment can move index past
			// a later one; e.g. list [P,Q,R] with hidden {X:0, Y:2}: hiding R at 2 gives 3 after
			// X, then 4 after Y, matching X,P,Y,Q,R.
			for (Integer hiddenIndex : new TreeSet<Integer>(barLineIndexMap.values())) {
				if (hiddenIndex <= index) {
					index++;
				}
			}
			barLineIndexMap.put(barLine, index);
			barLine.makeInvisible();
			setXAxisRange();
			// With no visible line left the axes are reset instead of shifted.
			if (getVisibleBarLine() == 0) {
				primaryXAxisReset();
				primaryYAxisReset();
			} else {
				shiftORDeleteYAxis(barLine);
			}
		} 
		// Both branches end by calling sampleUpdate on each listed line after the layout change.
		reloadBarLines();
	} 
	/**
	 * reload complete data lines
	 */
	public void reloadBarLines() { 
		for (BarLine barLine : barLineList) {
			barLine.sampleUpdate();
		} 
	} 
	/** 
	 * @return list of axis details, one per y axis
	 */
	public List<AxisDetailBean> createAxisDetailBean() { 
		// One bean per y axis in getYAxisList order, each a snapshot of title, range and the
		// visible lines on that axis; rearrangeYAxisOrder takes a reordered copy of this list.
		ArrayList<AxisDetailBean> axisDetailBeans = new ArrayList<AxisDetailBean>(); 
		for (Axis yAxis : getYAxisList()) {
			AxisDetailBean axisDetailBean = getAxisDetailBean(yAxis);
			axisDetailBeans.add(axisDetailBean);
		} 
		return axisDetailBeans;
	}
	/**
	 * 
	 * @param yAxis
	 *            {@link Axis}
	 * @return {@link AxisDetailBean}
	 */
	public AxisDetailBean getAxisDetailBean(Axis yAxis) { 
		AxisDetailBean axisDetailBean = new AxisDetailBean(yAxis.getTitle(),
				yAxis.getRange()); 
		List<BarLine> dataLines = getVisibleDataLinesFromYAxis(yAxis); 
		axisDetailBean.setBarLines(dataLines);
		return axisDetailBean;
	} 
	/** 
	 * @param yAxis
	 *            {@link Axis}
	 * @return visible bar lines on the given y axis
	 */
	private List<BarLine> getVisibleDataLinesFromYAxis(Axis yAxis) {
		// Axes are compared by identity and hidden lines are skipped, unlike barLinesByYAxis.
		List<BarLine> barLines = new ArrayList<BarLine>();
		for (BarLine barLine : getBarLineList()) {
			if (barLine.isVisible()) {
				if (barLine.getyAxis() == yAxis) {
					barLines.add(barLine);
				}
			}
		}
		return barLines;
	} 
	/** 
	 * 
	 * @return number of visible bar lines
	 */
	private int getVisibleBarLine() {
		// Lines whose isVisible is false are not counted, so they take no x axis slot.
		int count = 0;
		for (BarLine barLine : barLineList) {
			if (barLine.isVisible()) {
				count++;
			}
		}
		return count;
	} 
	/**
	 * rearrage y axis order 
	 * @param axisBeans
	 *            {@link AxisDetailBean}
	 */
	public void rearrangeYAxisOrder(List<AxisDetailBean> axisBeans) { 
		// Axes stay where they are; the new order is applied by copying each bean's title and
		// range onto the axis at the bean's position and moving the bean's lines onto it.
		for (AxisDetailBean axisDetailBean : axisBeans) {
			int index = axisBeans.indexOf(axisDetailBean);
			Axis yAxis = getYAxisList().get(index); 
			// rearrange if new position is different from old position
			if (yAxis.getTitle() != axisDetailBean.getAxisTitle()) { 
				yAxis.setTitle(axisDetailBean.getAxisTitle());
				yAxis.setRange(axisDetailBean.getAxisRange());
				// Lines still on this axis are detached from it before the bean's lines are
				// attached.
				List<BarLine> barLinesFromYAxis = getVisibleDataLinesFromYAxis(yAxis); 
				for (BarLine barLine : barLinesFromYAxis) {
					if (yAxis instanceof AxisExtn) {
						AxisExtn axisExtn = (AxisExtn) yAxis;
						axisExtn.removeTrace(barLine.getTrace());
					}
				} 
				List<BarLine> barLines = axisDetailBean.getBarLines();
				if (barLinesFromYAxis != null) {
					for (BarLine iDataLine : barLines) {
						iDataLine.updateTrace(iDataLine.getxAxis(), yAxis);
					}
				}
			}
		} 
	}
	/**
	 * 
	 * @param pBarLine
	 *            {@link BarLine}
	 */
	public void shiftORDeleteXAxis(BarLine pBarLine) {
		// An unused secondary x axis is removed; an unused primary one takes the title and lines
		// of the x axis at list position 1, which is then removed, and unlike the y case its range
		// is not copied.
		Axis xAxis = pBarLine.getxAxis();
		boolean isPrimaryXAxis = false;
		// is x axis used by any other bar line
		boolean xAxisPresent = isXAxisOnBarLines(pBarLine);
		if (!xAxisPresent) {
			if (xAxis == primaryXAxis) {
				isPrimaryXAxis = true;
			} else {
				removeAxis(xAxis);
			}
		} 
		if (isPrimaryXAxis && (getXAxisList().size() > 1)) { 
			Axis shiftXAxis = getXAxisList().get(1);
			// get a series of barline based on given x axis
			List<BarLine> barLines = new ArrayList<BarLine>();
			for (BarLine barLine : barLineList) {
				if (barLine.getxAxis() == shiftXAxis) {
					barLines.add(barLine);
				}
			} 
			for (BarLine barLine : barLines) {
				BarLine shiftBarLine = barLine;
				primaryXAxis.setTitle(shiftBarLine.getxAxis().getTitle());
				shiftBarLine.updateTrace(primaryXAxis, shiftBarLine.getyAxis());
			} 
			removeAxis(shiftXAxis);
		} 
	}
	/**
	 * 
	 * @param pBarLine
	 *            BarLine {@link BarLine}
	 */
	public void shiftORDeleteYAxis(BarLine pBarLine) {
		Axis yAxis = pBarLine.getyAxis();
		boolean isPrimaryYAxis = false;
		// Another line on the same axis keeps it unchanged.
		boolean yAxisPresent = isYAxisOnBarLines(pBarLine);
		if (!yAxisPresent) {
			if (yAxis == primaryYAxis) {
				isPrimaryYAxis = true;
			} else {
				// The trace is detached from the secondary axis before the axis is removed.
				yAxis.removeTrace(pBarLine.getTrace());
				removeAxis(yAxis);
			}
		}

		// An emptied primary axis is refilled with the range, title and lines of the axis at list
		// position 1, which is then removed; e.g. axes [P,S] with P emptied leave only P, carrying
		// S's lines.
		if (isPrimaryYAxis && (getYAxisList().size() > 1)) {

			Axis shiftYAxis = getYAxisList().get(1);

			primaryYAxis.setRange(shiftYAxis.getRange());
			// get a series of barline based on given y axis
			List<BarLine> barLines = new ArrayList<BarLine>();

			for (BarLine barLine : barLineList) {
				if (barLine.getyAxis() == shiftYAxis) {
					barLines.add(barLine);
				}
			}

			for (BarLine barLine : barLines) {
				BarLine shiftBarLine = barLine;
				primaryYAxis.setTitle(shiftBarLine.getyAxis().getTitle());
				shiftBarLine.updateTrace(shiftBarLine.getxAxis(), primaryYAxis);
			}

			removeAxis(shiftYAxis);
		}
	}

	/**
	 * 
	 * @param pBarLine
	 * @return true if another bar line uses the same x axis
	 */
	public boolean isXAxisOnBarLines(BarLine pBarLine) {
		// Compares axes by identity and ignores pBarLine itself; false when no other listed line
		// shares the axis.
		boolean present = false;
		for (BarLine barLine : barLineList) {
			if (pBarLine == barLine) {
				continue;
			}
			Axis xAxis = barLine.getxAxis();
			if (xAxis == pBarLine.getxAxis()) {
				present = true;
				break;
			}
		}
		return present;
	}

	@Override
	public boolean removeAxis(Axis axis) {
		// After a y axis is removed, each remaining AxisExtn gets its list position as index; e.g.
		// removing the second of [P,S1,S2] renumbers S2 from 2 to 1, which setBarLineVisibleState
		// relies on to restore an axis's slot.
		boolean removed = super.removeAxis(axis);
		if (removed && axis.isYAxis()) {
			for (Axis yAxis : getYAxisList()) {
				if (yAxis instanceof AxisExtn) {
					AxisExtn axisExtn = (AxisExtn) yAxis;
					int axisIndex = getYAxisList().indexOf(axisExtn);
					if (axisIndex != axisExtn.getIndex()) {
						axisExtn.setIndex(axisIndex);
					}
				}
			}
		}
		return removed;
	}

	/**
	 * check the give y axis is present on any other {@link BarLine}
	 * 
	 * @param pBarLine
	 *            {@link BarLine}
	 * @return true if another bar line uses the same y axis
	 */
	public boolean isYAxisOnBarLines(BarLine pBarLine) {
		boolean present = false;
		for (BarLine barLine : barLineList) {
			if (pBarLine == barLine) {
				continue;
			}
			Axis yAxis = barLine.getyAxis();
			if (yAxis == pBarLine.getyAxis()) {
				present = true;
				break;
			}
		}
		return present;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public void setPrimaryXAxisProperty(Axis xAxis) {
		xAxis.setForegroundColor(ColorConstants.gray);
		xAxis.setTickLableSide(AbstractScale.LabelSide.Primary);
		xAxis.setMinorTicksVisible(false);
		xAxis.setTitle("");
	}

	public void setSecondaryXAxisProperty(Axis xAxis) {
		// Unlike the primary setters, both secondary setters also add the axis to the graph, so
		// callers must not add it again.
		xAxis.setAutoScale(true);
		xAxis.setAutoScaleThreshold(0.0);
		xAxis.setForegroundColor(ColorConstants.gray);
		xAxis.setTickLableSide(AbstractScale.LabelSide.Primary);
		addAxis(xAxis);
	}

	public void setPrimaryYAxisProperty(Axis yAxis) {
		yAxis.setForegroundColor(ColorConstants.gray);
	}

	public void setSecondaryYAxisProperty(Axis yAxis) {
		yAxis.setTickLableSide(AbstractScale.LabelSide.Secondary);
		yAxis.setForegroundColor(ColorConstants.gray);
		addAxis(yAxis);
	}

	/**
	 * Get axis by Y axis title
	 * 
	 * @param title
	 *            {@link String}
	 * @return {@link Axis}
	 */
	public Axis getYAxisByTitle(String title) {
		Axis axisFound = null;
		// First axis whose title equals the given one, or null; an axis with a null title throws
		// NullPointerException.
		for (Axis yAxis : getYAxisList()) {
			if (yAxis.getTitle().equals(title)) {
				axisFound = yAxis;
				break;
			}
		}
		return axisFound;
	}

	/**
	 * Get axis by X axis title
	 * 
	 * @param title
	 *            {@link String}
	 * @return {@link Axis}
	 */
	public Axis getXAxisByTitle(String title) {
		Axis axisFound = null;
		for (Axis xAxis : getXAxisList()) {
			if (xAxis.getTitle().equals(title)) {
				axisFound = xAxis;
				break;
			}
		}
		return axisFound;
	}

	boolean checkFlagSpace(final TraceExtn traceExtn) {
		// Returns false only when a tick gap is known and the flag text, measured in the trace
		// font, is wider than that gap; without a gap, text or font it returns true.
		boolean flagSpace = true;
		Integer gap = getAxisTickLabelGap(traceExtn.getXAxis());
		if (gap != null) {
			FlagBean fb = traceExtn.reloadFlag();
			String flagString = fb.getFlagYAxisText();
			Font traceFont = traceExtn.getFont();
			if (flagString != null && traceFont != null) {
				Dimension dimXText = FigureUtilities.getTextExtents(
						flagString, traceFont);
				if (dimXText.width > gap) {
					return false;
				}
			}
		}
		return flagSpace;
	}

	Integer getAxisTickLabelGap(Axis axis) {
		Integer gap = null;
		// Ticks are recomputed first so the label positions reflect the current range and size.
		axis.updateTick();
		List<Integer> tickLabelPosition = axis.getScaleTickLabels()
				.getTickLabelPositions();
		if (tickLabelPosition.size() > 1) {
			Integer firstPosition = tickLabelPosition.get(0);
			Integer secondPosition = tickLabelPosition.get(1);
			// Only the first two labels are measured; e.g. positions 40 and 90 give 50.
			gap = secondPosition - firstPosition;
		}
		return gap;
	}

	class XAxisListener implements IAxisListener {

		@Override
		public void axisRangeChanged(Axis axis, Range old_range, Range new_range) {
			// Range, revalidation and auto-scale changes can move the ticks, so bar widths are
			// recomputed; color, title and log-scale changes are ignored.
			updateTraceLineWidth(axis);
		}

		@Override
		public void axisRevalidated(Axis axis) {
			updateTraceLineWidth(axis);
		}

		@Override
		public void axisForegroundColorChanged(Axis axis, Color oldColor,
				Color newColor) {

		}

		@Override
		public void axisTitleChanged(Axis axis, String oldTitle,
				String newTitle) {

		}

		@Override
		public void axisAutoScaleChanged(Axis axis, boolean oldAutoScale,
				boolean newAutoScale) {
			updateTraceLineWidth(axis);
		}

		@Override
		public void axisLogScaleChanged(Axis axis, boolean old,
				boolean logScale) {

		}

		private void updateTraceLineWidth(final Axis xAxis) {
			// SWT drawing state must be used on the UI thread, so calls from other threads run
			// there through syncExec, which blocks until done.
			boolean isUIThread = Display.getDefault().getThread() == Thread
					.currentThread();
			if (isUIThread) {
				Integer gap = getAxisTickLabelGap(xAxis);
				// no gap is known with fewer than two tick labels
				if (gap == null) {
					return;
				}
				for (BarLine barLine : barLineList) {
					// Width is a third of the tick gap by integer division, e.g. a gap of 50 gives
					// 16; every listed line gets the same width.
					barLine.getTrace().setLineWidth(gap / 3);
				}
			} else {
				Display.getDefault().syncExec(new Runnable() {

					@Override
					public void run() {
						Integer gap = getAxisTickLabelGap(xAxis);
						if (gap == null) {
							return;
						}
						for (BarLine barLine : barLineList) {
							barLine.getTrace().setLineWidth(gap / 3);
						}
					}
				});
			}

		}
	}

	public List<BarLine> barLinesByYAxis(Axis yAxis) {
		// Unlike getVisibleDataLinesFromYAxis, hidden lines are included.
		List<BarLine> barLines = new ArrayList<BarLine>();
		for (BarLine barLine : getBarLineList()) {
			if (barLine.getyAxis() == yAxis) {
				barLines.add(barLine);
			}
		}
		return barLines;
	}
}
