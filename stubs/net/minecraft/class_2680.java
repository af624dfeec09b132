// Stand-in for Minecraft's BlockState (intermediary class_2680): a block with its property values.
package net.minecraft;

import java.util.Map;

public class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> values;

    public class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    /** getBlock() */
    public class_2248 method_26204() {
        return block;
    }

    /** get(Property): throws when the block has no such property, as the game does. */
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property);
        @SuppressWarnings("unchecked") T value = (T) values.get(property);
        return value;
    }
}
