/*
 * Carries a newly posted comment's text and server id to EventCenter subscribers.
 */
package com.lantevel.newworld.biz.detail.event;

public class CommentAddEvent {

    public String mContent;
    public String mId;

}
