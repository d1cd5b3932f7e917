package com.telnorio.server;

import java.lang.reflect.Field;
import java.util.logging.Logger;

import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;

/**
 * Builds a MainController behind the licence check: the object is made without running its
 * constructor, reads conf/service.xml and runs initialize(), so the handlers, managers, locators,
 * servicers, servers and view are built as the program builds them. The managers are loaded once.
 */
public class ControllerFixture {
    private static MainController controller;

    public static synchronized MainController get() throws Exception {
        if (controller == null) {
            Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Object unsafe = unsafeField.get(null);
            MainController c = (MainController) unsafe.getClass().getMethod("allocateInstance", Class.class)
                    .invoke(unsafe, MainController.class);
            c.configs = new DefaultConfigurationBuilder().build("file:conf/service.xml");
            c.logger = Logger.getLogger("com.telnorio.server");
            c.initialize();
            c.loadMManagers();
            controller = c;
        }
        return controller;
    }
}
