/*
 * Potato is a type-0 crop that shapes itself from its eight neighbours and plays a short growth
 * animation on one inner corner. Each onWorldChange(WorldMap) call first rewrites the four frame
 * pairs that draw() passes to Renderer.drawTileQuad, then advances the growth timer. A neighbour
 * connects when it is null, another Potato or an Anvil. The variant field picks which fully
 * surrounded corner shows the stageFrame/stageFrameAlt pair instead of the plain (1,2), and it is
 * rolled again after each animation cycle.
 */
package com.bratevan.tinicraft.world.logic.building.nature;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world2.WorldMap;
import com.bratevan.tinicraft.world.logic.building.MapObject;
import com.bratevan.tinicraft.tile.connect.Anvil;

public class Potato extends MapObject {

    /**
     * These pairs fill the argument slots Fence uses for topLeft, topRight, bottomLeft and
     * bottomRight. They stay 0 until the first onWorldChange.
     */
    private int topStartFrame;
    private int topEndFrame;
    private int rightStartFrame;
    private int rightEndFrame;
    private int bottomStartFrame;
    private int bottomEndFrame;
    private int leftStartFrame;
    private int leftEndFrame;

    private final int frameCapA = 6;
    private final int frameCapB = 13;
    private final int frameCapC = 7;
    private final int frameCapD = 13;
    private final int frameCapE = 6;
    private final int frameCapF = 14;
    private final int frameCapG = 7;
    private final int frameCapH = 14;

    /**
     * growthStage runs from 0 to 4 during an animation, and growthTimer sums frame deltas.
     * stageDelay is the pause before the next animation and is 0 while one plays. The first pause
     * is random between 0 and 30 seconds, which staggers crops created together.
     */
    private int growthStage;
    private float growthTimer;
    private final float growthStep = 0.2f;
    private float stageDelay = MathUtils.random(0.0f, 30.0f);
    /**
     * Animated corner by variant: 2 is bottom (north and west), 3 is left (north and east), 0 is
     * top (south and west), 1 is right (south and east).
     */
    private int variant = MathUtils.random(0, 3);

    private final int frameBase = 0;
    private final int frameVertStart = 1;
    private final int frameCrossA = 1;
    private final int frameCrossB = 1;
    private final int frameCrossC = 2;
    private final int frameCrossD = 1;
    private final int frameEmpty = 0;

    private final int frameRoundA = 2;
    private final int frameRoundB = 1;
    private final int frameRoundC = 2;
    private final int frameRoundD = 2;
    private final int frameRoundE = 2;
    private final int frameRoundF = 0;
    private final int frameRoundG = 3;
    private final int frameRoundH = 1;
    private final int frameRoundI = 3;
    private final int frameRoundJ = 2;
    private final int frameRoundK = 3;
    private final int frameRoundL = 4;
    private final int frameRoundM = 2;
    private final int frameRoundN = 3;
    private final int frameRoundO = 2;
    private final int frameRoundP = 4;
    private final int frameRoundQ = 1;
    private final int frameRoundR = 3;
    private final int frameRoundS = 1;

    public Potato(int x, int y) {
        super(0, x, y);
    }

    @Override
    public void draw() {
        Renderer.drawTileQuad(
                getPixelX(), getPixelY(),
                topStartFrame, topEndFrame,
                rightStartFrame, rightEndFrame,
                bottomStartFrame, bottomEndFrame,
                leftStartFrame, leftEndFrame,
                false, false, false, false
        );
    }

