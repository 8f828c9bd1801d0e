/*
 * Shows one axis's range as an autoscale check box plus minimum and maximum text fields, and reads
 * the edited values back. The constructor builds the widgets and fills them from the axis through
 * updateValues. setAxis only swaps the target axis, so callers must call updateValues afterwards
 * to refresh the fields. Both text fields carry the numeric verify listener from
 * ChangeRangeListener. The getters parse the field text and fall back to the axis's current bounds
 * when parsing fails, and isAutoscaleDurty compares the edited state with the axis.
 */
package com.jalsazo.measurement.presentation.component;

import com.jalsazo.measurement.presentation.Messages;

import org.csstudio.swt.xygraph.figures.Axis;
import org.csstudio.swt.xygraph.figures.XYGraph;
import org.csstudio.swt.xygraph.linearscale.Range;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Composite for editing the minimum, maximum and autoscale setting of a single axis.
 */
public class ChangeRangeComposite extends Composite {
	
	private static final Logger logger = LoggerFactory.getLogger(ChangeRangeComposite.class);
	
    private Axis axis;
    private Button autoScaleButton;
    public Text txtMaxValue;
    public Text txtMinValue;
    
    /**
     * Shared by both text fields; selectAll is posted with asyncExec so it runs after the current
     * focus event has been handled rather than inside it.
     */
    private FocusListener textFocusListener = new FocusAdapter() {
    	@Override
        public void focusGained(final FocusEvent e) {
        if (!(e.getSource() instanceof Text)) {
            return;
        }
        final Text text = (Text)e.getSource();
            Display.getDefault().asyncExec(new Runnable() {

                @Override
                public void run() {
                    text.selectAll();
                }
            });
        }
    };

    /**
     * Edits the graph's primary Y axis.
     */
    public ChangeRangeComposite(Composite parent, int style, XYGraph xyGraphExt) {
        this(parent, style, xyGraphExt.primaryYAxis);
    }

    public ChangeRangeComposite(Composite parent, int style, Axis axis) {
        super(parent, style);
        setLayout(new GridLayout(2, false));
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        this.axis = axis;
        createDialogArea();
    }

    protected void createDialogArea() {
        autoScaleButton = new Button(this, SWT.CHECK);
        autoScaleButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
        autoScaleButton.setText(Messages.ChangeRangeComposite_Label_AutoScaling);
        // Ticking the box disables both text fields and unticking enables them; the axis itself is
        // not changed here.
        autoScaleButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                updateEnabledState(((Button)e.widget).getSelection());
            }

        });

        Label lblMinRange = new Label(this, SWT.NONE);
        lblMinRange.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblMinRange.setText(Messages.ChangeRangeComposite_Label_MinRange);

        txtMinValue = new Text(this, SWT.BORDER);
        txtMinValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        // The verify listener is attached before updateValues sets any text, so programmatic
        // setText calls also pass through it and get normalised, e.g. "2" is stored as "2.0".
        txtMinValue.addVerifyListener(ChangeRangeListener.getVerifyListener(this, false));
        txtMinValue.addFocusListener(textFocusListener);

        Label lblMaxRange = new Label(this, SWT.NONE);
        lblMaxRange.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblMaxRange.setText(Messages.ChangeRangeComposite_Label_MaxRange);

        txtMaxValue = new Text(this, SWT.BORDER);
        txtMaxValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        txtMaxValue.addVerifyListener(ChangeRangeListener.getVerifyListener(this, true));
        txtMaxValue.addFocusListener(textFocusListener);
        
        // Runs last because it writes both text fields and the check box, which must all exist by
        // now.
        updateValues();
    }

    private void updateEnabledState(boolean autoScale) {
        txtMaxValue.setEnabled(!autoScale);
        txtMinValue.setEnabled(!autoScale);
    }

    private void updateValues(Range currentAxisRang) {
        // Commas become dots because the verify listener parses inserted text with
        // Double.parseDouble, which rejects a comma decimal separator and would veto the whole
        // text.
        txtMaxValue.setText(axis.format(currentAxisRang.getUpper()).replace(',', '.'));
        txtMinValue.setText(axis.format(currentAxisRang.getLower()).replace(',', '.'));
    }

    /**
     * Range first, then autoscale, so the enabled state of the text fields ends up matching the
     * axis's autoscale flag.
     */
    public void updateValues() {
        setRange(getAxisMinMaxRange());
        setAutoscaleThreshold(axis.getAutoScaleThreshold());
        setAutoscale(axis.isAutoScale());

    }

    public void setAxis(Axis axis) {
        this.axis = axis;
    }

    public void setRange(Range range) {
        updateValues(range);
    }

    public void setAutoscale(boolean autoScale) {
        autoScaleButton.setSelection(autoScale);
        updateEnabledState(autoScale);
    }

    public void setAutoscaleThreshold(double autoscaleTreshold) {
    }

    public double getMinimum() {
        // Starts from the axis's lower bound so that unparsable text, such as an empty field, logs
        // an error and returns the current axis value instead of throwing.
        double value = this.axis.getRange().getLower();
        try {
            value = Double.valueOf(this.txtMinValue.getText());
        } catch (NumberFormatException e) {
            logger.error("Invalid number format: " + this.txtMinValue.getText());
        }
        return value;
    }

    public double getMaximum() {
        double value = this.axis.getRange().getUpper();
        try {
            value = Double.valueOf(this.txtMaxValue.getText());
        } catch (NumberFormatException e) {
            logger.error("Invalid number format: " + this.txtMaxValue.getText());
        }
        return value;
    }

    public boolean isAutoscale() {
        return autoScaleButton.getSelection();
    }

    public double getAutoscaleThreshold() {
        return axis.getAutoScaleThreshold();
    }

    /**
     * When autoscale is off, clears the axis zoom type before reading the range; updateValues and
     * isAutoscaleDurty both call this, so they carry the same side effect.
     */
    private Range getAxisMinMaxRange() {
        if (!axis.isAutoScale())
            axis.setZoomType(null);
        return axis.getRange();
    }

    public boolean isAutoscaleDurty() {
        Range oldRange = getAxisMinMaxRange();
        // Dirty when the check box differs from the axis, or a parsed bound differs from the axis
        // range by exact double comparison; e.g. axis 0..10 with fields "0.0" and "12.0" is dirty,
        // while unparsable text falls back to the axis value and so counts as unchanged.
        if ((isAutoscale() != axis.isAutoScale()) || (oldRange.getLower() != getMinimum()) ||
                (oldRange.getUpper() != getMaximum()))
            return true;
        
        return false;
    }
}
