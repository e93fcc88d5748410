/*
 * Holds the completion check's answer: an int result, a code, a message and a success flag.
 */
package com.zenbenia.dandelion.old.models;

// Answer of the data completion check.
public class DataCompletionModel {
    /**
     * resultObject stays 0 and success stays false until set.
     */
    private int resultObject;
    private String code;
    private String message;
    private boolean success;
    public int getResultObject() { return resultObject; }
    public void setResultObject(int resultObject) { this.resultObject = resultObject; }
    public void setCode(String code) { this.code = code; }
    public void setMessage(String message) { this.message = message; }
    public void setSuccess(boolean success) { this.success = success; }
}
