// Stand-in for jclass.bwt.SliderThumb (missing from the partial jclass copy): the thumb of a
// JCSlider, painted by the slider like a scrollbar's thumb.
package jclass.bwt;

class SliderThumb extends ScrollbarThumb {

    SliderThumb(JCSlider slider) {
        super(slider);
    }
}
