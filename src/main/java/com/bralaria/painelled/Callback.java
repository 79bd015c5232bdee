/*
 * A single action with no arguments and no result, usable as a lambda target.
 */
package com.bralaria.painelled;

interface Callback {
    void run();
}
