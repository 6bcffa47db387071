// Stand-in for the colour picker library, which no registry reachable here serves.
package com.github.dhaval2404.colorpicker.model;

/**
 * Shape of the swatches that a ColorPickerDialog offers.
 */
public enum ColorShape {
    SQAURE
}
