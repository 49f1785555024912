// Stand-in for Minecraft's command source: the console (no player) or a player.
package net.minecraft;

import java.util.function.Supplier;

public class class_2168 {
    private final class_3222 player;

    public class_2168(class_3222 player) {
        this.player = player;
    }

    public class_3222 method_9228() {
        return player;
    }

    public class_3222 method_44023() {
        return player;
    }

    /** An operator, or the console, holds every command level. */
    public class_12087.Holder method_75037() {
        return permission -> player == null || player.operator;
    }

    public void method_9226(Supplier<class_2561> text, boolean broadcast) {
        method_9213(text.get());
    }

    public void method_9213(class_2561 text) {
        System.out.println("[" + (player == null ? "Server" : player.name) + "] " + text.string());
    }
}
