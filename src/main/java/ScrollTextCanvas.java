/*
 * Shows text prepared by wrapText, scrolling it up by 2 pixels every 110 ms on its own thread over
 * a background loaded by showNotify. When the text has been read through, the thread ends the
 * game, opens the transition screen or returns to a parent screen, and then waits. The thread also
 * waits without a timeout while game.highScoreActive is set, and its loop ends once hideNotify
 * clears the thread field. Commands the platform rejects are kept here, drawn as images or text
 * and fired from keyPressed.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollTextCanvas extends FullCanvas implements Runnable {

    private String placeholderText;
    /**
     * Starts with 5 slots and grows by 5 through ensureCapacity as wrapText adds lines.
     */
    private String[] lines;
    private int lineCount;
    /**
     * Index of the top line drawn; run increments it each time a line scrolls off.
     */
    private int firstLine;
    /**
     * Set to lineCount by wrapText.
     */
    private int lastLine;
    /**
     * One past the last line index drawn by the latest paint.
     */
    private int visibleEnd;
    private int width;
    private int height;
    private int lineHeight;
    private int margin;
    private Font font;
    private int scrollLimit;
    /**
     * Extra 35 pixels the text scrolls before its top line is first dropped.
     */
    private int scrollPadding;
    private Command leftCommand;
    private Command rightCommand;
    private CommandListener commandListener;
    private LonelyFairy game;
    private Thread thread;
    private int scrollOffset;
    private boolean running;
    /**
     * Public flags read by run when the text is done: skipRequested ends the game and
     * advanceRequested opens the transition screen.
     */
    public boolean advanceRequested;
    public boolean skipRequested;
    /**
     * Set while hidden; keyPressed then ignores soft keys.
     */
    private boolean paused;
    private Image backgroundImage;
    private Image okImage;
    private Image skipImage;

    public ScrollTextCanvas(LonelyFairy game, String s) {
        placeholderText = "No Data ";
        lines = new String[5];
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        font.getHeight();
        thread = null;
        scrollOffset = 0;
        running = false;
        advanceRequested = false;
        skipRequested = false;
        backgroundImage = null;
        okImage = null;
        skipImage = null;
        this.game = game;
        lineHeight = font.getHeight() + margin;
        LonelyFairy.keepLightsOn();
        width = 240;
        height = 400;
        margin = 4;
        scrollLimit = height;
        scrollPadding = 35;
    }

    /**
     * Only restarts the scroll position; the title text is not stored.
     */
    public final void setTitle(String title) {
        scrollOffset = 0;
    }

    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        LonelyFairy.keepLightsOn();
        try {
            int textAnchor = 0;
            if (backgroundImage == null) {
                g.fillRect(0, 0, width, height);
            } else {
                g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }

            g.setFont(font);
            // There are three layouts. With no lines the placeholder is centred at y 62, a single
            // line is centred at y 150, and several lines are drawn from y 160 minus scrollOffset.
            if (lineCount == 0) {
                g.drawString(placeholderText, (width - font.stringWidth(placeholderText)) / 2, 60 + margin / 2, Graphics.TOP | Graphics.LEFT);
            } else if (lineCount == 1) {
                g.drawString(lines[0], width / 2, 150, Graphics.TOP | Graphics.HCENTER);
            } else {
                int textY = 160 - scrollOffset;
                int i;
                // A line is drawn only while its bottom, textY + lineHeight, stays above y 360,
                // leaving the lowest 40 pixels for the soft keys.
                for (i = firstLine; i < lineCount
                        && textY + lineHeight < height - 40; i++) {

                    g.drawString(lines[i], 14, textY, Graphics.TOP | Graphics.LEFT);
                    textY += lineHeight;
                }
                visibleEnd = i;
            }

            // The left image is reloaded on every paint and picked by the command label, "Ok" or
            // "Skip"; any other label draws nothing.
            if (leftCommand != null) {
                okImage = null;
                System.gc();
                if (leftCommand.getLabel() == "Ok") {
                    okImage = Image.createImage("/ok.png");
                    g.drawImage(okImage, 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
                } else if (leftCommand.getLabel() == "Skip") {
                    skipImage = Image.createImage("/skip.png");
                    g.drawImage(skipImage, 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
                }
            }

            // The right command is shown as plain label text at the bottom right.
            if (rightCommand == null) {
                return;
            }
            g.drawString(rightCommand.getLabel(), width - font.stringWidth(rightCommand.getLabel()) - 1, height - 1, Graphics.BOTTOM | Graphics.LEFT);
        } catch (Exception e) {
        }
    }

    /**
     * Loops while the thread field still names this thread. Each pass while running waits 110 ms
     * on this canvas's monitor and moves the text up 2 pixels; when not running, a pass only
     * repaints.
     */
    public final void run() {
        try {
            Thread current = Thread.currentThread();
            while (current == thread) {
                if (running) {
                    synchronized (this) {
                        wait(110L);
                    }
                    // While a high-score screen is active, the thread blocks until it is notified
                    // on this canvas.
                    if (game.highScoreActive) {
                        synchronized (this) {
                            wait();
                        }
                    } else {
                        scrollOffset += 2;
                        // Once the offset reaches lineHeight + 35, the top line is dropped and the
                        // offset falls back by lineHeight. At that offset the second line sits at
                        // y 125; after the shift it becomes firstLine and is drawn at 160 - 35 =
                        // 125, so the text does not jump.
                        if (scrollOffset >= lineHeight + scrollPadding) {
                            firstLine++;
                            scrollOffset -= lineHeight;
                        }
                        // All text has scrolled through: move on to the next screen
                        if (lastLine <= visibleEnd - 1) {
                            ScrollTextCanvas self = this;
                            if (skipRequested) {
                                self.skipRequested = false;
                                self.game.gameCanvas.endGame();
                            } else if (self.advanceRequested) {
                                // Advancing sets level 1 and gives the transition canvas a maxStep
                                // of 4 before showing it.
                                self.game.gameData.level = 1;
                                self.game.transitionCanvas.maxStep = 4;
                                self.advanceRequested = false;
                                self.game.display.setCurrent(self.game.transitionCanvas);
                            } else {
                                // Otherwise the screen numbered screenId / 10 is shown; for
                                // example, 23 gives 2.
                                self.game.showScreen(self.game.screenId / 10);
                            }
                            // After moving on, the thread blocks until it is notified.
                            synchronized (this) {
                                wait();
                            }
                        }
                    }
                }
                serviceRepaints();
                repaint();
            }
        } catch (Exception e) {
        }
    }

    /**
     * A failure in super.removeCommand is ignored, and the local slot holding cmd is cleared
     * either way.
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
            int type = cmd.getCommandType();
            // When super.addCommand throws, back, cancel and exit types take the right soft key
            // and all others the left one, replacing any earlier command on that side.
            if (type == Command.BACK || type == Command.CANCEL || type == Command.EXIT) {
                rightCommand = cmd;
            } else {
                leftCommand = cmd;
            }
        }
    }

    /**
     * No second listener is kept, so keyPressed fires commands only when the platform rejected the
     * listener.
     */
    public final void setCommandListener(CommandListener listener) {
        try {
            super.setCommandListener(listener);
        } catch (Exception e) {
            commandListener = listener;
        }
    }

    /**
     * Splits text into lines no wider than maxWidth, which is the width less one "M" and 10
     * pixels. A line break ends the current line, and a space appends the word before it and
     * updates the line width. When a word makes the line too wide, it moves to a new line if the
     * line already holds a word; otherwise the word is broken, and the current character starts
     * the next line.
     */
    public final void wrapText(String text) {
        int lineEnd = 0;
        int wordWidth = 0;
        int currentWidth = 0;
        int maxWidth = width - font.stringWidth("M") - 10;

        firstLine = 0;
        visibleEnd = 0;
        lineCount = 0;
        lines[lineCount] = "";

        // The added space makes the last word get appended like any other.
        char[] chars = (text + " ").toCharArray();
        boolean wordDone = false;

        for (int i = 0; i < chars.length; i++) {
            wordWidth += font.charWidth(chars[i]);
            if (chars[i] == '\r' || chars[i] == '\n') {
                lines[lineCount] += new String(chars, lineEnd, i - lineEnd);
                lineCount++;
                ensureCapacity(lineCount);
                lines[lineCount] = "";
                currentWidth = 0;
                wordWidth = 0;
                lineEnd = i + 1;
            } else if (chars[i] == ' ') {
                lines[lineCount] += new String(chars, lineEnd, i - lineEnd) + " ";
                wordWidth = 0;
                currentWidth = font.stringWidth(lines[lineCount]);
                lineEnd = i + 1;
                wordDone = true;
            } else if (wordWidth + currentWidth > maxWidth) {
                if (wordDone) {
                    lineCount++;
                    ensureCapacity(lineCount);
                    lines[lineCount] = new String(chars, lineEnd, i - lineEnd);
                    wordDone = false;
                } else {
                    lines[lineCount] += new String(chars, lineEnd, i - lineEnd);
                    lineCount++;
                    ensureCapacity(lineCount);
                    lines[lineCount] = "";
                }
                wordWidth = font.charWidth(chars[i]);
                currentWidth = font.stringWidth(lines[lineCount]);
                lineEnd = i;
            }
        }
        // Counts the line still being built, so lineCount is the number of lines.
        lineCount++;
        ensureCapacity(lineCount);
        lastLine = lineCount;
    }

    /**
     * Called after each lineCount increment, so index equals lines.length exactly when the array
     * is full; the array then grows by 5, for example from 5 to 10 slots.
     */
    private void ensureCapacity(int index) {
        if (index == lines.length) {
            String[] newLines = new String[lines.length + 5];
            System.arraycopy(lines, 0, newLines, 0, lines.length);
            lines = null;
            lines = newLines;
            System.gc();
        }
    }

    /**
     * The bottom-left corner, over the ok or skip image, and a small band at x 144..165, y
     * 286..290 both fire the left command.
     */
    public final void pointerPressed(int x, int y) {
        if ((x > 0 && x <= 48) && (y >= 383 && y <= 404)) {
            keyPressed(-6);
        }
        if ((x >= 144 && x <= 165) && (y >= 286 && y <= 290)) {
            keyPressed(-5);
        }

    }

    public final void keyPressed(int keyCode) {
        if (!paused) {
            switch (keyCode) {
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
        repaint();
    }

    /**
     * Resumes scrolling and starts a thread only when none exists; hideNotify clears the field, so
     * each showing after a hide starts a new thread.
     */
    public final void showNotify() {
        running = true;
        paused = false;
        try {
            backgroundImage = Image.createImage("/theme.jpg");
        } catch (Exception e) {
        }
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
        repaint();
    }

    /**
     * Clearing thread makes run leave its loop at its next check; highScoreActive is reset too.
     */
    public final void hideNotify() {
        paused = true;
        running = false;
        game.highScoreActive = false;
        okImage = null;
        backgroundImage = null;
        skipImage = null;
        thread = null;
        System.gc();
    }
}
