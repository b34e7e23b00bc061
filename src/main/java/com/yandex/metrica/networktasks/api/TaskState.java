/*
 * Names nine task states, declared in order from EMPTY to REMOVED.
 */
package com.yandex.metrica.networktasks.api;

public enum TaskState {
    EMPTY,
    PENDING,
    PREPARING,
    SHOULD_NOT_EXECUTE,
    EXECUTING,
    SUCCESS,
    FAILED,
    FINISHED,
    REMOVED
}
