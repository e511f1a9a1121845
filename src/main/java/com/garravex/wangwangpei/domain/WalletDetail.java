/*
 * Declares an empty class with no fields or methods.
 */
package com.garravex.wangwangpei.domain;

public class WalletDetail {
}
