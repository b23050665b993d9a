// Stand-in for the game's command source: a player with a permission level, keeping what commands send back.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    public final List<String> sent = new ArrayList<>();
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /**
     * Records the text and ignores allowLogging; the game sends the message to the source and may
     * inform operators.
     */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        sent.add(message.get().getString());
    }

    public void m_81352_(Component message) {
        sent.add("[failure] " + message.getString());
    }
}
