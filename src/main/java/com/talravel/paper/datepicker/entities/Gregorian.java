package com.talravel.paper.datepicker.entities;

/**
 * 阳历实体
 */
public class Gregorian extends Calendars
{

    /** 阳历的年 */
    public int year;

    /** 阳历的月 */
    public int month;

    /** 阳历的日 */
    public int day;

}
