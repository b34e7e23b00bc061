/*
 * Drives NetworkTask through its transitions with a RecordingTask that logs each callback, and
 * checks both the boolean each transition returns and the exact order of callbacks. The cases are
 * the success path, a failed request moved on to the second host, endings through fail and through
 * should-not-execute, and transitions refused when made out of order or after remove. The tests
 * add and remove retry conditions after the task is built and expect canRetry to reflect those
 * changes.
 */
package com.yandex.metrica.networktasks.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import org.junit.Test;

public class NetworkTaskTest {

    private final RecordingTask underlying = new RecordingTask();
    private final List<NetworkTask.ShouldTryNextHostCondition> conditions = new ArrayList<>();
    /**
     * Runnable::run, used as the executor, runs any submitted work on the calling thread.
     */
    private final NetworkTask task = new NetworkTask(Runnable::run, null, null, underlying, conditions, "test");

    @Test
    public void successPathFiresCallbacksInOrder() {
        assertTrue(task.markAdded());
        // The second markAdded is refused, and the expected call list contains onTaskAdded only
        // once.
        assertFalse(task.markAdded());
        assertTrue(task.prepare());
        assertTrue(task.execute());
        // The first execute selects the first host, so the formed URL is a.test plus /report.
        assertEquals("https://a.test/report", task.getFormedUrl());
        assertTrue(task.complete());
        task.finish();

        assertEquals(Arrays.asList("onTaskAdded", "onCreateTask", "onPerformRequest", "onRequestComplete",
                "onPostRequestComplete true", "onTaskFinished", "onSuccessfulTaskFinished"), underlying.calls);
    }

    @Test
    public void failedRequestIsRetriedOnNextHost() {
        underlying.requestSucceeds = false;
        task.markAdded();
        task.prepare();
        task.execute();
        // The 500 is stored before complete, because the retry conditions below are checked
        // against this code.
        underlying.responseDataHolder.setResponseCode(500);
        assertFalse(task.complete());

        // One condition accepting 500 allows a retry. Adding code != 500 turns canRetry false, so
        // a single rejecting condition is expected to block the retry. Removing index 1 restores
        // the single accepting condition.
        conditions.add(code -> code >= 500);
        assertTrue(task.canRetry());
        conditions.add(code -> code != 500);
        assertFalse(task.canRetry());
        conditions.remove(1);

        // Executing again moves the URL former on to the second host, b.test.
        assertTrue(task.execute());
        assertEquals("https://b.test/report", task.getFormedUrl());
        task.complete();
        // b.test is the last of the two hosts, so canRetry is false even though the condition
        // accepts 500.
        assertFalse(task.canRetry());

        // With no conditions and a successful request, canRetry is expected to be true after
        // complete and false once finish has run.
        NetworkTask finished = new NetworkTask(Runnable::run, null, null, new RecordingTask(), new ArrayList<>(), "test");
        finished.markAdded();
        finished.prepare();
        finished.execute();
        finished.complete();
        assertTrue(finished.canRetry());
        finished.finish();
        assertFalse(finished.canRetry());
    }

    @Test
    public void failAndShouldNotExecuteEndUnsuccessfully() {
        task.markAdded();
        task.prepare();
        task.execute();
        IllegalStateException error = new IllegalStateException();
        task.fail(error);
        task.finish();
        // subList(3, 6) skips the add, create and perform entries, leaving the error callback
        // followed by the two finish callbacks.
        assertEquals(Arrays.asList("onRequestError " + error, "onTaskFinished", "onUnsuccessfulTaskFinished"),
                underlying.calls.subList(3, 6));

        RecordingTask other = new RecordingTask();
        NetworkTask skipped = new NetworkTask(Runnable::run, null, null, other, conditions, "test");
        skipped.markAdded();
        // Calling markShouldNotExecute right after markAdded skips prepare and execute, and the
        // later finish is expected to take the unsuccessful path.
        skipped.markShouldNotExecute();
        skipped.finish();
        assertEquals(Arrays.asList("onTaskAdded", "onShouldNotExecute", "onTaskFinished",
                "onUnsuccessfulTaskFinished"), other.calls);
    }

    @Test
    public void transitionsOutOfOrderOrAfterRemoveAreRefused() {
        task.markAdded();
        // execute before prepare is refused, and so is complete before execute.
        assertFalse(task.execute());
        assertTrue(task.prepare());
        assertFalse(task.complete());

        task.remove();
        // fired records the callback count at removal; every later call, including a second
        // remove, must leave that count unchanged.
        int fired = underlying.calls.size();
        assertEquals("onTaskRemoved", underlying.calls.get(fired - 1));
        assertFalse(task.execute());
        assertFalse(task.complete());
        task.fail(new RuntimeException());
        task.markShouldNotExecute();
        task.finish();
        task.remove();
        assertFalse(task.markAdded());
        assertFalse(task.prepare());
        assertEquals(fired, underlying.calls.size());
    }

    private static class RecordingTask implements UnderlyingNetworkTask {
        final List<String> calls = new ArrayList<>();
        /**
         * Two hosts allow exactly one move, from a.test to b.test, before canRetry runs out of
         * hosts.
         */
        final FullUrlFormer fullUrlFormer = new FullUrlFormer(Arrays.asList("https://a.test", "https://b.test"), "/report");
        final ResponseDataHolder responseDataHolder = new ResponseDataHolder();
        /**
         * Sets the value that onRequestComplete returns; the retry test sets it to false.
         */
        boolean requestSucceeds = true;

        @Override
        public void onTaskAdded() {
            calls.add("onTaskAdded");
        }

        @Override
        public boolean onCreateTask() {
            calls.add("onCreateTask");
            return true;
        }

        @Override
        public void onPerformRequest() {
            calls.add("onPerformRequest");
        }

        @Override
        public boolean onRequestComplete() {
            calls.add("onRequestComplete");
            return requestSucceeds;
        }

        @Override
        public void onPostRequestComplete(boolean success) {
            calls.add("onPostRequestComplete " + success);
        }

        @Override
        public void onRequestError(Throwable error) {
            calls.add("onRequestError " + error);
        }

        @Override
        public void onShouldNotExecute() {
            calls.add("onShouldNotExecute");
        }

        @Override
        public void onTaskFinished() {
            calls.add("onTaskFinished");
        }

        @Override
        public void onSuccessfulTaskFinished() {
            calls.add("onSuccessfulTaskFinished");
        }

        @Override
        public void onUnsuccessfulTaskFinished() {
            calls.add("onUnsuccessfulTaskFinished");
        }

        @Override
        public void onTaskRemoved() {
            calls.add("onTaskRemoved");
        }

        @Override
        public FullUrlFormer getFullUrlFormer() {
            return fullUrlFormer;
        }

        @Override
        public RequestDataHolder getRequestDataHolder() {
            return null;
        }

        @Override
        public ResponseDataHolder getResponseDataHolder() {
            return responseDataHolder;
        }

        @Override
        public SSLSocketFactory getSslSocketFactory() {
            return null;
        }

        @Override
        public RetryPolicyConfig getRetryPolicyConfig() {
            return null;
        }

        @Override
        public String description() {
            return "recording";
        }
    }
}
