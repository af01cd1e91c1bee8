/*
 * Stands in for the phone's boot: the phone's keystore (AndroidKeyStoreProvider) is there before the
 * app's Application class is created, as on a device, and each test runs in a new app process. Robolectric's
 * runner otherwise creates the Application before a test's own set-up runs, and keeps the app's static
 * state from one test to the next: the process-wide plug-in registry, which keeps the Context it was
 * built with, is therefore emptied, as a new process has it. As a process's end does, a test's end lets the
 * app's background tasks (the task conveyor's workers) finish before the next test's app starts.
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

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        for (long end = System.currentTimeMillis() + 20_000; busyWorkers() && System.currentTimeMillis() < end; ) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        super.afterTest(method, bootstrappedMethod);
    }

    /** True while a conveyor worker runs a task (an idle one waits on its queue). */
    private static boolean busyWorkers() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().equals("com.dalvarel.MyConveyor.core.TaskConveyor$TaskWorker") && t.getState() != Thread.State.WAITING) {
                return true;
            }
        }
        return false;
    }
}
