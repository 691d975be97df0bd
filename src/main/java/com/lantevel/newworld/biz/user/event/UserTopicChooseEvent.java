/*
 * Event carrying the chosen tab index: 0 when the publish label is clicked in UserTopicChooseView,
 * 1 for the digg label.
 */
package com.lantevel.newworld.biz.user.event;

public class UserTopicChooseEvent {

    public UserTopicChooseEvent(int pos) {
        mPos = pos;
    }

    public int mPos;
}
