package com.talravel.paper.datepicker.entities;

/**
 * 阴历，作为农历（中文日历）的定义，实际和Gregorian一致，不同的是月是否为闰月需要单独设定
 */
public class Lunar extends Calendars
{

    /** 农历的年 */
    public int year;

    /** 农历的月 */
    public int month;

    /** 是否为闰月 */
    public boolean isLeap;

    /** 农历的日 */
    public int day;

}
