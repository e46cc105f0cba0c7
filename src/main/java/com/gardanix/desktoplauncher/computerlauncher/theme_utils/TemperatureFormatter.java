/*
 * Converts Fahrenheit to Celsius and formats numbers with at most two decimals, through one lazily
 * created shared instance.
 */
package com.gardanix.desktoplauncher.computerlauncher.theme_utils;

import android.content.Context;

import java.text.DecimalFormat;

public class TemperatureFormatter {

    private static TemperatureFormatter instance;

    public static TemperatureFormatter getInstance(Context mContext) {
        if (instance == null) {
            instance = new TemperatureFormatter();
        }
        return instance;
    }

    public String formatDecimal(double decimal) {
        // "#.##" drops trailing zeros: 36.666 gives "36.67" and 37.0 gives "37".
        DecimalFormat formatter = new DecimalFormat("#.##");
        return formatter.format(decimal);
    }

    public double fahrenheitToCelsius(double fahrenheit) {
        // 98.6 gives 66.6 / 1.8 = 37.0. The float cast limits the result to float precision before
        // it is widened back to double.
        return (float) ((fahrenheit - 32) / 1.8);
    }
}
