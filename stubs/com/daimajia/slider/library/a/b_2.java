// Stand-in for AndroidImageSlider's DescriptionAnimation (a visual effect on the description; none here).
package com.daimajia.slider.library.a;

public class b_2 {
}
