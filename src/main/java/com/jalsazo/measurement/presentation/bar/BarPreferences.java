package com.jalsazo.measurement.presentation.bar;

public class BarPreferences {
	
	/**
	 * If this system property is set to "true", then advanced graphics
	 * are not used.
	 */
	public static final String BAR_PROHIBIT_ADVANCED_GRAPHICS = "bar_prohibit_advanced_graphics"; //$NON-NLS-1$
    
	private static boolean use_advanced_graphics = true;
	
	/** 
	 *           
	 * @return <code>true</code> if advanced graphics are allowed, <code>false</code> otherwise
	 */
	public static boolean useAdvancedGraphics(){
		// The property is read on every call. Only the exact value "true" disables advanced
		// graphics; any other value, or none, leaves them on.
		if(use_advanced_graphics){
            String value = System.getProperty(BAR_PROHIBIT_ADVANCED_GRAPHICS);
            if(value != null && value.equals("true")){ //$NON-NLS-1$
            	return false;
            }else{
            	return true;
            }
        }else{
        	return false;
        }
	}

}
