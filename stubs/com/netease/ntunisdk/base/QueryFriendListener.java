package com.netease.ntunisdk.base;

import java.util.List;

/**
 * Stand-in for the platform SDK's listener of friend list and own account queries.
 */
public interface QueryFriendListener {
    void onQueryFriendListFinished(List<AccountInfo> friends);

    void onQueryMyAccountFinished(AccountInfo account);
}
