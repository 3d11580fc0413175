/*
 * Declares callbacks for an error message, a success message and completion.
 */
package com.jaltalin.linkus.libs.base;

public interface ResultCallback<T> {
    void onError(String errorMsg);

    void onSuccess(String msg);

    void onComplete();
}
