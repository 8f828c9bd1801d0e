/*
 * Puts a knob figure on a bordered canvas inside the given parent, with a context menu that opens
 * a RangeSetupDialog for this component. Removing a measurement is handed to the update manager,
 * and the range is read straight from the knob figure. The post-update and post-apply hooks,
 * together with the start, stop, pause and clear calls, are left empty here.
 */
package com.jalsazo.measurement.presentation.component;

import com.jalsazo.measurement.presentation.Messages;
import com.jalsazo.measurement.presentation.manager.IUpdateManager;

import org.csstudio.swt.widgets.figures.KnobFigure;
import org.csstudio.swt.xygraph.linearscale.Range;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class KnobComponent extends AbstractMarkedFigureComponent
{	
	public KnobComponent(Composite parent , IUpdateManager updateManager)
	{	
		super(new KnobFigure());
		this.updateManager = updateManager;

		canvas = new Canvas(parent, SWT.BORDER);
		GridLayout layout = new GridLayout();

		
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Sets a one-column GridLayout on the parent, replacing its previous layout.
		parent.setLayout(layout);
		canvas.setLayoutData(gd);
		LightweightSystem lws = new LightweightSystem(canvas);
		lws.setContents(getKnob());
		
		
		// Registered with an empty body, so disposing the parent triggers no cleanup here.
		parent.addDisposeListener(new DisposeListener(){

			@Override
			public void widgetDisposed(DisposeEvent e) 
			{
			}
			
		});
		
		addMenu();		
	}
	
	@Override
	public void updateMeasurement(Object id, Number xValue, Number value)
	{
		super.updateMeasurement(id, xValue, value);
	}

	private void addMenu()
	{
		Menu compositeMenu = new Menu(canvas);

		MenuItem setting = new MenuItem(compositeMenu, SWT.PUSH);
		setting.setText(Messages.SettingMenuTitle);

		setting.addSelectionListener(new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				
				RangeSetupDialog dialog = new RangeSetupDialog(canvas.getShell(), KnobComponent.this);
				dialog.open();
				
			}
			
		});


		canvas.setMenu(compositeMenu);
	}
	
	public KnobFigure getKnob()
	{
		return (KnobFigure)markedFigure;
	}
	
	@Override
	public void removeMeasurement(Object id)
	{
		// Delegates to the update manager with this component as the second argument; nothing is
		// removed locally.
		updateManager.removeMeasurement(id, this);
	}
	
	@Override
	public Range getRange() {
		// Read from the knob figure each time rather than from a stored value, so it reflects the
		// figure's current scale.
		return getKnob().getRange();
	}


	@Override
	protected void postUpdateMeasurement() {
	
		
	}

	@Override
	protected void postApplyChanges() 
	{
				
	}

	@Override
	public void startUpdate() { }

	@Override
	public void stopUpdate() { }
	
	@Override
	public void pauseUpdate() { }

	@Override
	public void clear() 
	{
		
	}
	
	@Override
	public void stopUpdate(boolean waitForRunningThread) {
		
	}
}
