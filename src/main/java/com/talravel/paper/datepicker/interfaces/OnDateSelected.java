package com.talravel.paper.datepicker.interfaces;

import java.util.List;

/**
 * 日期选择回执
 */
public interface OnDateSelected
{

    /**
     * 监听选择的日历
     *
     * @param date
     */
    void selected(List<String> date);

}
