// Stand-in for Minecraft's command source: the console (no player) or a player.
package net.minecraft;

import java.util.function.Supplier;

public record class_2168(class_3222 method_44023) {
    public class_3222 method_9228() { return method_44023; }

    /** The source's permissions: the console and operators hold every level. */
    public class_2168 method_75037() { return this; }

    public boolean hasPermission(class_12087 permission) { return method_44023 == null || method_44023.operator; }

    public void method_9226(Supplier<class_2561> text, boolean broadcast) { method_9213(text.get()); }

    public void method_9213(class_2561 text) {
        System.out.println("[" + (method_44023 == null ? "Server" : method_44023.name) + "] " + text.string());
    }
}
