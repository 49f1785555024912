// Stand-in for Minecraft's server player: a name and whether it is an operator.
package net.minecraft;

public class class_3222 {
    public final String name;
    public boolean operator;

    public class_3222(String name) { this.name = name; }

    public class_2168 method_64396() { return new class_2168(this); }
}
