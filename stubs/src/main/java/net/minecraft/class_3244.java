// Stand-in for Minecraft's player network handler: runs the commands its player sends.
package net.minecraft;

public class class_3244 {
    public class_3222 field_14140;
    private final class_2170 commands;

    public class_3244(class_3222 player, class_2170 commands) {
        field_14140 = player;
        this.commands = commands;
    }

    public void method_43667(class_7472 packet) { commands.execute(field_14140.method_64396(), packet.comp_808()); }
}
