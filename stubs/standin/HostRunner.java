/*
 * Stands in for the phone's boot: the phone's keystore (AndroidKeyStoreProvider) is there before the
 * app's Application class is created, as on a device, and each test runs in a new app process. Robolectric's
 * runner otherwise creates the Application before a test's own set-up runs, and keeps the app's static
 * state from one test to the next: the process-wide plug-in registry, which keeps the Context it was
 * built with, is therefore emptied, as a new process has it.
 */
package standin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

public class HostRunner extends RobolectricTestRunner {
    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        sandbox.bootstrappedClass(AndroidKeyStoreProvider.class).getMethod("install").invoke(null);
        Class<?> registry = Class.forName("com.att.halox.common.utils.HaloXPluginManagerImpl", true, sandbox.getRobolectricClassLoader());
        for (Field f : registry.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            if (f.getName().equals("instance")) f.set(null, null);
            else if (f.get(null) instanceof Map) ((Map<?, ?>) f.get(null)).clear();
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
