/*
 * Stand-in for Play services' OnCompleteListener (Play services cannot be had here).
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
