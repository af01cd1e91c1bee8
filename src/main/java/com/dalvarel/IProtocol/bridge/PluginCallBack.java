package com.dalvarel.IProtocol.bridge;

import com.dalvarel.IProtocol.log.UniversalLogSupporter;

/**
 * What a caller hands a plug-in: up to four text parameters, the listener for its answer and a logger.
 */
public interface PluginCallBack {
    String parameter1();

    String parameter2();

    String parameter3();

    String parameter4();

    ResponseListener loadListener();

    UniversalLogSupporter logProvider();
}
