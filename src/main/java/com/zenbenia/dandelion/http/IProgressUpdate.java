/*
 * Receives the byte progress of a request, forwarded from the response handler.
 */
package com.zenbenia.dandelion.http;

/**
 * progress callback interface
 */
public interface IProgressUpdate {
    public void onProgress(long currentSize, long totalSize);
}
