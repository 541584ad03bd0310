/*
 * Stand-in for the Nokia UI API's DeviceControl (com.nokia.mid.ui), which no registry serves.
 * The backlight is a device the emulator doesn't have: setLights lets the calls run and does nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    /**
     * Does nothing here, unlike Nokia's, which sets the light to level.
     */
    public static void setLights(int num, int level) {
    }
}
