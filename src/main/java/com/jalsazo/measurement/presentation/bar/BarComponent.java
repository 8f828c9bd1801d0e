/*
 * Shows live measurements as bars. The upper pane of a vertical sash holds a BarXYGraph, and the
 * lower pane holds a tab with a BarAxisSetupComponent working on that same graph. addMeasurement
 * creates a bar line and registers this object with the IUpdateManager, which then pushes values
 * through updateMeasurement into the matching line; removeMeasurement undoes both steps. Every
 * call finds its line by measurement id, so the id given to addMeasurement is the key for later
 * updates, removal and format patterns.
 */
package com.jalsazo.measurement.presentation.bar;

import com.jalsazo.measurement.presentation.AbsMeasurementUpdateConsumer;
import com.jalsazo.measurement.presentation.Messages;
import com.jalsazo.measurement.presentation.component.ChangeRangeDialog;
import com.jalsazo.measurement.presentation.manager.IUpdateManager;
import com.jalsazo.measurement.presentation.util.PresentationUtil;

import java.util.HashMap;
import java.util.Map;

import org.csstudio.swt.xygraph.linearscale.Range;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represent bar component, main plot area as well as Bar Axis Setup component also.
 * 
 */
public class BarComponent implements AbsMeasurementUpdateConsumer {

	/**
	 * Shared static logger, used here only to report removal of an unknown id.
	 */
	static final Logger logger = LoggerFactory.getLogger(BarComponent.class);
	private BarXYGraph barGraph;
	private BarAxisSetupComponent barAxisSetupComponent;
	/**
	 * Supplies the values and keeps the registered ids; getMeasurementIDs reads the ids from here
	 * instead of from the graph.
	 */
	private IUpdateManager updateManager;

