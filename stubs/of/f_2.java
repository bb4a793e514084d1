// Replacement for an obfuscated neighbour: a long range, handing on to kotlin.ranges.LongRange.
package of;

import kotlin.ranges.LongRange;

public class f_2 {
    public final LongRange range;

    public f_2(long first, long last) {
        this.range = new LongRange(first, last);
    }
}
