/*
 * Empty package-private class with no members.
 */
package com.bratevan.tinicraft.world;

class Placeholder {}
