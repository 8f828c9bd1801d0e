/*
 * Puts a gauge figure on a bordered canvas inside the given parent and adds a context menu whose
 * single item opens a RangeSetupDialog for this component. Optimum and range changes are posted to
 * the UI thread with asyncExec, so they can be requested from any thread but take effect only when
 * the runnable runs. postAutoUpdate extends the base update by recolouring the gauge ramp from the
 * range setting bean's four thresholds. The start, stop, pause and clear calls do nothing here.
 */
package com.jalsazo.measurement.presentation.component;

import com.jalsazo.measurement.presentation.Messages;
import com.jalsazo.measurement.presentation.manager.IUpdateManager;

import java.util.List;

import org.csstudio.swt.widgets.figures.GaugeFigure;
import org.csstudio.swt.xygraph.linearscale.Range;
import org.csstudio.swt.xygraph.util.XYGraphMediaFactory;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class GaugeComponent 
	extends AbstractMarkedFigureComponent
{	
			
	public GaugeComponent(Composite parent, IUpdateManager updateManager)
	{	
		super(new GaugeFigure());
		// Reuses the first draw2d Label found among the gauge figure's children, if any, as this
		// component's label.
		Label label = getLabelComponnet();
		if(label != null)
			setLabel(label);
		
		this.updateManager = updateManager;
		
		GridLayout layout = new GridLayout();
		canvas = new Canvas(parent, SWT.BORDER);
		// Replaces whatever layout the parent had with a one-column GridLayout so the canvas can
		// fill it.
		parent.setLayout(layout);
		
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		
		canvas.setLayoutData(gd);
		LightweightSystem lws = new LightweightSystem(canvas);
		lws.setContents(getGauge());
		
		
		// Black background and white foreground, given as RGB components.
		getGauge().setBackgroundColor(XYGraphMediaFactory.getInstance().getColor(0,0,0));
		getGauge().setForegroundColor(XYGraphMediaFactory.getInstance().getColor(0xff, 0xff,0xff));
		
		addMenu();
	}
	
	private Label getLabelComponnet()
	{
		List children = getGauge().getChildren();
		
		for(Object child : children)
			if(child instanceof Label)
				return (Label)child;
		
		return null;
	}
	
	private void addMenu()
	{
		Menu compositeMenu = new Menu(canvas);

		MenuItem setting = new MenuItem(compositeMenu, SWT.PUSH);
		setting.setText(Messages.SettingMenuTitle);

		setting.addSelectionListener(new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				
				RangeSetupDialog dialog = new RangeSetupDialog(canvas.getShell(), 
																GaugeComponent.this);
				dialog.open();
				
			}
			
		});


		canvas.setMenu(compositeMenu);
	}
	
	public GaugeFigure getGauge()
	{
		return (GaugeFigure)markedFigure;
	}
	
	public Double getOptimum()
	{
		return fixOptimum;
	}
	
	public void setOptimum(final Double optimum)
	{
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				// Assigned inside the runnable, so getOptimum still returns the old value until
				// the UI thread has run it.
				fixOptimum = optimum;
				
				 /**
				  * updating optimum value
				  */
				setOptimumScale();
			}
		});
	}
	
	public void applyChanges(final Range pRange, 
			 final Double pOptimum,
				final Double pOptimumRange)
	{
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				fixOptimum = pOptimum;
				warnRange = pOptimumRange;
				
				/**
				 * Applying range for input variable
				 */
				updateScaleFormatPattern(pRange);
				// Set only after the scale format pattern has been updated from the same range.
				setRange(pRange);
				
				/**
				 * updating optimum value
				 */
				setOptimumScale();


			}
		});
	}
	
	
	/**
	 * On every update, refreshes the ramp coloring from the range settings
	 */
	@Override
	protected void postAutoUpdate(Range range)
	{
		super.postAutoUpdate(range);
						
		// Thresholds are passed in the order lolo, low, hi, hihi.
		updateRampColoring(rangeSettingBean.getLoloValue(),rangeSettingBean.getLowValue(), 
				rangeSettingBean.getHiValue(), rangeSettingBean.getHihiValue());
		
	}
	
	/**
	 * The update lifecycle calls are no-ops for the gauge.
	 */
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
