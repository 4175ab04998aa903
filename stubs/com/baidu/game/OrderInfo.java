/*
 * Stand-in for the BaiDu game SDK (a sign-in and billing service that cannot be had here).
 * The pay result's order; UnionBaiDuSdk reads nothing from it.
 */
package com.baidu.game;

public class OrderInfo {
}
