/*
 * Wraps a React Native PromiseImpl so a test can read how native code settled it. The resolve
 * callback stores its first argument as the value. The reject callback reads code and message from
 * its error map. Both callbacks mark the shared Result settled and, for promises made by printed,
 * print it.
 */
package testing;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;

/**
 * Promises as JavaScript holds them: each remembers how it was settled.
 */
public class Promises {
    /**
     * Written by the promise's two callbacks and read by tests through its public fields.
     */
    public static class Result {
        public boolean settled;
        public Object value;
        /** The rejection's code and message, or null when it resolved. */
        public String code;
        public String message;
        private final String label;
        private final boolean print;

        Result(String label, boolean print) {
            this.label = label;
            this.print = print;
        }

        /**
         * Only the reject callback sets message, so a resolved promise is never reported as
         * rejected.
         */
        public boolean rejected() {
            return settled && message != null;
        }

        @Override
        public String toString() {
            return label + (!settled ? " pending" : rejected() ? " rejected " + code + ": " + message : " resolved " + value);
        }
    }

    public final Result result;
    public final Promise promise;

    private Promises(String label, boolean print) {
        Result result = new Result(label, print);
        this.result = result;
        this.promise = new PromiseImpl(args -> {
            // Resolving with no argument leaves the value null.
            result.value = args.length > 0 ? args[0] : null;
            result.settled = true;
            if (result.print) {
                System.out.println("promise: " + result);
            }
        }, args -> {
            // The rejection's first argument must be a map with code and message entries.
            ReadableMap error = (ReadableMap) args[0];
            result.code = error.getString("code");
            result.message = error.getString("message");
            result.settled = true;
            if (result.print) {
                System.out.println("promise: " + result);
            }
        });
    }

    public static Promises of(String label) {
        return new Promises(label, false);
    }

    public static Promises printed(String label) {
        return new Promises(label, true);
    }
}
