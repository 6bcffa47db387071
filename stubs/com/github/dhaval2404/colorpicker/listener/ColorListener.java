// Stand-in for the colour picker library, which no registry reachable here serves.
package com.github.dhaval2404.colorpicker.listener;

/**
 * Receives the colour chosen in a ColorPickerDialog, as an int and as its "#RRGGBB" string.
 */
public interface ColorListener {
    void onColorSelected(int color, String colorHex);
}
