/*
 * Property names as strings, passed to ObjectAnimator, which looks up the matching setter on the
 * target by name.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_bases.animation;

public class AnimationProperties {

    /**
     * For example, translationY drives setTranslationY and rotationX drives setRotationX on a
     * View.
     */
    public static String translationYProperty = "translationY";
    public static String translationXProperty = "translationX";
    public static String alphaProperty = "alpha";
    public static String rotationProperty = "rotation";
    public static String rotationYProperty = "rotationY";
    public static String rotationXProperty = "rotationX";
    public static String scaleXProperty = "scaleX";
    public static String scaleYProperty = "scaleY";
    public static String xProperty = "x";
    public static String yProperty = "y";
    public static String pivotXProperty = "pivotX";
    public static String pivotYProperty = "pivotY";
    public static String backgroundColorProperty = "backgroundColor";
    public static String clipBoundsProperty = "clipBounds";

}
