/*
 * Lets the user pick a trace by name and edit the range and autoscale flag of its Y axis through
 * an embedded ChangeRangeComposite. The constructor loads the graph's axis detail beans, and
 * createDialogArea reads the first one for the initial state, so they must exist before the dialog
 * area is built. Choosing a trace retargets both the composite and the selected bean. OK and Apply
 * parse the composite's text fields and write the range to the first bar line of that bean, and OK
 * also closes the dialog.
 */
package com.jalsazo.measurement.presentation.component;

import com.jalsazo.measurement.presentation.Messages;
import com.jalsazo.measurement.presentation.bar.AxisDetailBean;
import com.jalsazo.measurement.presentation.bar.BarLine;
import com.jalsazo.measurement.presentation.bar.BarXYGraph;

import java.util.List;

import org.csstudio.swt.xygraph.figures.Trace;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog for adjusting the Y axis range of the selected trace's bar line.
 */

public class ChangeRangeDialog extends MeasurementPresentationDialog {
	
	private static final Logger logger = LoggerFactory.getLogger(ChangeRangeDialog.class);

    public Text maxValue;
    public Text minValue;
    private BarXYGraph xyGraphExt;
    private List<AxisDetailBean> axisDetailBeans;
    private AxisDetailBean details;
	private ChangeRangeComposite composite;

	public ChangeRangeDialog(Shell parentShell, BarXYGraph xyGraphExt) {
		super(parentShell);
	    setShellStyle(SWT.TITLE | SWT.CLOSE);
		this.xyGraphExt = xyGraphExt;
		// Must run here, before the dialog area is built, because createDialogArea reads the first
		// bean from this list.
		createAxisDetailBean();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		// create trace setting
		final Group traceSelectGroup = new Group(container, SWT.NONE);
		traceSelectGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		traceSelectGroup.setText(Messages.ChangeRangeDialog_TraceSetting);
		traceSelectGroup.setLayout(new GridLayout(1, false));

		final Combo traceCombo = new Combo(traceSelectGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
		traceCombo.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		final List<Trace> traceList = xyGraphExt.getPlotArea().getTraceList();
		for (Trace trace : xyGraphExt.getPlotArea().getTraceList()) {
			traceCombo.add(trace.getName());
		}
		// Preselects the first trace; a programmatic select does not fire the selection listener,
		// so the initial state comes from the code further down.
		traceCombo.select(0);
		traceCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Traces are matched by name and the first match wins; if none matches, the bean
				// and axis stay as they were but the fields are still refreshed.
				String traceName = traceCombo.getItem(traceCombo.getSelectionIndex());
				for (Trace trace : traceList) {
					if (trace.getName().equals(traceName)) {
						details = xyGraphExt.getAxisDetailBean(trace.getYAxis());						
						composite.setAxis(trace.getYAxis());
						break;
					}
				}
				// Refreshes the fields from the chosen trace's axis.
				composite.updateValues();
			}
		});

		// axis range configuration
		Group axisRange = new Group(container, SWT.NONE);
		axisRange.setLayout(new GridLayout(1, false));
		GridData gd_group_AxisRange = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		axisRange.setLayoutData(gd_group_AxisRange);
		axisRange.setText(Messages.ChangeRangeDialog_AxisRange);

        // Starts with the first bean until a trace is chosen in the combo.
        details = axisDetailBeans.get(0);
		
		// The composite starts on the graph's primary Y axis and follows the chosen trace.
		composite = new ChangeRangeComposite(axisRange, SWT.NONE, xyGraphExt);
		composite.updateValues();

		return container;
	}

	@Override
	protected void okPressed() {
		try {
			double minValue = Double.valueOf(composite.txtMinValue.getText());
			double maxValue = Double.valueOf(composite.txtMaxValue.getText());
			// Applies only when the maximum exceeds the minimum, so min 5 and max 5 leave the axis
			// untouched. Parse failures and a missing bar line are caught and printed, and the
			// dialog closes either way.
			if (maxValue > minValue) {
				// Only the first bar line of the selected bean gets the new range and autoscale
				// setting.
				BarLine barLine = details.getBarLines().get(0);
				barLine.getyAxis().setRange(minValue, maxValue);
				barLine.getyAxis().setAutoScale(composite.isAutoscale());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.okPressed();
	}
	
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Id 22 is not the OK or Cancel id, and the work is done by this listener; the button is
        // created before the inherited OK and Cancel buttons.
        Button applyBn = createButton(parent, 22, Messages.Dialog_Button_Apply, false);
        applyBn.addSelectionListener(new SelectionListener() {
            
            @Override
            public void widgetSelected(SelectionEvent e) {
                handleApplyButton();
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // Do nothing
            }
        });
        super.createButtonsForButtonBar(parent);
    }
    
    public void createAxisDetailBean(){
        axisDetailBeans = xyGraphExt.createAxisDetailBean();
    }
    
    /**
     * Same steps as okPressed but the dialog stays open; e.g. min 0 and max 100 with autoscale
     * ticked first sets that range and then turns autoscale on for the first bar line's axis.
     */
    public void handleApplyButton(){
        try {
            double minValue = Double.valueOf(composite.txtMinValue.getText());
            double maxValue = Double.valueOf(composite.txtMaxValue.getText());
            if (maxValue > minValue) {
                BarLine barLine = details.getBarLines().get(0);
                barLine.getyAxis().setRange(minValue, maxValue);
                barLine.getyAxis().setAutoScale(composite.isAutoscale());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.ChangeRangeDialog_Shell_AdjustRange);
    }
    
    @Override
    protected Point getInitialSize() {
        // At least 320 wide and 245 high, and larger where the contents need more.
        Point size = super.getInitialSize();
        return new Point(Math.max(320, size.x), Math.max(245, size.y));
    }
    
}
