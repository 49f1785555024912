// Stand-in for Minecraft's permission levels: only the operator level is used here.
package net.minecraft;

public enum class_12094 {
    field_63200
}
