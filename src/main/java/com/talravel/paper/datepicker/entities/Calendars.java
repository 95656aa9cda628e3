package com.talravel.paper.datepicker.entities;

/**
 * 作为Gregorian和Lunar的基类，对实体进行聚合
 */
public abstract class Calendars
{

}
