/*
 * Stand-in for the Facebook SDK's FacebookCallback (com.facebook), for local runs and tests: how a
 * sign-in ends.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();
}
