// Plain stand-in for Minecraft's RandomSource.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create(long seed) { return new JavaRandom(seed); }

    double nextDouble();

    int nextInt(int bound);

    long nextLong();

    final class JavaRandom extends Random implements RandomSource {
        private JavaRandom(long seed) { super(seed); }
    }
}
