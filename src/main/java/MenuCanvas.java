/*
 * Draws a menu that shows one entry at a time: only the selected string is drawn between an up and
 * a down arrow, and the up and down keys wrap the selection around the list. Items live in a fixed
 * 20-slot array, and firstVisible..lastVisible form a window that clampWindow keeps around
 * selectedIndex. When the platform rejects addCommand or setCommandListener, the commands and
 * listener are kept here instead, drawn as soft-key images and fired from keyPressed.
 * pointerPressed turns screen regions into the same key codes.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class MenuCanvas extends FullCanvas {

    /**
     * Fixed at 240 by 400 in the constructor and used for the blank fill, the exit image and the
     * "No Data" text; the item and its arrows are placed with getWidth() and getHeight().
     */
    private int screenWidth, screenHeight;
    /**
     * Capacity of items. addItem writes items[itemCount] directly, so at most 20 entries can be
     * added.
     */
    private int maxItems = 20;
    private int noDataY;
    /**
     * Set only when super.setCommandListener throws; it then receives select and soft-key
     * commands.
     */
    private CommandListener commandListener;
    /**
     * Set when super.setCommandListener succeeds; keyPressed sends selection to it only when
     * commandListener is null.
     */
    private CommandListener fallbackListener;
    private String title;
    private Image backgroundImage = null;
    private Image arrowsImage = null;

    int itemCount = 0;
    int selectedIndex = 0;
    private int backgroundAnchor = Graphics.TOP | Graphics.LEFT;

    private String[] items = new String[maxItems];

    /**
     * Window of item indices that paint visits; with visibleRows 1 it normally holds only the
     * selected index.
     */
    private int firstVisible = 0;
    private int lastVisible = 0;

    private Command leftCommand;
    private Command rightCommand;

    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    private int visibleRows;

    private Image selectImage = null;
    private Image exitImage = null;
    private boolean hidden;

    /**
     * Moves the window so it contains selectedIndex. A selection above the window starts the
     * window there, and one below it ends the window there; otherwise a window shorter than
     * visibleRows grows upward by one. Both ends are then clamped to 0 and itemCount - 1. With
     * visibleRows 1 and three items, wrapping from 2 to 0 gives 0 < 2, so both ends become 0.
     */
    private void clampWindow() {
        if (selectedIndex < firstVisible) {
            firstVisible = selectedIndex;
            lastVisible = firstVisible + visibleRows - 1;
        } else {
            if (selectedIndex > lastVisible) {
                lastVisible = selectedIndex;
                firstVisible = lastVisible - visibleRows + 1;
            } else {
                if (lastVisible - firstVisible < visibleRows - 1) {
                    firstVisible--;
                }
            }
        }

        if (lastVisible >= itemCount) {
            lastVisible = itemCount - 1;
        }
        if (firstVisible < 0) {
            firstVisible = 0;
        }
    }

    /**
     * Rectangles in the left column map to up (-1), down (-2) and select (-6); the bottom corners
     * map to the right (-7) and left (-6) soft keys.
     */
    public final void pointerPressed(int x, int y) {
        if ((x > 0 && x <= 92) && (y >= 128 && y <= 170)) {
            keyPressed(-1);
        }
        if ((x > 0 && x <= 92) && (y >= 191 && y <= 225)) {
            keyPressed(-2);
        }
        if (x > 0 && x <= 89 && y >= 168 && y <= 190) {
            keyPressed(-6);
        }
        if (x >= 190 && x <= 240 && (y >= 380 && y <= 400)) {
            keyPressed(-7);
        }
        if (x > 0 && x <= 61 && (y >= 379 && y <= 404)) {
            keyPressed(-6);
        }
    }

    public final void keyPressed(int keyCode) {
        if (!hidden) {
            // The cases 116, 98 and 103 are matched against the game action returned by
            // getGameAction, not against the raw key code.
            switch (getGameAction(keyCode)) {
                case UP:
                case 116:
                    if (itemCount > 0) {
                        // Adding itemCount before the second modulo keeps the index non-negative:
                        // from 0 with three items, (-1 % 3 + 3) % 3 gives 2.
                        selectedIndex = ((selectedIndex - 1) % itemCount + itemCount) % itemCount;
                        clampWindow();
                        repaint();
                    }
                    break;
                case DOWN:
                case 98:
                    if (itemCount > 0) {
                        // From the last index it wraps to 0, for example (2 + 1) % 3 = 0.
                        selectedIndex = (selectedIndex + 1) % itemCount;
                        clampWindow();
                        repaint();
                    }
                    break;
                case FIRE:
                case 103:
                    // Selection is reported as List.SELECT_COMMAND and prefers the listener kept
                    // after a rejected setCommandListener.
                    if (commandListener != null) {
                        commandListener.commandAction(List.SELECT_COMMAND, this);
                    } else {
                        if (fallbackListener != null) {
                            fallbackListener.commandAction(List.SELECT_COMMAND, this);
                        }
                    }
                    break;
                default:
                    break;
            }

            // Soft keys: -7 is the right one, -6 the left one, -5 the centre key
            switch (keyCode) {
                // This switch uses the raw key code and runs after the game-action switch, so one
                // key can act in both; soft-key commands reach only commandListener.
                case -7:
                    if (rightCommand != null && commandListener != null) {
                        commandListener.commandAction(rightCommand, this);
                    }
                    break;
                case -6:
                case -5:
                    if (leftCommand != null && commandListener != null) {
                        commandListener.commandAction(leftCommand, this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets the fixed screen size and a single visible row; noDataY is 400 / 5 = 80.
     */
    public MenuCanvas(String titleText) {
        font.getHeight();
        visibleRows = 1;
        selectImage = null;
        exitImage = null;
        this.title = titleText;
        LonelyFairy.keepLightsOn();

        this.screenWidth = 240;
        this.screenHeight = 400;
        this.noDataY = screenHeight / 5;
    }

    /**
     * Loads the background, arrow and select images, and a failed load leaves that image null;
     * exitImage is loaded later, in paint.
     */
    public final void showNotify() {
        hidden = false;

        try {
            this.backgroundImage = Image.createImage("/front.jpg");

            this.arrowsImage = Image.createImage("/arrows.png");
            this.selectImage = Image.createImage("/select.png");
        } catch (Exception e) {
        }
    }

    /**
     * Drops the image references and marks the canvas hidden so keyPressed ignores input.
     */
    public final void hideNotify() {
        this.selectImage = null;
        this.exitImage = null;
        hidden = true;
        backgroundImage = null;

        arrowsImage = null;
        System.gc();
    }

    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        LonelyFairy.keepLightsOn();
        g.setFont(this.font);

        // Without a background image the screen is filled white.
        if (this.backgroundImage != null)
            g.drawImage(this.backgroundImage, 0, 0, this.backgroundAnchor);
        else {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        }
        g.setColor(255, 255, 255);

        if (itemCount > 0) {
            // Only the selected entry is drawn, framed by an up and a down arrow
            for (int i = firstVisible; i <= lastVisible; ++i) {
                if (selectedIndex == i) {
                    // On a 400-pixel-high canvas the text is at y 168, and the arrows are at y 145
                    // (frame 2) and y 200 (frame 0), inside the up and down touch bands of
                    // pointerPressed.
                    g.drawString(items[i], 46, getHeight() / 2 - 32, Graphics.TOP | Graphics.HCENTER);
                    drawArrow(g, arrowsImage, 14, arrowsImage.getHeight(), getWidth() / 2 - 79, getHeight() / 2 - 55, 2);
                    drawArrow(g, arrowsImage, 14, arrowsImage.getHeight(), getWidth() / 2 - 79, getHeight() / 2, 0);
                }
            }
        } else {
            g.drawString("No Data", (this.screenWidth - font.stringWidth(title)) / 2 + 1, this.noDataY, this.backgroundAnchor);
        }

        // The select image is drawn at the bottom left only for a command held locally, that is,
        // after super.addCommand threw.
        if (leftCommand != null) {
            try {
                g.drawImage(this.selectImage, 2, (getHeight() - 2), Graphics.BOTTOM | Graphics.LEFT);
            } catch (Exception e) {
            }
        }
        // The right-hand image is reloaded on every paint and chosen by the command's label:
        // "Exit" and "Back" have images, and any other label draws nothing.
        if (rightCommand != null) {
            this.exitImage = null;
            System.gc();
            try {
                if (rightCommand.getLabel() == "Exit") {
                    this.exitImage = Image.createImage("/exit.png");
                    g.drawImage(this.exitImage, (this.screenWidth - 2), (this.screenHeight - 2), Graphics.BOTTOM | Graphics.RIGHT);
                } else if (rightCommand.getLabel() == "Back") {
                    this.exitImage = Image.createImage("/back.png");
                    g.drawImage(this.exitImage, (this.screenWidth - 2), (this.screenHeight - 2), Graphics.BOTTOM | Graphics.RIGHT);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows frame number direction of a horizontal strip by clipping to frameW by frameH + 2 and
     * shifting the image left by direction * frameW, then restores the full-canvas clip.
     */
    private void drawArrow(Graphics g, Image img, int frameW, int frameH, int x, int y, int direction) {
        int clipH = frameH + 2;
        g.setClip(x, y, frameW, clipH);
        g.drawImage(img, x - direction * frameW, y, 0);
        g.setClip(0, 0, getWidth(), getHeight());
    }

    /**
     * A failure in super.removeCommand is ignored, and the local soft-key slot holding cmd is
     * cleared either way.
     */
    public final void removeCommand(Command cmd) {
        try {
            super.removeCommand(cmd);
        } catch (Exception e) {
        }
        if (cmd == leftCommand) {
            leftCommand = null;
        } else if (cmd == rightCommand) {
            rightCommand = null;
        }
    }

    public final void addCommand(Command cmd) {
        try {
            super.addCommand(cmd);
        } catch (Exception e) {
            // No native command support: remember the command to draw it as a soft key
            int type = cmd.getCommandType();
            // Back, cancel and exit types take the right soft key and all other types the left
            // one; a later command replaces an earlier one on the same side.
            if (type == Command.BACK || type == Command.CANCEL || type == Command.EXIT) {
                rightCommand = cmd;
            } else {
                leftCommand = cmd;
            }
        }
    }

    public final void setCommandListener(CommandListener listener) {
        try {
            super.setCommandListener(listener);
            fallbackListener = listener;
        } catch (Exception e) {
            commandListener = listener;
        }
    }

    /**
     * Appends at itemCount. The window grows by one only while it is shorter than visibleRows and
     * more items lie past it, so with one visible row the first item leaves it at 0..0.
     */
    public final void addItem(String s) {
        items[itemCount] = s;
        itemCount++;

        if (lastVisible - firstVisible < visibleRows - 1 && lastVisible < itemCount - 1) {
            lastVisible++;
        }
    }

    public final void setTitle(String text) {
        this.title = text;
    }

    /**
     * Shifts later items left and clears the freed slot. The selection steps back only when it now
     * points past the end, is not 0 and was the window's last index. With three items, removing
     * the selected index 2 gives selectedIndex 1, and clampWindow moves the window to 1..1.
     */
    public final void removeItem(int index) {
        if (itemCount <= 0 || index >= itemCount) {
            return;
        }

        for (int i = index; i < itemCount - 1; i++) {
            items[i] = items[i + 1];
        }
        items[itemCount - 1] = null;
        itemCount--;

        if (selectedIndex >= itemCount && selectedIndex != 0 && lastVisible == selectedIndex) {
            selectedIndex--;
        }

        clampWindow();
        repaint();
    }
}
