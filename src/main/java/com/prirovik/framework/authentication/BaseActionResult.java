/*
 * Empty class with no fields or methods of its own.
 */
package com.prirovik.framework.authentication;

public class BaseActionResult {
}
