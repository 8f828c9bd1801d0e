/*
 * Stand-in for an outside library that no registry serves (the XY graph of the original chart
 * library). Only the members this project calls; written from the callers.
 */
package org.csstudio.swt.xygraph;

/**
 * Settings of the XY graph.
 */
public class Preferences {

	/** If this system property is "true", antialiasing and alpha are not used. */
	private static final String PROHIBIT_ADVANCED_GRAPHICS = "prohibit_advanced_graphics"; //$NON-NLS-1$

	/**
	 * @return whether antialiasing and alpha may be used; read from the system property on every
	 *         call
	 */
	public static boolean useAdvancedGraphics() {
		return !"true".equals(System.getProperty(PROHIBIT_ADVANCED_GRAPHICS)); //$NON-NLS-1$
	}
}
