/*
 * Edits an AbstractMarkedFigureComponent's range settings in a title-area dialog that works on a
 * clone of the component's RangeSetupBean. Nothing reaches the component until Apply or OK passes
 * the clone to applyChanges. The constructor clones the bean and subscribes to the component and,
 * through name-filtered proxies, to the clone. createButtonsForButtonBar adds the buttons and then
 * binds widgets to the clone. Validation status changes flow into bindingValueChange, which tracks
 * failing fields in errorFields and enables OK and Apply only while none fail. propertyChange
 * re-validates a field when its enabled flag changes and follows range updates from the component.
 */
package com.jalsazo.measurement.presentation.component;

import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.NumberFormat;
import com.jalsazo.measurement.presentation.Messages;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.csstudio.swt.xygraph.linearscale.Range;
import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.conversion.NumberToStringConverter;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.internal.databinding.BindingStatus;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Acts as one PropertyChangeListener for two sources: the component, for range updates, and the
 * cloned bean, where each proxy passes on calls for a single property name. Every call from either
 * source arrives in propertyChange.
 */
public class RangeSetupDialog extends TitleAreaDialog implements
		PropertyChangeListener {
	/**
	 * Created by initDataBindings, which createButtonsForButtonBar calls. The Apply handler calls
	 * updateTargets on it, so it is set before the Apply button can be pressed.
	 */
	DataBindingContext m_bindingContext;
	private Text fixeMinText;
	private Text fixedMaxText;
	private Text lowText;
	private Text hiText;
	private Text lolowText;
	private Text hihitext;
	private Text warnRangeText;
	private Text optimumtext;
	private Text errorRangeText;

	private Button btnFixedMin;
	private Button btnFixedMax;
	private Button btnDisabledRangeColoring;
	private Button btnAbsoluteRangeColoring;
	private Button btnRelativeRangeColoring;
	private Button btnLow;
	private Button btnHigh;
	private Button btnLolow;
	private Button btnHihigh;
	private Button btnFixedOptimum;
	private Button btnWarnRange;
	private Button btnErrorRange;

	/**
	 * Bindings of text fields whose last validation status failed. Because it is a set, repeated
	 * adds or removes of one binding from bindingValueChange leave at most one entry. OK and Apply
	 * are enabled only while it is empty.
	 */
	Set<Binding> errorFields = new HashSet<Binding>();
	private Button applyButton;
	/**
	 * Built over the same cloned bean the widgets edit, so its checks see each field's latest
	 * value. Each text binding gets one of its inner validator classes.
	 */
	private RangeSetupValidator rangeSetupValidator;
	/**
	 * Clone of the component's range setting bean that every binding reads and writes. The
	 * component's own bean is left alone until applyChanges receives this clone.
	 */
	RangeSetupBean shallowSetupBean;
	AbstractMarkedFigureComponent markedFigureComponent;
	/**
	 * Text-to-value bindings in widget order: fixed min, fixed max, low, hi, lolo, hihi, optimum,
	 * warn range and error range. propertyChange addresses them by this index.
	 * registerBindingValidationListener needs all nine to be assigned by initDataBindings first.
	 */
	private Binding bindValue;
	private Binding bindValue1;
	private Binding bindValue2;
	private Binding bindValue3;
	private Binding bindValue4;
	private Binding bindValue5;
	private Binding bindValue6;
	private Binding bindValue7;
	private Binding bindValue8;
	/**
	 * Each proxy forwards to propertyChange only the clone's events for its own property name, so
	 * the dialog hears these nine flags rather than every property. The same instances are needed
	 * again to remove them on dispose.
	 */
	PropertyChangeListenerProxy fixedMinListenerProxy;
	PropertyChangeListenerProxy fixedMaxListenerProxy;
	PropertyChangeListenerProxy loEnabledListenerProxy;
	PropertyChangeListenerProxy loloEnabledListenerProxy;
	PropertyChangeListenerProxy hiEnabledListenerProxy;
	PropertyChangeListenerProxy hihiEnabledListenerProxy;
	PropertyChangeListenerProxy optimumEnabledListenerProxy;
	PropertyChangeListenerProxy warnEnabledListenerProxy;
	PropertyChangeListenerProxy errorEnabledListenerProxy;
	/**
	 * Default prompt under the title; bindingValueChange restores it whenever a field stops
	 * failing.
	 */
	static String MESSAGE_TEXT = Messages.RangeSetupDialog_Dialog_Message;

	/**
	 * @param parentShell
	 */
	public RangeSetupDialog(Shell parentShell,
			AbstractMarkedFigureComponent markedFigureComponent) {
		super(parentShell);
		this.markedFigureComponent = markedFigureComponent;
		// clone returns Object, hence the cast. Edits made in the dialog stay on this copy until
		// Apply or OK.
		this.shallowSetupBean = (RangeSetupBean) this.markedFigureComponent
				.getRangeSettingBean().clone();
		// The validator is built on the clone, not the component's bean, so it checks values as
		// they are being edited.
		rangeSetupValidator = new RangeSetupValidator(shallowSetupBean,
				this.markedFigureComponent.markedFigure);
		// Subscribes to the component's events, which propertyChange handles as rangeUpdate. The
		// dispose listener in createDialogArea removes this subscription.
		this.markedFigureComponent.addPropertyChangeListener(this);

		// Each name must match a property name the bean fires. A proxy whose name matches nothing
		// never forwards, and its field would then never be re-validated on that flag.
		fixedMinListenerProxy = new PropertyChangeListenerProxy("fixedMin",
				this); //$NON-NLS-1$
		fixedMaxListenerProxy = new PropertyChangeListenerProxy("fixedMax",
				this); //$NON-NLS-1$
		loEnabledListenerProxy = new PropertyChangeListenerProxy("loEnabled",
				this); //$NON-NLS-1$
		loloEnabledListenerProxy = new PropertyChangeListenerProxy(
				"loloEnabled", this); //$NON-NLS-1$
		hiEnabledListenerProxy = new PropertyChangeListenerProxy("hiEnabled",
				this); //$NON-NLS-1$
		hihiEnabledListenerProxy = new PropertyChangeListenerProxy(
				"hihiEnabled", this); //$NON-NLS-1$
		optimumEnabledListenerProxy = new PropertyChangeListenerProxy(
				"optimumRangeEnabled", this); //$NON-NLS-1$
		warnEnabledListenerProxy = new PropertyChangeListenerProxy(
				"warnRangeEnabled", this); //$NON-NLS-1$
		errorEnabledListenerProxy = new PropertyChangeListenerProxy(
				"errorRangeEnabled", this); //$NON-NLS-1$

		// Added to the clone, not to the component's bean, because the bound widgets change the
		// clone.
		shallowSetupBean.addPropertyChangeListener(fixedMinListenerProxy);
		shallowSetupBean.addPropertyChangeListener(fixedMaxListenerProxy);
		shallowSetupBean.addPropertyChangeListener(loEnabledListenerProxy);
		shallowSetupBean.addPropertyChangeListener(loloEnabledListenerProxy);
		shallowSetupBean.addPropertyChangeListener(hiEnabledListenerProxy);
		shallowSetupBean.addPropertyChangeListener(hihiEnabledListenerProxy);
		shallowSetupBean.addPropertyChangeListener(optimumEnabledListenerProxy);
		shallowSetupBean.addPropertyChangeListener(warnEnabledListenerProxy);
		shallowSetupBean.addPropertyChangeListener(errorEnabledListenerProxy);
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText((Messages.RangeSetupDialog_DialogHeaderText));
		setTitle((Messages.RangeSetupDialog_Dialog_Title_Text));
		setMessage(MESSAGE_TEXT);
		Composite area = (Composite) super.createDialogArea(parent);
		// Unsubscribes from both the component and the clone when the dialog area is disposed, so
		// neither keeps calling propertyChange on disposed widgets and bindings. Each listener
		// added in the constructor is removed here.
		area.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				markedFigureComponent
						.removePropertyChangeListener(RangeSetupDialog.this);
				shallowSetupBean
						.removePropertyChangeListener(fixedMinListenerProxy);
				shallowSetupBean
						.removePropertyChangeListener(fixedMaxListenerProxy);
				shallowSetupBean.removePropertyChangeListener(loEnabledListenerProxy);
				shallowSetupBean.removePropertyChangeListener(loloEnabledListenerProxy);
				shallowSetupBean.removePropertyChangeListener(hiEnabledListenerProxy);
				shallowSetupBean.removePropertyChangeListener(hihiEnabledListenerProxy);
				shallowSetupBean.removePropertyChangeListener(optimumEnabledListenerProxy);
				shallowSetupBean.removePropertyChangeListener(warnEnabledListenerProxy);
				shallowSetupBean.removePropertyChangeListener(errorEnabledListenerProxy);
			}
		});
		Composite container = new Composite(area, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Four-column row: fixed-min checkbox and its text, then fixed-max checkbox and its text.
		Group grpMinimumMaximum = new Group(container, SWT.NONE);
		grpMinimumMaximum
				.setText(Messages.RangeSetupDialog_Minimum_Maximum_Group_Text);
		grpMinimumMaximum.setLayout(new GridLayout(4, false));
		GridData gd_grpMinimumMaximum = new GridData(SWT.LEFT, SWT.CENTER,
				false, false, 1, 1);
		gd_grpMinimumMaximum.heightHint = 36;
		gd_grpMinimumMaximum.widthHint = 608;
		grpMinimumMaximum.setLayoutData(gd_grpMinimumMaximum);

		// minimum maximum group
		this.btnFixedMin = new Button(grpMinimumMaximum, SWT.CHECK);
		btnFixedMin.setText(Messages.RangeSetupDialog_Fixed_Min_Text);
		this.fixeMinText = new Text(grpMinimumMaximum, SWT.BORDER);
		GridData gd_fixeMinText = new GridData(SWT.LEFT, SWT.CENTER, true,
				false, 1, 1);
		gd_fixeMinText.horizontalIndent = 2;
		gd_fixeMinText.widthHint = 120;
		fixeMinText.setLayoutData(gd_fixeMinText);
		btnFixedMax = new Button(grpMinimumMaximum, SWT.CHECK);
		btnFixedMax.setText(Messages.RangeSetupDialog_Fixed_Max_Text);
		this.fixedMaxText = new Text(grpMinimumMaximum, SWT.BORDER);
		GridData gd_fixedMaxText = new GridData(SWT.LEFT, SWT.CENTER, true,
				false, 1, 1);
		gd_fixedMaxText.horizontalIndent = 2;
		gd_fixedMaxText.widthHint = 120;
		fixedMaxText.setLayoutData(gd_fixedMaxText);
		
		// Two-column grid in which every row starts with an empty Label. This keeps the three
		// radio buttons and the two indented composites lined up in the second column.
		Group grpRangeColoring = new Group(container, SWT.NONE);
		grpRangeColoring.setText(Messages.RangeSetupDialog_Range_Group_Text);
		grpRangeColoring.setLayout(new GridLayout(2, false));
		GridData gd_grpRangeColoring = new GridData(SWT.FILL, SWT.FILL, true,
				true, 1, 1);
		gd_grpRangeColoring.heightHint = 288;
		grpRangeColoring.setLayoutData(gd_grpRangeColoring);

		// Spacer for the first column. Removing any of these spacers shifts every later widget in
		// the group by one cell.
		new Label(grpRangeColoring, SWT.NONE);
		btnDisabledRangeColoring = new Button(grpRangeColoring, SWT.RADIO);
		btnDisabledRangeColoring.setText(Messages.RangeSetupDialog_Disable_Range_Button_Text);
		new Label(grpRangeColoring, SWT.NONE);
		btnAbsoluteRangeColoring = new Button(grpRangeColoring, SWT.RADIO);
		btnAbsoluteRangeColoring.setText(Messages.RangeSetupDialog_Absolute_Range_Button_Text);
		new Label(grpRangeColoring, SWT.NONE);

		// Absolute thresholds in a four-column grid: low and hi share the first row, lolo and hihi
		// the second. initDataBindings enables these checkboxes only while absolute coloring is
		// selected.
		Composite composite = new Composite(grpRangeColoring, SWT.NONE);
		composite.setLayout(new GridLayout(4, false));
		GridData gd_composite = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1);
		gd_composite.horizontalIndent = 20;
		gd_composite.heightHint = 57;
		gd_composite.widthHint = 477;
		composite.setLayoutData(gd_composite);

		btnLow = new Button(composite, SWT.CHECK);
		btnLow.setText(Messages.RangeSetupDialog_LowText);
		lowText = new Text(composite, SWT.BORDER);
		GridData gd_lowText = new GridData(SWT.LEFT, SWT.TOP, true, false, 1, 1);
		gd_lowText.widthHint = 120;
		lowText.setLayoutData(gd_lowText);

		btnHigh = new Button(composite, SWT.CHECK);
		btnHigh.setText(Messages.RangeSetupDialog_HiText);
		hiText = new Text(composite, SWT.BORDER);
		GridData gd_hiText = new GridData(SWT.LEFT, SWT.TOP, true, false, 1, 1);
		gd_hiText.widthHint = 120;
		hiText.setLayoutData(gd_hiText);

		btnLolow = new Button(composite, SWT.CHECK);
		btnLolow.setText(Messages.RangeSetupDialog_LoloText);
		lolowText = new Text(composite, SWT.BORDER);
		GridData gd_lolowText = new GridData(SWT.LEFT, SWT.TOP, true, false, 1,
				1);
		gd_lolowText.widthHint = 120;
		lolowText.setLayoutData(gd_lolowText);

		btnHihigh = new Button(composite, SWT.CHECK);
		btnHihigh
				.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		btnHihigh.setText(Messages.RangeSetupDialog_hihiText);
		hihitext = new Text(composite, SWT.BORDER);
		GridData gd_hihitext = new GridData(SWT.LEFT, SWT.TOP, true, false, 1,
				1);
		gd_hihitext.widthHint = 120;
		hihitext.setLayoutData(gd_hihitext);

		new Label(grpRangeColoring, SWT.NONE);
		btnRelativeRangeColoring = new Button(grpRangeColoring, SWT.RADIO);
		btnRelativeRangeColoring.setText(Messages.RangeSetupDialog_Relative_Range_Button_Text);
		new Label(grpRangeColoring, SWT.NONE);

		// Relative settings stacked in one column, each row its own small grid: optimum first,
		// then warn range and error range, each with a percent sign after its text.
		// initDataBindings enables these checkboxes only while relative coloring is selected.
		Composite composite_1 = new Composite(grpRangeColoring, SWT.NONE);
		GridLayout gl_composite_1 = new GridLayout(1, false);
		gl_composite_1.verticalSpacing = 1;
		composite_1.setLayout(gl_composite_1);
		GridData gd_composite_1 = new GridData(SWT.LEFT, SWT.TOP, false, false,
				1, 1);
		gd_composite_1.horizontalIndent = 20;
		gd_composite_1.widthHint = 312;
		gd_composite_1.heightHint = 90;
		composite_1.setLayoutData(gd_composite_1);

		Composite composite_5 = new Composite(composite_1, SWT.NONE);
		GridData gd_composite_5 = new GridData(SWT.FILL, SWT.TOP, false,
				false, 1, 1);
		gd_composite_5.verticalIndent = -1;
		gd_composite_5.heightHint = 27;
		composite_5.setLayoutData(gd_composite_5);
		composite_5.setLayout(new GridLayout(2, false));

		btnFixedOptimum = new Button(composite_5, SWT.CHECK);
		GridData gd_btnFixedOptimum = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1);
		gd_btnFixedOptimum.widthHint = 113;
		btnFixedOptimum.setLayoutData(gd_btnFixedOptimum);
		btnFixedOptimum.setText(Messages.RangeSetupDialog_FixedOptimum_Text);

		optimumtext = new Text(composite_5, SWT.BORDER);
		GridData gd_optimumtext = new GridData(SWT.LEFT, SWT.TOP, false, false,
				1, 1);
		gd_optimumtext.horizontalIndent = 3;
		gd_optimumtext.widthHint = 150;
		optimumtext.setLayoutData(gd_optimumtext);
		optimumtext.setText(""); //$NON-NLS-1$

		Composite composite_3 = new Composite(composite_1, SWT.NONE);
		GridData gd_composite_3 = new GridData(SWT.FILL, SWT.TOP, false, false,
				1, 1);
		gd_composite_3.heightHint = 27;
		composite_3.setLayoutData(gd_composite_3);
		composite_3.setLayout(new GridLayout(3, false));

		btnWarnRange = new Button(composite_3, SWT.CHECK);
		GridData gd_btnWarnRange = new GridData(SWT.LEFT, SWT.TOP, false,
				false, 1, 1);
		gd_btnWarnRange.heightHint = 17;
		gd_btnWarnRange.widthHint = 113;
		btnWarnRange.setLayoutData(gd_btnWarnRange);
		btnWarnRange.setText(Messages.RangeSetupDialog_Warn_Range_Text);
		warnRangeText = new Text(composite_3, SWT.BORDER);
		GridData gd_warnRangeText = new GridData(SWT.LEFT, SWT.TOP, false,
				false, 1, 1);
		gd_warnRangeText.horizontalIndent = 3;
		gd_warnRangeText.verticalIndent = -1;
		gd_warnRangeText.widthHint = 150;
		warnRangeText.setLayoutData(gd_warnRangeText);

		Label lblNewLabel = new Label(composite_3, SWT.NONE);
		GridData gd_lblNewLabel = new GridData(SWT.LEFT, SWT.TOP, false, false,
				1, 1);
		gd_lblNewLabel.heightHint = 16;
		lblNewLabel.setLayoutData(gd_lblNewLabel);
		lblNewLabel.setText("%"); //$NON-NLS-1$
		

		Composite composite_2 = new Composite(composite_1, SWT.NONE);
		composite_2.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false,
				1, 1));
		composite_2.setLayout(new GridLayout(3, false));
		
		btnErrorRange = new Button(composite_2, SWT.CHECK);
		GridData gd_btnErrorRange = new GridData(SWT.LEFT, SWT.TOP, false,
				false, 1, 1);
		gd_btnErrorRange.widthHint = 113;
		btnErrorRange.setLayoutData(gd_btnErrorRange);
		btnErrorRange.setText(Messages.RangeSetupDialog_Error_Range_Text);
		errorRangeText = new Text(composite_2, SWT.BORDER);
		GridData gd_errorRangeText = new GridData(SWT.LEFT, SWT.TOP, false,
				false, 1, 1);
		gd_errorRangeText.horizontalIndent = 3;
		gd_errorRangeText.widthHint = 150;
		errorRangeText.setLayoutData(gd_errorRangeText);
		Label label = new Label(composite_2, SWT.NONE);
		label.setText("%"); //$NON-NLS-1$

		return area;
	}

	/**
	 * Adds Apply before the standard OK and Cancel, then binds the widgets. Binding comes last so
	 * that fieldupdated, reached from the validation listeners and from propertyChange, always
	 * finds both buttons in place.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		((GridLayout) parent.getLayout()).numColumns++;

		applyButton = new Button(parent, SWT.PUSH);
		applyButton.setText(Messages.GaugeSettingDialog_Button_Apply);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// Same width rule as the standard buttons: at least the dialog's button width in dialog
		// units, wider if the label needs more.
		int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		Point minSize = applyButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		data.widthHint = Math.max(widthHint, minSize.x);

		applyButton.setLayoutData(data);
		applyButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// updateTargets copies the clone's values back into every widget, reformatting
				// numbers through the model-to-target converter. The error check follows.
				m_bindingContext.updateTargets();
				// Apply passes the clone only when no field is failing. The dialog stays open
				// either way.
				if (errorFields.size() == 0)
					markedFigureComponent.applyChanges(shallowSetupBean);
				
			}
		});
		createButton(parent, IDialogConstants.OK_ID, Messages.Dialog_Button_Okay,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				Messages.Dialog_Button_Cancel, false);
		Shell shell = parent.getShell();
		if (shell != null) {
			// Set after createButton marked OK as default, so Apply takes over that role and Enter
			// applies without closing the dialog.
			shell.setDefaultButton(applyButton);
		}
		// Binds only now, with every widget and button in place. The nine text bindings are then
		// collected in index order for validation tracking.
		m_bindingContext = initDataBindings();
		List<Binding> bindings = new ArrayList<Binding>();
		bindings.add(bindValue);
		bindings.add(bindValue1);
		bindings.add(bindValue2);
		bindings.add(bindValue3);
		bindings.add(bindValue4);
		bindings.add(bindValue5);
		bindings.add(bindValue6);
		bindings.add(bindValue7);
		bindings.add(bindValue8);
		registerBindingValidationListener(bindings);
	}

	/**
	 * Listens to each binding's validation status observable and hands every change, with its
	 * binding, to bindingValueChange. The loop variable is final so that each listener reports its
	 * own field.
	 */
	private void registerBindingValidationListener(List<Binding> bindings) {

		for (final Binding binding : bindings) {
			binding.getValidationStatus().addValueChangeListener(
					new IValueChangeListener() {
						public void handleValueChange(ValueChangeEvent event) {
							// The event source is the status observable itself. Its current value,
							// read as a BindingStatus, is the status that was just set.
							BindingStatus source = (BindingStatus) ((WritableValue) event
									.getSource()).getValue();
							bindingValueChange(binding, source);
						}

					});

		}
	}

	/**
	 * Records or clears a field's failure, then refreshes the message and the buttons. A status
	 * that is not OK counts as an error unless isTextEmpty matches its message; that case is
	 * handled like success. On success the other failing fields are re-validated, because a value
	 * that just changed can change their outcome. Example: with A and B failing, A passes and B is
	 * re-pushed. If B now passes, it leaves errorFields too, the set empties, and fieldupdated
	 * enables OK and Apply.
	 */
	void bindingValueChange(Binding binding, BindingStatus source) {
		if ((!source.isOK()) && (!isTextEmpty(source))) {
			errorFields.add(binding);
			setMessage(source.getMessage());
		} else {
			errorFields.remove(binding);
			setMessage(MESSAGE_TEXT);
			checkOtherErrors();
		}

		fieldupdated();
	}

	/**
	 * Compares the whole message exactly, so only a status carrying that precise text is exempted.
	 * Any other failing message still counts as an error.
	 */
	private boolean isTextEmpty(BindingStatus source) {
		return source.getMessage().equals("An error occurred while setting the value.");
	}

	/**
	 * Pushes each failing field's current text to the bean again so its validator runs against the
	 * bean as it is now. The validators hold the same bean instance the dialog edits, so their
	 * result can change after another field changes. A copy is walked, since a field that passes
	 * now leaves errorFields during the walk.
	 */
	void checkOtherErrors() {
		for (Binding binding : new ArrayList<Binding>(errorFields)) {
			// Each push re-runs that binding's before-set validator. A changed status then
			// re-enters bindingValueChange for that binding through its listener.
			binding.updateTargetToModel();
		}

	}

	@Override
	protected void okPressed() {
		// Applies the clone without consulting errorFields. OK can only be pressed while that set
		// is empty, because fieldupdated disables it otherwise. super.okPressed then closes the
		// dialog.
		markedFigureComponent.applyChanges(shallowSetupBean);
		super.okPressed();
	}


	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// Fixed size in pixels rather than one computed from the layout, so the width and height
		// hints above decide how the content fills it.
		return new Point(625, 485);
	}
	
	/**
	 * Enables OK and Apply together only when errorFields is empty, and disables both otherwise.
	 * getButton returns the OK button only after createButtonsForButtonBar has made it.
	 */
	void fieldupdated() {
		if (errorFields.size() > 0) {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			applyButton.setEnabled(false);
		} else {
			getButton(IDialogConstants.OK_ID).setEnabled(true);
			applyButton.setEnabled(true);
		}

	}

	/**
	 * Binds every widget to a property of the clone. Checkboxes and radio buttons bind their
	 * selection. Text fields bind their enabled state to an enabled-style flag, which for fixed
	 * min and max is the checkbox's own property. Text fields also bind their text to a value
	 * property through a per-field validator. Selection and enabled bindings pass no strategies,
	 * so they use the default conversion in both directions.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		// One model-to-target strategy shared by all nine text bindings. Doubles are formatted
		// with the pattern the figure's scale reports; for example, pattern 0.00 shows 3.14159 as
		// 3.14.
		UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
		NumberFormat decimalFormat = new DecimalFormat(markedFigureComponent
				.getMarkedFigure().getScale().getFormatPattern());
		NumberToStringConverter converter = NumberToStringConverter
				.fromDouble(decimalFormat, false);
		modelToTarget.setConverter(converter);
		IObservableValue observeSelectionBtnFixedMinObserveWidget = WidgetProperties.selection()
				.observe(btnFixedMin);
		IObservableValue fixedMinRangeSetupBeanObserveValue = BeanProperties.value("fixedMin").observe(shallowSetupBean);
		// Checking the box sets fixedMin on the clone. The next binding reads the same property to
		// enable the min text, so that text is editable only while the box is checked.
		bindingContext.bindValue(observeSelectionBtnFixedMinObserveWidget,
				fixedMinRangeSetupBeanObserveValue, null, null);
		IObservableValue observeEnabledFixeMinTextObserveWidget = WidgetProperties.enabled()
				.observe(fixeMinText);
		bindingContext.bindValue(observeEnabledFixeMinTextObserveWidget,
				fixedMinRangeSetupBeanObserveValue, null, null);
		IObservableValue observeTextFixeMinTextObserveWidget = WidgetProperties.text(SWT.Modify)
				.observe(fixeMinText);
		IObservableValue fixedMinValueRangeSetupBeanObserveValue = BeanProperties.value("fixedMinValue").observe(shallowSetupBean);
		// Target-to-model keeps the default string-to-number conversion and runs FixedMinValidator
		// before setting. A value that fails the validator never reaches fixedMinValue.
		UpdateValueStrategy strategy1 = new UpdateValueStrategy();

		strategy1.setBeforeSetValidator(rangeSetupValidator.new FixedMinValidator());
		bindValue = bindingContext.bindValue(observeTextFixeMinTextObserveWidget,
				fixedMinValueRangeSetupBeanObserveValue, strategy1, modelToTarget);

		// Shows this binding's validation status as a decoration at the text's top left; each
		// later text binding gets the same.
		ControlDecorationSupport.create(bindValue, SWT.LEFT | SWT.TOP);

		IObservableValue observeSelectionBtnFixedMaxObserveWidget = WidgetProperties.selection()
				.observe(btnFixedMax);
		IObservableValue fixedMaxRangeSetupBeanObserveValue = BeanProperties.value("fixedMax").observe(shallowSetupBean);
		bindingContext.bindValue(observeSelectionBtnFixedMaxObserveWidget,
				fixedMaxRangeSetupBeanObserveValue, null, null);
		IObservableValue observeEnabledFixedMaxTextObserveWidget = WidgetProperties.enabled()
				.observe(fixedMaxText);
		bindingContext.bindValue(observeEnabledFixedMaxTextObserveWidget,
				fixedMaxRangeSetupBeanObserveValue, null, null);
		IObservableValue observeTextFixedMaxTextObserveWidget = WidgetProperties.text(SWT.Modify)
				.observe(fixedMaxText);
		IObservableValue fixedMaxValueRangeSetupBeanObserveValue = BeanProperties.value("fixedMaxValue").observe(shallowSetupBean);
		UpdateValueStrategy strategy11 = new UpdateValueStrategy();

		strategy11.setBeforeSetValidator(rangeSetupValidator.new FixedMaxValidator());
		bindValue1 = bindingContext.bindValue(observeTextFixedMaxTextObserveWidget,
				fixedMaxValueRangeSetupBeanObserveValue, strategy11,
				modelToTarget);
		ControlDecorationSupport.create(bindValue1, SWT.LEFT | SWT.TOP);
		IObservableValue observeSelectionBtnDisabledRangeColoringObserveWidget = WidgetProperties.selection()
				.observe(btnDisabledRangeColoring);
		IObservableValue disableRangeColorEnabledRangeSetupBeanObserveValue = BeanProperties.value("disableRangeColorEnabled").observe(shallowSetupBean);
		// Each of the three radio buttons binds its selection to its own boolean property on the
		// clone.
		bindingContext.bindValue(
				observeSelectionBtnDisabledRangeColoringObserveWidget,
				disableRangeColorEnabledRangeSetupBeanObserveValue, null,
				null);
		IObservableValue observeSelectionBtnAbsoluteRangeColoringObserveWidget = WidgetProperties.selection()
				.observe(btnAbsoluteRangeColoring);
		IObservableValue absoluteRangeColorEnabledRangeSetupBeanObserveValue = BeanProperties.value("absoluteRangeColorEnabled").observe(shallowSetupBean);
		bindingContext.bindValue(
				observeSelectionBtnAbsoluteRangeColoringObserveWidget,
				absoluteRangeColorEnabledRangeSetupBeanObserveValue, null,
				null);
		IObservableValue observeSelectionBtnLowObserveWidget = WidgetProperties.selection()
				.observe(btnLow);
		IObservableValue loCheckedRangeSetupBeanObserveValue = BeanProperties.value("loChecked").observe(shallowSetupBean);
		bindingContext.bindValue(observeSelectionBtnLowObserveWidget,
				loCheckedRangeSetupBeanObserveValue, null, null);
		IObservableValue observeTextLowTextObserveWidget = WidgetProperties.text(SWT.Modify)
				.observe(lowText);
		IObservableValue lowValueRangeSetupBeanObserveValue = BeanProperties.value("lowValue")
				.observe(shallowSetupBean);
		UpdateValueStrategy strategy2 = new UpdateValueStrategy();

		strategy2.setBeforeSetValidator(rangeSetupValidator.new LowValidator());
		bindValue2 = bindingContext.bindValue(observeTextLowTextObserveWidget,
				lowValueRangeSetupBeanObserveValue, strategy2, modelToTarget);
		ControlDecorationSupport.create(bindValue2, SWT.LEFT | SWT.TOP);

		// The low text's enabled state follows loEnabled, a property separate from loChecked,
		// which the checkbox sets.
		IObservableValue observeEnabledLowTextObserveWidget = WidgetProperties.enabled()
				.observe(lowText);
		IObservableValue loEnabledRangeSetupBeanObserveValue = BeanProperties.value("loEnabled").observe(shallowSetupBean);
		bindingContext.bindValue(observeEnabledLowTextObserveWidget,
				loEnabledRangeSetupBeanObserveValue, null, null);
		// The low checkbox is usable only while absoluteRangeColorEnabled is true. hi, lolo and
		// hihi get the same binding at the end of this method.
		IObservableValue observeEnabledBtnLowObserveWidget = WidgetProperties.enabled()
				.observe(btnLow);
		bindingContext.bindValue(observeEnabledBtnLowObserveWidget,
				absoluteRangeColorEnabledRangeSetupBeanObserveValue, null,
				null);

		IObservableValue observeSelectionBtnHighObserveWidget = WidgetProperties.selection()
				.observe(btnHigh);
		IObservableValue hiCheckedRangeSetupBeanObserveValue = BeanProperties.value("hiChecked").observe(shallowSetupBean);
		bindingContext.bindValue(observeSelectionBtnHighObserveWidget,
				hiCheckedRangeSetupBeanObserveValue, null, null);
		IObservableValue observeEnabledHiTextObserveWidget = WidgetProperties.enabled()
				.observe(hiText);
		IObservableValue hiEnabledRangeSetupBeanObserveValue = BeanProperties.value("hiEnabled").observe(shallowSetupBean);
		bindingContext.bindValue(observeEnabledHiTextObserveWidget,
				hiEnabledRangeSetupBeanObserveValue, null, null);
		IObservableValue observeTextHiTextObserveWidget = WidgetProperties.text(SWT.Modify)
				.observe(hiText);
		IObservableValue hiValueRangeSetupBeanObserveValue = BeanProperties.value("hiValue")
				.observe(shallowSetupBean);
		UpdateValueStrategy strategy3 = new UpdateValueStrategy();
		strategy3.setBeforeSetValidator(rangeSetupValidator.new HiValidator());
		bindValue3 = bindingContext.bindValue(observeTextHiTextObserveWidget,
				hiValueRangeSetupBeanObserveValue, strategy3, modelToTarget);
		ControlDecorationSupport.create(bindValue3, SWT.LEFT | SWT.TOP);

		IObservableValue observeSelectionBtnLolowObserveWidget = WidgetProperties.selection()
				.observe(btnLolow);
		IObservableValue loloCheckedRangeSetupBeanObserveValue = BeanProperties.value("loloChecked").observe(shallowSetupBean);
		bindingContext.bindValue(observeSelectionBtnLolowObserveWidget,
				loloCheckedRangeSetupBeanObserveValue, null, null);
		IObservableValue observeEnabledLolowTextObserveWidget = WidgetProperties.enabled()
				.observe(lolowText);
		IObservableValue loloEnabledRangeSetupBeanObserveValue = BeanProperties.value("loloEnabled").observe(shallowSetupBean);
		bindingContext.bindValue(observeEnabledLolowTextObserveWidget,
				loloEnabledRangeSetupBeanObserveValue, null, null);
		IObservableValue observeTextLolowTextObserveWidget = WidgetProperties.text(SWT.Modify)
				.observe(lolowText);
		IObservableValue loloValueRangeSetupBeanObserveValue = BeanProperties.value("loloValue")
				.observe(shallowSetupBean);
		UpdateValueStrategy strategy4 = new UpdateValueStrategy();
		strategy4
				.setBeforeSetValidator(rangeSetupValidator.new LoloValidator());
		bindValue4 = bindingContext.bindValue(observeTextLolowTextObserveWidget,
				loloValueRangeSetupBeanObserveValue, strategy4, modelToTarget);
		ControlDecorationSupport.create(bindValue4, SWT.LEFT | SWT.TOP);

		IObservableValue observeSelectionBtnHihighObserveWidget = WidgetProperties
				.selection().observe(btnHihigh);
		IObservableValue hihiCheckedRangeSetupBeanObserveValue = BeanProperties.value("hihiChecked").observe(shallowSetupBean);
		bindingContext.bindValue(observeSelectionBtnHihighObserveWidget,
				hihiCheckedRangeSetupBeanObserveValue, null, null);
		IObservableValue observeEnabledHihitextObserveWidget = WidgetProperties
				.enabled().observe(hihitext);
		IObservableValue hihiEnabledRangeSetupBeanObserveValue = BeanProperties.value("hihiEnabled").observe(shallowSetupBean);
		bindingContext.bindValue(observeEnabledHihitextObserveWidget,
				hihiEnabledRangeSetupBeanObserveValue, null, null);
		IObservableValue observeTextHihitextObserveWidget = WidgetProperties
				.text(SWT.Modify).observe(hihitext);
		IObservableValue hihiValueRangeSetupBeanObserveValue = BeanProperties.value("hihiValue")
				.observe(shallowSetupBean);
		UpdateValueStrategy strategy5 = new UpdateValueStrategy();
		strategy5
				.setBeforeSetValidator(rangeSetupValidator.new HihiValidator());
		bindValue5 = bindingContext.bindValue(observeTextHihitextObserveWidget,
				hihiValueRangeSetupBeanObserveValue, strategy5, modelToTarget);
		ControlDecorationSupport.create(bindValue5, SWT.LEFT | SWT.TOP);
		
		IObservableValue observeSelectionBtnRelativeRangeColoringObserveWidget = WidgetProperties
				.selection().observe(btnRelativeRangeColoring);
		IObservableValue relativeRangeColorEnabledRangeSetupBeanObserveValue = BeanProperties.value("relativeRangeColorEnabled").observe(shallowSetupBean);
		bindingContext
				.bindValue(
						observeSelectionBtnRelativeRangeColoringObserveWidget,
						relativeRangeColorEnabledRangeSetupBeanObserveValue,
						null, null);
		IObservableValue observeSelectionBtnFixedOptimumObserveWidget = WidgetProperties
				.selection().observe(btnFixedOptimum);
		IObservableValue optimumCheckedRangeSetupBeanObserveValue = BeanProperties.value("optimumChecked").observe(shallowSetupBean);
		bindingContext.bindValue(observeSelectionBtnFixedOptimumObserveWidget,
				optimumCheckedRangeSetupBeanObserveValue, null, null);
		IObservableValue observeEnabledOptimumtextObserveWidget = WidgetProperties
				.enabled().observe(optimumtext);
		IObservableValue optimumRangeEnabledRangeSetupBeanObserveValue = BeanProperties.value("optimumRangeEnabled").observe(shallowSetupBean);
		bindingContext.bindValue(observeEnabledOptimumtextObserveWidget,
				optimumRangeEnabledRangeSetupBeanObserveValue, null, null);
		IObservableValue observeTextOptimumtextObserveWidget = WidgetProperties
				.text(SWT.Modify).observe(optimumtext);
		IObservableValue optimumValueRangeSetupBeanObserveValue = BeanProperties.value("optimumValue").observe(shallowSetupBean);
		UpdateValueStrategy strategy6 = new UpdateValueStrategy();
		strategy6.setBeforeSetValidator(rangeSetupValidator.new OptimumValidator());
		bindValue6 = bindingContext.bindValue(observeTextOptimumtextObserveWidget,
				optimumValueRangeSetupBeanObserveValue, strategy6,
				modelToTarget);
		ControlDecorationSupport.create(bindValue6, SWT.LEFT | SWT.TOP);

		IObservableValue observeSelectionBtnWarnRangeObserveWidget = WidgetProperties
				.selection().observe(btnWarnRange);
		IObservableValue warnRangCheckedRangeSetupBeanObserveValue = BeanProperties
				.value("warnRangChecked").observe(shallowSetupBean);
		bindingContext.bindValue(observeSelectionBtnWarnRangeObserveWidget,
				warnRangCheckedRangeSetupBeanObserveValue, null, null);
		IObservableValue observeEnabledWarnRangeTextObserveWidget = WidgetProperties
				.enabled().observe(warnRangeText);
		IObservableValue warnRangeEnabledRangeSetupBeanObserveValue = BeanProperties
				.value("warnRangeEnabled").observe(shallowSetupBean);
		bindingContext.bindValue(observeEnabledWarnRangeTextObserveWidget,
				warnRangeEnabledRangeSetupBeanObserveValue, null, null);
		IObservableValue observeTextWarnRangeTextObserveWidget = WidgetProperties
				.text(SWT.Modify).observe(warnRangeText);
		IObservableValue warnRangeValueRangeSetupBeanObserveValue = BeanProperties
				.value("warnRangeValue").observe(shallowSetupBean);
		UpdateValueStrategy strategy7 = new UpdateValueStrategy();
		strategy7.setBeforeSetValidator(rangeSetupValidator.new WarnRangeValidator());
		bindValue7 = bindingContext.bindValue(observeTextWarnRangeTextObserveWidget,
				warnRangeValueRangeSetupBeanObserveValue, strategy7,
				modelToTarget);
		ControlDecorationSupport.create(bindValue7,
				SWT.LEFT | SWT.TOP);

		IObservableValue observeSelectionBtnErrorRangeObserveWidget = WidgetProperties
				.selection().observe(btnErrorRange);
		IObservableValue errorRangeCheckedRangeSetupBeanObserveValue = BeanProperties
				.value("errorRangeChecked").observe(shallowSetupBean);
		bindingContext.bindValue(observeSelectionBtnErrorRangeObserveWidget,
				errorRangeCheckedRangeSetupBeanObserveValue, null, null);
		IObservableValue observeEnabledErrorRangeTextObserveWidget = WidgetProperties
				.enabled().observe(errorRangeText);
		IObservableValue errorRangeEnabledRangeSetupBeanObserveValue = BeanProperties
				.value("errorRangeEnabled").observe(shallowSetupBean);
		bindingContext.bindValue(observeEnabledErrorRangeTextObserveWidget,
				errorRangeEnabledRangeSetupBeanObserveValue, null, null);
		IObservableValue observeTextErrorRangeTextObserveWidget = WidgetProperties
				.text(SWT.Modify).observe(errorRangeText);
		IObservableValue errorRangeValueRangeSetupBeanObserveValue = BeanProperties
				.value("errorRangeValue").observe(shallowSetupBean);
		UpdateValueStrategy strategy8 = new UpdateValueStrategy();
		strategy8.setBeforeSetValidator(rangeSetupValidator.new ErrorRangeValidator());
		bindValue8 = bindingContext.bindValue(observeTextErrorRangeTextObserveWidget,
				errorRangeValueRangeSetupBeanObserveValue, strategy8,
				modelToTarget);
		ControlDecorationSupport.create(bindValue8,
				SWT.LEFT | SWT.TOP);
		// Checkbox enablement by coloring mode: the three other absolute checkboxes follow
		// absoluteRangeColorEnabled like low above. The three relative checkboxes follow
		// relativeRangeColorEnabled.
		IObservableValue observeEnabledBtnHighObserveWidget = WidgetProperties.enabled().observe(btnHigh);
		bindingContext.bindValue(observeEnabledBtnHighObserveWidget, absoluteRangeColorEnabledRangeSetupBeanObserveValue, null, null);
		IObservableValue observeEnabledBtnLolowObserveWidget = WidgetProperties.enabled().observe(btnLolow);
		bindingContext.bindValue(observeEnabledBtnLolowObserveWidget, absoluteRangeColorEnabledRangeSetupBeanObserveValue, null, null);
		IObservableValue observeEnabledBtnHihighObserveWidget = WidgetProperties.enabled().observe(btnHihigh);
		bindingContext.bindValue(observeEnabledBtnHihighObserveWidget, absoluteRangeColorEnabledRangeSetupBeanObserveValue, null, null);
		IObservableValue observeEnabledBtnFixedOptimumObserveWidget = WidgetProperties.enabled().observe(btnFixedOptimum);
		bindingContext.bindValue(observeEnabledBtnFixedOptimumObserveWidget, relativeRangeColorEnabledRangeSetupBeanObserveValue, null, null);
		IObservableValue observeEnabledBtnWarnRangeObserveWidget = WidgetProperties.enabled().observe(btnWarnRange);
		bindingContext.bindValue(observeEnabledBtnWarnRangeObserveWidget, relativeRangeColorEnabledRangeSetupBeanObserveValue, null, null);
		IObservableValue observeEnabledBtnErrorRangeObserveWidget = WidgetProperties.enabled().observe(btnErrorRange);
		bindingContext.bindValue(observeEnabledBtnErrorRangeObserveWidget, relativeRangeColorEnabledRangeSetupBeanObserveValue, null, null);
		return bindingContext;
	}

	/**
	 * Handles both sources. A rangeUpdate from the component that carries a Range is copied into
	 * the clone. Each of the other branches matches one of the nine proxy property names and
	 * re-validates the text binding with the same index.
	 */
	public void propertyChange(final PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("rangeUpdate")
				&& evt.getSource() instanceof AbstractMarkedFigureComponent
				&& evt.getNewValue() instanceof Range) {
			Range newRange = (Range) evt.getNewValue();
			shallowSetupBean.setRange(newRange);
			// Example: with relative coloring on and optimum unchecked, a new range moves
			// optimumValue to the component's mid-range. With optimum checked, the value already
			// entered is kept.
			if (shallowSetupBean.isRelativeRangeColorEnabled()&&
					!shallowSetupBean.isOptimumChecked())
				shallowSetupBean.setOptimumValue(markedFigureComponent
						.getMidRange());
		}
		// When fixedMin changes, the min text is pushed to the model again so FixedMinValidator
		// re-runs under the new state. The status is then passed to bindingValueChange directly,
		// because the status listener fires only when the status value changes. If it did change,
		// the repeated set update leaves errorFields unchanged.
		if (evt.getPropertyName().equals("fixedMin")) {
			// Only Boolean changes coming from a RangeSetupBean take this path; other events with
			// this name are ignored.
			if (evt.getSource() instanceof RangeSetupBean
					&& evt.getNewValue() instanceof Boolean) {
				bindValue.updateTargetToModel();
				IObservableValue validationStatus = bindValue.getValidationStatus();
				BindingStatus source = (BindingStatus) validationStatus.getValue();
				bindingValueChange(bindValue, source);
				
			}
		}
		// Same steps for fixed max through bindValue1.
		if (evt.getPropertyName().equals("fixedMax")) {
			if (evt.getSource() instanceof RangeSetupBean
					&& evt.getNewValue() instanceof Boolean) {
				bindValue1.updateTargetToModel();
				IObservableValue validationStatus = bindValue1.getValidationStatus();
				BindingStatus source = (BindingStatus) validationStatus.getValue();
				bindingValueChange(bindValue1, source);
			}
		}
		// From here each flag maps to its text binding: loEnabled to bindValue2, hiEnabled to 3,
		// loloEnabled to 4, hihiEnabled to 5, optimumRangeEnabled to 6, warnRangeEnabled to 7 and
		// errorRangeEnabled to 8. Example: when loEnabled changes, lowText is re-pushed, and
		// LowValidator's new status decides whether bindValue2 stays in errorFields.
		if (evt.getPropertyName().equals("loEnabled")) {
			if (evt.getSource() instanceof RangeSetupBean
					&& evt.getNewValue() instanceof Boolean) {
				bindValue2.updateTargetToModel();
				IObservableValue validationStatus = bindValue2.getValidationStatus();
				BindingStatus source = (BindingStatus) validationStatus.getValue();
				bindingValueChange(bindValue2, source);
			}
		}
		if (evt.getPropertyName().equals("hiEnabled")) {
			if (evt.getSource() instanceof RangeSetupBean
					&& evt.getNewValue() instanceof Boolean) {
				bindValue3.updateTargetToModel();
				IObservableValue validationStatus = bindValue3.getValidationStatus();
				BindingStatus source = (BindingStatus) validationStatus.getValue();
				bindingValueChange(bindValue3, source);
			}
		}
		if (evt.getPropertyName().equals("loloEnabled")) {
			if (evt.getSource() instanceof RangeSetupBean
					&& evt.getNewValue() instanceof Boolean) {
				bindValue4.updateTargetToModel();
				IObservableValue validationStatus = bindValue4.getValidationStatus();
				BindingStatus source = (BindingStatus) validationStatus.getValue();
				bindingValueChange(bindValue4, source);
			}
		}
		if (evt.getPropertyName().equals("hihiEnabled")) {
			if (evt.getSource() instanceof RangeSetupBean
					&& evt.getNewValue() instanceof Boolean) {
				bindValue5.updateTargetToModel();
				IObservableValue validationStatus = bindValue5.getValidationStatus();
				BindingStatus source = (BindingStatus) validationStatus.getValue();
				bindingValueChange(bindValue5, source);
			}
		}
		// Optimum re-validation through bindValue6. This also follows a rangeUpdate that changed
		// the optimum only if the bean fires optimumRangeEnabled.
		if (evt.getPropertyName().equals("optimumRangeEnabled")) {
			if (evt.getSource() instanceof RangeSetupBean
					&& evt.getNewValue() instanceof Boolean) {
				bindValue6.updateTargetToModel();
				IObservableValue validationStatus = bindValue6.getValidationStatus();
				BindingStatus source = (BindingStatus) validationStatus.getValue();
				bindingValueChange(bindValue6, source);
			}
		}
		if (evt.getPropertyName().equals("warnRangeEnabled")) {
			if (evt.getSource() instanceof RangeSetupBean
					&& evt.getNewValue() instanceof Boolean) {
				bindValue7.updateTargetToModel();
				IObservableValue validationStatus = bindValue7.getValidationStatus();
				BindingStatus source = (BindingStatus) validationStatus.getValue();
				bindingValueChange(bindValue7, source);
			}
		}
		// Last flag: errorRangeEnabled re-validates the error range text through bindValue8.
		if (evt.getPropertyName().equals("errorRangeEnabled")) {
			if (evt.getSource() instanceof RangeSetupBean
					&& evt.getNewValue() instanceof Boolean) {
				bindValue8.updateTargetToModel();
				IObservableValue validationStatus = bindValue8.getValidationStatus();
				BindingStatus source = (BindingStatus) validationStatus.getValue();
				bindingValueChange(bindValue8, source);
			}
		}

	}

}
