// Stand-in for the base SDK's user manager interface.
package com.basesdk.data;

public interface IUserManager {
    boolean isLoggedIn();
}
