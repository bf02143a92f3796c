/*
 * Declares an empty public class with no members of its own.
 */
package com.prirovik.framework.adapter;

public class NewsProfessionalAdapter {
}
