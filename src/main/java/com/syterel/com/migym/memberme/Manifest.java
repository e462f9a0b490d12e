/*
 * Holds the app's custom permission name as a constant for code to reference.
 */
package com.syterel.com.migym.memberme;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.syterel.com.migym.my37degrees.permission.C2D_MESSAGE";
    }
}
