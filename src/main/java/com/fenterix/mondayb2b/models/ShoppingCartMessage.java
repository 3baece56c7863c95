/*
 * Serializable holder for a shopping cart count that starts at zero.
 */
package com.fenterix.mondayb2b.models;

import java.io.Serializable;

/**
 * 获取购物车数量
 */

public class ShoppingCartMessage implements Serializable{
    public  int  count =0;
}
