/*
 * Extends Robolectric's JUnit runner so that the sandbox class loader of each test method is built
 * from the parent's default configuration with one package prefix withheld from it.
 */
package com.talvatix.sellipi;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The runner of every Robolectric test here: android-all holds old org.apache.http classes that
 * would win over httpclient 4.5's inside the sandbox, so that package is left to the class path.
 * Sandboxes are reused, so all tests must use this one runner.
 */
public class SellipiTestRunner extends RobolectricTestRunner {

    public SellipiTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starting from the parent's configuration keeps Robolectric's own settings, and the
        // trailing dot limits the exclusion to org.apache.http and its subpackages.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
