package com.fenterix.mondayb2b.models;

/**
 * 立即购买的价格计算（/order/member/quick/calculate）；结果与购物车结算的 CountCash 相同
 */
public class QuickCalculate extends CountCash {
}
