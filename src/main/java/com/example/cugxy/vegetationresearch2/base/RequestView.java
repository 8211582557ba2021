/*
 * Screen hooks for a request: start, progress, failure, resource-id toasts.
 */
package com.example.cugxy.vegetationresearch2.base;

/**
 * 网络请求过程回调到界面的方法。
 */
public interface RequestView {
    void reqProgress(long max, long progress);

    void showToast(int msgRes);

    void reqStart();

    void reqFailure();
}
