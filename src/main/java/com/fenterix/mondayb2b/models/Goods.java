/*
 * Declares an empty class with no fields or methods.
 */
package com.fenterix.mondayb2b.models;

public class Goods {
}
