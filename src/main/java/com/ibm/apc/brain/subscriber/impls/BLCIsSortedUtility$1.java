/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ibm.apc.brain.subscriber.impls;

class BLCIsSortedUtility$1 {
}
