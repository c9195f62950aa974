/*
 * Holds one parsed server reply: a Head carrying the result code and message, plus either a single
 * data object or a list. isArray says which of the two is meant. The fields are filled from
 * outside through the setters, and toString prints only the payload that isArray selects.
 */
package com.rennonix.gamesdk.core.base.http.volley;

import java.util.List;

/**
 * A parsed reply {"result":…,"message":…,"data":{…}|[…]}.
 */
public class Result<T> {

    public static class Head {
        private String result;
        private String message;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    private Head head;
    /**
     * Tells which payload field is in use: true means arrayData, false means data. toString prints
     * only that one.
     */
    private boolean isArray;
    private List<T> arrayData;
    private T data;

    public Head getHead() {
        return head;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    public boolean isArray() {
        return isArray;
    }

    public void setIsArray(boolean isArray) {
        this.isArray = isArray;
    }

    public List<T> getArrayData() {
        return arrayData;
    }

    public void setArrayData(List<T> arrayData) {
        this.arrayData = arrayData;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // A missing head prints result=null instead of throwing.
        return "Result{result=" + (head == null ? null : head.getResult()) + ", isArray=" + isArray
                + ", data=" + (isArray ? arrayData : data) + "}";
    }
}
