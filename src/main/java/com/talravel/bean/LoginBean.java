/*
 * Empty class with no fields or methods; unlike its sibling beans, it is not Serializable.
 */
package com.talravel.bean;

public class LoginBean 
{

}
