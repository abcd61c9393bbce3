package com.flask.colorpicker;

/** Stand-in for the QuadFlask colour picker library, which is not served: a small working picker dialog (a grid of colours: hues across, shades down). */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
