/*
 * Part of the device stand-in (an Android device, Robolectric as its host): its runner.
 */
package com.torberio.games.xiaojiangtencents.device;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Part of the device stand-in: Robolectric's runner, except that the app's own javax.microedition
 * classes (its J2ME port layer over android.graphics) are loaded inside Robolectric's sandbox.
 * Robolectric leaves every javax.* class to the JVM's class loader, where android.* is the plain
 * framework jar without Robolectric's natives (new Paint() fails there). Android's own
 * javax.microedition.khronos classes keep Robolectric's handling.
 */
public class DeviceRunner extends RobolectricTestRunner {
	private static final String PORT_LAYER = "javax.microedition.";
	private static final String ANDROID_OWN = "javax.microedition.khronos.";

	public DeviceRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		return new PortConfiguration(b, method.getDeclaringClass());
	}

	/**
	 * Never equal to a plain configuration, nor to one of another test class: Robolectric shares no
	 * sandbox between them, so each test class runs the app in a fresh process, as a device would.
	 */
	private static class PortConfiguration extends InstrumentationConfiguration {
		private final Class<?> testClass;

		PortConfiguration(InstrumentationConfiguration.Builder b, Class<?> testClass) {
			super(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages, b.instrumentedClasses,
					b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument,
					b.classesToNotInstrumentRegex);
			this.testClass = testClass;
		}

		@Override
		public boolean shouldAcquire(String name) {
			// && binds tighter than ||, so a khronos class is not refused here: it falls through
			// to Robolectric's own rule.
			return name.startsWith(PORT_LAYER) && !name.startsWith(ANDROID_OWN) || super.shouldAcquire(name);
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof PortConfiguration && ((PortConfiguration) o).testClass == testClass && super.equals(o);
		}

		@Override
		public int hashCode() {
			return super.hashCode() * 31 + testClass.hashCode();
		}
	}
}
