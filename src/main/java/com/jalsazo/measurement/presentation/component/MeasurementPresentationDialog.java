package com.jalsazo.measurement.presentation.component;

import com.jalsazo.measurement.presentation.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Base dialog of the measurement presentation that creates localized OK and Cancel buttons.
 */

public class MeasurementPresentationDialog extends Dialog
{

	protected MeasurementPresentationDialog(Shell parentShell) {
		super(parentShell);
	}
	
    /**
     * Replaces the default buttons with localized labels, and OK is the default button. Buttons a
     * subclass creates before calling this come first.
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) 
    {
    
        // create OK and Cancel buttons by default
        createButton(parent, IDialogConstants.OK_ID, Messages.Dialog_Button_Okay, true);
        createButton(parent, IDialogConstants.CANCEL_ID, Messages.Dialog_Button_Cancel, false);		
    }
    
}
