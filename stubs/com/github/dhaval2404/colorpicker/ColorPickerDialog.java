// Stand-in for the colour picker library, which no registry reachable here serves.
package com.github.dhaval2404.colorpicker;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.dhaval2404.colorpicker.listener.ColorListener;
import com.github.dhaval2404.colorpicker.model.ColorShape;

/**
 * A dialog that offers a row of solid square swatches, the default one marked. Choosing a swatch
 * hands its colour to the listener and closes the dialog; cancelling hands on nothing.
 */
public class ColorPickerDialog {

    private static final int[] COLORS = {
            0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0, 0xFF795548, 0xFF607D8B};

    public static class Builder {
        private final Activity activity;
        private String title;
        private int defaultColor;
        private ColorListener colorListener;

        public Builder(Activity pActivity) {
            activity = pActivity;
        }

        public Builder setTitle(String pTitle) {
            title = pTitle;
            return this;
        }

        /**
         * The swatches are squares, the one shape there is.
         */
        public Builder setColorShape(ColorShape pColorShape) {
            return this;
        }

        /**
         * Takes a colour resource, such as R.color.red.
         */
        public Builder setDefaultColor(int pColorRes) {
            defaultColor = activity.getResources().getColor(pColorRes, activity.getTheme());
            return this;
        }

        public Builder setColorListener(ColorListener pColorListener) {
            colorListener = pColorListener;
            return this;
        }

        public void show() {
            LinearLayout row = new LinearLayout(activity);
            int size = (int) (40 * activity.getResources().getDisplayMetrics().density);
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setView(row)
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();

            for (final int color : COLORS) {
                final String colorHex = String.format("#%06X", 0xFFFFFF & color);
                TextView swatch = new TextView(activity);
                swatch.setBackgroundColor(color);
                swatch.setContentDescription(colorHex);
                swatch.setGravity(android.view.Gravity.CENTER);
                // The default colour carries a check mark, black or white, whichever is readable on it.
                if (color == defaultColor) {
                    swatch.setText("\u2713");
                    swatch.setTextColor(Color.red(color) * 3 + Color.green(color) * 6 + Color.blue(color) > 1280 ? Color.BLACK : Color.WHITE);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size, 1);
                params.setMargins(4, 4, 4, 4);
                row.addView(swatch, params);
                swatch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (colorListener != null) {
                            colorListener.onColorSelected(color, colorHex);
                        }
                    }
                });
            }
            dialog.show();
        }
    }
}