	/**
	 * Constructor of {@link BarComponent}, create graph and set up component.
	 *
	 * @param parent
	 *            - {@link Composite}
	 * @param updateManager
	 *            - {@link IUpdateManager}
	 */
	public BarComponent(Composite parent, IUpdateManager updateManager) {
		this.updateManager = updateManager;
		parent.setLayout(new FillLayout(SWT.HORIZONTAL));
		SashForm sashForm = new SashForm(parent, SWT.VERTICAL);

		Composite componentComposite = new Composite(sashForm, SWT.NONE);
		componentComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
		barGraph = new BarXYGraph(componentComposite);

		Composite setUpcomposite = new Composite(sashForm, SWT.NONE);
		setUpcomposite.setLayout(new FillLayout(SWT.HORIZONTAL));

		CTabFolder tabFolder = new CTabFolder(setUpcomposite, SWT.BORDER);
		tabFolder.setSelectionBackground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));
		CTabItem tbtmSetup = new CTabItem(tabFolder, SWT.NONE);
		tbtmSetup.setText(Messages.BarComponent_TabHeader);

		Composite composite = new Composite(tabFolder, SWT.NONE);
		tbtmSetup.setControl(composite);
		composite.setLayout(new FillLayout(SWT.HORIZONTAL));

		// Maps each BarLineState to a flag handed to the setup component: LIVE false, IMPORTCSV
		// true.
		Map<BarLineState, Boolean> barLineState = new HashMap<BarLineState, Boolean>();
		barLineState.put(BarLineState.LIVE, false);
		barLineState.put(BarLineState.IMPORTCSV, true);
		barAxisSetupComponent = new BarAxisSetupComponent(barGraph, composite, barLineState);
		tabFolder.setSelection(tbtmSetup);
		sashForm.SASH_WIDTH = 5;
		sashForm.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
		tabFolder.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		// Weights 50 and 20 split the height 50/70, so the graph gets about 71% and the setup tab
		// about 29%.
		sashForm.setWeights(new int[] { 50, 20 });
	}

	/**
	 * <code>createIntegratedPopupMenu</code> is used to create integrated popup menu.
	 *
	 * @return the created menu
	 */
	public Menu createIntegratedPopupMenu() {
		// Attaches the new menu to the graph canvas, replacing any menu set there before, and
		// fills it with the settings entry.
		if (barGraph == null)
			throw new UnsupportedOperationException("Graph Not yet created!!!!"); //$NON-NLS-1$
		Menu menu = new Menu(barGraph.getCanvas());
		barGraph.getCanvas().setMenu(menu);
		addSettingMenu(menu);
		return menu;
	}

	private void addSettingMenu(Menu menu) {
		MenuItem setting = new MenuItem(menu, SWT.PUSH);
		setting.setText(Messages.SettingMenuTitle);
		// The image is created per menu item and disposed with it, because SWT images hold native
		// resources that are not freed automatically.
		final Image settingImage = PresentationUtil.getImageDescriptor("icons/Settings.png").createImage(); //$NON-NLS-1$
		setting.setImage(settingImage);
		setting.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				settingImage.dispose();
			}
		});
		setting.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ChangeRangeDialog page = new ChangeRangeDialog(Display.getDefault().getActiveShell(), barGraph);
				page.open();

			}
		});
	}

	@Override
	public void addMeasurement(Object id, String name, String unit, Double minValue, Double maxValue) {
		Range yAxisRange = null;
		// A y-axis range is built only when both bounds are present and min is strictly below max.
		// Min 0 and max 100 give Range(0, 100), while min 5 and max 5, or a missing bound, pass
		// null.
		if (minValue != null && maxValue != null && minValue < maxValue) {
			yAxisRange = new Range(minValue, maxValue);
		}
		BarLine barLine = barGraph.addBarLine(name, unit, name, yAxisRange, id, BarLineState.LIVE);
		// Only a line the graph actually created is registered for updates, so a null from
		// addBarLine leaves the update manager untouched.
		if (barLine != null) {
			updateManager.addMeasurement(id, this);
		}
	}

	@Override
	public void removeMeasurement(Object identifier) {
		BarLine line = barGraph.getBarLineByID(identifier);
		// An unknown id is logged and ignored rather than thrown, unlike in the format pattern
		// methods.
		if (line == null) {
			logger.error("Bar Line not present to remove!!-->{}", identifier); //$NON-NLS-1$
			return;
		}
		// Unregistering comes before removing the line so that the manager stops feeding this id;
		// any update that still arrives finds no line and is dropped.
		updateManager.removeMeasurement(identifier, this);
		barGraph.removeBarLine(line);
	}

	@Override
	public Object[] getMeasurementIDs() {
		// Returns null, not an empty array, when no update manager was given.
		if (updateManager == null)
			return null;
		return updateManager.getMeasurementIDs();
	}

	/**
	 * The update manager drives updates, so the start, stop, pause and clear hooks have nothing to
	 * do here.
	 */
	@Override
	public void startUpdate() {
		// nothing

	}

	@Override
	public void stopUpdate() {
		// nothing

	}

	@Override
	public void pauseUpdate() {
		// nothing

	}

	@Override
	public void clear() {
		// nothing

	}

	@Override
	public void updateMeasurement(Object identifier, Number index, Number sampleValue) {
		// The index is ignored and only the value, as a double, reaches the line; values for
		// unknown or hidden lines are dropped.
		BarLine barLine = barGraph.getBarLineByID(identifier);
		if (barLine != null && barLine.isVisible()) {
			barLine.addSample(sampleValue.doubleValue());
		}
	}

	/** @return the barGraph */
	public BarXYGraph getBarGraph() {
		return barGraph;
	}

	/** @return the barAxisSetupComponent */
	public BarAxisSetupComponent getBarAxisSetupComponent() {
		return barAxisSetupComponent;
	}

	@Override
	public void setFormatPattern(Object id, String pattern) {
		BarLine barLineByID = barGraph.getBarLineByID(id);
		if (barLineByID == null) {
			throw new IllegalArgumentException("Wrong id" + id); //$NON-NLS-1$
		}
		barLineByID.setFormatPattern(pattern);
	}

	@Override
	public String getFormatPattern(Object id) {
		BarLine barLineByID = barGraph.getBarLineByID(id);
		if (barLineByID == null) {
			throw new IllegalArgumentException("Wrong id" + id); //$NON-NLS-1$
		}
		return barLineByID.getFormatPattern();
	}

	/** @return the number of traces in the plot area */
	public int getBarAmount() {
		// Counts the traces in the graph's plot area, not the ids held by the update manager.
		return barGraph.getPlotArea().getTraceList().size();
	}

	/**
	 * 
	 * @see com.jalsazo.measurement.presentation.MeasurementCaretaker#stopUpdate(boolean)
	 */
	@Override
	public void stopUpdate(boolean waitForRunningThread) {

	}

}
