/*
 * Defines the app's custom permission names as string constants inside a nested permission class,
 * laid out like Android's generated Manifest class.
 */
package com.brivatec.zsdada;

public final class Manifest {
    public static final class permission {
        
        public static final java.lang.String C2D_MESSAGE = "com.brivatec.zsdada.permission.C2D_MESSAGE";
        
        public static final java.lang.String MIPUSH_RECEIVE = "com.brivatec.zsdada.permission.MIPUSH_RECEIVE";
        
        public static final java.lang.String MESSAGE = "com.brivatec.zsdada.push.permission.MESSAGE";
        
    }
}
