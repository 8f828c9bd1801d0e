package com.jalsazo.measurement.presentation.bar.listener;

import com.jalsazo.measurement.presentation.bar.BarLine;

/**
 * Callbacks fired when a bar line is added, updated or removed, or all data is cleared.
 */
public interface IBarListener {

	/**
	 * Add barlline listener
	 * 
	 * @param barLine
	 */
	public void barLineAdd(BarLine barLine);
	
	/**
	 * Update barLine listener
	 * 
	 * @param barLine
	 */
	public void updatBarLine(BarLine barLine);
	
	/**
	 * Remove barLine listener
	 * 
	 * @param barLine
	 */
	public void barLineRemove(BarLine barLine);

	/**
	 * Clear all Data action
	 */
	public void dataLineClear();

}
