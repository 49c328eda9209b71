/*
 * Declares the callback through which the repositories deliver each asynchronous result.
 */
package com.fennemex.struggle.photo.scanner.db.repository;

public interface AsyncRepository<T> {

    public interface ResultCallback<K> {
        void onResult(K result);
    }
}
