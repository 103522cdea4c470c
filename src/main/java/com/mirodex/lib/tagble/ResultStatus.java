/*
 * Public pair of an integer error code and success flag.
 */
package com.mirodex.lib.tagble;

public class ResultStatus {
    public int errorCode;
    public boolean success;
}
