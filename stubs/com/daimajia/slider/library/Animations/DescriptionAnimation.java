// Stand-in for AndroidImageSlider's DescriptionAnimation (a visual effect on the description; none here).
package com.daimajia.slider.library.Animations;

public class DescriptionAnimation {
}
