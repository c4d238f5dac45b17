/*
 * Shows the player's inventory as a 9-by-4 grid for selling, under a header that reports daily
 * earnings against the configured caps. Hovering a sellable stack previews payouts that
 * PriceRegistry computes locally from cached daily totals. Clicking sends a sell request, by
 * inventory slot, for one item or the whole stack. The earnings and per-item counts shown here
 * only change when ClientShopCache receives a new sync. The render and click code compute the same
 * slot layout and must stay in step.
 */
package com.eltavia.gui.tabs;

import com.eltavia.config.EltaViaConfig;
import com.eltavia.gui.ClientShopCache;
import com.eltavia.network.EltaViaPayloads;
import com.eltavia.pricing.PriceRegistry;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class SellBoxTab implements ShopTab {
    private final Font font;
    private final int x, y, width, height;

    /**
     * Each slot takes 22 pixels, drawn as a 20-pixel square with a 2-pixel gap.
     */
    private static final int SLOT_SIZE = 22;
    private static final int COLS = 9;
    private static final int ROWS = 4; // three main inventory rows plus the hotbar

    public SellBoxTab(Font font, int x, int y, int width, int height) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onShow() {}

    @Override
    public void onHide() {}

    @Override
    public void extractRenderState(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick) {
        EltaViaConfig cfg = EltaViaConfig.get();
        long earnedToday = ClientShopCache.getDailyEarned();
        
        // Red at or above the hard cap, amber at or above the full-rate cap, and green below both.
        int capColor = earnedToday >= cfg.dailyHardCap ? 0xFFEF4444 : (earnedToday >= cfg.dailyFullRateCap ? 0xFFF59E0B : 0xFF4ADE80);
        // The countdown uses the cache's interpolated day-reset ticks, so it keeps moving between
        // syncs.
        String dailyLine = String.format("Daily Limit: %d / %d cr (Resets in %s)", earnedToday, cfg.dailyHardCap, ClientShopCache.formatDuration(ClientShopCache.getTicksUntilDayReset()));
        gui.centeredText(font, dailyLine, x + width / 2, y + 2, capColor);

        String hintLine = earnedToday >= cfg.dailyHardCap
                ? "Daily sell limit reached until next Minecraft day"
                : (earnedToday >= cfg.dailyFullRateCap
                    ? "Soft cap active (25% rate) | Left: 1x | Shift/Right: Stack"
                    : "Left-click: Sell 1x  |  Shift-click / Right-click: Sell Stack");
        gui.centeredText(font, hintLine, x + width / 2, y + 13, 0xFFB0BEC5);

        Minecraft mc = Minecraft.getInstance();
        // The header text draws without a player, but the grid needs one.
        if (mc.player == null) return;
        Inventory inv = mc.player.getInventory();

        int gridW = COLS * SLOT_SIZE;
        // The grid is 9 * 22 = 198 pixels wide and centred in the content width.
        int startX = x + (width - gridW) / 2;
        int startY = y + 28;

        for (int row = 0; row < ROWS; row++) {
            int slotY = startY + row * SLOT_SIZE + (row == 3 ? 6 : 0); // inserting visual gap above hotbar row (row 3)
            for (int col = 0; col < COLS; col++) {
                // For example, row 0 col 0 is slot 9, row 2 col 8 is slot 35, and row 3 col 4 is
                // hotbar slot 4.
                int invSlot = row < 3 ? 9 + row * 9 + col : col; // rows 0-2 map to inventory slots 9-35, row 3 (hotbar) maps to 0-8
                int slotX = startX + col * SLOT_SIZE;

                // The hit area leaves out the 2-pixel gap, the same test mouseClicked uses.
                boolean hovered = mouseX >= slotX && mouseX < slotX + SLOT_SIZE - 2 && mouseY >= slotY && mouseY < slotY + SLOT_SIZE - 2;
                gui.fill(slotX, slotY, slotX + SLOT_SIZE - 2, slotY + SLOT_SIZE - 2, hovered ? 0xFF333B48 : 0xFF21252D);
                gui.outline(slotX, slotY, SLOT_SIZE - 2, SLOT_SIZE - 2, 0xFF424A59);

                ItemStack stack = inv.getItem(invSlot);
                if (!stack.isEmpty()) {
                    gui.item(stack, slotX + 2, slotY + 2);
                    gui.itemDecorations(font, stack, slotX + 2, slotY + 2);

                    if (hovered) {
                        if (PriceRegistry.isSellable(stack.getItem())) {
                            Identifier itemId = PriceRegistry.getItemId(stack.getItem());
                            int soldToday = ClientShopCache.getDailyItemSoldCount(itemId);
                            // Both previews use today's cached earnings and per-item count, so
                            // they can differ from the actual sale if the server's totals have
                            // moved since the last sync.
                            PriceRegistry.SellPayout one = PriceRegistry.calculateSellPayout(stack, 1, earnedToday, soldToday);
                            PriceRegistry.SellPayout all = PriceRegistry.calculateSellPayout(stack, stack.getCount(), earnedToday, soldToday);
                            List<Component> tooltip = new ArrayList<>();
                            tooltip.add(stack.getHoverName());
                            
                            // When even one item would be refused, the per-count lines and the
                            // notes below are skipped.
                            if (one.acceptedCount() == 0) {
                                tooltip.add(Component.literal("Daily sell limit reached")
                                        .withStyle(ChatFormatting.RED));
                            } else {
                                tooltip.add(Component.literal("Sell 1x: +" + one.payout() + " cr").withStyle(ChatFormatting.GREEN));
                                // acceptedCount can be lower than the stack size when caps cut the
                                // sale short, so this line shows how many would actually sell.
                                tooltip.add(Component.literal("Sell " + all.acceptedCount() + "x: +" + all.payout() + " cr").withStyle(ChatFormatting.GREEN));
                                if (PriceRegistry.isFarmable(stack.getItem())) {
                                    tooltip.add(Component.literal("Farmable item (reduced sell rate)").withStyle(ChatFormatting.GRAY));
                                }
                                if (all.hitSaturation()) {
                                    tooltip.add(Component.literal("Market saturated today (" + soldToday + " sold)").withStyle(ChatFormatting.GOLD));
                                }
                                if (all.hitSoftCap()) {
                                    tooltip.add(Component.literal("Daily soft cap active (25% rate)").withStyle(ChatFormatting.YELLOW));
                                }
                            }
                            gui.setComponentTooltipForNextFrame(font, tooltip, mouseX, mouseY);
                        } else {
                            gui.setComponentTooltipForNextFrame(font, List.of(stack.getHoverName(), Component.literal("Unsellable")
                                    .withStyle(ChatFormatting.RED)), mouseX, mouseY);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left (0) and right (1) buttons are handled; the right button, or the left one with
        // shift held, sells the whole stack.
        if (event.button() != 0 && event.button() != 1) {
            return false;
        }
        // At the hard cap clicks are not consumed and nothing is sent.
        if (ClientShopCache.getDailyEarned() >= EltaViaConfig.get().dailyHardCap) {
            return false;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return false;
        Inventory inv = mc.player.getInventory();

        int gridW = COLS * SLOT_SIZE;
        int startX = x + (width - gridW) / 2;
        int startY = y + 28;

        double mx = event.x();
        double my = event.y();

        for (int row = 0; row < ROWS; row++) {
            int slotY = startY + row * SLOT_SIZE + (row == 3 ? 6 : 0);
            for (int col = 0; col < COLS; col++) {
                int invSlot = row < 3 ? 9 + row * 9 + col : col;
                int slotX = startX + col * SLOT_SIZE;

                // Uses the same slot geometry as rendering, so the clicked cell maps to the slot
                // drawn under the cursor.
                if (mx >= slotX && mx < slotX + SLOT_SIZE - 2 && my >= slotY && my < slotY + SLOT_SIZE - 2) {
                    ItemStack stack = inv.getItem(invSlot);
                    // Empty and unsellable slots send nothing but still consume the click.
                    if (!stack.isEmpty() && PriceRegistry.isSellable(stack.getItem())) {
                        boolean sellStack = event.hasShiftDown() || event.button() == 1;
                        int qty = sellStack ? stack.getCount() : 1;
                        // Sends the inventory slot index and quantity; the local inventory is not
                        // changed here.
                        ClientPlayNetworking.send(new EltaViaPayloads.SellItemPayload(invSlot, qty));
                    }
                    return true;
                }
            }
        }
        return false;
    }
}
