package jclass.bwt;

import jclass.util.JCConverter;

/**
 * Missing or unparsable AutoTick and NumTicks keep the slider's current values, because those
 * values are passed as the defaults.
 */
class SliderConverter
{
    // configure the slider from parameters
    static void configure(JCSlider slider) 
    {
        JCConverter cnv = JCContainer.converter;
        // configure ticks on/off and number of divisions
        slider.paintTicks = cnv.convertBoolean(slider.getParam(
            "AutoTick"), slider.paintTicks);
        slider.tickCount = cnv.convertInt(slider.getParam(
            "NumTicks"), slider.tickCount);

            // add labels if any
        String label = slider.getParam("MaximumLabel");
        // A label is replaced only when its parameter is present.
        if (label != null) slider.setMaxLabel(new JCLabel(label));
        label = slider.getParam("MinimumLabel");
        if (label != null) slider.setMinLabel(new JCLabel(label));
    }

}
