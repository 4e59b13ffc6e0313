/*
 * Exponential easing curve for Android animations: the type given at construction picks an
 * ease-in, ease-out or combined curve, and any other type, including null, maps every input to 0.
 * Ease-in at t=0.5 gives 2^-5 = 0.03125; ease-out gives 1 − 0.03125 = 0.96875.
 */
package com.lanvitia.imos.utils;

import android.view.animation.Interpolator;

/**
 * 
 * @description 
 * ExpoInterpolator class
 *
 */
public class ExpoInterpolator implements Interpolator {
    
	private EasingType.Type type;

	/**
	 * ExpoInterpolator method
	 * @param type  EasingType.Type.IN，EasingType.Type.OUT，EasingType.Type.INOUT
	 */
    public ExpoInterpolator(EasingType.Type type){ 
        this.type=type;
    }
    
    @Override
    public float getInterpolation(float input) {
        return type==EasingType.Type.IN?in(input):type==EasingType.Type.OUT?out(input):(type==EasingType.Type.INOUT?inout(input):0); 
    }
    
    private float in(float t) {
        // t=0 is special-cased because 2^-10 is not exactly 0.
        return (float)(t == 0 ? 0 : Math.pow(2, 10 * (t-  1)));
    }
    
    private float out(float t) {
        return (float)(t >= 1 ? 1 : -Math.pow(2, -10  *  t) + 1);
    }

    private float inout(float t) {
        if (t == 0)
            return 0;
        if (t >= 1)
            return 1;
        float ts = t*2;
        if (ts < 1)
            return (float) (.5 * Math.pow(2, 10 * (ts -  1)));
        return (float)(.5 * (-Math.pow(2, -10 * (ts - 1)) + 2));
    }
}
