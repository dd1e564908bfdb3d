/*
 * Single-method callback through which a finished operation hands its result value back to the
 * caller.
 */
package com.lanretro.apps.events;

public interface OnCompleteListener<T> {
    public void OnComplete(T value);
}
