// Replacement for an obfuscated neighbour: an int progression, handing on to kotlin.ranges.
package of;

import java.util.Iterator;

import kotlin.ranges.IntProgression;

public class a_2 implements Iterable<Integer> {
    public final IntProgression progression;

    public a_2(IntProgression progression) {
        this.progression = progression;
    }

    @Override
    public Iterator<Integer> iterator() {
        return progression.iterator();
    }
}
