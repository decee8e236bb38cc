package com.evdevex.charts;

import android.graphics.Color;

import com.evdevex.charts.enums.ChartColorPalette;

import java.util.ArrayList;

/**
 * The ChartColorModel class provide the color support to the chart, which draws color on chart
 * elements.
 *
 */
public class ChartColorModel {
    ChartColorPalette mColorPalette = ChartColorPalette.None;
    private ArrayList<Integer> mCustomColors;
    int[] mMetroBrushes, mTomotoSpectrum, mPineapple;


    ValueChangedListener valueChangedListener;
    /**
     * Returns the custom color collection(The Customcolors property used to set the custom palette for chart and get modified).
     * @return ArrayList<Integer>
     */
    public ArrayList<Integer> getCustomColors() {
        return mCustomColors;
    }

    /**
     * Accepts a collection of integer values to set the custom color collection.
     *
     * For example mCustomColors.add(Color.WHITE) add white color in custom color for chart.
     */
    public void setCustomColors(ArrayList<Integer> customColors) {

        // Only the same list instance is skipped; an equal but distinct list still replaces the
        // current one and notifies.
        if (mCustomColors == customColors)
            return;

        // When the list is an ObservableArrayList, every later add, remove, set or clear raises
        // "Collection" so the chart can refresh without setCustomColors being called again.
        if (customColors instanceof ObservableArrayList) {
            ((ObservableArrayList) customColors).setOnCollectionChangedListener(new ObservableArrayList.OnCollectionChangedListener() {
                @Override
                public void onAddIndex(int index, Object object) {
                    if (valueChangedListener != null) {
                        valueChangedListener.valueChanged("Collection");
                    }
                }

                @Override
                public void onAddObject(Object object) {
                    if (valueChangedListener != null) {
                        valueChangedListener.valueChanged("Collection");
                    }
                }

                @Override
                public void onRemoveIndex(int index, Object object) {
                    if (valueChangedListener != null) {
                        valueChangedListener.valueChanged("Collection");
                    }
                }

                @Override
                public void onRemoveObject(Object object) {
                    if (valueChangedListener != null) {
                        valueChangedListener.valueChanged("Collection");
                    }
                }

                @Override
                public void onClearList() {
                    if (valueChangedListener != null) {
                        valueChangedListener.valueChanged("Collection");
                    }
                }

                @Override
                public void onAddAll(int count) {
                    if (valueChangedListener != null) {
                        valueChangedListener.valueChanged("Collection");
                    }
                }

                @Override
                public void onSetObject(int index, Object object) {
                    if (valueChangedListener != null) {
                        valueChangedListener.valueChanged("Collection");
                    }
                }
            });
            // An observable list raises "Colors" here and then "customColors" below, so listeners
            // receive two notifications for it.
            if (valueChangedListener != null) {
                valueChangedListener.valueChanged("Colors");
            }
        }

        mCustomColors = customColors;

        if (valueChangedListener != null) {
            valueChangedListener.valueChanged("customColors");
        }
    }

    public interface ValueChangedListener {
        void valueChanged(String name);
    }

    /**
     * Only one listener is kept; setting a new one replaces the previous one.
     */
    public void setValueChangedListener(ValueChangedListener valueChangedListener) {
        this.valueChangedListener = valueChangedListener;
    }

    public ValueChangedListener getValueChangedListener() {
        return valueChangedListener;
    }


    /**
     * Returns any one value in the ChartColorPalette enumeration - colorPalette property used to get
     * the palette for chart.
     * @return ChartColorPalette
     */
    public ChartColorPalette getColorPalette() {
        return mColorPalette;
    }

    /**
     * Sets any one value in the ChartColorPalette enumeration - colorPalette property used to set
     * the palette for chart. The default value is ChartColorPalette.None.
     * @param value
     */
    public void setColorPalette(ChartColorPalette value) {

        if (mColorPalette != value) {
            mColorPalette = value;
            if (valueChangedListener != null) {
                valueChangedListener.valueChanged("colorPalette");
            }
        }
    }

    public ChartColorModel() {
        updateMetroColors();
        updateTomatoSpectrumColors();
        updatePineAppleColors();
    }

