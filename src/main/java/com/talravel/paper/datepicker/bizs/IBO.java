/*
 * Declares an empty interface; implementing classes share this type but must implement no methods.
 */
package com.talravel.paper.datepicker.bizs;

public interface IBO
{

}
