/*
 * Runs one play screen as a state machine keyed on the state field. Each round the player picks a
 * 3x3 target cell, tilts a direction and stops a bouncing power gauge, and then the shot is graded
 * and animated. update advances the camera and scene animations once per tick. onKey and
 * onKeyReleased turn key codes into menu moves, held-key flags and state changes. render draws the
 * scene through SceneRenderer, then the 2D overlay for the current state. Most changes go through
 * setState, which swaps per-state images, runs entry work and zeroes step and frameCount, while a
 * pause menu and a help overlay freeze update while shown.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * All round data lives in instance fields except backgroundIndex and roundResults, which are
 * static and so are shared by every instance.
 */
public final class GameScreen implements GameState {

    /**
     * Held-key flags indexed by key, not by code: UP->0, DOWN->1, LEFT->2, RIGHT->3, FIRE->4.
     */
    boolean[] keyPressed = new boolean[5];

    /**
     * Passed to SceneRenderer.setBackgroundTexture in resetAll and to drawFlagRow in the HUD.
     */
    public static short backgroundIndex = 0;

    /**
     * State codes: 0 intro camera, 1 round-start card, 2/4/6/12 scripted camera moves, 3 cell
     * pick, 5 direction tilt, 7 power gauge, 8 and 9 camera blends, 10 shot animation, 11 result,
     * 13 game over, 14 leave for the menu. round is zero-based and indexes roundResults.
     * hitQuality is 0, 1 or 2 from computeHit. score counts goals.
     */
    short state = 0,
            round = 0,
            hitQuality = 0,
            score = 0;

    /**
     * Only used to pick targetIndex in prepareShot.
     */
    Random random = new Random();

    /**
     * Receives the trajectory and cell adjustments in computeHit, and is stepped by animateShot.
     */
    CameraAnimator animator = new CameraAnimator();

    boolean paused = false;

    /**
     * menuPage 0 is the pause list, 1 the music and sound settings, 2 the quit confirmation.
     * menuIndex is the highlighted entry on that page and wraps at both ends.
     */
    int menuIndex = 0, menuPage = 0;

    boolean showingHelp = false;

    /**
     * frameCount counts unpaused updates since the last setState and drives the blinking prompts.
     * targetIndex is 0..8 and selects both the page shown and the row of goalZones.
     */
    int frameCount = 0,
            targetIndex = 0;

    /**
     * True only when computeHit lands a quality-2 shot inside the target zone; it also controls
     * the page blink and the result frame.
     */
    boolean onTarget = false;

    /**
     * Launch length in steps, set by computeHit as (80 - lockedGauge) / 10 + 8; lockedGauge 30
     * gives 13.
     */
    int phaseLength = 0;

    /**
     * Direction of the gauge; updateGauge flips it at 0 and 80.
     */
    boolean rising = true;

    /**
     * Copied from gauge every time renderGauge draws, so when Fire leaves state 7 it holds the
     * last value drawn.
     */
    int lockedGauge = 0;

    /**
     * Gauge level, 0..80 in steps of 10.
     */
    short gauge = 0;
    /**
     * Set when Fire is pressed in state 5; computeHit multiplies it by 3.5 to get the angle.
     */
    float aimOffset = 0.0F;
    /**
     * Scratch copy of SceneRenderer.rotation, read before each tilt check.
     */
    float tilt = 0.0F;
    /**
     * aimDirection is the cell confirmed in state 3. cursorIndex is the live cell, with row index
     * / 3 and column index % 3.
     */
    short aimDirection = 0,
            cursorIndex = 0;
    /**
     * Per-state tick counter; setState zeroes it, and so does each scripted state when it
     * finishes.
     */
    int step = 0;

    // Camera animation frame offsets per state transition
    final static short[] frameOffsets = {15, 20, 25, 50};

    /**
     * One entry per round: 0 not yet played, 1 goal, 2 miss. computeHit writes it and renderHud
     * shows five entries at a time. Because it is static, resetAll must clear it.
     */
    static short[] roundResults = new short[10];

    /**
     * Camera poses for the blends in states 8 and 9, filled by setState: three translation values
     * and four orientation values for each end.
     */
    float[] startPosition = new float[3];
    float[] startOrientation = new float[4];
    float[] endPosition = new float[3];
    float[] endOrientation = new float[4];

    /**
     * Starts a new game. state is set directly, not through setState, so no images are swapped and
     * round is not incremented; state 0 then plays the intro and moves to state 1 with round still
     * 0.
     */
    public final void resetAll() {
        this.state = 0;
        this.paused = false;
        this.showingHelp = false;
        this.menuIndex = 0;
        this.round = 0;
        SceneRenderer.setBackgroundTexture(backgroundIndex);

        // Needed because roundResults is static and would otherwise carry marks over from the
        // previous game.
        for (short i = 0; i < roundResults.length; i++) {
            roundResults[i] = 0;
        }

        resetRound();
        SceneRenderer.showPageScene();
    }

    /**
     * resetAll calls this after it has already set round to 0.
     */
    public final void resetRound() {
        this.score = 0;
        this.round = 0;
        this.step = 0;
        resetScene();
        prepareShot();
    }

    public final void resetScene() {
        SceneRenderer.showFrameMesh();
        this.animator.reset();
    }