    @Override
    public void onWorldChange(WorldMap worldLevel) {
        // Same direction convention as Fence, but connects() also treats a null neighbour as
        // connected.
        boolean north = connects(worldLevel.getTile(getTileX(), getTileY() + 1));
        boolean south = connects(worldLevel.getTile(getTileX(), getTileY() - 1));
        boolean west = connects(worldLevel.getTile(getTileX() - 1, getTileY()));
        boolean east = connects(worldLevel.getTile(getTileX() + 1, getTileY()));
        boolean northWest = connects(worldLevel.getTile(getTileX() - 1, getTileY() + 1));
        boolean northEast = connects(worldLevel.getTile(getTileX() + 1, getTileY() + 1));
        boolean southWest = connects(worldLevel.getTile(getTileX() - 1, getTileY() - 1));
        boolean southEast = connects(worldLevel.getTile(getTileX() + 1, getTileY() - 1));

        // Same rule order as Fence: edges, then sides, then diagonal corners, with later blocks
        // overwriting earlier ones. When every neighbour is some other object, the result is
        // bottom (0,1), left (2,1), top (0,3), right (2,3).
        if (!north) {
            if (west) {
                bottomStartFrame = frameCrossA;
                bottomEndFrame = frameCrossB;
            } else {
                bottomStartFrame = frameBase;
                bottomEndFrame = frameVertStart;
            }

            if (east) {
                leftStartFrame = frameCrossA;
                leftEndFrame = frameCrossB;
            } else {
                leftStartFrame = frameCrossC;
                leftEndFrame = frameCrossD;
            }
        }

        if (!south) {
            if (west) {
                topStartFrame = frameRoundH;
                topEndFrame = frameRoundI;
            } else {
                topStartFrame = frameRoundF;
                topEndFrame = frameRoundG;
            }

            if (east) {
                rightStartFrame = frameRoundH;
                rightEndFrame = frameRoundI;
            } else {
                rightStartFrame = frameRoundJ;
                rightEndFrame = frameRoundK;
            }
        }

        // West missing with north connected gives bottom (0,2). With south connected, top is also
        // (0,2).
        if (!west) {
            if (north) {
                bottomStartFrame = frameEmpty;
                bottomEndFrame = frameRoundC;
            }
            if (south) {
                topStartFrame = frameEmpty;
                topEndFrame = frameRoundA;
            }
        }

        if (!east) {
            if (north) {
                leftStartFrame = frameRoundD;
                leftEndFrame = frameRoundE;
            }
            if (south) {
                rightStartFrame = frameRoundD;
                rightEndFrame = frameRoundE;
            }
        }

        // Fully surrounded corner: (4,2) when the diagonal is missing. Otherwise it is (1,2), or
        // the animated pair when variant is 2.
        if (north && west) {
            if (!northWest) {
                bottomStartFrame = frameRoundL;
                bottomEndFrame = frameRoundM;
            } else {
                if (variant == 2) {
                    bottomStartFrame = stageFrame();
                    bottomEndFrame = stageFrameAlt();
                } else {
                    bottomStartFrame = frameRoundB;
                    bottomEndFrame = frameRoundC;
                }
            }
        }

        if (north && east) {
            if (!northEast) {
                leftStartFrame = frameRoundN;
                leftEndFrame = frameRoundO;
            } else {
                if (variant == 3) {
                    leftStartFrame = stageFrame();
                    leftEndFrame = stageFrameAlt();
                } else {
                    leftStartFrame = frameRoundB;
                    leftEndFrame = frameRoundC;
                }
            }
        }

        if (south && west) {
            if (!southWest) {
                topStartFrame = frameRoundP;
                topEndFrame = frameRoundQ;
            } else {
                if (variant == 0) {
                    topStartFrame = stageFrame();
                    topEndFrame = stageFrameAlt();
                } else {
                    topStartFrame = frameRoundB;
                    topEndFrame = frameRoundC;
                }
            }
        }

        if (south && east) {
            if (!southEast) {
                rightStartFrame = frameRoundR;
                rightEndFrame = frameRoundS;
            } else {
                if (variant == 1) {
                    rightStartFrame = stageFrame();
                    rightEndFrame = stageFrameAlt();
                } else {
                    rightStartFrame = frameRoundB;
                    rightEndFrame = frameRoundC;
                }
            }
        }

        // Growth moves only through this call, by one frame delta per call, so the animation speed
        // follows how often the method is called.
        advanceGrowth();
    }

    private void advanceGrowth() {
        // Trace with stageDelay 12: after about 12 seconds of deltas the timer resets and the
        // delay becomes 0. Each 0.2 seconds after that raises the stage. The fifth step, about 1
        // second later, reaches 5, rolls a 10 to 30 second delay and a new variant, and goes back
        // to stage 0.
        growthTimer += Gdx.graphics.getDeltaTime();

        // The nonzero check keeps this branch from firing during the animation, where it would
        // reset the timer on every call.
        if (growthTimer >= stageDelay && stageDelay != 0.0f) {
            growthTimer = 0.0f;
            stageDelay = 0.0f;
        }

        if (growthTimer >= growthStep && stageDelay == 0.0f) {
            // Subtracting keeps leftover time, so a timer of 0.25 becomes about 0.05 instead of 0.
            growthTimer -= growthStep;
            growthStage++;

            if (growthStage == 5) {
                stageDelay = MathUtils.random(10.0f, 30.0f);
                variant = MathUtils.random(0, 3);
                growthStage = 0;
                growthTimer = 0.0f;
            }
        }
    }

    /**
     * Stages 1 and 3 give 6, stages 2 and 4 give 7, and stage 0 or any out-of-range stage gives
     * the plain 1.
     */
    private int stageFrame() {
        switch (growthStage) {
            default:
            case 0:
                return frameRoundB;
            case 1:
            case 3:
                return frameCapA;
            case 2:
            case 4:
                return frameCapC;
        }
    }

    /**
     * Stages 1 and 2 give 13 and stages 3 and 4 give 14, so the animation shows (6,13), (7,13),
     * (6,14), (7,14) in turn.
     */
    private int stageFrameAlt() {
        switch (growthStage) {
            default:
            case 0:
                return frameRoundC;
            case 1:
            case 2:
                return frameCapB;
            case 3:
            case 4:
                return frameCapF;
        }
    }

    /**
     * A null result from getTile joins the shape just like another Potato would.
     */
    private boolean connects(MapObject o) {
        return o == null || o instanceof Potato || o instanceof Anvil;
    }
}
