/*
 * Adds an "itemremover test" command, gated by a level-2 check on the source. It seeds the
 * executing player with a placeholder item in two places: a copy goes into the first empty
 * main-inventory slot, and the original becomes an item entity at the player's position. It then
 * sends two feedback messages, one describing what was injected and one built from the config's
 * current filter switches and configured item count. When no main-inventory slot is empty it
 * reports failure and spawns nothing.
 */
package com.belderex.command;

import com.belderex.config.ItemRemoverConfig;
import com.belderex.registry.ItemContent;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;

public final class TestCommand {
    private TestCommand() {
    }

    /**
     * Called from the command-registration event. It builds the literal chain itemremover → test
     * and puts the permission predicate on the root, so the test subcommand inherits it.
     */
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.m_82127_("itemremover")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82127_("test")
                                .executes(TestCommand::run))
        );
    }

    private static int run(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        Inventory inventory = player.m_150109_();
        int slot = findEmptySlot(inventory);
        // findEmptySlot signals a full main inventory with -1. Returning 0 marks the command as
        // failed and leaves both the inventory and the world unchanged.
        if (slot < 0) {
            context.getSource().m_81352_(Component.m_237113_("没有空的主背包槽位，无法注入测试物品"));
            return 0;
        }

        ItemStack testStack = new ItemStack(ItemContent.INERT_PLACEHOLDER.get());
        // testStack itself goes to the ground entity below, so the slot receives a copy of it
        // instead.
        inventory.f_35974_.set(slot, testStack.m_41777_());
        inventory.m_6596_();

        ItemEntity itemEntity = new ItemEntity(
                player.m_9236_(),
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                testStack
        );
        itemEntity.m_32010_(0);
        player.m_9236_().m_7967_(itemEntity);

        context.getSource().m_288197_(
                () -> Component.m_237113_("已注入背包和地面的测试占位物品；地面物品应立即拦截，背包物品应在5秒内清理"),
                true
        );
        context.getSource().m_288197_(
                () -> Component.m_237113_(filterStatus()),
                true
        );
        // Brigadier takes the returned int as the result count: 1 here, and 0 on the
        // full-inventory path.
        return 1;
    }

    /**
     * Example: recipes and loot on, trades off and three ids configured give
     * 配方过滤=开启，战利品过滤=开启，村民交易过滤=关闭；已配置3个删除物品.
     */
    private static String filterStatus() {
        int configuredCount = ItemRemoverConfig.getConfiguredItemCount();
        String configuredState = configuredCount == 0
                ? "未配置删除物品"
                : "已配置" + configuredCount + "个删除物品";
        return "配方过滤=" + enabledText(ItemRemoverConfig.shouldRemoveRecipes())
                + "，战利品过滤=" + enabledText(ItemRemoverConfig.shouldRemoveLoot())
                + "，村民交易过滤=" + enabledText(ItemRemoverConfig.shouldRemoveVillagerTrades())
                + "；" + configuredState;
    }

    private static String enabledText(boolean enabled) {
        return enabled ? "开启" : "关闭";
    }

    /**
     * Scans the main inventory from index 0 and returns the first slot whose stack is empty, or -1
     * if none is.
     */
    private static int findEmptySlot(Inventory inventory) {
        for (int slot = 0; slot < inventory.f_35974_.size(); slot++) {
            if (inventory.f_35974_.get(slot).m_41619_()) {
                return slot;
            }
        }

        return -1;
    }
}
