// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): a position, and chat printed on standard output.
package net.minecraft;

public class class_746 {
    private double x;
    private double y;
    private double z;

    public class_746(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getBlockPos() */
    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** getEyePos() */
    public class_243 method_33571() {
        return new class_243(x, y + 1.62, z);
    }

    /** sendMessage(Text, boolean overlay) */
    public void method_7353(class_2561 message, boolean overlay) {
        // The overlay flag is ignored here; the game shows overlay messages above the hotbar
        // instead of in chat.
        System.out.println(message.getString());
    }
}
