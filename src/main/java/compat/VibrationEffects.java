/*
 * Builds one vibration pulse of the given length in milliseconds at the device's default strength.
 */
package compat;

import android.os.VibrationEffect;

/**
 * Efectos de vibración.
 */
public final class VibrationEffects {

    private VibrationEffects() {
    }

    public static VibrationEffect oneShot(long milliseconds) {
        return VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
    }
}
