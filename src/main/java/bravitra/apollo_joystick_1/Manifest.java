/*
 * Declares a single permission name as a string constant inside a nested permission class.
 */
package bravitra.apollo_joystick_1;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "example.apollo_joystick_1.permission.C2D_MESSAGE";
    }
}
