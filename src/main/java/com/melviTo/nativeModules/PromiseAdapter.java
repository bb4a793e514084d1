/*
 * Adapts React Native's Promise interface to an AuthCallback, so code that reports results through
 * a Promise can drive callback-based code. resolve passes its value unchanged to onSuccess. Each
 * overridden reject builds an Error from its arguments, sends it to Sentry and prints a line to
 * standard output. It then passes one string to onError: the message if that overload takes one,
 * otherwise the key, otherwise throwable.toString(). With a null callback, resolve does nothing
 * and each reject only reports and prints.
 */
package com.melviTo.nativeModules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.melviTo.AuthCallback;

import io.sentry.Sentry;

public class PromiseAdapter {
    /**
     * Each call returns a new anonymous Promise that holds the given callback. Passing null is
     * allowed, and callers do this when they want to discard the outcome.
     */
    public static Promise createPromiseAdapter(AuthCallback<Object> callback) {
        return new Promise() {
            @Override
            public void reject(String key, String message) {
                System.out.println("sapdap error?");
                // The Error only carries the text sent to Sentry and is never thrown, so rejecting
                // does not interrupt the caller.
                Sentry.captureException(new Error("code: " + key + " message: " + " " + message));
                if (callback != null) {
                    callback.onError(message);
                    System.out.println("sapdap error " + message + " ");
                }

                System.out.println("sapdap error " + key + " " + message);
            }

            @Override
            public void resolve(Object errorKey) {
                if (callback != null) {
                    callback.onSuccess(errorKey);
                }
            }

            @Override
            public void reject(String key, Throwable throwable) {
                // throwable must be non-null. Its toString runs before the null check on callback,
                // so a null would throw before onError is reached.
                Sentry.captureException(new Error("code: " + key + " throwable " + throwable.toString()));
                System.out.println("sapdap error " + key + " ");
                if (callback != null) {
                    // This overload forwards the key rather than the throwable text, so onError
                    // sees only the code.
                    callback.onError(key);
                }
            }

            @Override
            public void reject(String key, String message, Throwable throwable) {
                Sentry.captureException(new Error("code: " + key + " throwable " + throwable.toString() + " message " + message));
                System.out.println("sapdap error " + key + " " + message + " ");
                if (callback != null) {
                    callback.onError(message);
                }
            }

            @Override
            public void reject(Throwable throwable) {
                Sentry.captureException(new Error("throwable " + throwable.toString()));
                System.out.println("sapdap error " + throwable.toString() + " ");
                if (callback != null) {
                    callback.onError(throwable.toString());
                }
            }

            @Override
            public void reject(Throwable throwable, WritableMap writableMap) {
                // Both throwable and writableMap are dereferenced while building the report, so
                // neither may be null.
                Sentry.captureException(new Error("throwable " + throwable.toString() + " userInfo " + writableMap.toString()));
                System.out.println("sapdap error throwable " + throwable.toString() + " userInfo "  + writableMap.toString() + " ");
                if (callback != null) {
                    callback.onError(throwable.toString());
                }
            }

            @Override
            public void reject(String key, WritableMap userInfo) {
                // userInfo is only printed and reported. onError receives just the key.
                Sentry.captureException(new Error("code " + key + " userInfo "  + userInfo.toString()));
                System.out.println("sapdap error code " + key + " userInfo "  + userInfo.toString() + " ");
                if (callback != null) {
                    callback.onError(key);
                }
            }

            @Override
            public void reject(String key, Throwable throwable, WritableMap userInfo) {
                Sentry.captureException(new Error("code " + key + " userInfo "  + userInfo.toString() + " throwable " + throwable.toString()));
                System.out.println("sapdap error code " + key + " userInfo "  + userInfo.toString() + " throwable " + throwable.toString() + " ");
                if (callback != null) {
                    callback.onError(key);
                }
            }

            @Override
            public void reject(String key, String message, WritableMap userInfo) {
                Sentry.captureException(new Error("code " + key + " userInfo "  + userInfo.toString() + " message " + message));
                System.out.println("sapdap error code " + key + " userInfo "  + userInfo.toString() + " message " + message + " ");
                if (callback != null) {
                    callback.onError(message);
                }
            }

            @Override
            public void reject(String key, String message, Throwable throwable, WritableMap userInfo) {
                Sentry.captureException(new Error("code " + key + " userInfo "  + userInfo.toString() + " message " + message + " throwable " + throwable.toString()));
                System.out.println("sapdap error code " + key + " userInfo "  + userInfo.toString() + " message " + message + " throwable " + throwable.toString() + " ");
                if (callback != null) {
                    callback.onError(message);
                }
            }

            @Override
            public void reject(String key) {
                // With only a key, the key serves both as the reported message and as the onError
                // text.
                Sentry.captureException(new Error("message " + key));
                System.out.println("sapdap error " + key + " ");
                if (callback != null) {
                    callback.onError(key);
                }
            }
        };
    }
}
