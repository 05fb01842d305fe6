/*
 * Concrete application class; all of its behavior comes unchanged from BaseMainApplication.
 */
package com.gardenor.ccgsocle;

public class MainApplication extends BaseMainApplication {
}
