/*
 * Base for YesHttp connection initialisers that allow only the 301 and 302 response codes and log
 * string lists through the shared YesHttp logger.
 */
package com.att.halox.common.base;

import com.dalvarel.YesHttp.core.ConnectionInitializer;

import java.util.List;

/**
 * This class handles network resource responses by status code
 */
public abstract class BaseResponseCodeHandler implements ConnectionInitializer {
    private final String[] codes = {"301", "302"};

    protected boolean allowedCode(String code) {
        // Only an exact match counts; null or empty codes return false.
        if (!"".equals(code) && null != code) {
            for (String mcode : codes) {
                if (mcode.equals(code)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void printList(String info, List<String> list) {
        if (list == null) return;
        for (String s : list) {
            HaloXCommonCore.yeslog.d(info + ":" + s);
        }
    }

}