    /**
     * Readies one shot. nextInt(9) yields 0..8, matching the nine goalZones rows and the nine
     * cursor cells. The page camera is posed at frameOffsets[0], the same frame the state 0 intro
     * counts up to.
     */
    public final void prepareShot() {
        this.aimOffset = 0.0F;
        this.lockedGauge = 0;
        this.phaseLength = 0;
        this.targetIndex = this.random.nextInt(9);
        SceneRenderer.showPage(this.targetIndex, true);
        SceneRenderer.setActiveCamera(SceneRenderer.pageCamera);
        SceneRenderer.animateCamera(SceneRenderer.pageCamera, frameOffsets[0]);
        SceneRenderer.resetCamera();

        // Clears the previous shot's grade so the blink and the result panel start fresh.
        this.hitQuality = 0;
        this.onTarget = false;
        this.rising = true;
    }

    /**
     * The 3D scene is drawn first, then the overlay for the state, then the HUD, then at most one
     * of the pause menu, the help box or a button pair.
     */
    public final void render(Graphics g) {
        SceneRenderer.renderScene(g);
        switch (this.state) {
            case 1:
                renderRoundStart(g, this.frameCount);
                break;
            case 3:
                renderCursor(g);
                break;
            case 7:
                renderGauge(g);
                break;
            case 11:
            case 9:
                renderResult(g);
                // the prompt is drawn over the result panel
                if (this.state == 11) {
                    renderContinuePrompt(g, this.frameCount);
                }
                break;
            case 13:
                renderGameOver(g);
                break;
        }

        // The HUD is hidden during the two camera-only phases and behind the round-start card.
        if ((this.state != 8)
                && (this.state != 10)
                && (this.state != 1)) {
            renderHud(g);
        }

        // The pause menu takes priority over help, and each branch draws its own buttons.
        if (this.paused) {
            renderPauseMenu(g);
        } else if (this.showingHelp) {
            renderHowToPlay(g, this.state);
            UiRenderer.drawButtons(g, -1, 2);
        } else if ((this.state == 3)
                || (this.state == 5)
                || (this.state == 7)
                || (this.state == 13)) {
            UiRenderer.drawButtons(g, 1, 3);
        } else {
            UiRenderer.drawButtons(g, -1, 3);
        }
    }

    /**
     * While paused or in help, nothing advances: no frameCount, no page animation and no state
     * progress.
     */
    public final void update() {
        if (this.paused) {
            d.stopSound();
            return;
        }

        if (this.showingHelp) {
            return;
        }
        this.frameCount += 1;
        SceneRenderer.animatePage(this.targetIndex);

        // Each scripted state counts step up to a limit and feeds step plus an offset as the
        // animation frame, then switches on the following update. For example, state 2 plays
        // camera frames 16..20 over five updates and moves to 3 on the sixth.
        switch (this.state) {
            case 0:
                // The intro plays camera frames 1..15. It moves to state 1 directly, so round
                // stays 0 for the first round.
                if (this.step < 15) {
                    this.step += 1;
                    SceneRenderer.animateCamera(SceneRenderer.pageCamera, this.step);
                } else {
                    this.step = 0;
                    this.state = 1;
                }
                break;
            case 2:
                if (this.step < 5) {
                    this.step += 1;
                    SceneRenderer.animateCamera(SceneRenderer.pageCamera, this.step + frameOffsets[0]);
                } else {
                    this.step = 0;
                    setState((short) 3);
                }
                break;
            case 4:
                if (this.step < 5) {
                    this.step += 1;
                    SceneRenderer.animateCamera(SceneRenderer.pageCamera, this.step + frameOffsets[1]);
                    // The camera and the scene both run frames 21..25 here.
                    SceneRenderer.animateScene(this.step + 20);
                } else {
                    this.step = 0;
                    setState((short) 5);
                }
                break;
            case 5:
                // Only LEFT (index 2) and RIGHT (index 3) are checked. RIGHT rotates with false
                // while the rotation is above -30, and LEFT rotates with true while it is below
                // 30, so holding one key turns the view every update until that bound.
                for (short i = 2; i < 4; i++) {
                    if (this.keyPressed[i]) {
                        switch (i) {
                            case 3:
                                this.tilt = SceneRenderer.rotation;
                                if (this.tilt > -30.0F) {
                                    SceneRenderer.rotateCamera(false);
                                }
                                break;
                            case 2:
                                this.tilt = SceneRenderer.rotation;
                                if (this.tilt < 30.0F) {
                                    SceneRenderer.rotateCamera(true);
                                }
                                break;
                        }
                    }
                }
                break;
            case 6:
                if (this.step < 10) {
                    this.step += 1;
                    // Camera and scene frames 26..35.
                    SceneRenderer.animateCamera(SceneRenderer.pageCamera, this.step + frameOffsets[2]);
                    SceneRenderer.animateScene(this.step + 25);
                } else {
                    this.step = 0;
                    setState((short) 7);
                }
                break;
            case 7:
                updateGauge();
                break;
            case 8:
                if (this.step < 8) {
                    // Blends over steps 0..7 and switches on the ninth update; entering state 10
                    // triggers computeHit inside setState.
                    SceneRenderer.interpolateCamera(SceneRenderer.pageCamera, this.endPosition, this.startPosition, this.endOrientation, this.startOrientation, this.step, 8);
                    this.step += 1;
                } else {
                    this.step = 0;
                    setState((short) 10);
                }
                break;
            case 10:
                animateShot();
                break;
            case 9:
                if (this.step < 15) {
                    // Same blend on the rotation camera, over 15 steps.
                    SceneRenderer.interpolateCamera(SceneRenderer.rotationCamera, this.endPosition, this.startPosition, this.endOrientation, this.startOrientation, this.step, 15);
                    this.step += 1;
                } else {
                    this.step = 0;
                    setState((short) 11);
                }
                break;
            case 12:
                if (this.step < 10) {
                    this.step += 1;
                    // Second-camera frames 51..60. setState(1) then increments round and prepares
                    // the next shot.
                    SceneRenderer.animateCamera(SceneRenderer.secondCamera, this.step + frameOffsets[3]);
                } else {
                    this.step = 0;
                    setState((short) 1);
                }
                break;
            case 14:
                // Sets state to 1 without setState, then hands the loop over to GameLoop.MENULOAD.
                UiRenderer.loading = true;
                this.state = 1;
                GameLoop.setScreen(GameLoop.MENULOAD);
                break;
        }
    }

