package com.talravel.paper.datepicker.interfaces;

/**
 * 日历拾取器设定范围的接口
 */
public interface IPick
{

    /**
     * 设定配色
     *
     * @param color Color
     */
    void setColor(int color);

    /**
     * 切换到中文日历
     *
     * @param isLunarDisplay boolean
     */
    void isLunarDisplay(boolean isLunarDisplay);

    /**
     * 当日期发生变化的时候
     *
     * @param onDateSelected
     */
    void setOnDateSelected(OnDateSelected onDateSelected);
}
