/*
 * Declares a utility class that holds no fields or methods.
 */
package com.zy.common.util;

public class ToolUtil
{
}
