/*
 * Declares an empty database service class with no fields or methods.
 */
package com.talravel.db;

public class DatabaseService {

}
