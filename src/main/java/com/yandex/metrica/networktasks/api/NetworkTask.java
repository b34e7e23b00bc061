/*
 * Tracks one network request through a guarded lifecycle and forwards each lifecycle event to the
 * UnderlyingNetworkTask only when the matching state change is accepted. The expected order is
 * markAdded, then prepare or markShouldNotExecute, then execute followed by complete or fail, and
 * finally finish. From SUCCESS or FAILED, execute may run again for another attempt. remove is
 * accepted from any state except EMPTY and REMOVED, and once REMOVED no other transition is
 * accepted. The state is guarded by this object's lock, while most callbacks run outside it.
 */
package com.yandex.metrica.networktasks.api;

import java.util.List;
import java.util.concurrent.Executor;

import javax.net.ssl.SSLSocketFactory;

public class NetworkTask {
    private final Executor executor;
    private final IExecutionPolicy executionPolicy;
    private final ExponentialBackoffPolicy backoffPolicy;
    private final UnderlyingNetworkTask underlyingTask;
    private final List<NetworkTask.ShouldTryNextHostCondition> shouldTryNextHostConditions;
    private final String tag;

    /**
     * Only ever changed through transitionTo or complete, both under this object's lock.
     */
    private TaskState state = TaskState.EMPTY;

    // A null result means the transition is not defined from the current state and is rejected
    private synchronized boolean canTransitionTo(TaskState... states) {
        // With no target states this stays true and the method accepts. With several targets it
        // accepts only if every one is acceptable.
        Boolean acceptable = true;
        for (TaskState newState : states) {
            switch (newState) {
                case EMPTY:
                    // EMPTY is only the initial state and can never be re-entered.
                    acceptable = null;
                    break;
                case PENDING:
                    acceptable = this.state == TaskState.EMPTY;
                    break;
                case PREPARING:
                case SHOULD_NOT_EXECUTE:
                    // From REMOVED this is false, and from any other state except PENDING it is
                    // null; both reject.
                    acceptable = this.state == TaskState.PENDING || this.state == TaskState.REMOVED
                            ? this.state == TaskState.PENDING
                            : null;
                    break;
                case EXECUTING:
                    // For example, PREPARING to EXECUTING gives true, REMOVED gives false, and
                    // PENDING gives null, which rejects. SUCCESS and FAILED are accepted so a
                    // retry can execute again.
                    acceptable = this.state == TaskState.PREPARING
                            || this.state == TaskState.SUCCESS
                            || this.state == TaskState.FAILED
                            || this.state == TaskState.REMOVED
                            ? this.state != TaskState.REMOVED
                            : null;
                    break;
                case SUCCESS:
                case FAILED:
                    acceptable = this.state == TaskState.EXECUTING || this.state == TaskState.REMOVED
                            ? this.state == TaskState.EXECUTING
                            : null;
                    break;
                case FINISHED:
                    // FINISHED and EMPTY are not listed, so finish is rejected a second time and
                    // before markAdded.
                    acceptable = this.state == TaskState.SUCCESS
                            || this.state == TaskState.FAILED
                            || this.state == TaskState.SHOULD_NOT_EXECUTE
                            || this.state == TaskState.PENDING
                            || this.state == TaskState.PREPARING
                            || this.state == TaskState.EXECUTING
                            || this.state == TaskState.REMOVED
                            ? this.state != TaskState.REMOVED
                            : null;
                    break;
                case REMOVED:
                    // REMOVED is reachable even from FINISHED, but not twice and not before the
                    // task was added.
                    acceptable = this.state == TaskState.EMPTY
                            ? null
                            : this.state != TaskState.REMOVED;
                    break;
                default:
                    acceptable = false;
            }

            // Stops at the first target that is not accepted; null and false are both treated as a
            // rejection.
            if (!Boolean.TRUE.equals(acceptable)) {
                break;
            }
        }


        return Boolean.TRUE.equals(acceptable);

    }

    private synchronized boolean transitionTo(TaskState newState) {
        if (canTransitionTo(newState)) {
            state = newState;
            return true;
        }
        return false;
    }

    public NetworkTask(
            Executor executor,
            IExecutionPolicy executionPolicy,
            ExponentialBackoffPolicy backoffPolicy,
            UnderlyingNetworkTask underlyingTask,
            List<NetworkTask.ShouldTryNextHostCondition> shouldTryNextHostConditions,
            String tag) {
        this.executor = executor;
        this.executionPolicy = executionPolicy;
        this.backoffPolicy = backoffPolicy;
        this.underlyingTask = underlyingTask;
        this.shouldTryNextHostConditions = shouldTryNextHostConditions;
        this.tag = tag;
    }

    public boolean markAdded() {
        // Only accepted from EMPTY, so a second call returns false and onTaskAdded is not
        // repeated.
        boolean success = transitionTo(TaskState.PENDING);
        if (success) {
            underlyingTask.onTaskAdded();
        }
        return success;
    }

