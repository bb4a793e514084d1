// Replacement for an obfuscated neighbour: an int range, handing on to kotlin.ranges.IntRange.
package of;

import kotlin.ranges.IntRange;

public class c_2 extends a_2 {
    public c_2(IntRange range) {
        super(range);
    }
}
