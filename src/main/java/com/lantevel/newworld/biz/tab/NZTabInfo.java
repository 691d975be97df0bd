/*
 * Tab positions in the same order NZTabActivity adds its tabs, plus the intent extra key that
 * selects the starting tab.
 */
package com.lantevel.newworld.biz.tab;

/**
 *
 * Tab Index
 *
 */
public class NZTabInfo {
    public static final int HOME = 0 ;
    public static final int DISCOVER = 1 ;
    public static final int SNS = 2 ;
    public static final int MSG = 3;
    public static final int MY = 4 ;


    //参数的名称
    public static final String TAB_INDEX = "pos";
}
