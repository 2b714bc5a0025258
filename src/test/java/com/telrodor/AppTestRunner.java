package com.telrodor;

import backend.StandInServer;

import com.telrodor.app.userbehavior.AppListener;
import com.telrodor.app.userbehavior.SessionInstance;
import com.telrodor.util.ActivityPool;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * Runs a test as the app runs, with config-test.txt (every base URL on loopback): before Robolectric creates
 * GBApplication, Reset runs inside the test's sandbox.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public static final int PORT = 18765;

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		sandbox.getRobolectricClassLoader().loadClass(Reset.class.getName()).getMethod("run").invoke(null);
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}

	/**
	 * Clears Config.IS_RELEASE_VERSION, starts the stand-in backend on config-test.txt's port and drops the screens
	 * and behaviour sessions an earlier test left in static fields (they hold that test's application, which a
	 * device, having one application, never meets).
	 */
	public static class Reset {

		public static void run() {
			Config.IS_RELEASE_VERSION = false;
			StandInServer.ensureStarted(PORT);
			SessionInstance.stringid_sessioninstan.clear();
			AppListener.displayingActivitySum.clear();
			AppListener.activityOnKeyHome = null;
			ActivityPool.getInstance().activityMap.clear();
			ActivityPool.getInstance().activityBlackList.clear();
			ActivityPool.setActivityOnScreen(null);
		}
	}
}
