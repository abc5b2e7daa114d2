/*
 * Declares a public class that has no fields or methods.
 */
package com.norrovan.tplus.service;

public class DBManager {

}
