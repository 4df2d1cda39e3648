import java.util.Random;

/**
 * Random number generator for small values (0-3).
 * Extends Java's Random class to generate values 0, 1, 2, or 3.
 */
final class SmallRandom extends Random {
    public SmallRandom() {
    }

    /**
     * Gets a random integer between 0 and 3 inclusive.
     * Note: The min and max parameters are ignored.
     */
    public final int nextSmallValue(int min, int max) {
        int value;
        // next(8) returns 0 to 255 and is never negative. Only 4 of 256 values pass, so this
        // averages 64 draws.
        while ((value = super.next(8)) < 0 || value > 3) {
            // Keep trying until value is in range 0-3
        }
        return value;
    }
}
