package com.telnorio.util;

import java.io.File;

/**
 * Where the program runs from: HOME is the system property telnorio.home, else the working
 * folder; CONFIG is HOME's conf folder, ending with a separator.
 */
public class Application {
    public static final String HOME = System.getProperty("telnorio.home", System.getProperty("user.dir"));
    public static final String CONFIG = HOME + File.separator + "conf" + File.separator;
}
