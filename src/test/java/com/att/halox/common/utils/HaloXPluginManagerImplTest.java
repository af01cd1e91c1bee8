/*
 * Checks that HaloXPluginManagerImpl finds plugins by id and reports each invocation step to a
 * PluginListener. For a known id that is three statuses, and for an unknown id two statuses, with
 * no exception.
 */
package com.att.halox.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.att.halox.common.conf.PluginStatus;
import com.att.halox.common.core.HaloXPluginManager;
import com.att.halox.common.core.PluginListener;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plugins registered by discovery (the app's class listing) and invoked by their id. */
@RunWith(RobolectricTestRunner.class)
public class HaloXPluginManagerImplTest {
    /**
     * The id of a plugin that discovery is expected to register.
     */
    private static final String ENDPOINTS = "Prod.HaloFN.EndpointOverWriter";

    @Test
    public void registersDiscoveredPluginsAndInvokesThemById() {
        Context context = RuntimeEnvironment.getApplication();
        HaloXPluginManager manager = HaloXPluginManagerImpl.getInstance(context);
        assertTrue(manager.isPluginAvaiable(ENDPOINTS));
        assertTrue(manager.isPluginAvaiable("HaloXRemoteConfigProceessor"));

        List<PluginStatus> seen = new ArrayList<>();
        // A found plugin reports preprocess, found and invoke-complete, in that order, to the
        // listener collecting into seen.
        manager.invokePlugin(context, ENDPOINTS, null, (PluginListener) seen::add);
        assertEquals(List.of(PluginStatus.PLUGIN_PREPROCESS, PluginStatus.PLUGIN_FOUND, PluginStatus.PLUGIN_INVOKE_COMPLETE), seen);

        // The list is cleared so that the second invocation's statuses are compared on their own.
        seen.clear();
        // An unknown id stops after PLUGIN_NOT_FOUND, with no invoke status and nothing thrown.
        manager.invokePlugin(context, "NoSuchPlugin", null, (PluginListener) seen::add);
        assertEquals(List.of(PluginStatus.PLUGIN_PREPROCESS, PluginStatus.PLUGIN_NOT_FOUND), seen);
    }
}
