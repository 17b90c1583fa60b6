/*
 * Wheat is a type-26 crop that picks its four quadrant frame pairs from the eight surrounding
 * tiles, counting null or another Wheat as connected. It then runs a short five-stage animation on
 * one inner corner chosen by variant. onWorldChange(WorldMap) does both steps in that order and is
 * the only thing that moves the growth timer. The pause between animations starts at a random 0 to
 * 15 seconds, and each later pause is 5 to 15 seconds.
 */
package com.bratevan.tinicraft.world.logic.building.nature;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world2.WorldMap;
import com.bratevan.tinicraft.world.logic.building.MapObject;

public class Wheat extends MapObject {

    /**
     * Frame pairs in the argument order Fence uses for topLeft, topRight, bottomLeft and
     * bottomRight. They are 0 until onWorldChange first runs.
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
    private final int frameCapB = 15;
    private final int frameCapC = 7;
    private final int frameCapD = 15;
    private final int frameCapE = 8;
    private final int frameCapF = 15;
    private final int frameCapG = 9;
    private final int frameCapH = 15;

    /**
     * growthStage counts 0 to 4 while animating, and growthTimer sums frame deltas. stageDelay is
     * the wait before the next animation and equals 0 while one is running.
     */
    private int growthStage;
    private float growthTimer;
    private final float growthStep = 0.2f;
    private float stageDelay = MathUtils.random(0.0f, 15.0f);
    /**
     * Variant picks the animated corner: 2 bottom, 3 left, 0 top, 1 right.
     */
    private int variant = MathUtils.random(0, 3);

    private final int frameBase = 0;
    private final int frameVertStart = 16;
    private final int frameCrossA = 1;
    private final int frameCrossB = 16;
    private final int frameCrossC = 2;
    private final int frameCrossD = 16;
    private final int frameEmpty = 0;

    private final int frameRoundA = 17;
    private final int frameRoundB = 1;
    private final int frameRoundC = 17;
    private final int frameRoundD = 2;
    private final int frameRoundE = 17;
    private final int frameRoundF = 0;
    private final int frameRoundG = 18;
    private final int frameRoundH = 1;
    private final int frameRoundI = 18;
    private final int frameRoundJ = 2;
    private final int frameRoundK = 18;
    private final int frameRoundL = 4;
    private final int frameRoundM = 17;
    private final int frameRoundN = 3;
    private final int frameRoundO = 17;
    private final int frameRoundP = 4;
    private final int frameRoundQ = 16;
    private final int frameRoundR = 3;
    private final int frameRoundS = 16;

    public Wheat(int x, int y) {
        super(26, x, y);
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
        // North is tileY + 1. A null neighbour counts as connected.
        boolean north = connects(worldLevel.getTile(getTileX(), getTileY() + 1));
        boolean south = connects(worldLevel.getTile(getTileX(), getTileY() - 1));
        boolean west = connects(worldLevel.getTile(getTileX() - 1, getTileY()));
        boolean east = connects(worldLevel.getTile(getTileX() + 1, getTileY()));
        boolean northWest = connects(worldLevel.getTile(getTileX() - 1, getTileY() + 1));
        boolean northEast = connects(worldLevel.getTile(getTileX() + 1, getTileY() + 1));
        boolean southWest = connects(worldLevel.getTile(getTileX() - 1, getTileY() - 1));
        boolean southEast = connects(worldLevel.getTile(getTileX() + 1, getTileY() - 1));

        // Rules apply in order (edges, sides, diagonal corners) and later ones overwrite earlier
        // ones. When every neighbour is some other object, the result is bottom (0,16), left
        // (2,16), top (0,18), right (2,18).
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

        // West missing with north connected gives bottom (0,17). With south connected, top is also
        // (0,17).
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

        // East missing gives (2,17) on the left pair when north connects, and on the right pair
        // when south connects.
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

        // Inner corner: (4,17) without a north-west neighbour. Otherwise it is (1,17), or the
        // animated pair when variant is 2.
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

        // A missing south-west diagonal gives top (4,16).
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

        // Each call adds exactly one frame delta, whatever time has passed since the previous
        // call.
        advanceGrowth();
    }

    private void advanceGrowth() {
        // Trace with stageDelay 8: about 8 seconds of deltas zero both the timer and the delay.
        // Then a stage is added every 0.2 seconds, and the fifth step reaches 5, which rolls a 5
        // to 15 second delay and a new variant and resets to stage 0.
        growthTimer += Gdx.graphics.getDeltaTime();

        // The nonzero check stops this branch from resetting the timer on every call while the
        // animation plays.
        if (growthTimer >= stageDelay && stageDelay != 0.0f) {
            growthTimer = 0.0f;
            stageDelay = 0.0f;
        }

        if (growthTimer >= growthStep && stageDelay == 0.0f) {
            // Leftover time carries over, so 0.25 becomes about 0.05.
            growthTimer -= growthStep;
            growthStage++;

            if (growthStage == 5) {
                stageDelay = MathUtils.random(5.0f, 15.0f);
                variant = MathUtils.random(0, 3);
                growthStage = 0;
                growthTimer = 0.0f;
            }
        }
    }

    /**
     * Stages 1 to 4 give 6, 7, 8, 9 in turn, and stage 0 or any out-of-range stage gives the plain
     * 1.
     */
    private int stageFrame() {
        switch (growthStage) {
            default:
            case 0:
                return frameRoundB;
            case 1:
                return frameCapA;
            case 2:
                return frameCapC;
            case 3:
                return frameCapE;
            case 4:
                return frameCapG;
        }
    }

    /**
     * Every stage from 1 to 4 gives 15, so the animation shows (6,15), (7,15), (8,15), (9,15),
     * while stage 0 gives 17.
     */
    private int stageFrameAlt() {
        switch (growthStage) {
            default:
            case 0:
                return frameRoundC;
            case 1:
            case 2:
            case 3:
            case 4:
                return frameCapB;
        }
    }

    /**
     * A null result from getTile connects like another Wheat.
     */
    private boolean connects(MapObject o) {
        return o == null || o instanceof Wheat;
    }
}
