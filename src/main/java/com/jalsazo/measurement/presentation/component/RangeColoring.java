/*
 * Lists three range-coloring modes: disabled, absolute and relative.
 */
package com.jalsazo.measurement.presentation.component;

public enum RangeColoring {
	DisableRangeColoring, AbsoluteRangeColoring, RelativeRangeColoring
}
