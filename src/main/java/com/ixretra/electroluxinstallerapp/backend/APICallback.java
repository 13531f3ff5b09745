/*
 * Async result: onSuccess delivers the data, onFailure a message string.
 */
package com.ixretra.electroluxinstallerapp.backend;

public interface APICallback<T> {
    void onSuccess(T data);

    void onFailure(String message);
}
