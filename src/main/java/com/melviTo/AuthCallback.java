package com.melviTo;

/**
 * The outcome of an asynchronous call: onSuccess with its result, or onError with the error text.
 */
public interface AuthCallback<T> {
    void onSuccess(T result);

    void onError(String error);
}
