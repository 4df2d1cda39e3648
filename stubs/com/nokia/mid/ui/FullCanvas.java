// Stand-in for the Nokia UI API's FullCanvas, which the phone itself supplies: a Canvas that
// takes the whole screen from its construction, so the soft keys reach keyPressed as -6 and -7.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
