/*
 * Builds a verify listener that keeps a range text field numeric, reading that field's current
 * text from the composite to check for a repeated minus sign or point.
 */
package com.jalsazo.measurement.presentation.component;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides the verify listener that restricts the range text fields to numeric input.
 */

public class ChangeRangeListener {
	
	private static final Logger logger = LoggerFactory.getLogger(ChangeRangeListener.class);
	
	public static VerifyListener getVerifyListener(final ChangeRangeComposite changeRangeComposite, final boolean isMax) {
		
		return (new VerifyListener(){

			@Override
			public void verifyText(VerifyEvent e) 
			{
				
				// A zero key code marks inserted text that did not come from a key press, such as
				// setText. The whole string must parse as a double and is replaced by its
				// canonical form, e.g. "5" becomes "5.0", while "" or "1,5" is rejected.
				if(e.keyCode == 0)
				{
					try
					{
						
						e.text =  Double.parseDouble(e.text) + "";
						
					}
					catch(Exception ex)
					{
						e.doit = false;
					}
					
					
					return;
				}
				
				// For typed keys, digits, the left and right arrows, backspace and delete pass;
				// the checks below may re-allow a minus or a point.
				e.doit = Character.isDigit(e.character) ||
							(e.keyCode == SWT.ARROW_LEFT) ||
								(e.keyCode == SWT.ARROW_RIGHT) ||
										(e.keyCode == SWT.BS)||
											(e.keyCode == SWT.DEL);
				
	    		if("-".equals(e.character +"") ||
	        			".".equals(e.character +"")){
	        		
	      		  String inputValue = null;
	      		  if(isMax){
	      			inputValue = changeRangeComposite.txtMaxValue.getText();
	      		  }else{
	      			inputValue = changeRangeComposite.txtMinValue.getText();
	      		  }
	      		  
	      		  boolean alreadyContained = inputValue.contains(e.character  + "");
	      		  
	      		  if(alreadyContained){
	      			e.doit = false;
	      		  }else{
	      			e.doit = true;
	      		  }
	      		  
	      		  // A minus is allowed only at position 0 and a point anywhere except position 0,
	      		  // each at most once; e.g. in "12" a point at 2 passes and a minus at 1 is
	      		  // refused.
	      		  if( "-".equals(e.character +"")){
						if(e.start != 0)
							e.doit = false;
					}
	      		  else
	      			  if(".".equals(e.character +""))
	      				  if(e.start == 0)
	      					e.doit = false;
	      		
	        	}
				
				
			}
			
		});
		
	}
	
}
