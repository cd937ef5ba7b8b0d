/*
 * Declares a public class with no fields or methods.
 */
package com.vellania.powerlibrary.parsers;

public class BaseJsonParser
{
	
}
