package com.talravel.paper.datepicker.interfaces;

/**
 * 日期选择回执
 */
public interface OnDateClicked
{

    /**
     * 监听选择的日历
     *
     * @param date
     */
    void clicked(String date);

}
