/*
 * Declares an empty class with no fields or methods.
 */
package org.elnebex.eld;

public class NativeFunctions {
}
