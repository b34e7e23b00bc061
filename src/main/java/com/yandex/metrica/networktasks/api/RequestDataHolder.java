/*
 * Declares RequestDataHolder, a public class with no fields or methods.
 */
package com.yandex.metrica.networktasks.api;

public class RequestDataHolder {
}
