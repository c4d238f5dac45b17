/*
 * The example host: does the game's and the loader's part for the mod and no more. It reads
 * fabric.mod.json from the class path, creates the main and client entrypoints by name and calls
 * them, starts a server on <run folder>/world with one player (not an operator) and an integrated
 * client, then takes lines from standard input until "stop" or the end of input and saves the world.
 * Lines: "/..." is a chat command of the player; the host actions are tick [n], key <code>,
 * hotbar <0-8>, click <x> <y> [button] [shift], scroll <x> <y> <amount>, type <text> and
 * screen [<x> <y>]; any other line is a command of the server console.
 */
package example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.UUID;
import java.util.stream.Collectors;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ExampleHost {
    public final MinecraftServer server;
    public final Minecraft client;
    public final ServerPlayer player;

    private ExampleHost(MinecraftServer server, Minecraft client, ServerPlayer player) {
        this.server = server;
        this.client = client;
        this.player = player;
    }

    public static void main(String[] args) throws IOException {
        // The mod's log and the host's lines go to one stream, in order.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        ExampleHost host = start(Path.of(args.length > 0 ? args[0] : "run"), args.length > 1 ? args[1] : "Steve");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (host.server.isRunning() && (line = in.readLine()) != null) {
            host.handle(line.trim());
        }
        host.server.saveAll();
    }

    /** Loads the mods, starts the server and lets the player and the client join it. */
    public static ExampleHost start(Path runDir, String playerName) throws IOException {
        FabricLoader.getInstance().setGameDir(runDir);
        for (URL url : Collections.list(ExampleHost.class.getClassLoader().getResources("fabric.mod.json"))) {
            JsonObject entrypoints;
            try (InputStream stream = url.openStream()) {
                entrypoints = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("entrypoints");
            }
            for (JsonElement name : entrypoints.getAsJsonArray("main")) {
                ((ModInitializer) create(name.getAsString())).onInitialize();
            }
            for (JsonElement name : entrypoints.getAsJsonArray("client")) {
                ((ClientModInitializer) create(name.getAsString())).onInitializeClient();
            }
        }
        MinecraftServer server = new MinecraftServer(runDir.resolve("world"));
        server.start();
        ServerPlayer player = new ServerPlayer(server.overworld(), UUID.nameUUIDFromBytes(playerName.getBytes(StandardCharsets.UTF_8)), playerName);
        server.getPlayerList().placeNewPlayer(player);
        Minecraft client = new Minecraft();
        client.joinSingleplayer(server, player);
        return new ExampleHost(server, client, player);
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + className, e);
        }
    }

    /** One input line; the queued server and client work runs after it. */
    public void handle(String line) {
        String[] words = line.split(" +");
        Screen screen = client.gui.screen();
        switch (words[0]) {
            case "" -> { }
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                    server.tick();
                    runQueues();
                    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                    runQueues();
                }
            }
            case "key" -> {
                int key = Integer.parseInt(words[1]);
                if (key == InputConstants.KEY_ESCAPE && screen != null) {
                    client.gui.setScreen(null);
                } else {
                    // Key mappings are read at the end of a client tick, so the press gets one.
                    KeyMapping.click(key);
                    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                }
            }
            case "hotbar" -> player.getInventory().setSelectedSlot(Integer.parseInt(words[1]));
            case "click" -> {
                if (screen != null) {
                    screen.mouseClicked(new MouseButtonEvent(Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                            words.length > 3 ? Integer.parseInt(words[3]) : 0, words.length > 4 && words[4].equals("shift")), false);
                }
            }
            case "scroll" -> {
                if (screen != null) {
                    screen.mouseScrolled(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0, Double.parseDouble(words[3]));
                }
            }
            case "type" -> {
                if (screen != null) {
                    screen.charTyped(line.substring(line.indexOf(' ') + 1));
                }
            }
            case "screen" -> printScreen(screen, words.length > 2 ? Integer.parseInt(words[1]) : -1, words.length > 2 ? Integer.parseInt(words[2]) : -1);
            default -> {
                boolean chat = line.startsWith("/");
                CommandSourceStack source = chat ? new CommandSourceStack(server, player, 0) : server.createCommandSourceStack();
                server.runCommand(chat ? line.substring(1) : line, source);
            }
        }
        runQueues();
    }

    /** Server work may send packets whose receivers queue client work, and back, until both are done. */
    private void runQueues() {
        while (server.runTasks() | client.runTasks()) {
            // keep going
        }
    }

    private static void printScreen(Screen screen, int mouseX, int mouseY) {
        if (screen == null) {
            HostConsole.print("screen", "none");
            return;
        }
        GuiGraphicsExtractor gui = new GuiGraphicsExtractor();
        screen.extractRenderState(gui, mouseX, mouseY, 0);
        HostConsole.print("screen", screen.getTitle().getString());
        for (GuiGraphicsExtractor.Text text : gui.texts()) {
            HostConsole.print("text", text.x() + "," + text.y() + " " + text.text() + (text.color() == 0xFFFFFFFF ? "" : String.format(" #%06X", text.color() & 0xFFFFFF)));
        }
        for (GuiGraphicsExtractor.Item item : gui.items()) {
            HostConsole.print("item", item.x() + "," + item.y() + " " + item.stack());
        }
        if (!gui.tooltip().isEmpty()) {
            HostConsole.print("tooltip", gui.tooltip().stream().map(Component::getString).collect(Collectors.joining(" | ")));
        }
    }
}
