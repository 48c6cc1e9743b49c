/*
 * Declares message lookup by key, with an overload that also takes message arguments as an array.
 */
package com.talrazo.applog.wrapper.interfaces;

public interface ResourceProvider {

    public String getString(String messageKey);

    public String getString(String messageKey, String[] messageArgs);
}
