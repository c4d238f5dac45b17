/*
 * Stand-in for the game's MinecraftServer in the example host: one overworld, its players, the
 * vanilla recipes and the command dispatcher.
 */
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class MinecraftServer extends BlockableEventLoop {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final RecipeManager recipeManager = new RecipeManager();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private boolean running = true;

    public MinecraftServer(Path worldDir) {
        this.overworld = new ServerLevel(this, Level.OVERWORLD, worldDir);
    }

    /** Builds the command tree, vanilla first, then the mods', and tells the mods the server is up. */
    public void start() {
        Commands.registerVanilla(dispatcher);
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, registryAccess(), Commands.CommandSelection.INTEGRATED);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.VANILLA;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** One game tick of the overworld: its clock moves, then the level's tick listeners run. */
    public void tick() {
        overworld.setClockTime(overworld.getClockTime() + 1);
        ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(overworld);
    }

    /** The server console: no player, the highest permission level. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4);
    }

    public int runCommand(String line, CommandSourceStack source) {
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }

    /** A data pack reload; the host's packs never fail to load. */
    public void reloadResources() {
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(this, null, true);
    }

    public void saveAll() {
        overworld.save();
    }

    public void halt() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
