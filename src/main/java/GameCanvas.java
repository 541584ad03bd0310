/*
 * Runs a three-level side-scrolling flying game on a full-screen canvas. A worker thread created
 * by start() advances the shared GameState about every 120 ms: it spawns enemies, stars and
 * pickups on tick multiples, moves the fairy and the scroll position, and detects the end of a
 * level. paint() draws each frame, and it also moves enemies, stars, fire and the dragon and tests
 * their collisions, so those speeds are per painted frame. Key and touch handlers only set flags
 * that the thread reads on its next tick. pause() and endGame() raise exiting and suspendPending;
 * the thread then saves, refreshes the menu and waits until showNotify() wakes it.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds images, animation frame counters and a few input flags; all other game data lives in the
 * GameState that both the event thread and the game thread read and write. Implements Runnable for
 * the game loop and CommandListener so the CANCEL command reaches the same pause path as the
 * on-screen pause icon.
 */
public final class GameCanvas extends FullCanvas
        implements Runnable, CommandListener {

    /**
     * Owning MIDlet, used for sounds, menu refresh and switching to the info window or the
     * transition canvas.
     */
    private LonelyFairy midlet;
    /**
     * Source for the spawn heights returned by randomHeight() and randomLowHeight().
     */
    private Random random;
    /**
     * The level 2 background is drawn so that its bottom edge sits on this y, which is 400.
     */
    private int groundY;

    /**
     * Shared with the rest of the MIDlet; it is saved by the game thread when a suspend is
     * pending.
     */
    GameState state;
    /**
     * run() keeps looping only while the executing thread is the one stored here, and start()
     * creates a thread only when this is null.
     */
    Thread gameThread;
    /**
     * Set by pause() or endGame() only when exiting was not already set, so the game thread saves
     * and refreshes the menu once per suspend and then clears it.
     */
    private boolean suspendPending = false;

    /**
     * These two hold a command that the superclass refused in addCommand(), split by command type;
     * removeCommand() clears the matching field.
     */
    private Command softCommand;
    private Command backCommand;
    /**
     * Both commands have empty labels. pauseCommand is the CANCEL command that commandAction()
     * turns into the pause key code.
     */
    private Command okCommand = new Command("", Command.OK, 2);
    private Command pauseCommand = new Command("", Command.CANCEL, 1);

    /**
     * Each image is loaded lazily by loadImages(), start() or the game loop, and null means not
     * loaded. unloadImages() clears every image field except level1Background, upImage, downImage,
     * powerImage and lifeImage.
     */
    private Image backgroundImage = null;
    private Image lampImage = null;
    private Image badalImage = null;
    private Image cloudImage = null;
    private Image level1Background = null;
    private Image fairyImage = null;
    private Image fairyStarImage = null;
    private Image blastImage = null;
    private Image birdImage = null;
    private Image smallBadalImage = null;
    /**
     * The four frames of the star pickup; drawStars() shows one per paint, in a cycle.
     */
    private Image[] starImages = new Image[4];
    private Image panelImage = null;
    private Image barImage = null;
    private Image logoImage = null;
    private Image branchImage = null;
    private Image bird1Image = null;
    private Image houseImage = null;
    private Image dragonImage = null;
    private Image themeImage = null;
    private Image fireImage = null;
    private Image boatImage = null;
    private Image upImage = null;
    private Image downImage = null;
    private Image powerImage = null;

    /**
     * World x positions of level 1 clouds, paired by index with badalYs. The screen x is the world
     * x minus scrollX, and a cloud is drawn only while that value is between -38 and 240.
     */
    private int[] badalXs = new int[]{0, 27, 57, 100, 137, 179, 218, 259, 302, 344, 382, 417, 450, 501, 542, 589, 625, 661, 705, 743, 789, 832, 869, 910, 945, 990, 1026, 1064, 1101, 1139, 1186, 1229, 1271, 1317, 1359, 1403, 1442, 1502, 1553, 1608, 1654, 1714, 1764, 1805, 1850};
    private byte[] badalYs = new byte[]{112, 106, 102, 106, 102, 112, 108, 101, 105, 104, 112, 109, 104, 107, 103, 112, 107, 101, 105, 103, 112, 106, 102, 106, 103, 112, 107, 102, 106, 103, 112, 107, 101, 105, 105, 112, 105, 106, 103, 112, 105, 106, 106, 112, 106};
    /**
     * Level 3 house positions, paired by index. Houses are drawn at houseYs plus 10.
     */
    private int[] houseXs = new int[]{90, 330, 550, 750, 100, 1150, 1380, 1550, 1800};
    private byte[] houseYs = new byte[]{49, 48, 48, 50, 50, 52, 51, 51, 52};
    /**
     * Each of these three tables has nine entries and shares its index with yOffsets. Branches and
     * boats belong to level 2, trees to level 3.
     */
    private int[] branchXs = new int[]{109, 303, 499, 718, 918, 1120, 1321, 1517, 1726};
    private int[] boatXs = new int[]{79, 273, 469, 688, 888, 1090, 1291, 1487, 1696};
    private int[] treeXs = new int[]{119, 313, 509, 728, 928, 1130, 1331, 1527, 1736};

    /**
     * Base y per index for scenery. Boats add 220, branches add 160 and trees add 150.
     */
    private int[] yOffsets = new int[]{59, 62, 60, 60, 59, 60, 61, 61, 60};
    private int[] checkpointXs = new int[]{150, 350, 650, 850, 1050, 1350};
    private int[] slotYs = new int[]{304, 304, 304, 304, 304, 304};

    /**
     * Base y of the small top clouds; the copies in drawTopClouds() add 5 or 15 to it.
     */
    private byte cloudY;
    /**
     * Top-left of the two-frame explosion sprite. It is set where a bird, strip, cloud or the
     * dragon is destroyed and is drawn by paint() while blastVisible is set.
     */
    private byte blastX;
    private byte blastY;
    /**
     * Position of the star sprite, used both for the fairy's shot in drawFairy() and for the burst
     * drawn by drawFairyBurst(). paint() recomputes it from the fairy each time a burst frame is
     * drawn.
     */
    private int burstX;
    private int burstY;

    /**
     * Per-sprite animation frame indices, advanced once per paint by the drawing methods.
     */
    byte dragonFrame;
    byte fireFrame;
    byte birdFrame;
    byte bird1Frame;
    byte blastFrame;
    byte starFrame;
    /**
     * Pixels per painted frame that birds, stars, clouds and the life pickup move left. start()
     * sets it per level, and some enemies add an offset to it.
     */
    byte scrollSpeed;
    /**
     * Counts 1 to 5 while the fairy is hurt. The fairy is drawn only on odd counts, which makes it
     * blink.
     */
    byte tickCounter;
    /**
     * Direction of the dragon's up-and-down patrol while its fireball is still far from the left
     * edge.
     */
    private boolean dragonRising;

    /**
     * False while the up key or up touch area is held. While it is false the fairy climbs
     * steadily; after release it coasts at most four short steps and then falls.
     */
    boolean upReleased;
    /**
     * While true, key presses are ignored and the game loop suspends.
     */
    private boolean hidden;

    private Image pauseImage = null;
    private Image dragoStripImage = null;
    private Image lifeGainImage = null;
    private Image lifeImage = null;

    byte dragoStripFrame = 0;
    byte cloudFrame = 0;
    byte lifeGainFrame = 0;

    /**
     * Suspends play. The guard keeps a second call from requesting another save while the first is
     * pending. Images are dropped and the high score is updated at once on the caller's thread;
     * the save itself happens on the game thread in run().
     */
    public final void pause() {
        if (!state.exiting) {
            suspendPending = true;
            state.exiting = true;
        }
        unloadImages();
        updateHighScore();
    }

    /**
     * Draws one frame of a horizontal sprite strip. The clip is set to a frameW by frameH+2 box at
     * (x, y), and the whole strip is shifted left by frame*frameW so only that frame shows. For
     * example, with frameW 30, frame 2 and x 10, the strip is drawn at -50 and strip pixels 60 to
     * 89 appear. Afterwards the clip is restored to the full canvas.
     */
    private void drawSpriteFrame(Graphics g, Image img,
            int frameW, int frameH, int x, int y, int frame) {
        g.setClip(x, y, frameW, frameH + 2);
        g.drawImage(img, x - (frame * frameW), y, 0);
        g.setClip(0, 0, getWidth(), getHeight());
    }

    /**
     * Works like pause() but also clears gameInProgress; the game thread is the caller when a
     * game-over screen has run its course.
     */
    public final void endGame() {
        if (!state.exiting) {
            state.gameInProgress = false;
            suspendPending = true;
            state.exiting = true;
        }
        unloadImages();
        updateHighScore();
    }

    /**
     * Resumes or begins play. It clears exiting and sets falling, so the fairy drops until up is
     * pressed.
     */
    public final void start() {
        state.exiting = false;
        upReleased = true;
        state.falling = true;
        // On an end-of-level message only the theme backdrop is drawn, so only that image is
        // needed; otherwise every image is dropped and the current level's set is loaded.
        if (state.levelComplete) {
            try {
                if (themeImage == null) {
                    themeImage = Image.createImage("/theme.jpg");
                }
            } catch (Exception e) {
            }
        } else {
            unloadImages();
            loadImages();
        }
        // Level 1 uses 7 and levels 2 and 3 use 10. Any other level keeps the previous speed,
        // which resetGame() sets to 8.
        switch (state.level) {
            case 1:
                scrollSpeed = 7;
                break;
            case 2:
            case 3:
                scrollSpeed = 10;
                break;
        }
        // The game thread is created once; later resumes reuse it, and it is woken through
        // showNotify().
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    /**
     * Sets the initial frame counters and the constructor fixes groundY at 400 and cloudY at 48.
     * It registers itself as the listener through the overridden methods, so a refused command is
     * kept in softCommand or backCommand instead of throwing.
     */
    public GameCanvas(LonelyFairy midlet, GameState state) {
        this.midlet = midlet;
        this.state = state;
        random = new Random();
        groundY = 400;
        cloudY = 48;
        dragonFrame = 0;
        fireFrame = 0;
        birdFrame = 0;
        bird1Frame = 0;
        dragoStripFrame = 0;
        cloudFrame = 0;
        lifeGainFrame = 0;
        blastFrame = 0;
        starFrame = 0;
        // Starting at 1 means the first hurt frame is an odd one, so the fairy is visible when
        // blinking starts.
        tickCounter = 1;
        setCommandListener(this);
        addCommand(okCommand);
        addCommand(pauseCommand);
        LonelyFairy.keepLightsOn();
    }

    /**
     * Puts the current level back to its start: fairy position, scroll and background offsets, all
     * visibility flags and the end-screen flags. Score, lives and health are not touched here. It
     * ends by reloading the level's images.
     */
    public final void resetGame() {
        state.messageTicks = 0;
        state.fairyX = 6;
        // A y of 34 is within the ceiling value of 35 used by the climb and fall checks, so the
        // fairy starts at the top of the play area.
        state.fairyY = 34;
        state.starX = 140;
        state.backgroundX = 0;
        state.fairyFrame = 1;
        state.scrollX = 0;
        state.ticks = 0;
        scrollSpeed = 8;
        state.distance = 1;
        state.burstFrame = 0;
        tickCounter = 1;
        // Start x of the two small top clouds that drawTopClouds() scrolls and wraps.
        state.smallBadalXs[0] = 20;
        state.smallBadalXs[1] = 120;
        state.pickups = 55;
        state.dirtyCloudX = 130;
        // 59 fits inside the 60-pixel-wide health outline drawn over the dragon. Each hit removes
        // 3, so the twentieth hit takes it to -1.
        state.dragonHealth = 59;
        state.dragoStripHit = false;
        state.dragoStripVisible = false;
        upReleased = true;
        state.lifeGainVisible = false;
        state.dragonVisible = false;
        state.fireVisible = false;
        state.dragonDefeated = false;
        state.bird1Visible = false;
        state.birdVisible = false;
        state.dirtyCloudVisible = false;
        state.starVisible = false;
        state.blastVisible = false;
        state.gameOver = false;
        state.levelComplete = false;
        state.gameWon = false;
        state.tryAgain = false;
        unloadImages();
        loadImages();
    }

    /**
     * Each image is created only when its field is null, so repeated calls fill only the gaps. The
     * common images are loaded first, then the set for state.level.
     */
    public final void loadImages() {
        try {
            // An exception here stops the remaining common images, but the level-specific block
            // below still runs. An exception in the level block ends that level's remaining loads.
            try {
                if (pauseImage == null) {
                    pauseImage = Image.createImage("/pause.png");
                }
                for (int i = 0; i < 4; ++i) {
                    if (starImages[i] == null) {
                        starImages[i] = Image.createImage(
                                "/star/" + (i + 1) + ".png");
                    }
                }
                if (fairyImage == null) {
                    fairyImage = Image.createImage("/fairy.png");
                }
                if (fairyStarImage == null) {
                    fairyStarImage = Image.createImage("/fairy-star.png");
                }
                if (blastImage == null) {
                    blastImage = Image.createImage("/blast.png");
                }
                if (smallBadalImage == null) {
                    smallBadalImage = Image.createImage("/small-badal.png");
                }
                if (birdImage == null) {
                    birdImage = Image.createImage("/bird2.png");
                }
                if (panelImage == null) {
                    panelImage = Image.createImage("/panel.png");
                }
                if (barImage == null) {
                    barImage = Image.createImage("/bar.png");
                }
                if (logoImage == null) {
                    logoImage = Image.createImage("/logo.png");
                }
                if (lifeImage == null) {
                    lifeImage = Image.createImage("/life.png");
                }
                if (upImage == null) {
                    upImage = Image.createImage("/up.png");
                }
                if (downImage == null) {
                    downImage = Image.createImage("/down.png");
                }
                if (powerImage == null) {
                    powerImage = Image.createImage("/power.png");
                }
            } catch (Exception e) {
            }
            // Level 3 stores its tree image in lampImage, which paint() draws for trees. Both
            // levels 2 and 3 use the dirty cloud and the strip sprite.
            switch (state.level) {
                case 1:
                    if (lampImage == null) {
                        lampImage = Image.createImage("/level1/lamp.png");
                    }
                    if (badalImage == null) {
                        badalImage = Image.createImage("/badal1.png");
                    }
                    if (bird1Image == null) {
                        bird1Image = Image.createImage("/level2/bird1.png");
                    }
                    break;
                case 2:
                    if (cloudImage == null) {
                        cloudImage = Image.createImage("/level2/dirtycloud.png");
                    }
                    if (backgroundImage == null) {
                        backgroundImage = Image.createImage("/level2/level2-.jpg");
                    }
                    if (boatImage == null) {
                        boatImage = Image.createImage("/level2/boat.png");
                    }
                    if (branchImage == null) {
                        branchImage = Image.createImage("/level2/branch-in-water.png");
                    }
                    if (dragoStripImage == null) {
                        dragoStripImage = Image.createImage("/dragostrip.png");
                    }
                    break;
                case 3:
                    if (dragoStripImage == null) {
                        dragoStripImage = Image.createImage("/dragostrip.png");
                    }
                    if (lampImage == null) {
                        lampImage = Image.createImage("/level3/tree.png");
                    }
                    if (backgroundImage == null) {
                        backgroundImage = Image.createImage("/level3/level3-.jpg");
                    }
                    if (houseImage == null) {
                        houseImage = Image.createImage("/level3/house.png");
                    }
                    if (cloudImage == null) {
                        cloudImage = Image.createImage("/level2/dirtycloud.png");
                    }
                    if (lifeGainImage == null) {
                        lifeGainImage = Image.createImage("/level3/lifegain.png");
                    }
                    // The dragon and fire images are needed only when resuming during the fight.
                    // Otherwise the game loop loads them when the dragon appears.
                    if (state.dragonVisible) {
                        if (dragonImage == null) {
                            dragonImage = Image.createImage("/level3/dragon1.png");
                        }
                        if (fireImage == null) {
                            fireImage = Image.createImage("/level3/fire.png");
                        }
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Nulls the image references so they can be collected, then requests a collection.
     * level1Background and the up, down, power and life icons are not cleared here.
     */
    public final void unloadImages() {
        pauseImage = null;
        backgroundImage = null;
        cloudImage = null;
        lampImage = null;
        badalImage = null;
        for (int i = 0; i < 4; ++i) {
            starImages[i] = null;
        }
        fairyImage = null;
        fairyStarImage = null;
        blastImage = null;
        panelImage = null;
        barImage = null;
        logoImage = null;
        boatImage = null;
        branchImage = null;
        dragonImage = null;
        birdImage = null;
        bird1Image = null;
        dragoStripImage = null;
        smallBadalImage = null;
        houseImage = null;
        fireImage = null;
        themeImage = null;
        lifeGainImage = null;
        System.gc();
    }

    /**
     * Routes the pause command through keyPressed() so it follows the same checks as the pause key
     * and the pause touch area.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == pauseCommand) {
            keyPressed(-7);
        }
    }

    /**
     * Removal errors from the superclass are ignored, and any command remembered after a refused
     * add is forgotten.
     */
    public final void removeCommand(Command c) {
        try {
            super.removeCommand(c);
        } catch (Exception e) {
        }
        if (c == softCommand) {
            softCommand = null;
        } else if (c == backCommand) {
            backCommand = null;
        }
    }

    /**
     * If the superclass refuses the command, it is remembered instead: BACK, CANCEL and EXIT types
     * go to backCommand, and all other types go to softCommand. No exception reaches the caller.
     */
    public final void addCommand(Command c) {
        try {
            super.addCommand(c);
            return;
        } catch (Exception e) {
            int n = c.getCommandType();
            if (n == Command.BACK || n == Command.CANCEL || n == Command.EXIT) {
                backCommand = c;
            } else {
                softCommand = c;
            }
            return;
        }
    }

    /**
     * A failure to register the listener is ignored.
     */
    public final void setCommandListener(CommandListener l) {
        try {
            super.setCommandListener(l);
        } catch (Exception e) {
        }
    }

    /**
     * Each touch box maps to the key code that keyPressed() handles, and each box lines up with an
     * icon drawn at a fixed place: fire over the power icon at (26,350), up at (198,300), down at
     * (198,350) and pause over the pause icon at (110,380). The boxes do not overlap, so one touch
     * triggers at most one action.
     */
    public final void pointerPressed(int x, int y) {
        if (x >= 30 && x <= 70 && y >= 350 && y <= 390) {
            keyPressed(-5);
        }
        if (x >= 200 && x <= 240 && y >= 304 && y <= 337) {
            keyPressed(-1);
        }
        if (x >= 200 && x <= 240 && y >= 351 && y <= 390) {
            keyPressed(-2);
        }
        if (x >= 108 && x <= 161 && y >= 380 && y <= 400) {
            keyPressed(-7);
        }
    }

    /**
     * Only sets flags in the state; the game thread and paint() act on them. Each action has
     * several key codes that share a case.
     */
    public final void keyPressed(int keyCode) {
        if (hidden) {
            return;
        }
        // The pause code suspends only during play, not while an end message is shown. It then
        // falls through the switch with no further effect.
        if (!state.gameOver && !state.levelComplete && !state.gameWon && keyCode == -7) {
            pause();
        }
        switch (keyCode) {
            // Starts a shot. drawFairy() then runs the three-frame projectile and clears firing.
            case -5:
            case 103:
            case Canvas.KEY_NUM5:
                state.firing = true;
                state.fairyFrame = 0;
                break;
            case 102:
            case -3:
            case Canvas.KEY_NUM4:
                break;
            // Moving down also sets falling and cancels any climb.
            case -2:
            case 98:
            case Canvas.KEY_NUM8:
                state.movingDown = true;
                state.falling = true;
                state.movingUp = false;
                break;
            // A held up key climbs: upSteps restarts at 0 and upReleased goes false, so the game
            // loop raises the fairy 5 pixels per tick until it is released or reaches the ceiling.
            case -1:
            case Canvas.KEY_NUM2:
            case 116:
                state.movingUp = true;
                state.upSteps = 0;
                state.movingDown = false;
                upReleased = false;
                if (state.falling) {
                    state.falling = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the up and down boxes send a release. Firing and pause act on the press alone.
     */
    public final void pointerReleased(int x, int y) {
        if (x >= 200 && x <= 240 && y >= 304 && y <= 337) {
            keyReleased(-1);
        }
        if (x >= 200 && x <= 240 && y >= 351 && y <= 390) {
            keyReleased(-2);
        }
    }

    /**
     * Releasing down stops the extra descent, though falling stays set. Releasing up switches the
     * climb to its short coast.
     */
    public final void keyReleased(int keyCode) {
        switch (keyCode) {
            case -2:
            case 98:
            case Canvas.KEY_NUM8:
                state.movingDown = false;
                break;
            case 116:
            case Canvas.KEY_NUM2:
            case -1:
                upReleased = true;
                break;
        }
    }

    /**
     * Drops the level 1 background while the canvas is hidden. The hidden flag also makes the game
     * loop suspend and keyPressed() ignore keys.
     */
    public final void hideNotify() {
        hidden = true;
        level1Background = null;
    }

    /**
     * Reloads the level 1 background and wakes the game thread if it is waiting on this canvas
     * after a suspend. If the thread is in a timed wait instead, the notify only cuts that sleep
     * short.
     */
    public final void showNotify() {
        hidden = false;
        try {
            if (level1Background == null) {
                level1Background = Image.createImage("/level1/level1.jpg");
            }
        } catch (Exception e) {
        }
        try {
            synchronized (this) {
                notify();
                return;
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Raises highScore to score when score is higher; an equal score leaves it as it is.
     */
    private void updateHighScore() {
        if (state.score > state.highScore) {
            state.highScore = state.score;
        }
    }

    /**
     * The game loop. Each pass of the inner loop handles one of three cases: suspend, a play tick
     * with a 120 ms sleep, or a message tick with an 80 ms sleep. Every pass ends with a repaint
     * request.
     */
    public final void run() {
        Thread currentThread = Thread.currentThread();
        while (currentThread == gameThread) {
            while (true) {
                // On suspend, a pending save sets gameInProgress to false after a win or loss and
                // true otherwise, saves the state and refreshes the menu. The thread then blocks
                // in wait() until notified.
                if (state.exiting || hidden) {
                    if (suspendPending) {
                        if (state.gameWon || state.gameOver) {
                            state.gameInProgress = false;
                        } else {
                            state.gameInProgress = true;
                        }
                        state.saveGame();
                        midlet.refreshMenu();
                        suspendPending = false;
                        try {
                            synchronized (this) {
                                wait();
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Leaving the inner loop hands control back to the outer loop, which checks
                    // again that this thread is still gameThread.
                    break;
                }
                if (!state.gameOver && !state.levelComplete && !state.gameWon) {
                    // A lost life, flagged at the end of the try-again message, costs one life.
                    // For example, with 0 lives left, lives becomes -1 and the game-over screen
                    // starts with its sound and theme image.
                    if (state.lifeLost) {
                        if (state.lives >= 0) {
                            state.lifeLost = false;
                            state.lives--;
                        }
                        if (state.lives < 0) {
                            state.gameOver = true;
                            midlet.playSound(1);
                            unloadImages();
                            try {
                                if (themeImage == null) {
                                    themeImage = Image.createImage("/theme.jpg");
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    // The world advances only while neither the try-again message nor a pending
                    // life loss is in progress.
                    if (!state.tryAgain && !state.lifeLost) {
                        state.ticks++;
                        if (!state.dragonDefeated) {
                            // Reaching the ceiling of 35 after the up key is released turns the
                            // climb into a fall.
                            if (state.fairyY <= 35 && !state.falling && upReleased) {
                                state.falling = true;
                                state.movingUp = false;
                            }
                            // A fall moves 8 pixels per tick. From y 34 it takes 34 ticks to reach
                            // 306, and landing at 300 or below the screen starts the burst while
                            // health remains.
                            if (state.falling) {
                                if (state.fairyY < 300) {
                                    state.fairyY += 8;
                                } else if (state.health > 0 && state.fairyY >= 300) {
                                    state.bursting = true;
                                }
                            }
                        }
                        // Running out of health also starts the burst. paint() draws it and then
                        // raises tryAgain.
                        if (state.health <= 0 && !state.bursting) {
                            state.bursting = true;
                        }
                        // Spawning is driven by tick multiples, and each spawn runs only while
                        // that object is not already on screen. New objects enter at the right
                        // edge, or further right when another enemy is already near it, so the two
                        // do not overlap. Heights come from randomHeight(), which gives 50 to 204.
                        switch (state.level) {
                            case 1:
                                if (state.ticks % 18 == 0 && !state.birdVisible) {
                                    state.birdVisible = true;
                                    state.birdHit = false;
                                    // For example, if bird1 is at x 160 when the bird spawns, the
                                    // bird starts 30 pixels beyond the right edge.
                                    if (state.bird1X > 150) {
                                        state.birdX = getWidth() + 30;
                                    } else {
                                        state.birdX = getWidth();
                                    }
                                    state.birdY = randomHeight();
                                }
                                if (state.ticks % 75 == 0 && !state.starVisible) {
                                    state.starVisible = true;
                                    state.starHidden = false;
                                    state.starX = getWidth();
                                    state.starY = randomHeight();
                                }
                                if (state.ticks % 20 == 0 && !state.bird1Visible) {
                                    state.bird1Visible = true;
                                    state.bird1Hit = false;
                                    if (state.birdX > 150) {
                                        state.bird1X = getWidth() + 30;
                                    } else {
                                        state.bird1X = getWidth();
                                    }
                                    state.bird1Y = randomHeight();
                                }
                                break;
                            case 2:
                                // On level 2, birds spawn every 8 ticks but not while a dirty
                                // cloud is on screen. Strips spawn every 18 ticks and stars every
                                // 75.
                                if (state.ticks % 8 == 0 && !state.birdVisible && !state.dirtyCloudVisible) {
                                    state.birdVisible = true;
                                    state.birdHit = false;
                                    if (state.dragoStripX > 135) {
                                        state.birdX = getWidth() + 40;
                                    } else {
                                        state.birdX = getWidth();
                                    }
                                    state.birdY = randomHeight();
                                }
                                if (state.ticks % 18 == 0 && !state.dragoStripVisible) {
                                    state.dragoStripVisible = true;
                                    state.dragoStripHit = false;
                                    if (state.birdX > 135) {
                                        state.dragoStripX = getWidth() + 50;
                                    } else {
                                        state.dragoStripX = getWidth();
                                    }
                                    state.dragoStripY = randomHeight();
                                }
                                if (state.ticks % 75 == 0 && !state.starVisible) {
                                    state.starVisible = true;
                                    state.starHidden = false;
                                    state.starX = getWidth();
                                    state.starY = randomHeight();
                                }
                                // Dirty clouds start 180 pixels beyond the right edge.
                                // randomLowHeight() gives 50 to 114, and heights over 60 are
                                // lowered by 20, so 100 becomes 80.
                                if (state.ticks % 40 == 0 && !state.dirtyCloudVisible) {
                                    state.dirtyCloudVisible = true;
                                    state.dirtyCloudHit = false;
                                    state.dirtyCloudX = getWidth() + 180;
                                    state.dirtyCloudY = randomLowHeight();
                                    if (state.dirtyCloudY < 20) {
                                        state.dirtyCloudY += 15;
                                    }
                                    if (state.dirtyCloudY > 60) {
                                        state.dirtyCloudY -= 20;
                                    }
                                }
                                break;
                            case 3:
                                // Level 3 stops spawning once the dragon appears or the scroll
                                // passes 1800, which leaves the screen to the fight.
                                if (!state.dragonVisible && state.scrollX < 1800) {
                                    if (state.ticks % 23 == 0 && !state.birdVisible) {
                                        state.birdVisible = true;
                                        state.birdHit = false;
                                        if (state.dragoStripX > 125 && state.dragoStripVisible) {
                                            state.birdX = getWidth() + 60;
                                        } else {
                                            state.birdX = getWidth();
                                        }
                                        state.birdY = randomHeight();
                                    }
                                    if (state.ticks % 8 == 0 && !state.dragoStripVisible) {
                                        state.dragoStripVisible = true;
                                        state.dragoStripHit = false;
                                        if (state.birdX > 130 && state.birdVisible) {
                                            state.dragoStripX = getWidth() + 55;
                                        } else {
                                            state.dragoStripX = getWidth();
                                        }
                                        state.dragoStripY = randomHeight();
                                    }
                                    if (state.ticks % 40 == 0 && !state.starVisible) {
                                        state.starVisible = true;
                                        state.starHidden = false;
                                        state.starX = getWidth();
                                        state.starY = randomHeight();
                                    }
                                    if (state.ticks % 28 == 0 && !state.dirtyCloudVisible) {
                                        state.dirtyCloudVisible = true;
                                        state.dirtyCloudHit = false;
                                        state.dirtyCloudX = getWidth() + 120;
                                        state.dirtyCloudY = randomLowHeight();
                                        if (state.dirtyCloudY < 20) {
                                            state.dirtyCloudY += 30;
                                        }
                                    }
                                }
                                break;
                        }
                        // After release, the coast lifts 4 pixels for each of up to four ticks
                        // while above the ceiling, then switches to falling and clears upSteps.
                        // Without the release, the climb is 5 pixels per tick down to the ceiling.
                        if (state.movingUp && upReleased) {
                            if (state.upSteps < 4 && state.fairyY > 35) {
                                state.fairyY -= 4;
                                state.upSteps++;
                            } else {
                                state.movingUp = false;
                                state.falling = true;
                                state.upSteps = 0;
                            }
                        } else if (state.movingUp && !upReleased && state.fairyY > 35) {
                            state.fairyY -= 5;
                        }
                        // Holding down adds 7 pixels per tick on top of any fall. Passing y 300
                        // starts the burst.
                        if (state.movingDown) {
                            state.fairyY += 7;
                            if (state.fairyY > 300 && !state.bursting) {
                                state.bursting = true;
                            }
                        }
                        // Levels 1 and 2 scroll 4 world pixels per tick. distance grows by 2 every
                        // 16 pixels, which is every fourth tick. The background offset steps by 5
                        // and returns to 0 after reaching -240, since the two copies drawn 240
                        // apart tile the screen.
                        switch (state.level) {
                            case 1:
                            case 2:
                                if (state.scrollX <= 1850) {
                                    state.scrollX += 4;
                                    if (state.scrollX % 16 == 0) {
                                        state.distance = state.distance + 2;
                                    }
                                    switch (state.level) {
                                        case 1:
                                            if (state.backgroundX <= -238) {
                                                state.backgroundX = 0;
                                            } else {
                                                state.backgroundX = state.backgroundX - 5;
                                            }
                                            break;
                                        case 2:
                                            if (state.backgroundX <= -238) {
                                                state.backgroundX = 0;
                                            } else {
                                                state.backgroundX = state.backgroundX - 5;
                                            }
                                            break;
                                    }
                                } else {
                                    // Once scrollX passes 1850, which first happens at 1852 after
                                    // 463 ticks, the level is complete. All images are dropped
                                    // except the theme, which the message screen needs.
                                    state.levelComplete = true;
                                    midlet.playSound(0);
                                    unloadImages();
                                    themeImage = null;
                                    System.gc();
                                    try {
                                        if (themeImage == null) {
                                            themeImage = Image.createImage("/theme.jpg");
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                                break;
                            case 3:
                                // Level 3 scrolls the same way but stops at the dragon. When
                                // scrollX is exactly 900 the extra-life pickup appears once; 900
                                // is a multiple of 4, so the scroll lands on it.
                                if (state.scrollX <= 1800 && !state.dragonVisible) {
                                    state.scrollX += 4;
                                    if (state.scrollX % 16 == 0) {
                                        state.distance = state.distance + 2;
                                    }
                                    if (state.backgroundX <= -238) {
                                        state.backgroundX = 0;
                                    } else {
                                        state.backgroundX = state.backgroundX - 5;
                                    }
                                    if (state.scrollX == 900 && !state.lifeGainVisible) {
                                        state.lifeGainVisible = true;
                                        state.lifeGainX = getWidth();
                                        state.lifeGainY = randomHeight();
                                        if (state.lifeGainY < 30) {
                                            state.lifeGainY += 20;
                                        }
                                    }
                                } else if (!state.dragonVisible && !state.dragonDefeated) {
                                    try {
                                        if (dragonImage == null) {
                                            dragonImage = Image.createImage("/level3/dragon1.png");
                                        }
                                        if (fireImage == null) {
                                            fireImage = Image.createImage("/level3/fire.png");
                                        }
                                    } catch (Exception e) {
                                    }
                                    System.gc();
                                    state.dragonVisible = true;
                                    state.dragonX = 240;
                                    state.dragonY = 40;
                                } else if (state.dragonDefeated) {
                                    if (state.fairyX > 75) {
                                        unloadImages();
                                        state.gameWon = true;
                                        midlet.playSound(2);
                                        themeImage = null;
                                        System.gc();
                                        try {
                                            if (themeImage == null) {
                                                themeImage = Image.createImage("/theme.jpg");
                                            }
                                        } catch (Exception e) {
                                        }
                                        // Clearing levelComplete keeps the message branch below
                                        // from advancing the level after a win.
                                        state.levelComplete = false;
                                    } else if (state.fairyX <= 75) {
                                        state.fairyX += 2;
                                    }
                                }
                                break;
                        }
                        try {
                            synchronized (this) {
                                wait(120L);
                            }
                        } catch (Exception e) {
                        }
                    } else if (state.tryAgain) {
                        try {
                            synchronized (this) {
                                wait(80L);
                            }
                        } catch (Exception e) {
                        }
                        if (state.messageTicks <= 15) {
                            repaint();
                            state.messageTicks++;
                        } else {
                            state.tryAgain = false;
                            state.bursting = false;
                            state.lifeLost = true;
                            state.fairyY = 34;
                            state.fairyX = 6;
                            if (state.lives >= 0) {
                                state.health = 10;
                            }
                            state.messageTicks = 0;
                        }
                    }
                } else if (state.levelComplete || state.gameOver || state.gameWon) {
                    try {
                        synchronized (this) {
                            wait(80L);
                        }
                    } catch (Exception e) {
                    }
                    repaint();
                    if (state.messageTicks <= 20) {
                        repaint();
                        state.messageTicks++;
                    } else {
                        if (state.gameOver) {
                            endGame();
                        } else if (state.gameWon) {
                            midlet.infoWindow.setTitle("End");
                            midlet.infoWindow.skipRequested = true;
                            midlet.infoWindow.wrapText(midlet.gameText.lookup("End"));
                            midlet.infoWindow.removeCommand(midlet.okCommand);
                            midlet.infoWindow.addCommand(midlet.skipCommand);
                            midlet.display.setCurrent(midlet.infoWindow);
                        }
                        // The level number rises here and images are dropped. The next level's
                        // images are loaded when start() runs again.
                        if (state.levelComplete && state.level != 3) {
                            state.level++;
                            state.levelComplete = false;
                            state.messageTicks = 0;
                            unloadImages();
                            midlet.display.setCurrent(midlet.transitionCanvas);
                        }
                        state.messageTicks = 0;
                    }
                }
                repaint();
            }
        }
    }

    /**
     * A value from 0 to 204; results under 50 are raised by 65. For example, 12 becomes 77, so
     * every result lies between 50 and 204.
     */
    private int randomHeight() {
        int n = Math.abs(random.nextInt() % 205);
        if (n >= 50) {
            return n;
        }
        return n + 65;
    }

    /**
     * A value from 0 to 64; results under 50 are raised by 65. For example, 30 becomes 95, so
     * every result lies between 50 and 114.
     */
    private int randomLowHeight() {
        int n = Math.abs(random.nextInt() % 65);
        if (n >= 50) {
            return n;
        }
        return n + 65;
    }

    /**
     * Draws the frame for the current level and also advances every sprite that moves per paint.
     * The whole body sits in a try block, so any exception, such as drawing an image that is not
     * loaded, silently ends the frame.
     */
    public final void paint(Graphics g) {
        try {
            LonelyFairy.keepLightsOn();
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            // End screens show only the message and skip the HUD.
            if (state.gameOver || state.levelComplete || state.gameWon) {
                drawMessage(g);
                return;
            }
            switch (state.level) {
                case 1:
                    // Scenery tables are in world coordinates. The screen x is the table value
                    // minus scrollX, and an item is culled once it is fully off either side of the
                    // 240-pixel-wide view.
                    for (int i = 0; i < badalXs.length; ++i) {
                        if (badalXs[i] - state.scrollX >= -38 && badalXs[i] - state.scrollX <= 240) {
                            g.drawImage(badalImage, badalXs[i] - state.scrollX, badalYs[i], 0);
                        }
                    }
                    drawBackground(g);
                    drawTopClouds(g);
                    // While the try-again message shows, stars and enemies are neither drawn nor
                    // moved.
                    if (!state.tryAgain) {
                        if (state.starVisible) {
                            drawStars(g);
                        }
                        drawEnemies(g);
                        break;
                    }
                    break;
                case 2:
                    drawBackground(g);
                    for (int i = 0; i < boatXs.length; ++i) {
                        if (boatXs[i] - state.scrollX >= -boatImage.getWidth() && boatXs[i] - state.scrollX <= 240) {
                            g.drawImage(boatImage, boatXs[i] - state.scrollX, yOffsets[i] + 220, 0);
                        }
                    }
                    for (int i = 0; i < branchXs.length; ++i) {
                        if (branchXs[i] - state.scrollX >= -branchImage.getWidth() && branchXs[i] - state.scrollX <= 240) {
                            g.drawImage(branchImage, branchXs[i] - state.scrollX + 10, yOffsets[i] + 160, 0);
                        }
                    }
                    drawTopClouds(g);
                    if (!state.tryAgain) {
                        if (state.dirtyCloudVisible) {
                            drawCloud(g);
                        }
                        if (state.starVisible) {
                            drawStars(g);
                        }
                        drawEnemies(g);
                        break;
                    }
                    break;
                case 3:
                    drawBackground(g);
                    System.gc();
                    for (int i = 0; i < houseXs.length; ++i) {
                        if (houseXs[i] - state.scrollX >= -houseImage.getWidth() && houseXs[i] - state.scrollX <= 240) {
                            g.drawImage(houseImage, houseXs[i] - state.scrollX, houseYs[i] + 10, 0);
                        }
                    }
                    for (int i = 0; i < treeXs.length; ++i) {
                        if (treeXs[i] - state.scrollX >= -lampImage.getWidth() && treeXs[i] - state.scrollX <= 240) {
                            g.drawImage(lampImage, treeXs[i] - state.scrollX + 5, yOffsets[i] + 150, 0);
                        }
                    }
                    drawTopClouds(g);
                    if (!state.tryAgain) {
                        if (!state.dragonDefeated) {
                            if (state.dirtyCloudVisible) {
                                drawCloud(g);
                            }
                            drawEnemies(g);
                            if (state.starVisible) {
                                drawStars(g);
                            }
                            // The extra-life pickup alternates between two frames and moves
                            // scrollSpeed per paint. Touching the fairy's 20-pixel-wide box adds a
                            // life, plays a sound, flags the double-fairy flash and hides the
                            // pickup.
                            if (state.lifeGainVisible) {
                                if (state.lifeGainVisible && state.lifeGainX > -lifeGainImage.getWidth()) {
                                    drawSpriteFrame(
                                            g, lifeGainImage, lifeGainImage.getWidth() / 2, lifeGainImage.getHeight(), state.lifeGainX,
                                            state.lifeGainY, lifeGainFrame);
                                    if (lifeGainFrame == 0) {
                                        lifeGainFrame = 1;
                                    } else if (lifeGainFrame == 1) {
                                        lifeGainFrame = 0;
                                    }
                                    state.lifeGainX -= scrollSpeed;
                                    if (state.lifeGainX <= state.fairyX + 20 && state.lifeGainX >= state.fairyX
                                            && (state.lifeGainY > state.fairyY
                                            && state.lifeGainY < state.fairyY + fairyImage.getHeight()
                                            || state.lifeGainY + lifeGainImage.getHeight() > state.fairyY
                                            && state.lifeGainY + lifeGainImage.getHeight() < state.fairyY
                                            + fairyImage.getHeight())) {
                                        state.lives++;
                                        midlet.playSound(3);
                                        state.lifeGained = true;
                                        state.lifeGainX = getWidth();
                                        state.lifeGainVisible = false;
                                    }
                                }
                            }
                        }
                        // The dragon alternates frames 0 and 1, and shows frame 2 for the one
                        // paint after it breathes fire. It slides in 5 pixels per paint until it
                        // passes below 150, stopping at 145. Meanwhile the fairy is pushed right 4
                        // pixels per paint while its x is 3 to 50, so from 6 it ends at 54.
                        if (state.dragonVisible && !state.dragonDefeated) {
                            drawSpriteFrame(g, dragonImage, dragonImage.getWidth() / 3, dragonImage.getHeight(), state.dragonX, state.dragonY, dragonFrame);
                            if (dragonFrame <= 0) {
                                ++dragonFrame;
                            } else {
                                dragonFrame = 0;
                            }
                            if (state.dragonX >= 150 && state.dragonVisible) {
                                state.dragonX -= 5;
                            }
                            if (state.fairyX >= 3 && state.fairyX <= 50) {
                                state.fairyX = state.fairyX + 4;
                            }
                            // A new fireball starts 20 pixels below the dragon's top, but only
                            // when the dragon's y is strictly between 35 and 254.
                            if (!state.fireVisible && state.dragonY > 35 && state.dragonY < 254) {
                                dragonFrame = 2;
                                state.fireX = state.dragonX;
                                state.fireY = state.dragonY + 20;
                                state.fireVisible = true;
                            }
                            // While the fireball is right of x 25, the dragon patrols 3 pixels per
                            // paint between y 35 and a bottom edge of 294, with dragonRising
                            // giving the direction. After that it moves toward the fairy. For
                            // example, with the dragon at y 100, a fairy at 115 pulls it down,
                            // while one at 105 moves it up.
                            if (state.fireVisible) {
                                updateFire(g);
                                if (state.fireX > 25) {
                                    if (state.dragonY > 35 && dragonRising) {
                                        state.dragonY -= 3;
                                    } else if (state.dragonY <= 35) {
                                        dragonRising = false;
                                    }
                                    if (state.dragonY + dragonImage.getHeight() <= 294 && !dragonRising) {
                                        state.dragonY += 3;
                                    } else if (state.dragonY + dragonImage.getHeight() > 294) {
                                        dragonRising = true;
                                    }
                                } else if (state.fairyY > state.dragonY + 10 && state.dragonY < 294) {
                                    state.dragonY += 3;
                                } else if (state.fairyY < state.dragonY + 20 && state.dragonY > 35) {
                                    state.dragonY -= 3;
                                }
                            }
                            // Defeat gives 100 points, hides the dragon and places the explosion 8
                            // pixels inside its top-left. The fairy stops falling for the
                            // walk-out.
                            if (state.dragonHealth <= 0) {
                                state.dragonDefeated = true;
                                state.falling = false;
                                state.score += 100;
                                updateHighScore();
                                state.dragonVisible = false;
                                state.blastVisible = true;
                                if (state.dragonDefeated) {
                                    blastX = (byte) (state.dragonX + 8);
                                    blastY = (byte) (state.dragonY + 8);
                                }
                            }
                            // The fill width equals dragonHealth, so the red bar shrinks by 3
                            // pixels per hit inside the 60-pixel outline.
                            g.setColor(0, 255, 140);
                            g.drawRect(65, 15, 60, 4);
                            g.setColor(255, 0, 0);
                            g.fillRect(66, 16, state.dragonHealth, 3);
                        }
                    }
                    break;
            }
            drawHud(g);
            // Only one fairy state is drawn: the normal fairy, the burst, or the try-again text.
            if (!state.bursting && !state.tryAgain && !state.lifeLost) {
                drawFairy(g);
            } else if (state.bursting) {
                // The burst is centred from the fairy's top-left plus (20,15) and recomputed on
                // each burst frame.
                burstX = state.fairyX + 20;
                burstY = state.fairyY + 15;
                drawFairyBurst(g);
            } else if (state.tryAgain) {
                drawMessage(g);
            }
            // The explosion lasts two paints. Its second frame is drawn 5 pixels lower, and the
            // sound is played on each of them.
            if (state.blastVisible) {
                midlet.playSound(4);
                drawSpriteFrame(g, blastImage, blastImage.getWidth() / 2, blastImage.getHeight(), blastX, blastY + 5 * blastFrame, blastFrame);
                switch (blastFrame) {
                    case 0:
                        blastFrame = 1;
                        break;
                    case 1:
                        blastFrame = 0;
                        state.blastVisible = false;
                        break;
                }
            }
            g.setColor(255, 0, 0);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            g.drawImage(pauseImage, 110, 380, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Draws the fireball, then removes it once it is fully past the left edge and resets its hit
     * flag for the next one. Otherwise it alternates between two frames and moves 6 pixels left.
     * Touching the fairy's 20-pixel span costs one health once per fireball.
     */
    private void updateFire(Graphics g) {
        drawSpriteFrame(g, fireImage, fireImage.getWidth() / 3, fireImage.getHeight(), state.fireX, state.fireY, fireFrame);
        if (state.fireX < -fireImage.getWidth() / 3) {
            state.fireVisible = false;
            fireFrame = 0;
            state.fireHit = false;
            return;
        }
        if (fireFrame <= 0) {
            ++fireFrame;
        } else {
            fireFrame = 0;
        }
        state.fireX -= 6;
        if (!state.fireHit && state.fireX <= state.fairyX + 20 && state.fireX >= state.fairyX
                && (state.fireY > state.fairyY
                && state.fireY < state.fairyY + fairyImage.getHeight()
                || state.fireY + fireImage.getHeight() > state.fairyY
                && state.fireY + fireImage.getHeight() < state.fairyY
                + fairyImage.getHeight())) {
            state.fireHit = true;
            state.health--;
            state.fairyHurt = true;
        }
    }

    /**
     * Horizontal test: the first box's left or right edge must lie within 20 pixels right of x2.
     * The w2 argument is not used, and every caller passes 20. Vertical test: the top or bottom
     * edge must lie strictly inside the second box's height. For example, a bird at (20,100), 30
     * by 20, against a fairy at (6,90) of height 40 gives 20 within 6 to 26 and 100 within 90 to
     * 130, so the result is true.
     */
    private static boolean rectsOverlap(int x1, int y1, int w1, int h1,
            int x2, int y2, int w2, int h2) {
        if ((x1 >= x2 && x1 <= x2 + 20 || x1 + w1 >= x2 && x1 + w1 <= x2 + 20)
                && (y1 > y2 && y1 < y2 + h2 || y1 + h1 > y2 && y1 + h1 < y2 + h2)) {
            return true;
        }
        return false;
    }

    /**
     * Draws the line at y 35 that marks the ceiling the fairy climbs to, the panel, the health
     * bars, the life icons and the score centred at x 150.
     */
    private void drawHud(Graphics g) {
        switch (state.level) {
            case 1:
            case 2:
                g.setColor(255, 102, 255);
                g.drawLine(0, 35, getWidth(), 35);
                break;
            case 3:
                g.setColor(255, 102, 255);
                g.drawLine(0, 35, getWidth(), 35);
                break;
        }
        g.drawImage(panelImage, 0, 0, 0);
        g.setColor(255, 0, 0);
        // The outline is ten bars wide plus a border, matching the health of 10 given back after
        // each lost life.
        g.drawRect(180, 2, barImage.getWidth() * 10 + 1, barImage.getHeight() + 1);
        for (int i = 0; i < state.health; ++i) {
            g.drawImage(barImage, 181 + i * barImage.getWidth(), 3, 0);
        }
        g.setColor(255, 0, 0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        for (int i = 0; i < state.lives; ++i) {
            g.drawImage(lifeImage, 35 + i * lifeImage.getWidth(), 6, 0);
        }
        g.drawString(String.valueOf(state.score), 150, 2, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Draws ten copies of the star sprite spreading out from the burst centre, with offsets scaled
     * by burstFrame 0, 1 and 2. For example, at frame 1 with a centre of (26,115), the first copy
     * lands at (38,103). After frame 2 it clears bursting and raises tryAgain for the game loop.
     * burstFrame is shared with the fairy's shot.
     */
    private void drawFairyBurst(Graphics g) {
        if (state.bursting) {
            drawSpriteFrame(g, fairyStarImage, fairyStarImage.getWidth() / 3, fairyStarImage.getHeight(), burstX + 12 * state.burstFrame, burstY - 12 * state.burstFrame, state.burstFrame);
            drawSpriteFrame(g, fairyStarImage, fairyStarImage.getWidth() / 3, fairyStarImage.getHeight(), burstX - 12 * state.burstFrame, burstY - 12 * state.burstFrame, state.burstFrame);
            drawSpriteFrame(g, fairyStarImage, fairyStarImage.getWidth() / 3, fairyStarImage.getHeight(), burstX, burstY - 15 * state.burstFrame, state.burstFrame);
            drawSpriteFrame(g, fairyStarImage, fairyStarImage.getWidth() / 3, fairyStarImage.getHeight(), burstX - 12 * state.burstFrame, burstY, state.burstFrame);
            drawSpriteFrame(g, fairyStarImage, fairyStarImage.getWidth() / 3, fairyStarImage.getHeight(), burstX + 12 * state.burstFrame, burstY, state.burstFrame);
            drawSpriteFrame(g, fairyStarImage, fairyStarImage.getWidth() / 3, fairyStarImage.getHeight(), burstX + 10 * state.burstFrame, burstY - 10 * state.burstFrame, state.burstFrame);
            drawSpriteFrame(g, fairyStarImage, fairyStarImage.getWidth() / 3, fairyStarImage.getHeight(), burstX - 10 * state.burstFrame, burstY - 10 * state.burstFrame, state.burstFrame);
            drawSpriteFrame(g, fairyStarImage, fairyStarImage.getWidth() / 3, fairyStarImage.getHeight(), burstX, burstY - 10 * state.burstFrame, state.burstFrame);
            drawSpriteFrame(g, fairyStarImage, fairyStarImage.getWidth() / 3, fairyStarImage.getHeight(), burstX - 10 * state.burstFrame, burstY + 10 * state.burstFrame, state.burstFrame);
            drawSpriteFrame(g, fairyStarImage, fairyStarImage.getWidth() / 3, fairyStarImage.getHeight(), burstX + 10 * state.burstFrame, burstY + 10 * state.burstFrame, state.burstFrame);
            if (state.burstFrame < 2) {
                ++state.burstFrame;
                burstX += 30;
                return;
            }
            if (state.burstFrame >= 2) {
                state.burstFrame = 0;
                state.bursting = false;
                state.tryAgain = true;
            }
        }
    }

    /**
     * Each background is drawn twice, 240 pixels apart, so that backgroundX from 0 to -240 always
     * covers the view. The level 2 image is bottom-aligned to groundY. The up, down and power
     * icons are drawn here at the same places the touch boxes test.
     */
    private void drawBackground(Graphics g) {
        switch (state.level) {
            case 1:
                g.drawImage(level1Background, state.backgroundX, 0, 0);
                g.drawImage(level1Background, state.backgroundX + 240, 0, 0);
                g.drawImage(upImage, 198, 300, 0);
                g.drawImage(downImage, 198, 350, 0);
                g.drawImage(powerImage, 26, 350, 0);
                break;
            case 2:
                g.drawImage(backgroundImage, state.backgroundX, groundY - backgroundImage.getHeight(), 0);
                g.drawImage(backgroundImage, state.backgroundX + 240, groundY - backgroundImage.getHeight(), 0);
                g.drawImage(upImage, 198, 300, 0);
                g.drawImage(downImage, 198, 350, 0);
                g.drawImage(powerImage, 26, 350, 0);
                break;
            case 3:
                g.drawImage(backgroundImage, state.backgroundX, 0, 0);
                g.drawImage(backgroundImage, state.backgroundX + 240, 0, 0);
                g.drawImage(upImage, 198, 300, 0);
                g.drawImage(downImage, 198, 350, 0);
                g.drawImage(powerImage, 26, 350, 0);
                break;
        }
    }

    /**
     * A hurt fairy blinks through tickCounter 1 to 5, shown on 1, 3 and 5, and then hurt is
     * cleared. A gained life draws two extra copies 5 pixels to each side for one frame.
     */
    private void drawFairy(Graphics g) {
        if (fairyImage != null && state.fairyHurt) {
            // blink while hurt: draw only on odd ticks
            if (tickCounter % 2 != 0) {
                drawSpriteFrame(g, fairyImage, fairyImage.getWidth() / 3, fairyImage.getHeight(), state.fairyX, state.fairyY, state.fairyFrame);
            }
            if (tickCounter < 5) {
                ++tickCounter;
            } else {
                tickCounter = 1;
                state.fairyHurt = false;
            }
        } else if (fairyImage != null && !state.fairyHurt) {
            drawSpriteFrame(g, fairyImage, fairyImage.getWidth() / 3, fairyImage.getHeight(), state.fairyX, state.fairyY, state.fairyFrame);
        }
        if (state.lifeGained) {
            drawSpriteFrame(g, fairyImage, fairyImage.getWidth() / 3, fairyImage.getHeight(), state.fairyX - 5, state.fairyY, state.fairyFrame);
            drawSpriteFrame(g, fairyImage, fairyImage.getWidth() / 3, fairyImage.getHeight(), state.fairyX + 5, state.fairyY, state.fairyFrame);
            state.lifeGained = false;
        }
        // A shot takes three paints. The star is placed at fairy x plus 60 plus 20 per frame and
        // fairy y plus 5 per frame; for example, a fairy at (6,100) fires through (66,100),
        // (86,105) and (106,110). Each frame, the star's 9-by-8 box is tested against the bird,
        // strip, bird1 and dirty cloud, using one frame's width of each. A hit scores 10 and
        // places the explosion near that enemy.
        if (state.firing) {
            state.fairyFrame = 2;
            try {
                if (state.burstFrame < 3) {
                    burstX = state.fairyX + 20 + 40 + 20 * state.burstFrame;
                    burstY = state.fairyY + 5 * state.burstFrame;
                    drawSpriteFrame(g, fairyStarImage, fairyStarImage.getWidth() / 3, fairyStarImage.getHeight(), burstX, burstY, state.burstFrame);
                    state.burstFrame++;
                    if (state.birdVisible && (burstX >= state.birdX && burstX <= state.birdX + birdImage.getWidth() / 3
                            || burstX + 9 >= state.birdX && burstX + 9 <= state.birdX + birdImage.getWidth() / 3) && (burstY >= state.birdY && burstY <= state.birdY + birdImage.getHeight() || burstY + 8 >= state.birdY && burstY + 8 <= state.birdY + birdImage.getHeight())) {
                        state.score += 10;
                        updateHighScore();
                        state.blastVisible = true;
                        state.birdVisible = false;
                        blastX = (byte) state.birdX;
                        blastY = (byte) (state.birdY - 10);
                        blastFrame = 0;
                    }
                    if (state.dragoStripVisible && (burstX >= state.dragoStripX && burstX <= state.dragoStripX + dragoStripImage.getWidth() / 3 || burstX + 9 >= state.dragoStripX && burstX + 9 <= state.dragoStripX + dragoStripImage.getWidth() / 3) && (burstY >= state.dragoStripY && burstY <= state.dragoStripY + dragoStripImage.getHeight() || burstY + 8 >= state.dragoStripY && burstY + 8 <= state.dragoStripY + dragoStripImage.getHeight())) {
                        state.score += 10;
                        state.blastVisible = true;
                        state.dragoStripVisible = false;
                        blastX = (byte) (state.dragoStripX + 5);
                        blastY = (byte) (state.dragoStripY - 8);
                        blastFrame = 0;
                    }
                    if (state.bird1Visible && (burstX >= state.bird1X && burstX <= state.bird1X + bird1Image.getWidth() / 3 || burstX + 9 >= state.bird1X && burstX + 9 <= state.bird1X + bird1Image.getWidth() / 3) && (burstY >= state.bird1Y && burstY <= state.bird1Y + bird1Image.getHeight() || burstY + 8 >= state.bird1Y && burstY + 8 <= state.bird1Y + bird1Image.getHeight())) {
                        state.score += 10;
                        state.blastVisible = true;
                        state.bird1Visible = false;
                        blastX = (byte) (state.bird1X - 5);
                        blastY = (byte) (state.bird1Y - 10);
                        blastFrame = 0;
                    }
                    if (state.dirtyCloudVisible && (burstX + 4 >= state.dirtyCloudX && burstX + 4 <= state.dirtyCloudX + cloudImage.getWidth() / 4 || burstX + 9 >= state.dirtyCloudX && burstX + 9 <= state.dirtyCloudX + cloudImage.getWidth() / 4) && (burstY >= state.dirtyCloudY && burstY <= state.dirtyCloudY + cloudImage.getHeight() || burstY + 8 >= state.dirtyCloudY && burstY + 8 <= state.dirtyCloudY + cloudImage.getHeight())) {
                        state.score += 10;
                        updateHighScore();
                        state.blastVisible = true;
                        state.dirtyCloudVisible = false;
                        blastX = (byte) (state.dirtyCloudX - 5);
                        blastY = (byte) (state.dirtyCloudY - 10);
                        blastFrame = 0;
                    }
                } else if (state.burstFrame >= 3) {
                    state.burstFrame = 0;
                    state.firing = false;
                    if (state.dragonVisible) {
                        switch (state.level) {
                            case 3:
                                if ((burstX >= state.dragonX && burstX <= state.dragonX + dragonImage.getWidth() / 3 || burstX + 9 >= state.dragonX && burstX + 9 <= state.dragonX + dragonImage.getWidth() / 3) && (burstY >= state.dragonY && burstY <= state.dragonY + dragonImage.getHeight() || burstY + 8 >= state.dragonY && burstY + 8 <= state.dragonY + dragonImage.getHeight())) {
                                    state.dragonHealth -= 3;
                                    break;
                                }
                                break;
                        }
                    }
                }
            } catch (Exception e) {
            }
        } else if (!state.firing) {
            // With no shot in progress, the fairy cycles frames 0, 1, 2 on each paint.
            if (state.fairyFrame < 2) {
                state.fairyFrame++;
            } else if (state.fairyFrame >= 2) {
                state.fairyFrame = 0;
            }
        }
    }

    /**
     * A star fully past the left edge is reset to x 240 and hidden until the game loop respawns
     * it.
     */
    private void drawStars(Graphics g) {
        if (state.starX < 0 - starImages[0].getWidth() && state.starVisible) {
            state.starX = 240;
            state.starVisible = false;
            state.starHidden = false;
            return;
        }
        if (state.starVisible) {
            // Draws one of the four star frames per paint and moves it scrollSpeed left. Either
            // side edge within the fairy's 20-pixel span, together with the top or bottom edge
            // inside the fairy's height, collects it for 100 points and a sound.
            switch (starFrame) {
                case 0:
                    g.drawImage(starImages[0], state.starX, state.starY, 0);
                    starFrame = 1;
                    break;
                case 1:
                    g.drawImage(starImages[1], state.starX, state.starY, 0);
                    starFrame = 2;
                    break;
                case 2:
                    g.drawImage(starImages[2], state.starX, state.starY, 0);
                    starFrame = 3;
                    break;
                case 3:
                    g.drawImage(starImages[3], state.starX, state.starY, 0);
                    starFrame = 0;
                    break;
            }
            state.starX -= scrollSpeed;
            if (!state.starHidden && (state.starX <= state.fairyX + 20 && state.starX >= state.fairyX
                    || state.starX + starImages[0].getWidth() <= state.fairyX + 20 && state.starX + starImages[0].getWidth() >= state.fairyX) && (state.starY > state.fairyY
                    && state.starY < state.fairyY + fairyImage.getHeight()
                    || state.starY + starImages[0].getHeight() > state.fairyY && state.starY + starImages[0].getHeight() < state.fairyY + fairyImage.getHeight())) {
                state.score += 100;
                updateHighScore();
                midlet.playSound(3);
                state.starVisible = false;
                state.starX = 140;
            }
        }
    }

    /**
     * A dirty cloud fully past the left edge is reset and hidden. Otherwise one of its four frames
     * is drawn.
     */
    private void drawCloud(Graphics g) {
        if (state.dirtyCloudX < 0 - cloudImage.getWidth() / 4) {
            state.dirtyCloudX = 130;
            state.dirtyCloudVisible = false;
            state.dirtyCloudHit = false;
            return;
        }
        drawSpriteFrame(g, cloudImage, cloudImage.getWidth() / 4, cloudImage.getHeight(), state.dirtyCloudX, state.dirtyCloudY, cloudFrame);
        // Touching the fairy costs one health once per cloud, because dirtyCloudHit blocks repeats
        // until the cloud is reset.
        if (!state.dirtyCloudHit && (state.dirtyCloudX >= state.fairyX && state.dirtyCloudX <= state.fairyX + 20
                || state.dirtyCloudX + cloudImage.getWidth() / 4 >= state.fairyX && state.dirtyCloudX + cloudImage.getWidth() / 4 <= state.fairyX + 20) && (state.dirtyCloudY > state.fairyY && state.dirtyCloudY < state.fairyY + fairyImage.getHeight() || state.dirtyCloudY + cloudImage.getHeight() > state.fairyY && state.dirtyCloudY + cloudImage.getHeight() < state.fairyY + fairyImage.getHeight())) {
            state.health--;
            state.fairyHurt = true;
            state.dirtyCloudHit = true;
        }
        // Clouds move one pixel slower than scrollSpeed, so 9 pixels per paint on levels 2 and 3.
        state.dirtyCloudX -= scrollSpeed - 1;
        if (cloudFrame < 3) {
            ++cloudFrame;
        } else if (cloudFrame >= 3) {
            cloudFrame = 0;
        }
    }

    /**
     * Two small clouds each have a second copy 700 pixels further right, and both drift 3 pixels
     * per paint. The first wraps to x 240 once it is more than its width plus 800 past the left
     * edge, and the second after width plus 1200. The wrap comes late enough that the copy at +700
     * has also left the view.
     */
    private void drawTopClouds(Graphics g) {
        g.drawImage(smallBadalImage, state.smallBadalXs[0], cloudY, 0);
        g.drawImage(smallBadalImage, state.smallBadalXs[0] + 700, cloudY + 15, 0);
        g.drawImage(smallBadalImage, state.smallBadalXs[1], cloudY + 5, 0);
        g.drawImage(smallBadalImage, state.smallBadalXs[1] + 700, cloudY + 15, 0);
        if (state.smallBadalXs[0] < 0 - smallBadalImage.getWidth() - 800) {
            state.smallBadalXs[0] = 240;
        } else {
            state.smallBadalXs[0] -= 3;
        }
        if (state.smallBadalXs[1] < 0 - smallBadalImage.getWidth() - 1200) {
            state.smallBadalXs[1] = 240;
            return;
        }
        state.smallBadalXs[1] -= 3;
    }

    /**
     * Each enemy is moved, drawn and tested against the fairy's box with rectsOverlap(), and costs
     * one health once per appearance through its hit flag. bird1 appears only on level 1, the bird
     * on every level and the strip on levels 2 and 3. On level 1 the bird moves scrollSpeed+3 and
     * the strip moves scrollSpeed+2.
     */
    private void drawEnemies(Graphics g) {
        switch (state.level) {
            case 1:
                if (state.bird1X > 0 - bird1Image.getWidth() / 3 && state.bird1Visible) {
                    state.bird1X -= scrollSpeed;
                    drawSpriteFrame(g, bird1Image, bird1Image.getWidth() / 3, bird1Image.getHeight(), state.bird1X, state.bird1Y, bird1Frame);
                    if (!state.bird1Hit) {
                        state.bird1Hit = rectsOverlap(state.bird1X, state.bird1Y, bird1Image.getWidth() / 3, bird1Image.getHeight(), state.fairyX, state.fairyY, 20, fairyImage.getHeight());
                        if (state.bird1Hit) {
                            state.health--;
                            state.fairyHurt = true;
                        }
                    }
                    if (bird1Frame < 2) {
                        ++bird1Frame;
                    } else if (bird1Frame >= 2) {
                        bird1Frame = 0;
                    }
                } else if (state.bird1Visible) {
                    // Leaving the left edge parks bird1 at minus its full strip width and hides
                    // it.
                    state.bird1X = -bird1Image.getWidth();
                    state.bird1Visible = false;
                    state.bird1Hit = false;
                }
                break;
        }
        if (state.birdX > 0 - birdImage.getWidth() / 3 && state.birdVisible) {
            switch (state.level) {
                case 1:
                    state.birdX -= scrollSpeed + 3;
                    break;
                case 2:
                case 3:
                    state.birdX -= scrollSpeed;
                    break;
            }
            drawSpriteFrame(g, birdImage, birdImage.getWidth() / 3, birdImage.getHeight(), state.birdX, state.birdY, birdFrame);
            if (!state.birdHit) {
                state.birdHit = rectsOverlap(state.birdX, state.birdY, birdImage.getWidth() / 3, birdImage.getHeight(), state.fairyX, state.fairyY, 20, fairyImage.getHeight());
                if (state.birdHit) {
                    state.health--;
                    state.fairyHurt = true;
                }
            }
            if (birdFrame < 2) {
                ++birdFrame;
            } else if (birdFrame >= 2) {
                birdFrame = 0;
            }
        } else {
            // This also runs on every paint while the bird is hidden, so birdX stays at minus its
            // width. The spawn checks therefore see it as far left and do not push a new strip or
            // bird1 further right.
            state.birdX = -birdImage.getWidth();
            state.birdVisible = false;
            state.birdHit = false;
        }
        switch (state.level) {
            case 2:
            case 3:
                if (state.dragoStripX > 0 - dragoStripImage.getWidth() / 3 && state.dragoStripVisible) {
                    state.dragoStripX -= scrollSpeed + 2;
                    drawSpriteFrame(g, dragoStripImage, dragoStripImage.getWidth() / 3, dragoStripImage.getHeight(), state.dragoStripX, state.dragoStripY, dragoStripFrame);
                    if (!state.dragoStripHit) {
                        state.dragoStripHit = rectsOverlap(state.dragoStripX, state.dragoStripY, dragoStripImage.getWidth() / 3, dragoStripImage.getHeight(), state.fairyX, state.fairyY, 20, fairyImage.getHeight());
                        if (state.dragoStripHit) {
                            state.health--;
                            state.fairyHurt = true;
                        }
                    }
                    if (dragoStripFrame < 3) {
                        ++dragoStripFrame;
                    } else if (dragoStripFrame >= 3) {
                        dragoStripFrame = 0;
                    }
                    break;
                }
                // Also reached whenever the strip is hidden, which keeps its x parked off the left
                // edge between spawns.
                state.dragoStripX = -dragoStripImage.getWidth();
                state.dragoStripVisible = false;
                state.dragoStripHit = false;
                break;
        }
    }

    /**
     * Shows the screen text over the theme image. Game over and win each have their own text. A
     * completed level 1 says "a bit closer", level 2 falls through to the shared "a bit away"
     * text, and any other level shows nothing. Try again draws centred red text over the play
     * screen.
     */
    private void drawMessage(Graphics g) {
        g.setColor(0, 19, 165);
        if (state.gameOver) {
            try {
                g.drawImage(themeImage, 0, 0, 0);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.drawString("Game Over", 32, getHeight() / 2 - 50, 0);
                g.drawString("Poor Little ", 32, getHeight() / 2 - 30, 0);
                g.drawString("Lonely Fairy!", 32, getHeight() / 2 - 10, 0);
                return;
            } catch (Exception e) {
                return;
            }
        }
        if (state.levelComplete) {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            switch (state.level) {
                case 1:
                    try {
                        g.drawImage(themeImage, 0, 0, 0);
                        g.drawString("O Little Lonely ", 38, getHeight() / 2 - 20, 0);
                        g.drawString("Fairy you are", 42, getHeight() / 2, 0);
                        g.drawString("a bit closer", 46, getHeight() / 2 + 20, 0);
                        g.drawString("to Fairy Land!", 42, getHeight() / 2 + 40, 0);
                        return;
                    } catch (Exception e) {
                        break;
                    }
                case 2:
                    break;
                default:
                    return;
            }
            // Reached for level 2 and when the level 1 block above throws.
            g.drawImage(themeImage, 0, 0, 0);
            g.drawString("O Little Lonely ", 38, getHeight() / 2 - 20, 0);
            g.drawString("Fairy you are", 42, getHeight() / 2, 0);
            g.drawString("a bit away", 48, getHeight() / 2 + 20, 0);
            g.drawString("to Fairy Land!", 42, getHeight() / 2 + 40, 0);
            return;
        }
        if (state.gameWon) {
            try {
                g.drawImage(themeImage, 0, 0, 0);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.drawString("O Little Lonely ", 36, getHeight() / 2 - 20, 0);
                g.drawString("Fairy you have", 38, getHeight() / 2, 0);
                g.drawString("reached the", 45, getHeight() / 2 + 20, 0);
                g.drawString("Fairy Land!", 46, getHeight() / 2 + 40, 0);
                return;
            } catch (Exception e) {
                return;
            }
        }
        if (state.tryAgain) {
            g.setColor(255, 0, 49);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            g.drawString("Try Again!", getWidth() / 2, getHeight() / 2 - 10, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
