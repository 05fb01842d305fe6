/*
 * The one shared BaseUserManager instance, adding no behavior of its own.
 */
package com.gardenor.ccgsocle.data;

public class UserManager extends BaseUserManager {
    public static final UserManager INSTANCE = new UserManager();
}