    public void finish() {
        TaskState lastState;
        boolean success;
        // The previous state is read under the same lock as the transition, so the callbacks below
        // match the state actually left.
        synchronized (this) {
            lastState = state;
            success = transitionTo(TaskState.FINISHED);
        }

        if (success) {
            underlyingTask.onTaskFinished();
            // Finishing from PENDING, PREPARING or EXECUTING calls only onTaskFinished.
            if (lastState == TaskState.SUCCESS) {
                underlyingTask.onSuccessfulTaskFinished();
            } else if (lastState == TaskState.FAILED || lastState == TaskState.SHOULD_NOT_EXECUTE) {
                underlyingTask.onUnsuccessfulTaskFinished();
            }
        }
    }

    public UnderlyingNetworkTask getUnderlyingTask() {
        return underlyingTask;
    }

    public void remove() {
        boolean success = transitionTo(TaskState.REMOVED);
        if (success) {
            underlyingTask.onTaskRemoved();
        }
    }

    public void fail(Throwable e) {
        // Only accepted from EXECUTING.
        boolean success = transitionTo(TaskState.FAILED);
        if (success) {
            underlyingTask.onRequestError(e);
        }
    }

    public RequestDataHolder getRequestDataHolder() {
        return this.underlyingTask.getRequestDataHolder();
    }

    public boolean complete() {
        boolean wasCompleted;
        boolean success;
        // The lock is held while onRequestComplete runs, so remove cannot slip in between the
        // check and the state change. onPostRequestComplete then runs outside the lock.
        synchronized (this) {
            if (canTransitionTo(TaskState.SUCCESS, TaskState.FAILED)) {
                wasCompleted = true;
                success = underlyingTask.onRequestComplete();
                if (success) {
                    state = TaskState.SUCCESS;
                } else {
                    state = TaskState.FAILED;
                }
            } else {
                wasCompleted = false;
                success = false;
            }
        }

        if (wasCompleted) {
            underlyingTask.onPostRequestComplete(success);
        }
        return success;
    }

    public void markShouldNotExecute() {
        boolean success = transitionTo(TaskState.SHOULD_NOT_EXECUTE);
        if (success) {
            underlyingTask.onShouldNotExecute();
        }
    }

    /**
     * Retry needs a state other than REMOVED or FINISHED, another host, and acceptance of the last
     * response code by every condition. An empty condition list accepts any code. For example,
     * with one condition that rejects 400, a 400 response gives false.
     */
    public synchronized boolean canRetry() {
        boolean hasMoreHosts = this.underlyingTask.getFullUrlFormer().hasMoreHosts();
        int httpResponseCode = this.underlyingTask.getResponseDataHolder().getResponseCode();

        boolean httpCodeAccepts = true;
        for (NetworkTask.ShouldTryNextHostCondition condition : shouldTryNextHostConditions) {
            if (!condition.shouldTryNextHost(httpResponseCode)) {
                httpCodeAccepts = false;
                break;
            }
        }

        return state != TaskState.REMOVED
                && state != TaskState.FINISHED
                && hasMoreHosts
                && httpCodeAccepts;
    }

    public ResponseDataHolder getResponseDataHolder() {
        return this.underlyingTask.getResponseDataHolder();
    }

    public SSLSocketFactory getSslSocketFactory() {
        return this.underlyingTask.getSslSocketFactory();
    }

    public boolean execute() {
        boolean success = transitionTo(TaskState.EXECUTING);
        if (success) {
            // The URL former moves to its next attempt and forms the URL before onPerformRequest
            // runs.
            this.underlyingTask.getFullUrlFormer().moveToNextAttempt();
            this.underlyingTask.getFullUrlFormer().buildFullUrl();
            this.underlyingTask.onPerformRequest();
        }
        return success;
    }

    public boolean prepare() {
        // The state stays PREPARING even when onCreateTask returns false.
        if (transitionTo(TaskState.PREPARING)) {
            return this.underlyingTask.onCreateTask();
        } else {
            return false;
        }
    }

    public ExponentialBackoffPolicy getBackoffPolicy() {
        return backoffPolicy;
    }

    public Executor getExecutor() {
        return executor;
    }

    public RetryPolicyConfig getRetryPolicyConfig() {
        return this.underlyingTask.getRetryPolicyConfig();
    }

    public String getDescription() {
        return this.underlyingTask.description();
    }

    public String getFormedUrl() {
        return this.underlyingTask.getFullUrlFormer().getUrl();
    }

    public String getTag() {
        return tag;
    }

    public IExecutionPolicy getExecutionPolicy() {
        return executionPolicy;
    }

    /**
     * Every condition is asked with the last response code, and a single false prevents a retry.
     */
    interface ShouldTryNextHostCondition {
        boolean shouldTryNextHost(int responseCode);
    }
}
