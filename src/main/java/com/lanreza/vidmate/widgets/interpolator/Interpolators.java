package com.lanreza.vidmate.widgets.interpolator;

import android.view.animation.Interpolator;

/**
 * Power easing curves, numbered as create takes them: type / 3 + 2 is the power (quad, cubic,
 * quart, quint...), type % 3 picks ease-in, ease-out or ease-in-out.
 */
public class Interpolators {

    public static EaseInterpolator create(int type) {
        return new EaseInterpolator(type / 3 + 2, type % 3);
    }

    public static class EaseInterpolator implements Interpolator {
        private final int power;
        private final int mode;

        EaseInterpolator(int power, int mode) {
            this.power = power;
            this.mode = mode;
        }

        @Override
        public float getInterpolation(float t) {
            switch (mode) {
                case 0:
                    return (float) Math.pow(t, power);
                case 1:
                    return 1 - (float) Math.pow(1 - t, power);
                default:
                    return t < 0.5f ? (float) Math.pow(2 * t, power) / 2 : 1 - (float) Math.pow(2 - 2 * t, power) / 2;
            }
        }
    }
}
