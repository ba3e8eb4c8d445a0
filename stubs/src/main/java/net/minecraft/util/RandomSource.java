/*
 * The real interface offers more draws than these four, such as nextBoolean and nextDouble.
 */
package net.minecraft.util;

import java.util.Random;

/** Stand-in of the Minecraft interface RandomSource (not the real code): a source of random numbers. */
public interface RandomSource {
    static RandomSource m_216327_() {
        return seeded(new Random().nextLong());
    }

    /** A source that gives the same numbers for the same seed. */
    static RandomSource seeded(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public int m_188503_(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public float m_188501_() {
                return random.nextFloat();
            }

            @Override
            public long m_188505_() {
                return random.nextLong();
            }

            @Override
            public double nextGaussian() {
                return random.nextGaussian();
            }
        };
    }

    /** 0 (inclusive) to bound (exclusive). */
    int m_188503_(int bound);

    /** 0 (inclusive) to 1 (exclusive). */
    float m_188501_();

    long m_188505_();

    double nextGaussian();
}
