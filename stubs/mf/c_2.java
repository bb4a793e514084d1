// Replacement for an obfuscated neighbour: a random source, handing on to kotlin.random.Random.
package mf;

import kotlin.random.Random;

public class c_2 {
    public final Random random;

    public c_2(Random random) {
        this.random = random;
    }
}