    public final void onKey(int keyCode) {
        // Swallows exactly one key press and clears the flag.
        if (GameLoop.inputPaused) {
            GameLoop.inputPaused = false;
            return;
        }

        if (this.paused) {
            // Page 0 is the three-entry pause list, moved with UP and DOWN.
            if (this.menuPage == 0) {
                if (keyCode == Canvas.UP) {
                    d.playBeep();
                    this.menuIndex -= 1;
                    if (this.menuIndex < 0) {
                        this.menuIndex = 2;
                    }
                } else if (keyCode == Canvas.DOWN) {
                    d.playBeep();
                    this.menuIndex += 1;
                    if (this.menuIndex > 2) {
                        this.menuIndex = 0;
                    }
                } else if (keyCode == -6) {
                    // Acts on the highlighted entry: resume, open settings at row 0, or open the
                    // confirmation with index 1 (NO) preselected.
                    d.playBeep();
                    if (this.menuIndex == 0) {
                        this.paused = false;
                    } else if (this.menuIndex == 1) {
                        this.menuPage = 1;
                        this.menuIndex = 0;
                    } else if (this.menuIndex == 2) {
                        this.menuPage = 2;
                        this.menuIndex = 1;
                    }
                }
            } else if (this.menuPage == 1) {
                // Page 1 has two rows: UP and DOWN pick MUSIC or SOUND FX, RIGHT and LEFT change
                // the level, and key -7 goes back.
                if (keyCode == Canvas.UP) {
                    d.playBeep();
                    this.menuIndex -= 1;
                    if (this.menuIndex < 0) {
                        this.menuIndex = 1;
                    }
                } else if (keyCode == Canvas.DOWN) {
                    d.playBeep();
                    this.menuIndex += 1;
                    if (this.menuIndex > 1) {
                        this.menuIndex = 0;
                    }
                } else if (keyCode == Canvas.RIGHT) {
                    d.playBeep();
                    if (this.menuIndex == 0) {
                        // The first argument is true for RIGHT and false for LEFT; the second is
                        // true for row 0 (MUSIC).
                        d.adjustVolume(true, true);
                    } else {
                        d.adjustVolume(true, false);
                    }
                } else if (keyCode == Canvas.LEFT) {
                    d.playBeep();
                    if (this.menuIndex == 0) {
                        d.adjustVolume(false, true);
                    } else {
                        d.adjustVolume(false, false);
                    }
                } else if (keyCode == -7) {
                    d.playBeep();
                    this.menuPage = 0;
                    this.menuIndex = 0;
                }
            } else if (this.menuPage == 2) {
                // The confirmation page is laid out horizontally, so LEFT and RIGHT toggle between
                // YES (0) and NO (1).
                if (keyCode == Canvas.LEFT) {
                    d.playBeep();
                    this.menuIndex -= 1;
                    if (this.menuIndex < 0) {
                        this.menuIndex = 1;
                    }
                } else if (keyCode == Canvas.RIGHT) {
                    d.playBeep();
                    this.menuIndex += 1;
                    if (this.menuIndex > 1) {
                        this.menuIndex = 0;
                    }
                } else if (keyCode == -6) {
                    d.playBeep();
                    if (this.menuIndex == 0) {
                        // YES unpauses, so the next update runs state 14 and leaves the screen.
                        setState((short) 14);
                        this.paused = false;
                    } else {
                        this.menuPage = 0;
                        this.menuIndex = 0;
                    }
                } else if (keyCode == -7) {
                    d.playBeep();
                    this.menuPage = 0;
                    this.menuIndex = 0;
                }
            }
        } else if (this.showingHelp) {
            if (keyCode == -7) {
                d.playBeep();
                this.showingHelp = false;
            }
        } else {
            switch (keyCode) {
                case -7:
                    if (!this.paused) {
                        // Every held-key flag is cleared before pausing.
                        this.keyPressed[0] = false;
                        this.keyPressed[1] = false;
                        this.keyPressed[2] = false;
                        this.keyPressed[3] = false;
                        this.keyPressed[4] = false;
                        this.paused = true;
                        this.menuPage = 0;
                        this.menuIndex = 0;
                    }
                    break;
                case -6:
                    // Help may open in any state except the intro, the round-start card and the
                    // shot animation.
                    if ((!this.showingHelp)
                            && (this.state != 0) && (this.state != 1) && (this.state != 10)) {
                        this.keyPressed[0] = false;
                        this.keyPressed[1] = false;
                        this.keyPressed[2] = false;
                        this.keyPressed[3] = false;
                        this.keyPressed[4] = false;
                        this.showingHelp = true;
                    }
                    break;
                case Canvas.LEFT:
                    // The cursor only moves in state 3; in other states the key is just recorded
                    // as held. LEFT and RIGHT step the index linearly and clamp at 0 and 8, so
                    // LEFT from 3 lands on 2, the end of the row above.
                    this.keyPressed[2] = true;
                    if (this.state == 3) {
                        this.cursorIndex = (short) (this.cursorIndex - 1);
                        if (this.cursorIndex < 0) {
                            this.cursorIndex = 0;
                        }
                    }
                    break;
                case Canvas.DOWN:
                    this.keyPressed[1] = true;
                    if (this.state == 3) {
                        // DOWN only moves from rows 0 and 1 (index 5 or less), and UP only from
                        // rows 1 and 2; at the edge the key does nothing.
                        if (cursorIndex <= 5) {
                            cursorIndex += 3;
                        }
                    }
                    break;
                case Canvas.UP:
                    this.keyPressed[0] = true;
                    if (this.state == 3) {
                        if (this.cursorIndex >= 3) {
                            this.cursorIndex = (short) (this.cursorIndex - 3);
                        }
                    }
                    break;
                case Canvas.RIGHT:
                    this.keyPressed[3] = true;
                    if (this.state == 3) {
                        this.cursorIndex = (short) (this.cursorIndex + 1);
                        if (this.cursorIndex > 8) {
                            this.cursorIndex = 8;
                        }
                    }
                    break;
                case Canvas.FIRE:
                    this.keyPressed[4] = true;
                    // FIRE confirms the current phase and moves the state machine on.
                    switch (this.state) {
                        case 1:
                            setState((short) 2);
                            break;
                        case 3:
                            // The cursor returns to cell 0 so the next round's pick starts there.
                            this.aimDirection = this.cursorIndex;
                            this.cursorIndex = 0;
                            setState((short) 4);
                            break;
                        case 5:
                            // Converts tilt -30..30 into aimOffset 60..0, at the rotation shown.
                            this.tilt = SceneRenderer.rotation;
                            this.aimOffset = 0.0F - this.tilt + 30.0F;
                            this.tilt = 0.0F;
                            setState((short) 6);
                            break;
                        case 7:
                            // The gauge is stopped simply by leaving state 7; lockedGauge already
                            // holds the last value drawn.
                            setState((short) 8);
                            break;
                        case 11:
                            // round 9 is the tenth round, so Fire after its result goes to game
                            // over. Otherwise the second camera is made active before state 12
                            // animates it.
                            if (this.round >= 9) {
                                setState((short) 13);
                            } else {
                                SceneRenderer.setActiveCamera(SceneRenderer.secondCamera);
                                setState((short) 12);
                            }
                            break;
                        case 13:
                            setState((short) 14);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Only clears held-key flags. It is not gated by pause or help, so releases are always
     * recorded.
     */
    public final void onKeyReleased(int keyCode) {
        switch (keyCode) {
            case Canvas.UP:
                this.keyPressed[0] = false;
                break;
            case Canvas.RIGHT:
                this.keyPressed[3] = false;
                break;
            case Canvas.LEFT:
                this.keyPressed[2] = false;
                break;
            case Canvas.DOWN:
                this.keyPressed[1] = false;
                break;
            case Canvas.FIRE:
                this.keyPressed[4] = false;
                break;
        }
    }

    /**
     * Bounces gauge between 0 and 80 in steps of 10, once per update in state 7. For example, 70
     * rising becomes 80 and turns down, then falls 70, 60 ... 0 and turns up again, a full cycle
     * of 16 updates.
     */
    public final void updateGauge() {
        if (this.rising) {
            this.gauge = (short) (this.gauge + 10);
        } else {
            this.gauge = (short) (this.gauge - 10);
        }

        if (this.gauge >= 80) {
            this.gauge = 80;
            this.rising = false;
        }

        if (this.gauge <= 0) {
            this.gauge = 0;
            this.rising = true;
        }
    }

    /**
     * Grades the shot. rawPower is 80 - lockedGauge, so a lower stopped gauge gives more power.
     * rawAngle scales aimOffset from 0..60 to 0..210. Both are nudged by the chosen cell, clamped,
     * tested against the target zone, and then handed to the animator.
     */
    private final void computeHit() {
        int rawPower = 80 - this.lockedGauge;
        float rawAngle = 3.5F * this.aimOffset;
        int angleAdj = 0;
        int powerAdj = 0;

        // Cells in the top row (0-2) lower power and cells in the bottom row (6-8) raise it, by 10
        // in the middle column and 5 in the outer columns. The left column (0,3,6) raises the
        // angle and the right column lowers it, by 25 in the middle row and 14 in the outer rows.
        // Cell 4 changes nothing.
        switch (this.aimDirection) {
            case 7:
                angleAdj = 0;
                powerAdj = 10;
                break;
            case 5:
                angleAdj = -25;
                powerAdj = 0;
                break;
            case 1:
                angleAdj = 0;
                powerAdj = -10;
                break;
            case 6:
                angleAdj = 14;
                powerAdj = 5;
                break;
            case 8:
                angleAdj = -14;
                powerAdj = 5;
                break;
            case 3:
                angleAdj = 25;
                powerAdj = 0;
                break;
            case 2:
                angleAdj = -14;
                powerAdj = -5;
                break;
            case 4:
                angleAdj = 0;
                powerAdj = 0;
                break;
            case 0:
                angleAdj = 14;
                powerAdj = -5;
        }

        // Clamps power to 0..80 and, below, the angle to 0..210, so adjustments can never push
        // either out of range.
        int power = rawPower + powerAdj;
        if (power < 0) {
            power = 0;
        }
        if (power > 80) {
            power = 80;
        }

        float angle = rawAngle + angleAdj;
        if (angle < 0.0F) {
            angle = 0.0F;
        }
        if (angle > 210.0F) {
            angle = 210.0F;
        }

        // For each target index, the lower angle and power bounds of its zone; goalSize gives the
        // zone's span of 50 in angle and 20 in power.
        short[][] goalZones = {{30, 20}, {80, 20}, {130, 20},
        {30, 40}, {80, 40}, {130, 40},
        {30, 60}, {80, 60}, {130, 60}};

        short[] goalSize = {50, 20};

        // Classify the shot by how far inside the goal area it lands
        if (angle < 20.0F
                || power < 12
                || angle > 190.0F) {
            // Quality 0: angle under 20 or over 190, or power under 12. The shot is marked a miss.
            this.hitQuality = 0;
            this.onTarget = false;
            roundResults[this.round] = 2;
        } else if (angle < 30.0F
                || power < 20
                || angle > 180.0F) {
            // Quality 1 covers the next band in: angle below 30 or above 180, or power below 20.
            // It is still a miss.
            this.hitQuality = 1;
            this.onTarget = false;
            roundResults[this.round] = 2;
        } else {
            // Only quality-2 shots can score, and all four zone bounds are inclusive. For example,
            // cell 4, aimOffset 30 and lockedGauge 30 give angle 105 and power 50; target 4's zone
            // is angle 80..130 and power 40..60, so the shot is a goal.
            this.hitQuality = 2;

            if ((angle >= goalZones[this.targetIndex][0])
                    && (angle <= goalZones[this.targetIndex][0] + goalSize[0])
                    && (power >= goalZones[this.targetIndex][1])
                    && (power <= goalZones[this.targetIndex][1] + goalSize[1])) {
                this.onTarget = true;
                this.score = (short) (this.score + 1);
                roundResults[this.round] = 1;
            } else {
                this.onTarget = false;
                roundResults[this.round] = 2;
            }
        }
        // The angle is truncated to int here; power is already clamped.
        float[] trajectory = computeTrajectory((int) angle, power);
        this.animator.setStart(trajectory);
        this.animator.setParams((short) angleAdj, (short) powerAdj);
        // The same value is computed in animateShot, where it sets how many steps each flight
        // phase lasts.
        this.phaseLength = ((80 - this.lockedGauge) / 10 + 8);
    } // eof computeHit()

    /**
     * Maps an angle-like position and a power-like height to a point whose middle coordinate is
     * fixed at -695. The first coordinate falls linearly from 290.64 at position 30 to -290.64 at
     * position 180, so 105 gives 0. The third is |80 - height| / 66 * 203, so height 80 gives 0
     * and height 47 gives 101.5.
     */
    public final static float[] computeTrajectory(int position, int height) {
        float[] trajectory = new float[3];
        short[] boardSize = {150, 66};
        float[] scaleFactor = {581.28F, 203.0F};
        float centerX = 0;
        trajectory[1] = -695.0F;
        trajectory[0] = centerX - ((position - 30) * 100.0F / boardSize[0] * scaleFactor[0] / 100.0F - scaleFactor[0] / 2.0F);
        trajectory[2] = ((float) Math.abs(boardSize[1] - height + 14) / boardSize[1]) * scaleFactor[1];
        return trajectory;
    }

    /**
     * Plays the shot over step counts derived from phaseLength. With phaseLength 13, launchEnd is
     * 15 and fallStart is 38: the animator interpolates on steps 3..15, animateMode runs on steps
     * 16..36, a goal blinks the page on steps 16..37, and the state moves to 9 at step 39.
     */
    private final void animateShot() {
        if (this.step < 10) {
            // Scene frames 35..44 play on the first ten steps.
            SceneRenderer.animateScene(this.step + 35);
        }

        int launchEnd = 2 + this.phaseLength,
                fallStart = launchEnd + this.phaseLength + 10;
        if (this.step == 2) {
            // At step 2 the view switches to the rotation camera and the frame mesh is hidden;
            // setState shows it again on entering state 11.
            SceneRenderer.spinCamera();
            SceneRenderer.setActiveCamera(SceneRenderer.rotationCamera);
            SceneRenderer.frameMesh.setRenderingEnable(false);
            d.playSound(0);
        }

        if ((this.step > 2) && (this.step <= launchEnd)) {
            this.animator.interpolate(this.step - 2, this.phaseLength);
        }

        if ((this.step > launchEnd) && (this.step <= launchEnd + this.phaseLength + 8)) {
            this.animator.animateMode(this.step - launchEnd, this.phaseLength + 8, this.hitQuality);
        }

        // A goal makes the target page blink on alternate steps. The last step leaves it visible,
        // so it never ends hidden.
        if ((this.step > launchEnd) && (this.step < fallStart) && this.onTarget) {
            if (this.step % 2 == 0) {
                SceneRenderer.setPageVisible(true, this.targetIndex);
            } else {
                SceneRenderer.setPageVisible(false, this.targetIndex);
            }
        }

        if (this.step > fallStart) {
            this.step = 0;
            // Restores the page in case the blink left it hidden before leaving the state.
            SceneRenderer.setPageVisible(true, this.targetIndex);
            setState((short) 9);
        }

        this.step += 1;
    }

    /**
     * Releases the images for the old state and loads those for the new one. An IOException is
     * only printed, and the change goes ahead. Entry work for newState runs before state is
     * stored; then step and frameCount are zeroed so the new state starts counting from scratch.
     */
    public final void setState(short newState) {
        UiRenderer.releaseHitImages(this.state);
        try {
            UiRenderer.loadHitImages(newState);
        } catch (IOException e) {
            e.printStackTrace();
        }

        switch (newState) {
            case 1:
                // Entering state 1 is what advances round; prepareShot then picks a new target.
                this.round += 1;
                prepareShot();
                resetScene();
                break;
            case 8:
                // The page camera's pose becomes the end pose and the rotation camera's pose the
                // start pose for the state 8 blend.
                SceneRenderer.pageCamera.getTranslation(endPosition);
                SceneRenderer.pageCamera.getOrientation(endOrientation);
                SceneRenderer.rotationCamera.getTranslation(startPosition);
                SceneRenderer.rotationCamera.getOrientation(startOrientation);
                break;
            case 5:
                // The rotating mesh is shown only during the tilt. The camera orientation is saved
                // here and restored on entering state 6.
                SceneRenderer.rotatingMesh.setRenderingEnable(true);
                SceneRenderer.saveCameraOrientation();
                break;
            case 6:
                SceneRenderer.rotatingMesh.setRenderingEnable(false);
                SceneRenderer.restoreCameraOrientation();
                break;
            case 9:
                // The rotation camera and the second camera supply the poses for the state 9
                // blend.
                SceneRenderer.rotationCamera.getTranslation(endPosition);
                SceneRenderer.rotationCamera.getOrientation(endOrientation);
                SceneRenderer.secondCamera.getTranslation(startPosition);
                SceneRenderer.secondCamera.getOrientation(startOrientation);
                if (this.onTarget) {
                    d.playSound(1); // Success sound
                } else {
                    d.playSound(2); // Failure sound
                }
                break;
            case 10:
                computeHit();
                break;
            case 11:
                SceneRenderer.frameMesh.setRenderingEnable(true);
                break;
        }
        this.state = newState;
        this.step = 0;
        this.frameCount = 0;
    }

    /**
     * Each pause page draws its own panel and its own button pair over a background pattern.
     */
    private final void renderPauseMenu(Graphics g) {
        UiRenderer.drawPattern(g);
        if (this.menuPage == 0) {
            renderResumeMenu(g);
            UiRenderer.drawButtons(g, 0, -1);
            return;
        }
        if (this.menuPage == 1) {
            renderSettingsMenu(g);
            UiRenderer.drawButtons(g, -1, 2);
            return;
        }
        if (this.menuPage == 2) {
            renderConfirmMenu(g);
            UiRenderer.drawButtons(g, 0, 2);
        }
    }

    private final void renderResumeMenu(Graphics g) {
        String[] options = {"RESUME", "SETTINGS", "QUIT TO MENU"};

        short[] menuPos = {5, 66};

        g.drawImage(UiRenderer.boxImage, menuPos[0], menuPos[1], Graphics.TOP | Graphics.LEFT);
        renderBanner(g, 0);
        // Rows are 15 pixels apart from y 86, and the highlight sits 2 pixels above the selected
        // row; index 2 puts the text at 116 and the bar at 114.
        g.drawImage(UiRenderer.barHighlightImage, 5, 86 + (3 + 12) * this.menuIndex - 2, Graphics.TOP | Graphics.LEFT);

        for (short i = 0; i < 3; i++) {
            UiRenderer.drawText(g, options[i], 15, 86 + (3 + 12) * i, 0, false);
        }
    }

    private final void renderSettingsMenu(Graphics g) {
        short barX = 99;

        String[] options = {"MUSIC", "SOUND FX"};
        // Two rows at y 101 and 116; each level bar is drawn beside its row at x 99.
        int[] rows = {101, 101 + (3 + 12)};
        short[] menuPos = {5, 66};

        g.drawImage(UiRenderer.boxImage, menuPos[0], menuPos[1], Graphics.TOP | Graphics.LEFT);
        renderBanner(g, 1);
        if (this.menuIndex >= 0) {
            g.drawImage(UiRenderer.barHighlightImage, 5, rows[this.menuIndex] - 2, Graphics.TOP | Graphics.LEFT);
        }
        UiRenderer.drawText(g, options[0], 15, rows[0], 0, false);
        UiRenderer.drawText(g, options[1], 15, rows[1], 0, false);
        UiRenderer.drawBar(g, barX, rows[0], d.musicLevel, 10);
        UiRenderer.drawBar(g, barX, rows[1], d.soundLevel, 10);
    }

    private final void renderConfirmMenu(Graphics g) {
        String message = "ARE YOU SURE ?";
        short[] menuPos = {5, 66};
        int[] textPos = {15, 101};
        int[] yesPos = {37, 117};
        int[] highlightPos = {5, 99};
        int[] selectOffsets = {10, 86};

        g.drawImage(UiRenderer.boxImage, menuPos[0], menuPos[1], Graphics.TOP | Graphics.LEFT);
        // The highlight bar stays on the question row. Only selectImage moves: x 10 for YES (index
        // 0) or x 86 for NO, on the answer row at y 114.
        g.drawImage(UiRenderer.barHighlightImage, highlightPos[0], highlightPos[1], Graphics.TOP | Graphics.LEFT);

        UiRenderer.drawText(g, message, textPos[0], textPos[1], 0, false);
        UiRenderer.drawText(g, "YES", yesPos[0], 101 + (3 + 12), 0, false);
        UiRenderer.drawText(g, "NO", yesPos[1], 101 + (3 + 12), 0, false);
        renderBanner(g, 2);

        if (this.menuIndex == 0) {
            g.drawImage(UiRenderer.selectImage, selectOffsets[0], 99 + (3 + 12), Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(UiRenderer.selectImage, selectOffsets[1], 99 + (3 + 12), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * headerImage stacks 35-pixel-high banners; a 95x35 clip window plus a shift of imageOffset *
     * 35 shows one banner: 0 pause, 1 settings, 2 confirm. The clip is then reset to the full
     * 176x208 area used throughout this screen.
     */
    private final void renderBanner(Graphics g, int imageOffset) {
        short[] clipSize = {95, 35};
        g.setClip(65, 53, clipSize[0], clipSize[1]);
        g.drawImage(UiRenderer.headerImage, 65, 53 - imageOffset * clipSize[1], Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 176, 208);
    }

    /**
     * Picks four lines for the given state; every state without its own case gets the continue
     * text. The lines are drawn 10 pixels apart from y 94.
     */
    private final void renderHowToPlay(Graphics g, int forState) {
        short[] boxPos = {5, 74};
        short[] titlePos = {16, 80};
        short[] linePos = {16, 94};
        String[] lines = new String[4];

        switch (forState) {
            case 3:
                lines[0] = "PRESS DIRECTION KEY";
                lines[1] = "TO SELECT THE ";
                lines[2] = "AREA, THEN PRESS";
                lines[3] = "'5' OR FIRE TO CONFIRM";
                break;
            case 5:
                lines[0] = "PRESS LEFT/ RIGHT KEY";
                lines[1] = "TO SELECT THE ";
                lines[2] = "DIRECTION, THEN PRESS";
                lines[3] = "'5' OR FIRE TO CONFIRM";
                break;
            case 7:
                lines[0] = "PRESS '5' OR FIRE";
                lines[1] = "BUTTON TO SET POWER";
                lines[2] = "";
                lines[3] = "";
                break;
            case 13:
                lines[0] = "PRESS '5' OR FIRE";
                lines[1] = "BUTTON TO QUIT";
                lines[2] = "GAME";
                lines[3] = "";
                break;
            default:
                lines[0] = "PRESS '5' OR FIRE";
                lines[1] = "BUTTON TO CONTINUE";
                lines[2] = "";
                lines[3] = "";
        }

        UiRenderer.drawPattern(g);
        g.drawImage(UiRenderer.messageBoxImage, boxPos[0], boxPos[1], Graphics.TOP | Graphics.LEFT);
        UiRenderer.drawText(g, "HOW TO PLAY?", titlePos[0], titlePos[1], 0, false);

        for (short i = 0; i < lines.length; i++) {
            UiRenderer.drawText(g, lines[i], linePos[0], linePos[1] + i * 10, 1, false);
        }
    }

    private final void renderRoundStart(Graphics g, int frame) {
        short[] messageBoxPos = {5, 79};
        short[] roundPos = {62, 102};
        // Draw main message box
        UiRenderer.drawPattern(g);
        g.drawImage(UiRenderer.scoreBoxImage, messageBoxPos[0], messageBoxPos[1], Graphics.TOP | Graphics.LEFT);

        // Draw round number - formatted with leading zero if < 10
        int displayRound = this.round + 1;
        if (displayRound < 10) {
            UiRenderer.drawText(g, "ROUND 0" + displayRound, roundPos[0], roundPos[1], 0, false);
        } else {
            UiRenderer.drawText(g, "ROUND " + displayRound, roundPos[0], roundPos[1], 0, false);
        }

        // Draw "Press Fire" message with blinking effect
        short[] pressPos = {12, 138};
        // Hidden when frameCount % 4 is 0, so the prompt shows on three updates out of four.
        if (frame % 4 > 0) {
            UiRenderer.drawText(g, "PRESS FIRE KEY TO START", pressPos[0], pressPos[1], 1, false);
        }
    }

    private final void renderContinuePrompt(Graphics g, int frame) {
        short[] continuePos = {3, 138};
        // Same three-in-four blink as the round-start prompt, timed from the frameCount reset on
        // entering state 11.
        if (frame % 4 > 0) {
            UiRenderer.drawText(g, "PRESS FIRE KEY TO CONTINUE", continuePos[0], continuePos[1], 1, false);
        }
    }

    private final void renderGauge(Graphics g) {
        short[] gaugePos = {156, 120};
        short[] gaugeSize = {15, 67};

        // Scales 0..80 to 0..67 pixels using integer steps. Gauge 40: 40*100/80 = 50, then
        // 50*67/100 = 33, so fillTop is 120 - 33 + 67 = 154.
        int filledHeight = this.gauge * 100 / 80 * gaugeSize[1] / 100;
        int fillTop = gaugePos[1] - filledHeight + gaugeSize[1];
        // Drawing the gauge is also what records the value that computeHit later uses.
        this.lockedGauge = this.gauge;
        g.setClip(gaugePos[0], gaugePos[1], gaugeSize[0], gaugeSize[1]);
        // valueImage holds two 15-pixel columns. The first draw shows the empty column; the second
        // shifts the image 15 pixels left so the filled column shows, clipped to the bottom
        // filledHeight rows.
        g.drawImage(UiRenderer.valueImage, gaugePos[0], gaugePos[1], Graphics.TOP | Graphics.LEFT);
        g.setClip(gaugePos[0], fillTop, gaugeSize[0], filledHeight);
        g.drawImage(UiRenderer.valueImage, gaugePos[0] - gaugeSize[0], gaugePos[1], Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 176, 208);
    }

    private final void renderResult(Graphics g) {
        short[] clipSize = {92, 54};
        short[] messagePos = {5, 79};
        short[] missPos = {44, 80};
        // missImage stacks two 54-pixel frames: frame 0 for a goal, frame 1 for a miss.
        int frame = (this.onTarget ? 0 : 1);

        g.drawImage(UiRenderer.scoreBoxImage, messagePos[0], messagePos[1], Graphics.TOP | Graphics.LEFT);
        g.setClip(missPos[0], missPos[1], clipSize[0], clipSize[1]);
        g.drawImage(UiRenderer.missImage, missPos[0], missPos[1] - frame * clipSize[1], Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 176, 208);
    }

    private final void renderHud(Graphics g) {
        int[] scoreBadgePos = {50, 5};
        int[] roundScorePos = {55, 17};
        int[] roundNumPos = {77, 9};
        int[] scoreTextPos = {152, 18};

        g.setColor(0xffffff);
        g.drawImage(UiRenderer.scoreImage, scoreBadgePos[0], scoreBadgePos[1], Graphics.TOP | Graphics.LEFT);
        UiRenderer.drawFlagRow(g, backgroundIndex, roundScorePos[0], roundScorePos[1]);

        // Shows a window of five rounds: rounds 1..5 until round exceeds 4, then a window ending
        // at round + 1. round 7 gives startRound 4, showing rounds 4..8 and reading
        // roundResults[3..7].
        int startRound = 1;
        if (this.round > 4) {
            startRound = this.round - 3;
        }

        for (short i = 0; i < 5; i++) {
            UiRenderer.drawNumber(g, startRound + i, roundNumPos[0] + i * 13, roundNumPos[1], 0);
            UiRenderer.drawSymbolCount(g, roundResults[startRound - 1 + i], 75 + i * 13, roundScorePos[1] + 1);
        }

        UiRenderer.drawText(g, "" + this.score, scoreTextPos[0], scoreTextPos[1], 0, true);
    }

    private final void renderCursor(Graphics g) {
        short[] gridPos = {60, 114};
        short[] cellSize = {14, 14};

        // Cell to pixel: column index % 3 and row index / 3, each 14 pixels from (60,114); index 5
        // gives (88,128).
        int[] cursorPos = {gridPos[0] + this.cursorIndex % 3 * cellSize[0], gridPos[1] + this.cursorIndex / 3 * cellSize[1]};

        g.drawImage(UiRenderer.hitImage, gridPos[0], gridPos[1], Graphics.TOP | Graphics.LEFT);
        // hitCursorImage covers the whole grid, and the clip exposes only the selected cell.
        g.setClip(cursorPos[0], cursorPos[1], cellSize[0], cellSize[1]);
        g.drawImage(UiRenderer.hitCursorImage, gridPos[0], gridPos[1], Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 176, 208);
    }

    private final void renderGameOver(Graphics g) {
        short[] messagePos = {5, 79};
        short[] gameOverPos = {56, 96};
        short[] scorePos = {37, 108};
        UiRenderer.drawPattern(g);
        g.drawImage(UiRenderer.scoreBoxImage, messagePos[0], messagePos[1], Graphics.TOP | Graphics.LEFT);
        UiRenderer.drawText(g, "GAME OVER", gameOverPos[0], gameOverPos[1], 0, false);

        // Scores below 10 get a leading zero so the total always shows two digits.
        if (this.score < 10) {
            UiRenderer.drawText(g, "TOTAL SCORE : 0" + this.score, scorePos[0], scorePos[1], 1, false);
        } else {
            UiRenderer.drawText(g, "TOTAL SCORE : " + this.score, scorePos[0], scorePos[1], 1, false);
        }
    }
}
