/*
 * Relays order-check results from the payment SDK to a Lua callback as a JSON string. Lua stores
 * its function handle with setOrderCheckDoneFunc and starts a check with ntCheckOrder.
 * orderCheckDone then packs the OrderInfo fields into JSON and calls the stored handle.
 */
package org.cocos2dx.utils;

import android.util.Log;

import com.netease.ntunisdk.base.OnOrderCheckListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCheckListener implements OnOrderCheckListener {

    private static OrderCheckListener _instance = new OrderCheckListener();

    public static OrderCheckListener getInstance() {
        return _instance;
    }

    /**
     * Lua function handle, 0 until setOrderCheckDoneFunc runs. It is static, so one handle serves
     * every order and the latest call replaces it.
     */
    private static int orderCheckDoneFunc = 0;

    @Override
    public void orderCheckDone(OrderInfo oi) {
        Log.d("orderCheckDone", "test");
        JSONObject result = new JSONObject();
        try {
            // result is true only for order status 2. The raw status is also sent so Lua can tell
            // the other values apart.
            if (oi.getOrderStatus() == 2) {
                result.put("result", true);
            } else {
                result.put("result", false);
            }
            result.put("orderStatus", oi.getOrderStatus());
            result.put("errReason", oi.getOrderErrReason());
            result.put("sn", oi.getOrderId());
            result.put("pid", oi.getProductId());
            result.put("payChannel", oi.getPayChannel());
            result.put("currency", oi.getOrderCurrency());
            result.put("JFCode", oi.getJfCode());
            result.put("JFSubCode", oi.getJfSubCode());
            // Reached only after every field is put. A JSONException skips it, so Lua gets no
            // callback for that order.
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(orderCheckDoneFunc, result.toString());
        } catch (JSONException e) {

        }
    }

    @Override
    public void orderConsumeDone(OrderInfo orderInfo) {

    }

    public static void setOrderCheckDoneFunc(int func) {
        orderCheckDoneFunc = func;
    }

    public static void ntCheckOrder(String pid, int count, String desc, String currency) {
        OrderInfo order = new OrderInfo(pid);
        order.setCount(count);
        order.setOrderDesc(desc);
        order.setOrderCurrency(currency);
        // The currency is also set as an SDK-wide property, not only on this order.
        SdkMgr.getInst().setPropStr("currency", currency);
        SdkMgr.getInst().ntCheckOrder(order);
    }

    public static String getPayChannelByPid(String pid) {
        return SdkMgr.getInst().getPayChannelByPid(pid);
    }
}
