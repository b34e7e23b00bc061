/*
 * Declares the callbacks that NetworkTask fires over a task's lifetime and the objects it reads
 * from its caller: the URL former, request and response holders, socket factory and retry config.
 * In NetworkTaskTest, a successful run fires added, create, perform, complete, post-complete,
 * finished and then successful-finished.
 */
package com.yandex.metrica.networktasks.api;

import javax.net.ssl.SSLSocketFactory;

/**
 * The caller's side of a NetworkTask: the callbacks it fires and the holders it reads.
 */
public interface UnderlyingNetworkTask {
    void onTaskAdded();

    boolean onCreateTask();

    void onPerformRequest();

    boolean onRequestComplete();

    void onPostRequestComplete(boolean success);

    void onRequestError(Throwable error);

    void onShouldNotExecute();

    void onTaskFinished();

    void onSuccessfulTaskFinished();

    void onUnsuccessfulTaskFinished();

    void onTaskRemoved();

    FullUrlFormer getFullUrlFormer();

    RequestDataHolder getRequestDataHolder();

    ResponseDataHolder getResponseDataHolder();

    SSLSocketFactory getSslSocketFactory();

    RetryPolicyConfig getRetryPolicyConfig();

    String description();
}
