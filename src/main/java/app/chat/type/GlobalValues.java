/*
 * Holds one mutable room key that the whole process shares through a static field.
 */
package app.chat.type;

public class GlobalValues {

    public static String roomKey="";

}
