/*
 * The outcome fields have no setters and are package-private, so only this package changes them;
 * until then they read as empty strings and zeros.
 */
package com.netease.ntunisdk.base;

/**
 * Stand-in for the platform SDK's order. SdkMgr fills in the check's outcome.
 */
public class OrderInfo {
    private final String productId;
    private int count;
    private String orderDesc;
    private String orderCurrency;
    String orderId = "";
    String payChannel = "";
    int orderStatus = 0;
    String orderErrReason = "";
    int jfCode = 0;
    int jfSubCode = 0;

    public OrderInfo(String productId) {
        this.productId = productId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public void setOrderCurrency(String orderCurrency) {
        this.orderCurrency = orderCurrency;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderCurrency() {
        return orderCurrency;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getOrderErrReason() {
        return orderErrReason;
    }

    public int getJfCode() {
        return jfCode;
    }

    public int getJfSubCode() {
        return jfSubCode;
    }

    @Override
    public String toString() {
        return productId + " x" + count + " (" + orderDesc + ", " + orderCurrency + ")";
    }
}
