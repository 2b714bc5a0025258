package com.telrodor;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * Runs a test as the app runs, with config-test.txt (every base URL on loopback): before Robolectric creates
 * GBApplication it clears Config.IS_RELEASE_VERSION, starts the stand-in backend on config-test.txt's port and
 * drops the behaviour sessions an earlier test left, all inside the test's sandbox.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public static final int PORT = 18765;

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		ClassLoader loader = sandbox.getRobolectricClassLoader();
		loader.loadClass("com.telrodor.Config").getField("IS_RELEASE_VERSION").setBoolean(null, false);
		loader.loadClass("backend.StandInServer").getMethod("ensureStarted", int.class).invoke(null, PORT);
		// The screens' sessions are kept statically; those of an earlier test hold that test's application.
		((java.util.Map<?, ?>) loader.loadClass("com.telrodor.app.userbehavior.SessionInstance")
				.getField("stringid_sessioninstan").get(null)).clear();
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}
}
