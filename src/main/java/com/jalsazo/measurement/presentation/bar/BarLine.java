/*
 * Shows one live value as a single bar on a shared BarXYGraph. The constructor picks or creates a
 * Y axis, builds a bar-style trace over this line's own data provider, adds the trace to the graph
 * and starts a daemon worker. addSample and addSampleList store the latest value and wake the
 * worker. The worker redraws the bar on the UI thread through sampleUpdate, at most about once per
 * second, and that redraw widens the shared Y axis range through updateYAxisRange. makeInvisible
 * and makeVisible detach and rebuild the trace, and dispose stops the worker.
 */
package com.jalsazo.measurement.presentation.bar;

import com.jalsazo.measurement.presentation.bar.extn.AxisExtn;
import com.jalsazo.measurement.presentation.bar.extn.TraceExtn;
import com.jalsazo.measurement.presentation.util.PresentationUtil;

import java.util.List;

import org.csstudio.swt.xygraph.dataprovider.CircularBufferDataProvider;
import org.csstudio.swt.xygraph.dataprovider.ISample;
import org.csstudio.swt.xygraph.dataprovider.Sample;
import org.csstudio.swt.xygraph.figures.Axis;
import org.csstudio.swt.xygraph.figures.PlotArea;
import org.csstudio.swt.xygraph.figures.Trace;
import org.csstudio.swt.xygraph.linearscale.Range;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BarLine {
	final static Logger logger = LoggerFactory.getLogger(BarLine.class);

	private Object barLineID;

	private Axis xAxis;

	private Axis yAxis;

	CircularBufferDataProvider graphDataProvider;

	TraceExtn traceExtn;

	BarXYGraph barXYGraph;

	private String displayName;

	private String traceTitle;

	private String parentXAxisTitle;

	private String parentYAxisTitle;

	private String xAxisTitle;

	private String yAxisTitle;

	private boolean visible;

	private Color traceColor;

	private BarLineState barLineState = BarLineState.NONE;

	private Thread graphConsumerThread;

	/**
	 * Latest value from addSample, read by the worker on the UI thread. Values that arrive between
	 * two redraws overwrite each other, so only the one present when sampleUpdate runs is shown.
	 */
	Double sampleValue;

	/**
	 * Set by addSample and cleared by the worker, so a sample that arrives while the worker is not
	 * waiting still wakes it.
	 */
	private boolean sampleAdded;

	/**
	 * Loop condition of the worker. It is set before the thread starts and cleared only by
	 * dispose.
	 */
	protected boolean threadIsRunning;

	private String formatPattern;

	/**
	 * Milliseconds the worker sleeps before each redraw, which caps redraws at about one per
	 * second.
	 */
	public static final int TIME_ELAPSED = 1000;

	public BarLine(BarXYGraph pBarXYGraph, String pXAxisTitle, String pYAxisTitle, String pTraceTitle, Range pYAxisRange, Object pbarLineID,  BarLineState pBarLineState) {
		barXYGraph = pBarXYGraph;
		barLineID = pbarLineID;

		traceTitle = pTraceTitle;
		parentXAxisTitle = pXAxisTitle;
		parentYAxisTitle = pYAxisTitle;

		xAxisTitle = pXAxisTitle;
		yAxisTitle = pYAxisTitle;

		xAxis = barXYGraph.primaryXAxis;
		visible = true;
		graphDataProvider = new CircularBufferDataProvider(false);

		displayName = traceTitle;
		barLineState = pBarLineState;
		// While the primary Y axis still has its default title, no line has claimed it, so this
		// line takes it over and renames it. Otherwise an existing Y axis with the same title is
		// shared, or a new secondary axis is created, indexed by the current count of Y axes.
		if (!barXYGraph.primaryYAxis.getTitle().equals(BarXYGraph.YAxisDefaultTitle)) {
			boolean duplicateYAxis = false;
			for (Axis axis : barXYGraph.getYAxisList()) {
				if (axis.getTitle().equals(pYAxisTitle)) {
					yAxis = axis;
					duplicateYAxis = true;
					break;
				}
			}
			if (!duplicateYAxis) {
				yAxis = new AxisExtn(pYAxisTitle, true, barXYGraph.getYAxisList().size());
				barXYGraph.setSecondaryYAxisProperty(yAxis);
			}
		} else {

			barXYGraph.primaryYAxis.setTitle(pYAxisTitle);
			yAxis = barXYGraph.primaryYAxis;
			barXYGraph.setPrimaryYAxisProperty(yAxis);
		}
		// A null range keeps the chosen axis's current range, which updateYAxisRange can later
		// widen.
		if (pYAxisRange != null) {
			yAxis.setRange(pYAxisRange);
		}
		// Both axes are resolved before the trace is built because TraceExtn takes them in its
		// constructor, and the worker starts only after the trace is on the graph.
		createTrace(traceTitle);
		setGraphDataProviderProperties();
		addTraceToXYGraph();
		threadIsRunning = true;
		startWorkerThread();
	}

	public void dispose() {
		// Acts only while the worker is alive. The interrupt also ends a sleep or a wait that
		// would otherwise hold the thread until the next sample.
		if (graphConsumerThread != null && graphConsumerThread.isAlive()) {
			threadIsRunning = false;
			graphConsumerThread.interrupt();
		}
	}

	public Object getBarLineID() {
		return barLineID;
	}

	public String getxAxisTitle() {
		return xAxisTitle;
	}

	public void setxAxisTitle(String pXAxisTitle) {
		xAxisTitle = pXAxisTitle;
	}

	public String getyAxisTitle() {
		return yAxisTitle;
	}

	public void setyAxisTitle(String pYAxisTitle) {
		yAxisTitle = pYAxisTitle;
	}

	public BarXYGraph getBarXYGraph() {
		return barXYGraph;
	}

	public BarLineState getBarLineState() {
		return barLineState;
	}

	public TraceExtn getTrace() {
		return traceExtn;
	}

	public String getParentXAxisTitle() {
		return parentXAxisTitle;
	}

	public void setParentXAxisTitle(String pParentXAxisTitle) {
		parentXAxisTitle = pParentXAxisTitle;
	}

	public String getParentYAxisTitle() {
		return parentYAxisTitle;
	}

	public void setParentYAxisTitle(String pParentYAxisTitle) {
		parentYAxisTitle = pParentYAxisTitle;
	}

	/**
	 * Turns the X axis into an auto-scaling date axis with major grid lines and registers it with
	 * the graph. It has no effect when no X axis is set.
	 */
	public void setXAxisProperties() {
		if (xAxis != null) {
			xAxis.setAutoScale(true);
			xAxis.setShowMajorGrid(true);
			xAxis.setDateEnabled(true);
			barXYGraph.addAxis(xAxis);
		}
	}

	private void setGraphDataProviderProperties() {
	}

	private void createTrace(String pTraceTitle) {
		// On a rebuild from makeVisible, the old trace is unhooked from the data provider so the
		// provider stops notifying it. The new trace gets the current format pattern and the
		// colour held in traceColor.
		if (traceExtn != null) {
			graphDataProvider.removeDataProviderListener(traceExtn);
		}
		traceExtn = new TraceExtn(pTraceTitle, xAxis, yAxis, graphDataProvider);
		traceExtn.setTraceColor(traceColor);
		traceExtn.setTraceType(Trace.TraceType.BAR);
		traceExtn.setPointStyleExtn(TraceExtn.PointStyleExtn.CUSTOM_FLAG);
		traceExtn.getFlagBean().setFormatPattern(formatPattern);
	}

	private void addTraceToXYGraph() {
		barXYGraph.addTrace(traceExtn);
	}

	/**
	 * Each cycle sleeps, shows the current value, then waits until addSample has added one. dispose
	 * clears threadIsRunning before interrupting, so the loop ends instead of logging and
	 * continuing.
	 */
	private synchronized void startWorkerThread() {
		graphConsumerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (threadIsRunning) {
					try {
						Thread.sleep(TIME_ELAPSED);
						sampleUpdate();
						synchronized (BarLine.this) {
							while (!sampleAdded) {
								BarLine.this.wait();
							}
							sampleAdded = false;
						}
					} catch (InterruptedException e) {
						logger.error("Thread Interrupted:::--->", e.toString());
					}
				}
			}
		}, "Data Consumer-> " + BarLine.this.toString());
		// As a daemon thread, the worker does not keep the JVM alive once the other threads end.
		graphConsumerThread.setDaemon(true);
		graphConsumerThread.start();
	}

	/**
	 * Each sample's X value is fed through addSample in order, so after the loop the stored value
	 * is the list's last X value. An empty list changes nothing.
	 */
	public void addSampleList(List<ISample> pISampleList) {
		for (ISample iSample : pISampleList) {
			addSample(iSample.getXValue());
		}
	}

	public void addSample(Double pDouble) {
		sampleValue = pDouble;
		// notify is sent on this BarLine, the same monitor the worker waits on, and it needs that
		// lock to be held.
		synchronized (BarLine.this) {
			sampleAdded = true;
			notify();
		}
	}

	public void sampleUpdate() {
		// Nothing is drawn until a first value has arrived. syncExec blocks the worker until the
		// UI thread has run the update.
		if (sampleValue != null) {
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					// Skips the update once the graph canvas is disposed or the trace no longer
					// has a parent figure.
					if (getBarXYGraph().getCanvas().isDisposed() || traceExtn.getParent() == null) {
						return;
					}
					// The provider holds just this one sample, so each update replaces the bar
					// rather than adding another.
					graphDataProvider.clearTrace();
					// The bar's X position is its place in the graph's bar line list plus one, so
					// the second line draws at x=2. A line missing from the list gets an index of
					// -1 and therefore draws at x=0.
					int index = barXYGraph.getBarLineList().indexOf(BarLine.this);
					ISample sample = new Sample(index + 1, sampleValue);
					String numberFormatPattern = PresentationUtil.getNumberFormatPattern(sampleValue);
					// The axis pattern is changed only when the value needs a different one, which
					// avoids a change on every update.
					if (!numberFormatPattern.equals(getyAxis().getFormatPattern())) {
						getyAxis().setFormatPattern(numberFormatPattern);
					}
					getGraphDataProvider().addSample(sample);
					updateYAxisRange();
					// The value flag above the bar is hidden when the graph reports no room for
					// it, and it is restored once room returns.
					boolean isSpace = getBarXYGraph().checkFlagSpace(getTrace());
					if (!isSpace) {
						getTrace().setPointStyleExtn(TraceExtn.PointStyleExtn.NONE);
					} else if (getTrace().getPointStyleExtn() == TraceExtn.PointStyleExtn.NONE) {
						getTrace().setPointStyleExtn(TraceExtn.PointStyleExtn.CUSTOM_FLAG);
					}
				}
			});
		}
	}

	/**
	 * Builds the union of the current Y axis range and the data ranges of every bar line on the
	 * same axis, adding the flag's height above each top. The range only grows: a bar of 5 inside
	 * 0..100 leaves it unchanged.
	 */
	void updateYAxisRange() {
		List<BarLine> barLines = barXYGraph.barLinesByYAxis(getyAxis());
		Range range = getyAxis().getRange();
		double min = range.getLower();
		double max = range.getUpper();
		boolean updateRange = false;
		for (BarLine traceBean : barLines) {
			Range dataRange = null;
			dataRange = traceBean.getTrace().getDataProvider().getYDataMinMax();
			// flagHeight is twice the font height in pixels, converted to axis units above the
			// axis's own max. If it is 100 and the point 20 pixels above the top maps to 110,
			// flagHeight=10, and a bar of 95 raises max to 105.
			int fontHeight = getTrace().getFont().getFontData()[0].getHeight() * 2;
			double axisToPixel = getyAxis().getPositionValue(-fontHeight, false);
			double flagHeight = 0;
			flagHeight = axisToPixel - getyAxis().getRange().getUpper();
			if (dataRange != null) {
				if (min > dataRange.getLower()) {
					min = dataRange.getLower();
					updateRange = true;
				}
				if (max < (dataRange.getUpper() + flagHeight)) {
					max = dataRange.getUpper() + flagHeight;
					updateRange = true;
				}
				if (updateRange) {
					range = new Range(min, max);
					updateRange = false;
				}
			}
		}
		// Comparing references shows whether any bar widened the range, so setRange runs only when
		// a new Range was built.
		if (range != getyAxis().getRange()) {
			getyAxis().setRange(range);
		}
	}

	public CircularBufferDataProvider getGraphDataProvider() {
		return graphDataProvider;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Axis getxAxis() {
		return xAxis;
	}

	public Axis getyAxis() {
		return yAxis;
	}
	
	public String getFormatPattern() {
		return formatPattern;
	}

	/**
	 * Stored for later rebuilds in createTrace and applied to the current trace's flag at once, so
	 * the trace must already exist.
	 */
	public void setFormatPattern(String pFormatPattern) {
		this.formatPattern = pFormatPattern;
		traceExtn.getFlagBean().setFormatPattern(pFormatPattern);
	}
	
	public void doGraphLookAndFeel() {
		xAxis.setForegroundColor(ColorConstants.gray);
		yAxis.setForegroundColor(ColorConstants.gray);
	}

	/**
	 * Moves the existing trace to other axes and records their titles. The data provider and the
	 * worker are unchanged.
	 */
	public void updateTrace(Axis pXAxis, Axis pYAxis) {
		xAxis = pXAxis;
		yAxis = pYAxis;
		xAxisTitle = pXAxis.getTitle();
		yAxisTitle = pYAxis.getTitle();
		traceExtn.setXAxis(pXAxis);
		traceExtn.setYAxis(pYAxis);
	}

	/**
	 * Detaches the trace from the graph, the plot area and both axes, and drops this line from the
	 * graph's list. This also shifts the X positions that later lines compute on their next
	 * redraw. The worker is not stopped.
	 */
	public void makeInvisible() {
		PlotArea plotArea = barXYGraph.getPlotArea();
		barXYGraph.removeTrace(traceExtn);
		plotArea.removeTrace(traceExtn);
		// Reset the X axis and Y axis trace
		xAxis.removeTrace(traceExtn);
		yAxis.removeTrace(traceExtn);
		xAxis.removeListenr(traceExtn);
		yAxis.removeListenr(traceExtn);
		barXYGraph.getBarLineList().remove(this);
		visible = false;
	}

	/**
	 * Builds a fresh trace on the given axes and carries over the old trace's colour, since
	 * createTrace would apply the traceColor field instead. The line is not re-added to the
	 * graph's bar line list here.
	 */
	public void makeVisible(String pTraceTitle, Axis pXAxis, Axis pYAxis) {
		xAxis = pXAxis;
		yAxis = pYAxis;
		Color traceColortemp = traceExtn.getTraceColor();
		createTrace(pTraceTitle);
		traceExtn.setTraceColor(traceColortemp);
		addTraceToXYGraph();
		visible = true;
	}

	public boolean isVisible() {
		return visible;
	}

	@Override
	public String toString() {
		// Used in the worker thread's name, and joins the bar line ID with the default object
		// identity.
		return getBarLineID() + "-" + super.toString();
	}
}
