/*
 * Holds nothing: its constructor takes an int and keeps no state from it.
 */
package com.belrolia.activity;

public class ArgHolder {
    public ArgHolder(int num) {

    }
}
