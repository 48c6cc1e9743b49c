package com.talrazo.standin.applog;

import com.talrazo.applog.wrapper.interfaces.UserCredentialProvider;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Stand-in of the monitoring server's signed-in account: one user, id 1 (as in s247api.properties). */
public class StandInUserCredentialProvider implements UserCredentialProvider {

    static final Long USER_ID = 1L;

    public Long getUserId() {
        return USER_ID;
    }

    public Long getUserId(Map<String, Object> paramMap) {
        // A missing map, or a USER_ID entry that is not a Long, falls back to USER_ID (1).
        Object id = paramMap != null ? paramMap.get("USER_ID") : null;
        return id instanceof Long ? (Long) id : USER_ID;
    }

    public Long getZuid() {
        return USER_ID;
    }

    public Locale getLocale() {
        return Locale.ENGLISH;
    }

    public Map<String, Object> getWMAccountData() {
        Map<String, Object> row = new HashMap<>();
        row.put("USER_ID", USER_ID);
        return row;
    }

    public boolean isReadDemoOAuthTokenRequest(Object request) {
        return false;
    }
}
