/*
 * Immutable; only code in this package can build one, through the package-private constructor.
 */
package com.netease.ntunisdk.base;

/**
 * Stand-in for the platform SDK's account of a player or a friend.
 */
public class AccountInfo {
    private final String accountId;
    private final String nickname;
    private final String icon;
    private final String remark;

    AccountInfo(String accountId, String nickname, String icon, String remark) {
        this.accountId = accountId;
        this.nickname = nickname;
        this.icon = icon;
        this.remark = remark;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIcon() {
        return icon;
    }

    public String getRemark() {
        return remark;
    }
}
