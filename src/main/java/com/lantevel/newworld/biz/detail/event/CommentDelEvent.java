/*
 * Pairs a delete outcome flag with an int index, for event subscribers.
 */
package com.lantevel.newworld.biz.detail.event;

public class CommentDelEvent {

    public boolean isSuccess ;

    public int index ;

}
