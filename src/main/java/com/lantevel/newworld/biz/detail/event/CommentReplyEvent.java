/*
 * Bundles an article id and a nick, the values a reply target needs.
 */
package com.lantevel.newworld.biz.detail.event;

public class CommentReplyEvent {
    public String articleId ;
    public String nick;
}
