/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.bratevan.tinicraft.ui.counter;

class Placeholder {}
