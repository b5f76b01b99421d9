/*
 * Declares an empty class with no fields, methods or interfaces.
 */
package com.taltaza.handle;

public class MenuProfileNormalHandle{

}