    private void updateMetroColors() {

        if (mMetroBrushes == null)
            mMetroBrushes = new int[10];

        mMetroBrushes[0] = 0xFFFEBE17;
        mMetroBrushes[1] = 0xFF4F4838;
        mMetroBrushes[2] = 0xFFC15146;
        mMetroBrushes[3] = 0xFF90A74F;
        mMetroBrushes[4] = 0xFFD0B388;
        mMetroBrushes[5] = 0xFF4BA992;
        mMetroBrushes[6] = 0xFF076668;
        mMetroBrushes[7] = 0xFF5E508A;
        mMetroBrushes[8] = 0xFF8E4C8B;
        mMetroBrushes[9] = 0xFF2D9AB5;
    }

    private void updateTomatoSpectrumColors() {

        if (mTomotoSpectrum == null)
            mTomotoSpectrum = new int[10];

        mTomotoSpectrum[0] = 0xFFE6DC96;
        mTomotoSpectrum[1] = 0xFFB4B565;
        mTomotoSpectrum[2] = 0xFF576B52;
        mTomotoSpectrum[3] = 0xFF416675;
        mTomotoSpectrum[4] = 0xFFD96D32;
        mTomotoSpectrum[5] = 0xFFFDA94E;
        mTomotoSpectrum[6] = 0xFFA39F10;
        mTomotoSpectrum[7] = 0xFFF8940B;
        mTomotoSpectrum[8] = 0xFFDBD54B;
        mTomotoSpectrum[9] = 0xFFBD4916;
    }

    private void updatePineAppleColors() {

        if (mPineapple == null)
            mPineapple = new int[10];

        mPineapple[0] = 0xFFC2DFDB;
        mPineapple[1] = 0xFF657281;
        mPineapple[2] = 0xFF473939;
        mPineapple[3] = 0xFF3E563F;
        mPineapple[4] = 0xFF81B564;
        mPineapple[5] = 0xFFDBD7A7;
        mPineapple[6] = 0xFF9F5E44;
        mPineapple[7] = 0xFF294E11;
        mPineapple[8] = 0xFF723B0E;
        mPineapple[9] = 0xFF6E4A42;
    }
    /**
     * Returns the color for the specified index from the selected palette; the index wraps
     * around the palette size.
     * @param index
     * @return color value as integer for the specified index, or 0 when no palette color is available.
     */
    public int getColor(int index) {
        // Each built-in palette has 10 colors, so the index wraps. Example: index 13 gives the
        // color at position 3.
        if (mColorPalette == ChartColorPalette.Metro) {
            return mMetroBrushes[index % 10];
        }

        if (mColorPalette == ChartColorPalette.TomotoSpectrum) {
            return mTomotoSpectrum[index % 10];
        }

        if (mColorPalette == ChartColorPalette.Pineapple) {
            return mPineapple[index % 10];
        }

        // The Custom palette wraps by the list size; a null or empty list, or the None palette,
        // falls through to transparent.
        if(mColorPalette == ChartColorPalette.Custom && mCustomColors != null) {

            int customColorsSize = mCustomColors.size();

            if(customColorsSize > 0)
                return mCustomColors.get(index % customColorsSize);
        }

        return Color.TRANSPARENT;
    }

    /**
     * Picks a text color that stays readable on the given color; transparent counts as light and
     * gets black.
     */
    static int getContrastColor(int color){

        if(color == Color.TRANSPARENT){
            return Color.BLACK;
        } else {
            int[] rgb = {Color.red(color), Color.green(color), Color.blue(color)};
            // Perceived brightness of the color.
            int brightness = (int) Math.sqrt(rgb[0] * rgb[0] * 0.241 + rgb[1] * rgb[1] * 0.691
                    + rgb[2] * rgb[2] * 0.068);
            // Colors with a perceived brightness below 202 on a 0 to 255 scale get white text.
            // Example: pure red gives sqrt(255*255*0.241), which is about 125, so it gets white.
            return brightness < 202 ? Color.WHITE : Color.BLACK;
        }
    }
}
