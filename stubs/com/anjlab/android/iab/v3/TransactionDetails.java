// Stand-in for anjlab billing's TransactionDetails: the record of a purchase, handed to onProductPurchased.
package com.anjlab.android.iab.v3;

/**
 * Holds no fields, unlike the library's record of order and product ids.
 */
public class TransactionDetails {
}
