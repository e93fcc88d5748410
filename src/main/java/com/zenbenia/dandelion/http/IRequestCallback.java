/*
 * Receives a finished request's ResponseData with the caller's tag, through the task's Handler.
 */
package com.zenbenia.dandelion.http;

/**
 * request callback interface
 */
public interface IRequestCallback {
    public void callback(ResponseData responseData, int tag);
}
