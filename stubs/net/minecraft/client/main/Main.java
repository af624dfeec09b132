// Stand-in for the game client and Fabric Loader: starts the mod's client entrypoints, then plays the lines typed on standard input.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.blaze3d.systems.RenderPass;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_7157;
import net.minecraft.class_746;
import net.minecraft.class_8922;

/**
 * Each line is what a player types: /dalnetia ... runs the client command; /setblock x y z BLOCK,
 * /fill x1 y1 z1 x2 y2 z2 BLOCK and /tp x y z change the world; /complete PARTIAL prints what Tab offers.
 * After each line the client runs 10 ticks and renders one frame, and sums up what the frame drew.
 */
public final class Main {
    private static final class_8922 COPPER_BULB = new class_8922();
    private static final Map<String, class_2680> BLOCKS = Map.of(
        "air", class_638.AIR,
        "stone", new class_2680(new class_2248(), Map.of()),
        "copper_bulb", new class_2680(COPPER_BULB, Map.of(class_8922.field_47082, false)),
        "copper_bulb[lit=true]", new class_2680(COPPER_BULB, Map.of(class_8922.field_47082, true)));

    private Main() {}

    public static void main(String[] args) throws Exception {
        Enumeration<URL> mods = Main.class.getClassLoader().getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            JsonObject mod = JsonParser.parseString(
                new String(mods.nextElement().openStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has("client")) continue;
            // Each client entrypoint is taken as a plain class name, and only client initializers
            // run. Fabric Loader also accepts entries given as objects with an adapter, and it
            // runs main entrypoints before client ones.
            for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance())
                    .onInitializeClient();
            }
        }

        class_310 client = class_310.method_1551();
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(0, 64, 0);
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        // Commands are registered once, before any input is read, whereas the game fires this
        // callback again on joining each world.
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157());
        FabricClientCommandSource source = message -> System.out.println(message.getString());

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.startsWith("/")) continue;
            String[] w = line.split(" +");
            try {
                switch (w[0]) {
                    case "/complete" -> System.out.println("completions: " + String.join(", ", dispatcher
                        .getCompletionSuggestions(line.substring(10).replaceFirst("^/", ""), source).join().getList()));
                    case "/setblock" -> fill(client.field_1687, w, 1, 1, 4);
                    case "/fill" -> fill(client.field_1687, w, 1, 4, 7);
                    case "/tp" -> client.field_1724.setPos(
                        Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                    default -> dispatcher.execute(line.substring(1), source);
                }
            } catch (CommandSyntaxException e) {
                System.out.println(e.getMessage());
            } catch (RuntimeException e) {
                System.out.println("Bad command: " + line + " (" + e + ")");
            }
            // Ten ticks and then one frame follow each typed line; the game ticks twenty times a
            // second and renders frames on its own schedule.
            for (int tick = 0; tick < 10; tick++) ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            renderFrame(client);
        }
    }

    /** Sets every block of the box between the corners at w[from] and w[to] to the block named by w[block]. */
    private static void fill(class_638 world, String[] w, int from, int to, int block) {
        class_2680 state = BLOCKS.get(w[block]);
        if (state == null) throw new IllegalArgumentException("Unknown block " + w[block]);
        int[] a = new int[3], b = new int[3];
        for (int i = 0; i < 3; i++) {
            a[i] = Integer.parseInt(w[from + i]);
            b[i] = Integer.parseInt(w[to + i]);
        }
        for (int x = Math.min(a[0], b[0]); x <= Math.max(a[0], b[0]); x++)
            for (int y = Math.min(a[1], b[1]); y <= Math.max(a[1], b[1]); y++)
                for (int z = Math.min(a[2], b[2]); z <= Math.max(a[2], b[2]); z++)
                    world.setBlockState(new class_2338(x, y, z), state);
    }

    /** Renders one frame seen from the player's eye and prints, per draw, its quads counted by colour. */
    private static void renderFrame(class_310 client) {
        WorldRenderEvents.LAST.invoker().onLast(
            new WorldRenderContext(new class_4587(), new class_4184(client.field_1724.method_33571())));
        for (RenderPass.Draw draw : RenderPass.FRAME_DRAWS) {
            Map<String, Integer> colours = new TreeMap<>();
            int quads = draw.vertices().limit() / 64;
            for (int q = 0; q < quads; q++) {
                int at = q * 64 + 12;
                colours.merge(String.format("rgba(%d,%d,%d,%d)", draw.vertices().get(at) & 255,
                    draw.vertices().get(at + 1) & 255, draw.vertices().get(at + 2) & 255,
                    draw.vertices().get(at + 3) & 255), 1, Integer::sum);
            }
            StringBuilder line = new StringBuilder("frame: " + draw.label() + " " + quads + " quads:");
            colours.forEach((colour, n) -> line.append(' ').append(n).append(' ').append(colour));
            System.out.println(line);
        }
        RenderPass.FRAME_DRAWS.clear();
    }
}
