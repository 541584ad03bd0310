/*
 * Shows in-game help pages for the current level in game.gameData, then hands the display to the
 * game canvas. showNotify must run first: it resets the page to 0, sets maxStep from the level and
 * loads the background, arrow and skip images that paint draws. paint loads each page's sprites
 * afresh, freeing the previous ones with System.gc() first, and draws paging arrows only where
 * another page exists. Keys and touches move step within 0..maxStep, or on the left soft or centre
 * key set up the GameCanvas and switch to it. hideNotify frees every image.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class HelpCanvas extends FullCanvas {

    private LonelyFairy game;
    /**
     * Fixed at 400 in the constructor and used only to place the skip image, so that image sits 2
     * pixels above y 400 whatever getHeight() returns.
     */
    private int screenHeight;
    private Font font;
    private Image background = null;
    private Image arrowsImage = null;
    private Image tutorialImage = null;
    private Image levelImage = null;
    private Image skipImage = null;
    /**
     * Set by showNotify and hideNotify; while it is true keyPressed ignores every key, though it
     * still calls repaint.
     */
    private boolean hidden;

    /**
     * Current page, kept within 0..maxStep by keyPressed and reset to 0 on each showNotify.
     */
    private byte step;

    /**
     * Set by showNotify to 1 for level 1 and to 0 for levels 2 and 3, so only level 1 has a second
     * page; for any other level it keeps its last value.
     */
    public byte maxStep; // Index of the last help page

    public HelpCanvas(LonelyFairy game) {
        this.game = game;
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.step = 0; // Default page 0
        this.screenHeight = 400;
    }

    public final void paint(Graphics g) {
        g.setFont(this.font);
        g.setColor(255, 255, 255);

        // Null before showNotify, after hideNotify or when loading failed; the page is then drawn
        // with no backdrop.
        if (this.background != null) {
            g.drawImage(this.background, 0, 0, 0);
        }

        // Each branch drops its old image references and calls System.gc() before createImage, so
        // two sets of sprites need not be in memory at once. An IOException is swallowed and ends
        // only the page body; the arrows and skip image below are still drawn.
        try {
            // The page is chosen by level, then by step; a level or step with no case draws only
            // the background, arrows and skip image.
            switch (game.gameData.level) {
                case 1:

                    switch (step) {
                        case 0:
                            this.tutorialImage = null;
                            System.gc();
                            this.tutorialImage = Image.createImage("/star/1.png");
                            g.drawImage(this.tutorialImage, 17, 115, 0);
                            g.drawString("collect stars to ", 47, 115, 0);
                            g.drawString("gain 100 points.", 47, 130, 0);
                            this.tutorialImage = null;
                            this.levelImage = null;
                            System.gc();
                            this.tutorialImage = Image.createImage("/level2/bird.png");
                            this.levelImage = Image.createImage("/level2/bird1.png");
                            // Draws frame 0 of the bird strip, a 21 by 17 pixel window at (13,
                            // 160), since drawClipped adds 2 to the height.
                            drawClipped(g, tutorialImage, 21, 15, 13, 160, 0);
                            drawClipped(g, levelImage, 23, 22, 11, 175, 0);
                            g.drawString("Touch on Power : to hit birds", 49, 160, 0);
                            g.drawString("birds.", 49, 175, 0);
                            g.drawString("Keys", 12, 205, 0);
                            g.drawString("To control the fairy: ", 58, 205, 0);
                            g.drawString("Tap on the arrow icon. ", 58, 220, 0);

                            break;

                        case 1:

                            g.drawString("NOTE", 25, 120, 0);
                            g.drawString("Avoid hurdles to", 25, 135, 0);
                            g.drawString("save energy.", 25, 150, 0);
                            break;
                    }
                    break;
                case 2:

                    switch (this.step) {
                        case 0:
                            this.tutorialImage = null;
                            this.levelImage = null;
                            System.gc();
                            this.tutorialImage = Image.createImage("/level2/dirtycloud.png");
                            this.levelImage = Image.createImage("/dragostrip.png");
                            drawClipped(g, tutorialImage, 23, 17, 8, 115, 0);
                            drawClipped(g, levelImage, 30, 36, 6, 135, 0);
                            g.drawString("Touch on Power to hit", 44, 120, 0);
                            g.drawString("clouds & demons.", 44, 135, 0);

                            break;
                    }
                    break;
                case 3:

                    switch (step) {

                        case 0:
                            tutorialImage = null;
                            System.gc();
                            tutorialImage = Image.createImage("/level3/lifegain.png");
                            drawClipped(g, tutorialImage, 10, 16, 8, 125, 0);
                            g.drawString("    Touch super natural ", 29, 115, 0);
                            g.drawString("    vital forces to gain ", 29, 130, 0);
                            g.drawString("    one lifeline.", 29, 145, 0);
                            tutorialImage = Image.createImage("/level3/dragon1.png");
                            drawClipped(g, tutorialImage, 35, 49, 0, 180, 0);
                            g.drawString("You must ", 62, 180, 0);
                            g.drawString("fight this ", 62, 195, 0);
                            g.drawString("devil off!", 62, 210, 0);

                            break;
                        case 1:
                            tutorialImage = null;
                            System.gc();
                            tutorialImage = Image.createImage("/level3/dragon1.png");
                            drawClipped(g, tutorialImage, 60, 49, 0, 165, 0);
                            g.drawString("You must ", 62, 165, 0);
                            g.drawString("fight this ", 62, 180, 0);
                            g.drawString("devil off!", 62, 195, 0);
                            break;

                    }

                    break;
            }
        } catch (IOException e) {
        }

        // Frame 2 of the arrow strip marks a previous page above the text at y 95 and frame 0
        // marks a next page at y 260. On level 1, page 0 with maxStep 1, only the lower arrow
        // appears.
        if (step > 0) {
            drawClipped(g, arrowsImage, 14, arrowsImage.getHeight(), getWidth() / 2 - 5, 95, 2);
        }
        if (step < maxStep) {
            drawClipped(g, arrowsImage, 14, arrowsImage.getHeight(), getWidth() / 2 - 5, 260, 0);
        }
        // Anchored bottom-left, so the image's lower-left corner sits at (2, 398), inside the
        // bottom-left touch region that pointerPressed treats as soft key -6.
        g.drawImage(this.skipImage, 2, (this.screenHeight - 2), Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Draws one frame of a horizontal sprite strip. The clip is set to width by height + 2 at (x,
     * y), and the image is shifted left by frame * width so that frame lands in it. For example,
     * frame 2 with width 14 and x 115 draws the strip at x 87, showing its columns 28 to 41. The
     * clip is then reset to the whole canvas so later drawing is not cut off.
     */
    private void drawClipped(Graphics g, Image img, int width, int height, int x, int y, int frame) {
        int clipHeight = height + 2;
        g.setClip(x, y, width, clipHeight);
        g.drawImage(img, x - frame * width, y, 0);
        g.setClip(0, 0, getWidth(), getHeight());
    }

    /**
     * Must run before paint, which uses arrowsImage and skipImage. A load failure is swallowed and
     * leaves that image null.
     */
    public final void showNotify() {
        hidden = false;
        step = 0;
        switch (game.gameData.level) {
            case 1:
                maxStep = 1;
                break;
            case 2:
                maxStep = 0;
                break;
            case 3:
                maxStep = 0;
        }

        try {
            this.background = Image.createImage("/theme.jpg");
            this.arrowsImage = Image.createImage("/arrows.png");
            this.skipImage = Image.createImage("/skip.png");
        } catch (Exception e) {
        }
    }

    /**
     * Marks the canvas hidden so keys are ignored, and frees all images; showNotify reloads the
     * shared ones.
     */
    public final void hideNotify() {
        hidden = true;
        releaseImages();
    }

    /**
     * Every reference is dropped before System.gc() so the images can be collected together.
     */
    private void releaseImages() {

        skipImage = null;
        levelImage = null;
        background = null;
        arrowsImage = null;
        tutorialImage = null;
        System.gc();
    }

    /**
     * Two fixed rectangles act as keys. The one at x 110..135, y 255..270 surrounds the lower
     * arrow drawn at y 260 and pages forward as key -2. The one at x 1..61, y 379..404 lies over
     * the skip image and acts as soft key -6.
     */
    public final void pointerPressed(int x, int y) {

        if (x >= 110 && x <= 135 && y >= 255 && y <= 270) {
            keyPressed(-2);
        }
        if (x > 0 && x <= 61 && (y >= 379 && y <= 404)) {
            keyPressed(-6);
        }
    }

    /**
     * Key -6 or -5 leaves help for the game. Key -2, KEY_NUM8 or code 98 goes to the next page,
     * and -1, KEY_NUM2 or code 116 to the previous one, stopping at maxStep and at 0.
     */
    public final void keyPressed(int keyCode) {
        if (!hidden) {
            switch (keyCode) {
                case -6:
                case -5:
                    if (this.game.gameData.level == 1) {
                        // First level: reset the whole game state and start the game loop
                        GameCanvas canvas = this.game.gameCanvas;
                        canvas.state.falling = true;
                        canvas.state.exiting = false;
                        canvas.state.score = 0;
                        canvas.state.distance = 0;
                        canvas.state.fairyX = 6;
                        canvas.state.fairyY = 34;
                        canvas.state.backgroundX = canvas.getWidth();
                        canvas.state.firing = false;
                        canvas.state.lives = 3;
                        canvas.state.starCount = 0;
                        canvas.state.dragonY = 140;
                        canvas.state.smallBadalXs[0] = 20;
                        canvas.state.smallBadalXs[1] = 120;
                        canvas.state.birdVisible = false;
                        canvas.upReleased = true;
                        canvas.state.birdHit = false;
                        canvas.state.dirtyCloudVisible = false;
                        canvas.state.starVisible = false;
                        canvas.state.starHidden = false;
                        canvas.state.dragoStripVisible = false;
                        canvas.state.dragoStripHit = false;
                        canvas.state.dirtyCloudHit = false;
                        canvas.state.lifeGainVisible = false;
                        canvas.state.lifeGained = false;
                        canvas.state.dragonVisible = false;
                        canvas.state.fireHit = false;
                        canvas.state.fairyHurt = false;
                        canvas.state.levelComplete = false;
                        canvas.state.blastVisible = false;
                        canvas.state.movingUp = false;
                        canvas.state.movingDown = false;
                        canvas.state.dragonHealth = 59;
                        canvas.state.health = 10;
                        canvas.scrollSpeed = 7;
                        canvas.state.ticks = 0;
                        canvas.state.bonusPoints = 0;
                        canvas.state.burstFrame = 0;
                        canvas.tickCounter = 0;
                        canvas.state.level = 1;
                        canvas.loadImages();
                        canvas.resetGame();
                        // The game thread is created only once; on later starts from level 1 the
                        // running thread is reused and only the state above is reset. GameCanvas
                        // must implement Runnable for this call.
                        if (canvas.gameThread == null) {
                            canvas.gameThread = new Thread(canvas);
                            canvas.gameThread.start();
                        }
                    } else {
                        // Later levels keep the existing game state: the help images are freed and
                        // only resetGame runs before switching.
                        releaseImages();
                        this.game.gameCanvas.resetGame();
                    }
                    // Both branches end by showing the game canvas, so the platform hides this
                    // canvas and hideNotify frees its images.
                    this.game.display.setCurrent(this.game.gameCanvas);
                    break;
                case -2:
                case KEY_NUM8:
                case 98:
                    if (step < maxStep) {
                        ++step;
                    }
                    break;
                case -1:
                case KEY_NUM2:
                case 116:
                    if (step > 0) {
                        --step;
                    }
                    break;
                default:
                    break;
            }
        }
        // Runs even while hidden or when the key changed nothing.
        repaint();
    }

}
