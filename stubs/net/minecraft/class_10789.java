// Stand-in for Minecraft's UniformType (intermediary class_10789).
package net.minecraft;

public enum class_10789 {
    field_60031 // UNIFORM_BUFFER
}
