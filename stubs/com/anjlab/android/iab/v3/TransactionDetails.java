// Stand-in for anjlab billing's TransactionDetails (no usable registry build): a purchase's details;
// the stand-in never completes a purchase, so none is ever made.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}
