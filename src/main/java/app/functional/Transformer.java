/*
 * Declares a single-method contract that maps a d0_2 value to an f0_2 result.
 */
package app.functional;

import ag.d0_2;
import ag.f0_2;

public interface Transformer {
    f0_2 apply(d0_2 input);
}
