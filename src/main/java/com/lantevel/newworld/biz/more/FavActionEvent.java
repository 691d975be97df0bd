/*
 * Plain holder for the result of a favourite action: the mIdentify value, a position and a success
 * flag.
 */
package com.lantevel.newworld.biz.more;

public class FavActionEvent {
    public int mIdentify;
    public int mPos;
    public boolean isSuccess;
}
