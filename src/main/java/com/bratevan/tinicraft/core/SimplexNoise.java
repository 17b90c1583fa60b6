/*
 * Produces seeded two-dimensional gradient noise. The constructor shuffles 0–255 into the
 * permutation table p using a 64-bit linear congruential generator. noise then skews the input
 * onto a triangular lattice, sums falloff-weighted gradient contributions from four nearby lattice
 * vertices, and scales the sum. Each vertex's gradient is picked by hashing its coordinates
 * through p into the fixed gradients table, so the same seed and input always give the same value.
 */
package com.bratevan.tinicraft.core;

public class SimplexNoise {
    private static byte gradients[] = new byte[]  {
                    5, 2,
                    2, 5,
                   -5, 2,
                   -2, 5,
                    5,-2,
                    2,-5, 
                   -5,-2, 
                   -2,-5, 
                    };

    /**
     * Permutation of 0–255 built once per instance; dotGradient indexes it twice to hash a lattice
     * vertex.
     */
    private short p[] = new short[256];

    public SimplexNoise(long seed) {
        short source[] = new short[256];
        for(short i = 0; i < 256; i++)
            source [i] = i;
        // Each step is seed = a·seed + c, wrapping on long overflow; three warm-up steps run
        // before the shuffle starts drawing.
        seed = 6364136223846793005L * seed + 1442695040888963407L;
        seed = 6364136223846793005L * seed + 1442695040888963407L;
        seed = 6364136223846793005L * seed + 1442695040888963407L;
        // Fisher–Yates shuffle from the top: slot i takes a value drawn from source[0..i], and the
        // drawn slot is refilled with source[i], so no value repeats.
        for(int i = 255; i >= 0; i--) {
            seed = 6364136223846793005L * seed + 1442695040888963407L;
            int r = (int) ((seed + 31) % (i + 1));
            // Java's % keeps the sign of the dividend, so a negative seed gives a negative
            // remainder; for example, with i = 4 a remainder of -3 becomes 2.
            if (r < 0) r += (i + 1);
            p[i] = source[r];
            source[r] = source[i];
        }
    }

