/*
 * Stand-in for the Nokia UI API's FullCanvas (com.nokia.mid.ui), which no registry serves.
 * A Canvas that takes the whole screen and, like the phone's, takes no Commands: the game's
 * canvases catch the IllegalStateException, keep the commands themselves and answer the soft keys.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }

    public void addCommand(Command cmd) {
        throw new IllegalStateException("FullCanvas takes no commands");
    }

    public void setCommandListener(CommandListener listener) {
        throw new IllegalStateException("FullCanvas takes no command listener");
    }
}
