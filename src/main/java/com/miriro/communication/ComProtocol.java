/*
 * Declares a public class with no fields or methods.
 */
package com.miriro.communication;

public class ComProtocol {

}
