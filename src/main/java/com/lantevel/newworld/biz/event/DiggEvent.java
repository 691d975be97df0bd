/*
 * Carries a digg flag and the list position it belongs to.
 */
package com.lantevel.newworld.biz.event;

public class DiggEvent {

    public boolean isDigg;

    public int pos;
}
