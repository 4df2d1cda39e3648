// Stand-in for the Nokia UI API's DeviceControl, which the phone itself supplies. It switches the
// phone's backlight; this machine has none, so it does nothing.
package com.nokia.mid.ui;

public class DeviceControl {
    public static void setLights(int num, int level) {
    }
}
