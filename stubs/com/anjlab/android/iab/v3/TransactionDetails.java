// Stand-in for the in-app billing library's purchase record, which no open registry serves.
package com.anjlab.android.iab.v3;

/**
 * Empty here, whereas the library's record carries the purchase's details.
 */
public class TransactionDetails {
}
