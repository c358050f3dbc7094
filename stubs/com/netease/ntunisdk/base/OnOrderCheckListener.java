package com.netease.ntunisdk.base;

/**
 * Stand-in for the platform SDK's billing listener: answers to order checks and consumes.
 */
public interface OnOrderCheckListener {
    void orderCheckDone(OrderInfo orderInfo);

    void orderConsumeDone(OrderInfo orderInfo);
}
