/*
 * Checks that TaskUtils.execute runs tasks off the calling thread, in the order they were
 * submitted, and that a task that throws doesn't stop the tasks queued after it.
 */
package com.dalvarel.MyConveyor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvarel.MyConveyor.util.TaskUtils;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class TaskConveyorTest {
    @Test
    public void submittedTasksRunOffTheCallerInSubmissionOrder() throws Exception {
        List<Integer> ran = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(3);
        Thread caller = Thread.currentThread();
        for (int i = 0; i < 3; i++) {
            // A per-iteration copy is needed because the lambda can only capture an effectively
            // final value.
            int n = i;
            TaskUtils.execute(() -> {
                // A task that ran on the caller would count down without recording, and the order
                // check would then fail.
                if (Thread.currentThread() != caller) ran.add(n);
                done.countDown();
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The list can only equal 0, 1, 2 if every task ran off the caller and in that order.
        assertEquals(List.of(0, 1, 2), ran);
    }

    @Test
    public void aTaskThatThrowsDoesNotStopTheTasksAfterIt() throws Exception {
        CountDownLatch next = new CountDownLatch(1);
        TaskUtils.execute(() -> {
            throw new IllegalStateException("a failing task");
        });
        // If the exception stopped the runner, this task would never count down, and the await
        // would fail after five seconds.
        TaskUtils.execute(next::countDown);
        assertTrue(next.await(5, TimeUnit.SECONDS));
    }
}
