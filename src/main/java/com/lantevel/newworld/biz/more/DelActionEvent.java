/*
 * Plain holder for the result of a delete action: the mIdentify value, a position, an id string
 * and a success flag.
 */
package com.lantevel.newworld.biz.more;

public class DelActionEvent {
    public int mIdentify;
    public int mIndex;
    public String mId;
    public boolean isSuccess;
}
