package com.bridanor.filemanagerlib;

import java.security.Permission;

/** Screens that hand a file back to the calling app, which then ends its process. */
public abstract class FlowBase extends AppTestBase {

    /** Runs action with System.exit refused (the picker ends its process after handing back the file). */
    protected static void withoutExit(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } finally {
            System.setSecurityManager(before);
        }
    }
}
