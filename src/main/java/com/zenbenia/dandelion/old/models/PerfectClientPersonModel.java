/*
 * Holds the code, message and success flag of a save reply; each has a setter only, with no
 * checks.
 */
package com.zenbenia.dandelion.old.models;

// Answer of the personal data save.
public class PerfectClientPersonModel {
    private String code;
    private String message;
    private boolean success;
    public void setCode(String code) { this.code = code; }
    public void setMessage(String message) { this.message = message; }
    public void setSuccess(boolean success) { this.success = success; }
}
