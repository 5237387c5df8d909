/*
 * Application class built on QuavotiaApplication that exposes its own package name.
 */
package com.brinotia.english;

import cn.quavotia.QuavotiaApplication;

public class App extends QuavotiaApplication {
    public static final String APPLICATION_PACKAGE = App.class.getPackage().getName();
}
