/*
 * Declares IExecutionPolicy, a public interface with no methods.
 */
package com.yandex.metrica.networktasks.api;

public interface IExecutionPolicy {
}