    public double noise(double xin, double yin) {
        final double stretch = -0.211324865405187;
        final double squish = 0.366025403784439;
        final double squish2 = 0.732050807568878;

        // Place the input on the stretched lattice and find its cell.
        double stretchOffset = (xin + yin) * stretch;
        double xs = xin + stretchOffset;
        double ys = stretchOffset + yin;
        int xsb = fastFloor(xs);
        int ysb = fastFloor(ys);

        // Mapping the cell base back to input space adds (xsb + ysb)·squish to each axis, so dx0
        // and dy0 are the point's offsets from the base vertex.
        double squishOffset = (xsb + ysb) * squish;
        double xins = xs - xsb;
        double yins = ys - ysb;
        double inSum = xins + yins;
        double dx0 = xin - (xsb + squishOffset);
        double dy0 = yin - (squishOffset + ysb);

        double value = 0.0;

        // Contribution from vertex (1, 0)
        double dx1 = dx0 - 1.0 - squish;
        double dy1 = dy0 - 0.0 - squish;
        // A vertex contributes only when its squared distance is below 2, weighted by t^4. Vertex
        // (a, b) sits at offset (a, b) + (a + b)·squish, so vertex (1, 0) subtracts 1 + squish
        // from x and squish from y.
        double t1 = 2.0 - dx1 * dx1 - dy1 * dy1;
        if(t1 > 0.0) {
            double t1Sq = t1 * t1;
            value = 0.0 + dotGradient(xsb + 1, ysb, dx1, dy1) * (t1Sq * t1Sq);
        }

        // Contribution from vertex (0, 1)
        double dx2 = dx0 - 0.0 - squish;
        double dy2 = dy0 - 1.0 - squish;
        double t2 = 2.0 - dx2 * dx2 - dy2 * dy2;
        if(t2 > 0.0) {
            double t2Sq = t2 * t2;
            value += t2Sq * t2Sq * dotGradient(xsb, ysb + 1, dx2, dy2);
        }

        int xsvExt, ysvExt;
        double dxExt, dyExt;
        // inSum splits the skewed cell into the lower triangle at (0,0) and the upper one at
        // (1,1). The inner tests pick a fourth vertex; at input (0, 0) zins is 1 and xins equals
        // yins, so the extra vertex is (-1, 1) with offsets (1, -1).
        if(inSum <= 1.0) {
            // Inside the triangle at (0, 0)
            double zins = 1.0 - inSum;
            if(!(zins > xins) && !(zins > yins)) {
                xsvExt = xsb + 1;
                ysvExt = ysb + 1;
                dyExt = dy0 - 1.0 - squish2;
                dxExt = dx0 - 1.0 - squish2;
            } else if(xins > yins) {
                xsvExt = xsb + 1;
                ysvExt = ysb - 1;
                // Vertex (1, -1) has a + b = 0, so no squish term applies.
                dyExt = 1.0 + dy0;
                dxExt = dx0 - 1.0;
            } else {
                xsvExt = xsb - 1;
                ysvExt = ysb + 1;
                dyExt = dy0 - 1.0;
                dxExt = dx0 + 1.0;
            }
        } else {
            // Inside the triangle at (1, 1)
            double zins = 2.0 - inSum;
            if(!(zins < xins) && !(zins < yins)) {
                // Here the extra vertex is the cell's own (0,0), so it takes the base offsets
                // before they are shifted below.
                ysvExt = ysb;
                xsvExt = xsb;
                dyExt = dy0;
                dxExt = dx0;
            } else if(xins > yins) {
                xsvExt = xsb + 2;
                ysvExt = ysb;
                dyExt = 0.0 + dy0 - squish2;
                dxExt = dx0 - 2.0 - squish2;
            } else {
                ysvExt = ysb + 2;
                xsvExt = xsb;
                dyExt = dy0 - 2.0 - squish2;
                dxExt = 0.0 + dx0 - squish2;
            }
            // Moving the base to (1,1) must come after the extra-vertex offsets are read from the
            // unshifted dx0 and dy0; the shift subtracts 1 + 2·squish per axis because a + b = 2.
            xsb++;
            ysb++;
            dx0 = dx0 - 1.0 - squish2;
            dy0 = dy0 - 1.0 - squish2;
        }

        // Contribution from the base vertex of the triangle
        double t0 = 2.0 - dx0 * dx0 - dy0 * dy0;
        if(t0 > 0.0) {
            double t0Sq = t0 * t0;
            value += dotGradient(xsb, ysb, dx0, dy0) * (t0Sq * t0Sq);
        }

        // Contribution from the extra vertex
        double tExt = 2.0 - dxExt * dxExt - dyExt * dyExt;
        if(tExt > 0.0) {
            double tExtSq = tExt * tExt;
            value = dotGradient(xsvExt, ysvExt, dxExt, dyExt) * (tExtSq * tExtSq) + value;
        }

        // Every branch falls through to this division, including when no vertex contributes, which
        // returns 0.
        return value / 47.0;
    }

  
    /**
     * Casting truncates toward zero, so negative non-integers need one less: -1.5 casts to -1,
     * which is above -1.5, so -2 is returned; 2.7 gives 2.
     */
    private static int fastFloor(double x) {
        int xi = (int) x;
        return x < xi ? xi - 1 : xi;
    }

    private double dotGradient(int ix, int iy, double x, double y) {
        // + binds tighter than &, so this is (p[ix & 0xFF] + iy) & 0xFF, which keeps the second
        // lookup in 0–255; & 0x0E yields an even index from 0 to 14, so g + 1 stays inside the
        // 16-entry table.
        int g = p[p[ix & 0xFF] + iy & 0xFF] & 0x0E;
        return x * gradients[g] + y * gradients[g + 1];
    }

}
