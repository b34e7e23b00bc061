package com.yandex.metrica.networktasks.api;

/**
 * The HTTP response code of the latest attempt, set by the code that performs the request.
 */
public class ResponseDataHolder {
    private int responseCode;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
