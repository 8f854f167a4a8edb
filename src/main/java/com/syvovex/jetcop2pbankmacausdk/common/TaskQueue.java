/*
 * Runs submitted Runnables one at a time on a single background thread and keeps a list of the
 * TaskType values in flight. A repeated non-background type is dropped instead of queued. Callers
 * get the singleton, which the holder class creates on first getInstance, and call newTask. They
 * must then call completeTask with the same type when the work ends; otherwise that type stays
 * listed and every later request of it is discarded.
 */
package com.syvovex.jetcop2pbankmacausdk.common;

import com.syvovex.jetcop2pbankmacausdk.enums.TaskType;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * a helper to avoid duplicated action
 */
public class TaskQueue {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Only the synchronized methods touch this list; the executor thread never reads it.
     */
    private List<TaskType> tasks = new ArrayList<>();

    private static class InstanceHolder {
        final static TaskQueue INSTANCE = new TaskQueue();
    }

    public static TaskQueue getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private TaskQueue() {
    }

    private void logTask(String log) {
        AppLog.debug("SingleThreadTaskHelper: " + log);
    }

    private String describeTasks() {
        return Arrays.toString(tasks.toArray());
    }


    private void submitTask(TaskType taskType, Runnable runnable) {
        logTask("submitTask >> add: " + taskType);

        tasks.add(taskType);
        executor.submit(runnable);

        logTask("submitTask >> " + describeTasks());
    }


    public synchronized void newTask(TaskType taskType, Runnable runnable) {

        logTask("newTask - current task >> " + describeTasks());
        logTask("newTask >> " + taskType);

        if (tasks.size() == 0) {
            submitTask(taskType, runnable);
        } else if (taskType == TaskType.BgTask) {
            submitTask(taskType, runnable);
        } else {
            if (tasks.contains(taskType)) {
                logTask("newTask >> drop action - " + taskType);
            } else {
                submitTask(taskType, runnable);
            }
        }
    }


    public synchronized void completeTask(TaskType taskType) {
        logTask("completeTask >> remove: " + taskType);

        // List.remove(Object) drops only the first matching entry, so each queued BgTask needs its
        // own completeTask call.
        this.tasks.remove(taskType);

        logTask("completeTask >> " + describeTasks());
    }
}
